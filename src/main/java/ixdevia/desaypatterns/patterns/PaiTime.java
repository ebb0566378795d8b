package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

/**
 * PAI的时间 小时 日 日期
 */

public class PaiTime {
    private Date pai_time;
    private long day;
    private int hour;

    /**
     * The hour and the day key are taken from the same Date, in the device's default time zone.
     */
    public PaiTime(Date time) {
        this.setPaiTime(time);
        this.setHour(getHourFromDate(time));
        this.setDay(getDayFromDate(time));
    }
    /**
     * Reverses the day key: today moved by as many days as its key is from the given one.
     * The time of day is the current time.
     */
    public static Date getDateFromDay(long day){
        Calendar calendar=Calendar.getInstance();
        int dayFull=(int) day;
        calendar.add(Calendar.DAY_OF_YEAR, dayFull-(int) getDayFromDate(calendar.getTime()));
        return calendar.getTime();
    }
    /**
     * Day key = 365 * year + the leap days of the years before + day of year, so each day has its
     * own key and the next day's key is one more, e.g. year 100, day 59 gives 36500 + 24 + 59 = 36583.
     */
    public static long getDayFromDate(Date time){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(time);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        long dayFull=DataTime.getDayFromYearDay(year, day);
        return dayFull;
    }
    /**
     * Hour is 0 to 23.
     */
    public static int getHourFromDate(Date date){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private void setDay(long day) {
        this.day = day;
    }

    private void setHour(int hour) {
        this.hour = hour;
    }

    private void setPaiTime(Date pai_time) {
        this.pai_time = pai_time;
    }
    public Date getDate() {
        return pai_time;
    }

    public long getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }
}
