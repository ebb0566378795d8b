package com.oblator.lenovo.strava.utils;

/**
 * Strava's activity types for the app's sports: run, walk, climb (hike) and ride.
 */
public class StravaAcType {
    public static final String ACTIVITY_RUN = "Run";
    public static final String ACTIVITY_WALK = "Walk";
    public static final String ACTIVITY_CLIMB = "Hike";
    public static final String ACTIVITY_RIDE = "Ride";
}
