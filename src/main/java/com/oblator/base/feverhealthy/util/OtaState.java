/*
 * Shared static state for a firmware upgrade: status flags, the image to send, and helpers. The
 * helpers cut an image into fixed-size packets and turn a packet index or a byte count into a
 * percentage clamped to 0..100.
 */
package com.oblator.base.feverhealthy.util;

public class OtaState {
    public static boolean otaInProgress;
    public static boolean otaFinished;
    /** A firmware upgrade is being sent to the band. */
    public static boolean upgrading;
    /** The firmware upgrade prompt of the home tab was shown this run. */
    public static boolean upgradePromptShown;
    /** Set by the device page just before it opens the DFU screen for a HW25H/HW25S upgrade. */
    public static boolean isOta;
    public static byte[] otaData;
    public static byte[] otaFile;

    /**
     * Packet indexes count from 0, and the last packet is shorter when the length is not a
     * multiple of packetSize. E.g. 250 bytes at size 100 give packets of 100, 100 and 50 bytes for
     * indexes 0 to 2. Returns null when otaData is null or empty.
     */
    public static byte[] getPacket(int index, int packetSize) {
        int start = index * packetSize;
        byte[] dest = null;
        if (otaData != null && otaData.length > 0) {
            if (otaData.length - start >= packetSize) {
                dest = new byte[packetSize];
                System.arraycopy(otaData, start, dest, 0, packetSize);
            } else {
                dest = new byte[otaData.length - start];
                System.arraycopy(otaData, start, dest, 0, otaData.length - start);
            }
        }
        return dest;
    }

    public static int calculateProgress(int index, int packetSize) {
        if (otaData == null || otaData.length <= 0) return 0;
        // The packet count uses integer division, so 250 bytes at size 100 count as 2 packets and
        // index 1 gives 50.
        float progress = (float) index / (otaData.length / packetSize) * 100;
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        return (int) progress;
    }

    public static int getPercent(int progress) {
        // Measures progress against otaFile rather than otaData; e.g. 512 of 2048 bytes gives 25.
        float percent = (float) progress / otaFile.length * 100;
        if (percent < 0) percent = 0;
        if (percent > 100) percent = 100;
        return (int) percent;
    }

    /**
     * Same slicing as getPacket, applied to whatever array is passed in instead of otaData.
     */
    public static byte[] sliceBytes(byte[] data, int index, int packetSize) {
        int start = index * packetSize;
        byte[] dest = null;
        if (data != null && data.length > 0) {
            if (data.length - start >= packetSize) {
                dest = new byte[packetSize];
                System.arraycopy(data, start, dest, 0, packetSize);
            } else {
                dest = new byte[data.length - start];
                System.arraycopy(data, start, dest, 0, data.length - start);
            }
        }
        return dest;
    }
}
