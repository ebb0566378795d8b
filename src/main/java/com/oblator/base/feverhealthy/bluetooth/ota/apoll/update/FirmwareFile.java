package com.oblator.base.feverhealthy.bluetooth.ota.apoll.update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The HW31 package: file access, unpacking, and the frames the files are sent in. A frame is three
 * flag bytes (file number, frame number high, low) followed by up to mtu - 6 bytes of the file.
 */
public class FirmwareFile {
    private static FirmwareFile instance;
    private byte[] data;
    private int offset;
    private int payloadSize;

    public static synchronized FirmwareFile getInstance() {
        if (instance == null) {
            instance = new FirmwareFile();
        }
        return instance;
    }

    /** The whole file, or null when it cannot be read. */
    public byte[] readFile(String path) {
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public boolean writeFile(String path, byte[] bytes) {
        if (bytes == null) return false;
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks zip into dir, keeping its folders; returns the number of files written, -1 on error. */
    public static int unzip(File zip, String dir) {
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            File root = new File(dir).getCanonicalFile();
            while ((entry = in.getNextEntry()) != null) {
                File f = new File(root, entry.getName()).getCanonicalFile();
                if (!f.equals(root) && !f.getPath().startsWith(root.getPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                count++;
            }
            return count;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Paths of the files in dir, sorted by name; empty when dir is missing. */
    public static ArrayList<String> listFilePaths(String dir) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) paths.add(f.getPath());
            }
        }
        return paths;
    }

    /** Big-endian bytes of value. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Starts sending data in frames that fit mtu. */
    public void load(byte[] data, int mtu) {
        this.data = data;
        this.offset = 0;
        this.payloadSize = mtu - 3 - 3;
    }

    /** The next frame with the given flags, or null once the data is used up. */
    public byte[] feed(byte[] flags) {
        if (data == null || offset >= data.length) return null;
        int n = Math.min(payloadSize, data.length - offset);
        byte[] frame = new byte[flags.length + n];
        System.arraycopy(flags, 0, frame, 0, flags.length);
        System.arraycopy(data, offset, frame, flags.length, n);
        offset += n;
        return frame;
    }

    /** The start frame of a file: flags (file number, frame number), command, frame count. */
    public byte[] buildFrame(int fileNumber, int frameCount, int frameNumber, int command) {
        return new byte[]{(byte) fileNumber, (byte) (frameNumber >> 8), (byte) frameNumber,
                (byte) command, (byte) (frameCount >> 8), (byte) frameCount};
    }
}
