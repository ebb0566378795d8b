package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers: the phone's 12/24-hour setting, formatting and parsing with the app's formats,
 * week and month ranges.
 */
public class TimeUtil {
    /** The phone's clock setting, as last read by is24HourFormat. */
    public static boolean is24Hour = true;

    public static boolean is24HourFormat(Context context) {
        is24Hour = DateFormat.is24HourFormat(context);
        return is24Hour;
    }

    /** "07:05" on a 24-hour clock, "7:05 AM" otherwise. */
    public static String formatTime(Context context, String hour, String minute) {
        int h = Integer.parseInt(hour.trim());
        int m = Integer.parseInt(minute.trim());
        if (is24HourFormat(context)) {
            return String.format(Locale.ENGLISH, "%02d:%02d", h, m);
        }
        int h12 = h % 12 == 0 ? 12 : h % 12;
        return String.format(Locale.ENGLISH, "%d:%02d %s", h12, m, h < 12 ? "AM" : "PM");
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatDuration(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String formatDateWithFormat(SimpleDateFormat format, Date date) {
        return format.format(date);
    }

    public static String formatDate(SimpleDateFormat format, Date date) {
        return format.format(date);
    }

    /** Null when the text does not match the format. */
    public static Date parseDateSafely(SimpleDateFormat format, String text) {
        try {
            return format.parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date parseDateWithStackTrace(SimpleDateFormat format, String text) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The date moved by amount units of the Calendar field. */
    public static Date addToDate(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** The time zone's offset from UTC now, in seconds. */
    public static int getUtcOffsetSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** [Sunday 00:00, Saturday 00:00] of the week holding the date. */
    public static Date[] getWeekRange(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTime(date);
        startOfDay(calendar);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date first = calendar.getTime();
        calendar.add(Calendar.DATE, 6);
        return new Date[]{first, calendar.getTime()};
    }

    /** [first day 00:00, last day 00:00] of the month holding the date. */
    public static Date[] getMonthRange(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        startOfDay(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date first = calendar.getTime();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Date[]{first, calendar.getTime()};
    }
}
