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
     * The period is the difference of the two day keys, e.g. day 365 of a year to day 1 of the
     * next gives 1. The start's key becomes the plan day.
     */
    public PlanTime(Date start, Date end, int trainingPeriod) {
        this.setStart(start);
        this.setEnd(end);
        long startDay=getPlanDayFromDate(start);
        long endDay=getPlanDayFromDate(end);
        this.setPeriod((int) (endDay-startDay));
        this.setDay(startDay);
        this.setTrainingPeriod(trainingPeriod);
    }

    /**
     * key / 365 is the year and key % 365 is the day of year. Only those two fields are set, so
     * the time of day is the current time.
     */
    public static Date getPlanDateFromDay(long day){
        Calendar calendar=Calendar.getInstance();
        int dayFull=(int) day;
        calendar.set(Calendar.YEAR, dayFull/365);
        calendar.set(Calendar.DAY_OF_YEAR, dayFull%365);
        return calendar.getTime();
    }
    /**
     * Day key = 365 * year + day of year, in the default time zone.
     */
    public static long getPlanDayFromDate(Date time){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(time);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        long dayFull=365*year+day;
        return dayFull;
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
