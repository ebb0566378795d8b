package com.branorel.sdk.bean;

import com.branorel.sdk.ota.QcWatchManager;

/**
 * One frame for the watch; the queue waits for the watch's answer before the next one, and
 * sleepTime more milliseconds after frames that need it.
 */
public class SmartWatch implements IWatch {
    private final byte[] data;
    private final int sleepTime;

    public SmartWatch(byte[] data) {
        this(data, 0);
    }

    public SmartWatch(byte[] data, int sleepTime) {
        this.data = data;
        this.sleepTime = sleepTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    @Override
    public void doWatch() {
        QcWatchManager.getInstance().sendPocketToBle(data);
    }
}
