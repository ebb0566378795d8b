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
     * Splits the key by /365 and %365. The time-of-day fields come from the current moment,
     * because the Calendar starts from now.
     */
    public static Date getDateFromDay(long day) {
        Calendar c = Calendar.getInstance();
        int days = (int) day;
        c.set(Calendar.YEAR, days / 365);
        c.set(Calendar.DAY_OF_YEAR, days % 365);
        return c.getTime();
    }

    /**
     * Key is year * 365 + day of year. For example, day 40 of 2020 gives 737300 + 40 = 737340.
     */
    public static long getDayFromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 365 + c.get(Calendar.DAY_OF_YEAR);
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
