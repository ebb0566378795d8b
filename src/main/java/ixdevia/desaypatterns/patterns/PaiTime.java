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
     * Reverses the day key: (key - 1) / 365 is the year and (key - 1) % 365 + 1 is the day of
     * year, so a key ending on a multiple of 365 maps to day 365 of the year before.
     * The time of day is the current time.
     */
    public static Date getDateFromDay(long day){
        Calendar calendar=Calendar.getInstance();
        int dayFull=(int) day;
        calendar.set(Calendar.YEAR, (dayFull-1)/365);
        calendar.set(Calendar.DAY_OF_YEAR, (dayFull-1)%365+1);
        return calendar.getTime();
    }
    /**
     * Day key = 365 * year + day of year, e.g. year 100, day 59 gives 36559.
     */
    public static long getDayFromDate(Date time){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(time);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        long dayFull=365*year+day;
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
