package ixdevia.desaypatterns.patterns.hx11;

import java.util.Date;

/**
 * One raw sleep reading: its time, its reading (DSBLESleepValueType) and its place in a session
 * (DSBLESleepBlockType).
 */
public class DSBLESleepBlock {
    public Date time;
    public int value;
    public int type;
    public long duration;

    public DSBLESleepBlock(Date time, int value, int type, long duration) {
        this.time = time;
        this.value = value;
        this.type = type;
        this.duration = duration;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
