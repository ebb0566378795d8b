package com.oblator.base.feverhealthy.bluetooth.devices.hw25;

import com.oblator.base.feverhealthy.time.TimeConstants;

import java.util.ArrayList;
import java.util.List;

public class UpgradeProgress {
    public long baseTime;
    public long totalBytes;

    public int oneCount = 0;
    public int twoCount = 0;

    public int zeroCount = 0;

    public int packetCount = 0;

    public List<String> commands = new ArrayList<>();

    public UpgradeProgress() {

    }


    /**
     * Counts pages equal to 0, 1 or 2 and ignores other values. Counters and commands keep growing
     * across calls. A null element throws on unboxing.
     */
    public void calculate(long baseTime, List<Integer> pages) {
        this.baseTime = baseTime;

        for (int index = 0; index < pages.size(); index++) {

            if (pages.get(index) == 0) {
                zeroCount++;
                commands.add(String.valueOf(1));
            }
            if (pages.get(index) == 1) {
                oneCount++;
                commands.add(String.valueOf(11));
            }
            if (pages.get(index) == 2) {
                twoCount++;
                commands.add(String.valueOf(12));
            }
        }

        packetCount = oneCount + twoCount;
        // Example: baseTime 0 with pages [0, 1, 2] gives 3 * minuteMillis.
        totalBytes = baseTime + (packetCount * TimeConstants.minuteMillis) + (zeroCount * TimeConstants.minuteMillis);
    }
}
