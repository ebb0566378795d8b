package com.oblator.lenovo.strava.activity.rest;

import com.oblator.lenovo.strava.common.api.StravaConfig;

import java.io.IOException;

/**
 * Reads the kudos of an activity.
 */
public class KudosRest {
    private final StravaConfig config;

    public KudosRest(StravaConfig config) {
        this.config = config;
    }

    public String list(int activityId) throws IOException {
        return config.get("/activities/" + activityId + "/kudos");
    }
}
