package com.oblator.lenovo.strava.activity.rest;

import com.oblator.lenovo.strava.common.api.StravaConfig;

import java.io.IOException;

/**
 * Reads the photos of an activity.
 */
public class PhotosRest {
    private final StravaConfig config;

    public PhotosRest(StravaConfig config) {
        this.config = config;
    }

    public String list(int activityId) throws IOException {
        return config.get("/activities/" + activityId + "/photos");
    }
}
