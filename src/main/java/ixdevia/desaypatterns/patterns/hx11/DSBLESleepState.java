package ixdevia.desaypatterns.patterns.hx11;

import java.util.Date;

/**
 * One span of a built session with its state (DSBLESleepType).
 */
public class DSBLESleepState {
    private Date beginTime;
    private Date endTime;
    private int state;

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
