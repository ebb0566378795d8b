package com.oblator.base.feverhealthy.bluetooth.ota.sydtek;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a SYDTEK firmware image whole, for SydDfuActivity to send in sections.
 */
public class FirmwareReader {
    private static FirmwareReader instance;

    public static synchronized FirmwareReader getInstance() {
        if (instance == null) {
            instance = new FirmwareReader();
        }
        return instance;
    }

    /**
     * The file's bytes; an empty array when it can't be read.
     */
    public byte[] readFirmware(String path) {
        File file = new File(path == null ? "" : path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            in.close();
        } catch (IOException e) {
            HyLog.e("SYD_OTA", "read firmware failed: " + e.getMessage());
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return data;
    }
}
