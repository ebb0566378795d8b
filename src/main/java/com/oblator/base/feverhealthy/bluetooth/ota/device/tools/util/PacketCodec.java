package com.oblator.base.feverhealthy.bluetooth.ota.device.tools.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Views of a packet from the band for the OTA tools panel.
 */
public class PacketCodec {
    /**
     * Two lowercase hex digits per byte, separated by single spaces; null for null or empty data.
     */
    public static String bytesToHexString(byte[] data) {
        if (data == null || data.length == 0) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The bytes as unsigned values, 0 to 255.
     */
    public static List<Integer> bytesToIntList(byte[] data) {
        List<Integer> list = new ArrayList<Integer>();
        for (byte b : data) list.add(b & 0xff);
        return list;
    }
}
