package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

/**
 * SleepChips的时间 日 日期
 */

public class SleepChipsTime {
    private long data_day;
    private Date data_start_time;
    /**
     * Four hours, or 14,400,000 ms. This fits in an int.
     */
    private static long DAY_OFFSET=1000*60*60*4;
    public SleepChipsTime(Date time) {
        this.setStartTime(time);
        // Passes a new Date holding the same instant, so the day key uses the start time.
        this.setDay(new Date(time.getTime()));
    }

    /**
     * Shifts the time forward four hours before taking the key 365 * year + the leap days of the
     * years before + day of year, as in DataTime, so each day has its own key. A time at 20:00 or
     * later therefore counts toward the next day, e.g. 21:30 becomes 01:30.
     */
    public static long getDayFromDate(Date date){
        long t=date.getTime()+DAY_OFFSET;
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(t));
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        long dayFull=DataTime.getDayFromYearDay(year, day);
        return dayFull;
    }

    /**
     * The year of the time shifted as in getDayFromDate.
     */
    public static int getYearFromDate(Date date){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(date.getTime()+DAY_OFFSET));
        return calendar.get(Calendar.YEAR);
    }

    private void setDay(Date day) {
        this.data_day = getDayFromDate(day);
    }

    private void setStartTime(Date data_start_time) {
        this.data_start_time = data_start_time;
    }

    public long getDay() {
        return data_day;
    }

    public Date getStartTime() {
        return data_start_time;
    }
}
