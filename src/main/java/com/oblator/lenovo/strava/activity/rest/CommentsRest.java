package com.oblator.lenovo.strava.activity.rest;

import com.oblator.lenovo.strava.common.api.StravaConfig;

import java.io.IOException;

/**
 * Reads the comments of an activity.
 */
public class CommentsRest {
    private final StravaConfig config;

    public CommentsRest(StravaConfig config) {
        this.config = config;
    }

    public String list(int activityId) throws IOException {
        return config.get("/activities/" + activityId + "/comments");
    }
}
