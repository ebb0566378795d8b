package ixdevia.desaypatterns.patterns.hx11;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A built sleep session: its span, its states and the minutes spent awake, in light and in deep
 * sleep.
 */
public class DSBLESleepInfo {
    public Date beginTime;
    public Date endTime;
    public List<DSBLESleepState> sleepStates = new ArrayList<>();
    public int awakeDuration;
    public int lightSleepDuration;
    public int deepSleepDuration;

    public Date getBeginTime() {
        return beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public List<DSBLESleepState> getSleepStates() {
        return sleepStates;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }
}
