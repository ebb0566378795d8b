package com.oblator.lenovo.strava.common.api;

/**
 * The configuration that a Strava API hands to each REST client it builds.
 */
public class StravaConfig {
}
