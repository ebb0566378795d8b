package com.oblator.lenovo.strava.activity.rest;

import com.oblator.lenovo.strava.common.api.StravaConfig;

/**
 * The REST client for the kudos of an activity.
 */
public class KudosRest {
    private final StravaConfig config;

    public KudosRest(StravaConfig config) {
        this.config = config;
    }
}
