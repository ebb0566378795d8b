/*
 * Holds one sleep record: a day label and a detail string, start and end times as longs, and int
 * totals for duration, wake, light and deep sleep. Each value is kept exactly as set.
 */
package ixdevia.dsnetwork.request;

public class SleepDataModel {

    /**
     * The two strings default to null and the numbers to 0 until their setters run.
     */
    private String sleepDay;
    private String sleepDetail;
    private long sleepEnd;
    /**
     * sleepDuration is stored, not derived. Nothing here checks it against sleepEnd minus
     * sleepStart or against the sum of the three stage totals, so the caller must keep them
     * consistent.
     */
    private int sleepDuration;
    private long sleepStart;
    private int wakeUp;
    private int lightSleep;
    private int deepSleep;

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public String getSleepDay() {
        return sleepDay;
    }

    public String getSleepDetail() {
        return sleepDetail;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public long getSleepEnd() {
        return sleepEnd;
    }

    public long getSleepStart() {
        return sleepStart;
    }

    public int getWakeUp() {
        return wakeUp;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setSleepDay(String sleepDay) {
        this.sleepDay = sleepDay;
    }

    public void setSleepDetail(String sleepDetail) {
        this.sleepDetail = sleepDetail;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSleepEnd(long sleepEnd) {
        this.sleepEnd = sleepEnd;
    }

    public void setSleepStart(long sleepStart) {
        this.sleepStart = sleepStart;
    }

    public void setWakeUp(int wakeUp) {
        this.wakeUp = wakeUp;
    }
}
