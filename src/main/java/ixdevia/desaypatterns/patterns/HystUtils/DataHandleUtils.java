package ixdevia.desaypatterns.patterns.HystUtils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * 手环数据处理 Byte and text helpers for the band's AT protocol.
 */
public class DataHandleUtils {

    public static byte[] bytesStitching(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Appends the "\r\n" that ends every AT command.
     */
    public static byte[] addEndFlag(byte[] command) {
        if (command == null) {
            return null;
        }
        return bytesStitching(command, "\r\n".getBytes());
    }

    /**
     * The first len bytes, big-endian and unsigned: {0x01, 0x02} gives 258.
     */
    public static int getInt(byte[] bytes, int len) {
        int value = 0;
        for (int i = 0; i < len && i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * The digits of a reply value as a number, e.g. "85%" gives 85; 0 when there are none.
     */
    public static int getIntFromStr(String str) {
        if (str == null) {
            return 0;
        }
        String digits = str.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The band counts seconds of its local wall clock since 1970; the instant is that less the
     * phone's time zone offset.
     */
    public static Date getRightTime(long seconds) {
        long millis = seconds * 1000L;
        return new Date(millis - TimeZone.getDefault().getOffset(millis));
    }

    public static Date getRightTime(int seconds) {
        return getRightTime(seconds & 0xFFFFFFFFL);
    }

    /**
     * The caller's name as one push command in UTF-8, in the layout of the band's call push.
     */
    public static ArrayList<byte[]> generateCallerName(String name, Context context) {
        ArrayList<byte[]> packets = new ArrayList<>();
        packets.add(("AT+PUSH=1," + name + ",0,0").getBytes(StandardCharsets.UTF_8));
        return packets;
    }
}
