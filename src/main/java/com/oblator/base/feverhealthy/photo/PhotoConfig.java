package com.oblator.base.feverhealthy.photo;

/**
 * Where the app keeps its pictures (portraits, shares); MyApplication sets it at start.
 */
public class PhotoConfig {
    public static String directory;
}
