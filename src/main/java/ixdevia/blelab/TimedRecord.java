/*
 * Pairs a value and a count with the time copied from a BleDataTime, for buffering in
 * BleDataCache.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;

import java.util.Date;

public class TimedRecord {
    public TimedRecord(BleDataTime record, int value, int count) {
        this.value = 0;
        this.count = 0;
        this.time = record.time;
        this.value = value;
        this.count = count;
    }

    public Date time;
    public int value;
    public int count;
}
