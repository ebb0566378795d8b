/*
 * Static state shared between the dial screen and the Bluetooth sending code, plus two helpers for
 * the HW25S dial file held in DIAL_MARKET_DATA. One slices it into packets and the other turns a
 * packet index into a percentage; both treat a null or empty buffer as nothing to send.
 */
package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

public class DialTransportUtils {
    public static byte[] DIAL_MARKET_DATA;
    public static byte[] RTK_OTA_DATA;
    public static boolean isDialMarketUpdating = false;
    public static String DialFileUri;
    public static long DialFileSize;
    public static boolean isDialUpdating = false;

    /**
     * 获取表盘当前进度
     * @param curPackIndex 当前包
     * @param dataPacketSize 包大小
     * @return 进度百分比
     */
    public static int getDialMarketProgress(int curPackIndex, int dataPacketSize) {
        if (null == DIAL_MARKET_DATA || DIAL_MARKET_DATA.length <= 0) {
            return 0;
        }
        // Counts whole packets only: 1050 bytes at 100 per packet gives 10, so index 3 gives 30%
        // and index 11 is clamped to 100. dataPacketSize must not be zero.
        int totalPackNum = DIAL_MARKET_DATA.length / dataPacketSize;
        float progress = curPackIndex / (float) totalPackNum;
        int newProgress = (int) (progress * 100);
        if (newProgress < 0) {
            return 0;
        } else if (newProgress > 100) {
            return 100;
        } else {
            return newProgress;
        }
    }

    public static byte[] getDialMarketSendData(int mSendIndex, int dataPacketSize) {

        // curPos must not pass the data length. With 250 bytes, a size of 100 and index 2, curPos
        // is 200 and the last packet holds 50 bytes.
        int curPos = mSendIndex * dataPacketSize;
        if (DIAL_MARKET_DATA == null || DIAL_MARKET_DATA.length <= 0) {
            return null;
        }
        byte[] bufferInos;
        if (DIAL_MARKET_DATA.length - curPos >= dataPacketSize) {
            bufferInos = new byte[dataPacketSize];
            System.arraycopy(DIAL_MARKET_DATA,
                    curPos, bufferInos, 0, bufferInos.length);
        } else {
            bufferInos = new byte[ DIAL_MARKET_DATA.length-curPos];
            System.arraycopy(DIAL_MARKET_DATA, curPos, bufferInos, 0, bufferInos.length);
        }
        return bufferInos;
    }
}
