package com.oblator.base.feverhealthy.util;

/**
 * The data card (its 80x type) that a settings or record screen changed, for the data tab to
 * refresh.
 */
public class RefreshMessage {
    public static int what;
}
