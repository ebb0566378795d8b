/*
 * Turns one night's sleep records into per-minute status slots and display labels. Callers add
 * records with addRecord, then call analyze. analyze sorts the records, derives start and end,
 * fills each minute slot with 1, then overwrites type 1 minutes with 11 and type 2 minutes with
 * 12. Finally it builds statusLabels and the counters. analyze appends to the public lists and
 * counters, so a second call adds to them again.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.health;

import ixdevia.desaypatterns.patterns.HyLog;

import com.oblator.base.feverhealthy.time.TimeConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepDay {
    public long startTimestamp;
    public long endTimestamp;
    public int lightSleepCount = 0;
    public int deepSleepCount = 0;
    public int sleepSlotCount = 0;
    public int totalEventCount = 0;
    private Map<Long, Integer> statusBySlot = new HashMap<Long, Integer>();

    /**
     * Maps each minute timestamp to 1 (no sleep record), 11 (type 1) or 12 (type 2). Record
     * minutes outside the start-to-end range also get keys, so its size can exceed slotTimes.
     */
    public Map<Long, Integer> statusMap = new HashMap<Long, Integer>();
    public List<Long> slotTimes = new ArrayList<Long>();
    public List<String> statusLabels;

    private List<SleepRecord> records = new ArrayList<SleepRecord>();

    public class SleepRecordComparator implements Comparator<SleepRecord> {
        @Override
        public int compare(SleepRecord lhs, SleepRecord rhs) {
            return (int) (lhs.getTimestamp() - rhs.getTimestamp());
        }
    }

    /**
     * contains relies on SleepRecord's equals, which SleepRecord does not override, so only the
     * identical object added twice is skipped.
     */
    public void addRecord(SleepRecord rec) {
        if (rec != null) {
            if (!records.contains(rec)) {
                records.add(rec);
            }
        }
    }

    /**
     * Empty input leaves both bounds unchanged. A single record ends at its start plus its
     * duration in minutes.
     */
    private void computeBounds() {
        if ((records != null) && (records.size() > 0)) {
            Collections.sort(records, new SleepRecordComparator());
            SleepRecord firstRecord = records.get(0);
            startTimestamp = firstRecord.getTimestamp();
            if (records.size() == 1) {
                endTimestamp = firstRecord.getTimestamp() + (firstRecord.duration * TimeConstants.minuteMillis);
            } else {
                // the end is taken from the latest type 1 record after the first one
                SleepRecord lastRecord;
                for (int i = records.size() - 1; i > 0; --i) {
                    lastRecord = records.get(i);
                    if (lastRecord.type == 1) {
                        endTimestamp = lastRecord.getTimestamp() + (lastRecord.duration * TimeConstants.minuteMillis);
                        return;
                    }
                }
            }
        }
    }

    public SleepDay analyze() {
        computeBounds();
        HyLog.e("startTimestamp = " + new Date(startTimestamp) + ",endTimestamp = " + new Date(endTimestamp));
        // Counts whole minutes only; for example, a start of 22:00 and an end of 22:10 give ten
        // slots, 22:00 to 22:09.
        int slotCount = (int) ((endTimestamp - startTimestamp) / TimeConstants.minuteMillis);
        for (int i = 0; i < slotCount; ++i) {
            long slotTimestamp = startTimestamp + (i * TimeConstants.minuteMillis);
            statusMap.put(slotTimestamp, 1);
            slotTimes.add(slotTimestamp);
        }

        SleepRecord t;
        for (int i = 0; i < records.size(); ++i) {
            t = records.get(i);
            if (t.type == 1) {
                long st = t.getTimestamp();
                for (int j = 0; j < t.duration; ++j) {
                    long tz = st + (j * TimeConstants.minuteMillis);
                    statusMap.put(tz, 11);
                }
            }
        }

        // Runs after the type 1 pass, so a minute covered by both types ends up as 12.
        for (int i = 0; i < records.size(); ++i) {
            t = records.get(i);
            if (t.type == 2) {
                long st = t.getTimestamp();
                for (int j = 0; j < t.duration; ++j) {
                    long tz = st + (j * TimeConstants.minuteMillis);
                    statusMap.put(tz, 12);
                }
            }
        }

        HyLog.e("Hx07 处理一天的睡眠数据完毕:" + new Date(startTimestamp) + "  finalStatus:" + statusMap.size() + "   size:" + slotTimes.size());
        statusLabels = new ArrayList<String>();
        int sleepCount = 0;
        // Example: slots 11, 1, 1, 12 give labels 11, 12, 12, 12. With six 1 slots between them,
        // those six become label 1.
        for (int c = 0; c < slotTimes.size(); c++) {
            int status = statusMap.get(slotTimes.get(c));
            // a run of up to 5 unmarked slots takes the status of the sleep slot that follows it
            switch (status) {
                case 12:
                    ++deepSleepCount;
                    if (sleepCount > 0) {
                        if (sleepCount <= 5) {
                            for (int k = 0; k < sleepCount; k++) {
                                statusLabels.add(String.valueOf(12));
                            }
                        } else {
                            for (int k = 0; k < sleepCount; k++) {
                                statusLabels.add(String.valueOf(1));
                            }
                        }
                        sleepCount = 0;
                    }

                    statusLabels.add(String.valueOf(12));
                    break;
                case 11:
                    ++lightSleepCount;
                    if (sleepCount > 0) {
                        if (sleepCount <= 5) {
                            for (int k = 0; k < sleepCount; k++) {
                                statusLabels.add(String.valueOf(11));
                            }
                        } else {
                            for (int k = 0; k < sleepCount; k++) {
                                statusLabels.add(String.valueOf(1));
                            }
                        }
                        sleepCount = 0;
                    }

                    statusLabels.add(String.valueOf(11));
                    break;
                case 1:
                    ++sleepCount;
                    ++sleepSlotCount;
                    break;
            }
        }

        // lightSleepCount and deepSleepCount count minute slots rather than records, so the total
        // is the number of minutes marked as sleep.
        totalEventCount = deepSleepCount + lightSleepCount;
        return this;
    }
}
