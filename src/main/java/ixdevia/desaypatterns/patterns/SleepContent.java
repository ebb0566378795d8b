/*
 * Holds one sleep analysis record of a start time, an end time and a detail string, all set once
 * by the constructor through private setters and read back through getters.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

/**
 * 针对睡眠的详细分析
 *
 */

public class SleepContent {
    private Date start_time;
    private String sleep_Detail;
    private Date end_time;

    /**
     * Nothing is checked here, so null values or an end before the start are stored as given.
     */
    public SleepContent(Date startTime, String sleep_Detail, Date endTime) {
        this.setSleepContent(sleep_Detail);
        this.setStartTime(startTime);
        this.setEndTime(endTime);
    }

    private void setEndTime(Date end_time) {
        this.end_time = end_time;
    }

    private void setSleepContent(String sleep_Detail) {
        this.sleep_Detail = sleep_Detail;
    }

    private void setStartTime(Date start_time) {
        this.start_time = start_time;
    }

    public Date getEndTime() {
        return end_time;
    }

    public String getSleepDetail() {
        return sleep_Detail;
    }

    public Date getStartTime() {
        return start_time;
    }
}
