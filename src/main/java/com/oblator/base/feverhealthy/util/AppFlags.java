package com.oblator.base.feverhealthy.util;

/**
 * Whether the user agreed to data collection (the privacy choice). Network uploads of user data
 * check it; the start screen loads it from PreferenceStore.
 */
public class AppFlags {
    public static boolean privacyGranted = false;
}
