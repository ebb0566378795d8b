package com.oblator.lenovo.strava.activity.rest;

import com.oblator.lenovo.strava.common.api.StravaConfig;

/**
 * The REST client for the comments of an activity.
 */
public class CommentsRest {
    private final StravaConfig config;

    public CommentsRest(StravaConfig config) {
        this.config = config;
    }
}
