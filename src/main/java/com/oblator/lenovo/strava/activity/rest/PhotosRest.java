package com.oblator.lenovo.strava.activity.rest;

import com.oblator.lenovo.strava.common.api.StravaConfig;

/**
 * The REST client for the photos of an activity.
 */
public class PhotosRest {
    private final StravaConfig config;

    public PhotosRest(StravaConfig config) {
        this.config = config;
    }
}
