package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

/**
 * 数据的时间段 开始 结束 日
 * The day key is taken from the end time, so a night's sleep counts toward the day it ends on.
 */
public class DataTime {
    private Date start_time;
    private Date end_time;
    private long day;

    public DataTime(Date startTime, Date endTime) {
        this.start_time = startTime;
        this.end_time = endTime;
        this.day = getDayFromDate(endTime);
    }

    /**
     * Day key = 365 * year + the leap days of the years before + day of year, in the default time
     * zone, as in PaiTime and PlanTime; each day has its own key.
     */
    public static long getDayFromDate(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return getDayFromYearDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * The day key of a year and day of year, shared by every time class whose keys meet in lookups.
     */
    public static long getDayFromYearDay(int year, int dayOfYear) {
        return 365L * year + (year - 1) / 4 - (year - 1) / 100 + (year - 1) / 400 + dayOfYear;
    }

    /**
     * Reverses the day key: today moved by as many days as its key is from the given one.
     * The time of day is the current time.
     */
    public static Date getDateFromDay(long day) {
        Calendar calendar = Calendar.getInstance();
        int dayFull = (int) day;
        calendar.add(Calendar.DAY_OF_YEAR, dayFull - (int) getDayFromDate(calendar.getTime()));
        return calendar.getTime();
    }

    /**
     * The start of the day of the key, in epoch milliseconds.
     */
    public static long getTimeFromDay(long day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDateFromDay(day));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public Date getStartTime() {
        return start_time;
    }

    public Date getEndTime() {
        return end_time;
    }

    public long getDay() {
        return day;
    }

    /**
     * Length of the span in milliseconds.
     */
    public long getDataLong() {
        return end_time.getTime() - start_time.getTime();
    }
}
