package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

public class BodyDataTime {
    private long data_day;
    private Date time;

    /**
     * The day key is taken from the date only here. A later setTime does not update data_day.
     */
    public BodyDataTime(Date time) {
        this.setTime(time);
        this.setDay(time);
    }

    /**
     * Moves today by as many days as its key is from the given one. The time-of-day fields come
     * from the current moment, because the Calendar starts from now.
     */
    public static Date getDateFromDay(long day) {
        Calendar c = Calendar.getInstance();
        int days = (int) day;
        c.add(Calendar.DAY_OF_YEAR, days - (int) getDayFromDate(c.getTime()));
        return c.getTime();
    }

    /**
     * Key is year * 365 + the leap days of the years before + day of year, so each day has its own
     * key. For example, day 40 of 2020 gives 737300 + 489 + 40 = 737829.
     */
    public static long getDayFromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        return DataTime.getDayFromYearDay(year, c.get(Calendar.DAY_OF_YEAR));
    }

    private void setDay(Date time) {
        data_day = getDayFromDate(time);
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getDate() {
        return time;
    }

    public long getDay() {
        return this.data_day;
    }
}
