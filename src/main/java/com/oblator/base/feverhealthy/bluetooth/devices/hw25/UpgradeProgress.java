package com.oblator.base.feverhealthy.bluetooth.devices.hw25;

import com.oblator.base.feverhealthy.time.TimeConstants;

import java.util.ArrayList;
import java.util.List;

public class UpgradeProgress {
    public long baseTime;
    public long endTime;

    public int lightSleepMinutes = 0;
    public int deepSleepMinutes = 0;

    public int awakeMinutes = 0;

    public int sleepMinutes = 0;

    public List<String> states = new ArrayList<>();

    public UpgradeProgress() {

    }


    /**
     * Counts sleep states equal to 0, 1 or 2 and ignores other values. Counters and states keep
     * growing across calls. A null element throws on unboxing.
     */
    public void calculate(long baseTime, List<Integer> sleepStates) {
        this.baseTime = baseTime;

        for (int index = 0; index < sleepStates.size(); index++) {

            if (sleepStates.get(index) == 0) {
                awakeMinutes++;
                states.add(String.valueOf(1));
            }
            if (sleepStates.get(index) == 1) {
                lightSleepMinutes++;
                states.add(String.valueOf(11));
            }
            if (sleepStates.get(index) == 2) {
                deepSleepMinutes++;
                states.add(String.valueOf(12));
            }
        }

        sleepMinutes = lightSleepMinutes + deepSleepMinutes;
        // Example: baseTime 0 with sleepStates [0, 1, 2] gives 3 * minuteMillis.
        endTime = baseTime + (sleepMinutes * TimeConstants.minuteMillis) + (awakeMinutes * TimeConstants.minuteMillis);
    }
}
