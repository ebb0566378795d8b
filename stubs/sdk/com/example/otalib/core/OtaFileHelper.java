/*
 * Stand-in for the vendor OTA library's file helper (com.example.otalib, served by no registry):
 * only the members the app calls.
 */
package com.example.otalib.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

public class OtaFileHelper {

    /** The whole file, e.g. a firmware image. */
    public byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Appends text to the file, creating it if needed; failures are only printed. */
    public void appendToFile(String path, String text) {
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Two uppercase hex digits per byte, separated by single spaces. */
    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) return "";
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
