package com.branorel.sdk.util;

import com.branorel.sdk.bean.PlateEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte helpers of the watch protocol; numbers are big-endian.
 */
public class DataTransferUtils {
    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static byte[] shortToBytes(short v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public static int bytesToShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF).
     */
    public static int calcCrc16(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }

    public static String getHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) return "";
        for (byte b : data) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /**
     * The watch's dial list: count, the number it can hold, then per dial a deletable flag, the
     * name's length and the UTF-8 name.
     */
    public static List<PlateEntity> parsePlate(byte[] data) {
        List<PlateEntity> list = new ArrayList<PlateEntity>();
        int count = data[0] & 0xff;
        int pos = 2;
        for (int i = 0; i < count && pos + 2 <= data.length; i++) {
            boolean deletable = data[pos] != 0;
            int len = data[pos + 1] & 0xff;
            pos += 2;
            if (pos + len > data.length) break;
            list.add(new PlateEntity(new String(data, pos, len, StandardCharsets.UTF_8), deletable));
            pos += len;
        }
        return list;
    }
}
