package com.oblator.base.feverhealthy.sleep;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）与日期文字之间的转换，均按本地时区
 */
public class TimeUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatTimestamp(long millis) {
        return formatTime(millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String toDateString(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getYear(long millis) {
        return format("yyyy", millis);
    }

    public static String getYearText(long millis) {
        return getYear(millis);
    }

    public static String formatYear(long millis) {
        return getYear(millis);
    }

    public static String getMonth(long millis) {
        return format("MM", millis);
    }

    public static String getDay(long millis) {
        return format("dd", millis);
    }

    public static String getHour(long millis) {
        return format("HH", millis);
    }

    public static String getMinute(long millis) {
        return format("mm", millis);
    }

    /** 当天零点 */
    public static long getDayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getZeroTimestamp(long millis) {
        return getDayStart(millis);
    }

    public static long getDayStartMillis(long millis) {
        return getDayStart(millis);
    }

    public static long getDayStartTimestamp(long millis) {
        return getDayStart(millis);
    }

    /** 去掉秒和毫秒，统一到分钟 */
    public static long normalizeTimestamp(long millis) {
        return millis / 60000L * 60000L;
    }

    /** 所在 5 分钟时段的开始 */
    public static long getSlotStart(long millis) {
        return millis / 300000L * 300000L;
    }
}
