// Stand-in for Google Fit (play-services-fitness is not served here): one value over a time span.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private long startMillis, endMillis;
    private float[] floatValues = new float[0];
    private int[] intValues = new int[0];

    DataPoint() {
    }

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startMillis = unit.toMillis(start);
        endMillis = unit.toMillis(end);
        return this;
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        return setTimeInterval(timestamp, timestamp, unit);
    }

    public DataPoint setFloatValues(float... values) {
        floatValues = values;
        return this;
    }

    public DataPoint setIntValues(int... values) {
        intValues = values;
        return this;
    }
}
