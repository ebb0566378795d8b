/*
 * Host stand-in: a Qingcheng watch's dial store, answering the frames com.branorel.sdk.ota.QcWatchManager
 * writes (BC, command, length, CRC-16, payload): 53 lists the dials, 54/55/56 receive a dial
 * (1 KB LZO slices), 57 deletes one. Built-in dials can't be deleted. It answers on a band's link
 * through QingchengBand, whose service carries these frames too.
 */
package ota.host;

import org.anarres.lzo.LzoDecompressor1x;
import org.anarres.lzo.lzo_uintp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class QcWatch {
    public final Map<String, byte[]> dials = new LinkedHashMap<>();
    private final Map<String, Boolean> deletable = new LinkedHashMap<>();
    private String receiving;
    private int expected;
    private ByteArrayOutputStream received;

    public QcWatch(String... builtIn) {
        for (String name : builtIn) {
            dials.put(name, new byte[0]);
            deletable.put(name, false);
        }
    }

    /**
     * The watch's answer to one frame; null when it gives none.
     */
    public byte[] answer(byte[] frame) {
        if ((frame[0] & 0xff) != 0xbc) return null;
        int cmd = frame[1] & 0xff;
        int len = frame.length > 6 ? ((frame[2] & 0xff) << 8) | (frame[3] & 0xff) : 0;
        byte[] payload = new byte[len];
        System.arraycopy(frame, 6, payload, 0, len);
        if (len > 0 && crc16(payload) != (((frame[4] & 0xff) << 8) | (frame[5] & 0xff))) {
            return reply(cmd, 1);
        }
        switch (cmd) {
            case 53:
                return list();
            case 54:
                expected = ((payload[1] & 0xff) << 24) | ((payload[2] & 0xff) << 16) | ((payload[3] & 0xff) << 8) | (payload[4] & 0xff);
                receiving = new String(payload, 10, payload[9] & 0xff, StandardCharsets.UTF_8);
                received = new ByteArrayOutputStream();
                return reply(cmd, 0);
            case 55: {
                byte[] out = new byte[1024];
                lzo_uintp outLen = new lzo_uintp(out.length);
                int r = new LzoDecompressor1x().decompress(payload, 2, payload.length - 2, out, 0, outLen);
                if (received == null || r != 0) return reply(cmd, 1);
                received.write(out, 0, outLen.value);
                return reply(cmd, 0);
            }
            case 56:
                if (received == null || received.size() != expected) return reply(cmd, 1);
                dials.put(receiving, received.toByteArray());
                deletable.put(receiving, true);
                received = null;
                return reply(cmd, 0);
            case 57: {
                String name = new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8);
                if (!Boolean.TRUE.equals(deletable.get(name))) return reply(cmd, 1);
                dials.remove(name);
                deletable.remove(name);
                return reply(cmd, 0);
            }
            default:
                return null;
        }
    }

    private byte[] list() {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(dials.size());
        p.write(8);
        for (String name : dials.keySet()) {
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            p.write(deletable.get(name) ? 1 : 0);
            p.write(n.length);
            p.write(n, 0, n.length);
        }
        return frame(53, p.toByteArray());
    }

    private static byte[] reply(int cmd, int status) {
        return frame(cmd, new byte[]{(byte) status});
    }

    private static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[6 + payload.length];
        int crc = crc16(payload);
        f[0] = (byte) 0xbc;
        f[1] = (byte) cmd;
        f[2] = (byte) (payload.length >> 8);
        f[3] = (byte) payload.length;
        f[4] = (byte) (crc >> 8);
        f[5] = (byte) crc;
        System.arraycopy(payload, 0, f, 6, payload.length);
        return f;
    }

    private static int crc16(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xffff;
    }
}
