package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

/**
 * A plan's start and end dates, with the span between them counted in day keys.
 */
public class PlanTime {
    private long day;
    private Date start;
    private Date end;
    private int period;
    private int trainingPeriod;
    /**
     * The period is the number of calendar days between the two dates, e.g. the last day of a
     * year to day 1 of the next gives 1. The start's key becomes the plan day.
     */
    public PlanTime(Date start, Date end, int trainingPeriod) {
        this.setStart(start);
        this.setEnd(end);
        long startDay=getPlanDayFromDate(start);
        long endDay=getPlanDayFromDate(end);
        this.setPeriod((int) (getLocalDayNumber(end)-getLocalDayNumber(start)));
        this.setDay(startDay);
        this.setTrainingPeriod(trainingPeriod);
    }

    /**
     * Today moved by as many days as its key is from the given one, so
     * the time of day is the current time.
     */
    public static Date getPlanDateFromDay(long day){
        Calendar calendar=Calendar.getInstance();
        int dayFull=(int) day;
        calendar.add(Calendar.DAY_OF_YEAR, dayFull-(int) getPlanDayFromDate(calendar.getTime()));
        return calendar.getTime();
    }
    /**
     * Day key = 365 * year + the leap days of the years before + day of year, in the default time
     * zone; each day has its own key.
     */
    public static long getPlanDayFromDate(Date time){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(time);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        long dayFull=DataTime.getDayFromYearDay(year, day);
        return dayFull;
    }

    private static long getLocalDayNumber(Date time){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(time);
        long local=time.getTime()+calendar.get(Calendar.ZONE_OFFSET)+calendar.get(Calendar.DST_OFFSET);
        return (long) Math.floor(local/86400000.0);
    }

    public long getDay() {
        return day;
    }

    public Date getEnd() {
        return end;
    }

    public int getPeriod() {
        return period;
    }

    public Date getStart() {
        return start;
    }

    public int getTrainingPeriod() {
        return trainingPeriod;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setTrainingPeriod(int trainingPeriod) {
        this.trainingPeriod = trainingPeriod;
    }
}
