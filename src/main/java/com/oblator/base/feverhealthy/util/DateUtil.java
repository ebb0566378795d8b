package com.oblator.base.feverhealthy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar helpers: parts of dates, days in a month, the month grid of the plan calendars, and
 * "yyyy-MM-dd" dates (the day format of the sports table). Months given as numbers are 1-based,
 * getMonthOf is 0-based like Calendar.
 */
public class DateUtil {
    /** A grid cell outside the month. */
    public static final int EMPTY_DAY = 32;

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1-based. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getCurrentSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public static int getYearOf(Date date) {
        return calendarOf(date).get(Calendar.YEAR);
    }

    /** 0-based, like Calendar.MONTH. */
    public static int getMonthOf(Date date) {
        return calendarOf(date).get(Calendar.MONTH);
    }

    public static int getDayOfMonth(Date date) {
        return calendarOf(date).get(Calendar.DAY_OF_MONTH);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /** "yyyy-MM-dd". */
    public static Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
    }

    public static Date getStartOfDay(Date date) {
        return new Date(getDayMillis(date));
    }

    /** Midnight of the day of the date. */
    public static long getDayMillis(Date date) {
        Calendar calendar = calendarOf(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Midnight of the given day; month is 1-based. */
    public static long getTimeMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysInPreviousMonth(int year, int month) {
        return month == 1 ? getDaysInMonth(year - 1, 12) : getDaysInMonth(year, month - 1);
    }

    public static int getDaysInNextMonth(int year, int month) {
        return month == 12 ? getDaysInMonth(year + 1, 1) : getDaysInMonth(year, month + 1);
    }

    /**
     * The month as 6 weeks of 7 days, weeks starting on Monday; cells outside the month hold
     * EMPTY_DAY.
     */
    public static int[][] getMonthGrid(int year, int month) {
        int[][] grid = new int[6][7];
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = getDaysInMonth(year, month);
        for (int cell = 0; cell < 42; cell++) {
            int day = cell - offset + 1;
            grid[cell / 7][cell % 7] = day >= 1 && day <= days ? day : EMPTY_DAY;
        }
        return grid;
    }
}
