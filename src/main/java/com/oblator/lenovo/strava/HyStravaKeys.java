/*
 * Holds the Strava client ID and client secret as constants.
 */
package com.oblator.lenovo.strava;

public class HyStravaKeys {
    public static final String CLIENT_ID = "YOUR_STRAVA_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_STRAVA_CLIENT_SECRET";
}
