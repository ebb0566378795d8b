package com.oblator.base.feverhealthy.time;

/**
 * Lengths of time in milliseconds.
 */
public class TimeConstants {
    public static final long minuteMillis = 60 * 1000L;
    public static final long hourMillis = 60 * minuteMillis;
    public static final long dayMillis = 24 * hourMillis;
}
