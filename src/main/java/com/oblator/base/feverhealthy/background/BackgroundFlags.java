package com.oblator.base.feverhealthy.background;

/**
 * Whether the companion keep-alive app is currently keeping the band service running; it goes off
 * when the companion stops answering.
 */
public class BackgroundFlags {
    public static boolean enabled = false;
}
