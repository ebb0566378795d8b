/*
 * One step sample: the day as local midnight in epoch milliseconds, the step count and the
 * distance, printed with a formatted time.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

public class StepRecord {
    public long time=0;
    public int steps;
    public int distance;
    @Override
    public String toString() {
        return TimeUtils.formatTime(time)+"  步数:"+steps+"  dis:"+distance;
    }
}
