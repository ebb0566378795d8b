package ixdevia.blelab;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析手环同步上来的二进制数据。
 * 每个数据块以 5 字节包头开始：类型、包序号、总包数、数据长度（高字节在前，2 字节），
 * 后面的数据可分多次通知送达；数据由 6 字节的记录组成。
 */
public class DataParser {

    public static class Header {
        public int type;
        /** 包头声明的数据长度 */
        public int original;
        public int index;
        public int total;
    }

    /**
     * 收集一个数据块：第一段带包头，之后的各段只有数据，收满包头声明的长度即为完整。
     */
    public static class MonitorData {
        public Header header;
        public List<Byte> data = new ArrayList<>();

        public void append(byte[] bytes) {
            int start = 0;
            if (header == null) {
                if (bytes.length < 5) {
                    return;
                }
                header = new Header();
                header.type = bytes[0] & 0xFF;
                header.index = bytes[1] & 0xFF;
                header.total = bytes[2] & 0xFF;
                header.original = ((bytes[3] & 0xFF) << 8) | (bytes[4] & 0xFF);
                start = 5;
            }
            for (int i = start; i < bytes.length && data.size() < header.original; i++) {
                data.add(bytes[i]);
            }
        }

        public boolean isFull() {
            return header != null && data.size() >= header.original;
        }
    }

    /**
     * 一条 6 字节记录：首字节高 2 位为属性，接着 30 位为时间（秒），最后 2 字节为数值。
     */
    public static class ParsedRecord {
        public int attribute;
        public long time;
        public int value;
        /** 数值的低字节 */
        public int extra;
    }

    public static List<int[]> chunkAsInts(List<Byte> data, int size) {
        List<int[]> parts = new ArrayList<>();
        for (int i = 0; i + size <= data.size(); i += size) {
            int[] part = new int[size];
            for (int j = 0; j < size; j++) {
                part[j] = data.get(i + j) & 0xFF;
            }
            parts.add(part);
        }
        return parts;
    }

    public static List<Byte[]> chunkAsBytes(List<Byte> data, int size) {
        List<Byte[]> parts = new ArrayList<>();
        for (int i = 0; i + size <= data.size(); i += size) {
            parts.add(data.subList(i, i + size).toArray(new Byte[0]));
        }
        return parts;
    }

    /**
     * 全为 0xFF 的记录表示数据结束，返回 null。
     * @param littleEndian 数值的字节顺序为低字节在前
     */
    public static ParsedRecord parseRecord(int[] part, boolean littleEndian) {
        if (part == null || part.length < 6) {
            return null;
        }
        boolean end = true;
        for (int value : part) {
            if (value != 0xFF) {
                end = false;
                break;
            }
        }
        if (end) {
            return null;
        }
        ParsedRecord record = new ParsedRecord();
        record.attribute = (part[0] >> 6) & 0x3;
        record.time = (((long) part[0] << 24) | (part[1] << 16) | (part[2] << 8) | part[3]) & 0x3FFFFFFFL;
        record.value = littleEndian ? (part[5] << 8) | part[4] : (part[4] << 8) | part[5];
        record.extra = record.value & 0xFF;
        return record;
    }
}
