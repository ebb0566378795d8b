/*
 * Holds one heart-rate sample: the time in epoch milliseconds, 0 until set, and the rate, printed
 * as a formatted time followed by the value.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

public class HeartRateRecord {
    public long time=0;
    public int heartRate;
    @Override
    public String toString() {
        return TimeUtils.formatTime(time)+"  心率:"+heartRate;
    }
}
