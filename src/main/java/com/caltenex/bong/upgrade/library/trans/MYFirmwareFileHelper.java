package com.caltenex.bong.upgrade.library.trans;

import com.caltenex.bong.upgrade.library.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Frames for sending a firmware or dial file to the band (command 0x63): the start frame with
 * the file size, the file in 256-byte chunks by index, and the answer to the band's CRC.
 */
public class MYFirmwareFileHelper {
    private static final int CHUNK = 256;
    private static final byte CMD = 0x63;
    private byte[] file;
    private boolean unreadable;

    public MYFirmwareFileHelper(File path) {
        try (FileInputStream in = new FileInputStream(path)) {
            file = new byte[(int) path.length()];
            int read = 0;
            while (read < file.length) {
                int n = in.read(file, read, file.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            Logger.log("firmware file: " + e.getMessage());
            file = new byte[0];
            unreadable = true;
        }
    }

    /**
     * FE EA 10 09 63 and the file size, big-endian; no frame when the file couldn't be read, so
     * no transfer starts.
     */
    public byte[] startDfu() {
        if (unreadable) return new byte[0];
        int n = file.length;
        return new byte[]{(byte) 0xFE, (byte) 0xEA, 0x10, 0x09, CMD,
                (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }

    /**
     * Chunk number index of the file; null past its end.
     */
    public byte[] getTransFirmwareDataOfIndex(int index) {
        int start = index * CHUNK;
        if (start >= file.length) return null;
        int len = Math.min(CHUNK, file.length - start);
        byte[] chunk = new byte[len];
        System.arraycopy(file, start, chunk, 0, len);
        return chunk;
    }

    /**
     * FE EA 10 08 63 FF FF and 0 when the band's CRC matches the file's, else 1.
     */
    public byte[] checkFirmwareFileCRC(int checkCode) {
        boolean ok = (crc16(file) & 0xffff) == (checkCode & 0xffff);
        return new byte[]{(byte) 0xFE, (byte) 0xEA, 0x10, 0x08, CMD, (byte) 0xFF, (byte) 0xFF, (byte) (ok ? 0 : 1)};
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF).
     */
    public static int crc16(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
