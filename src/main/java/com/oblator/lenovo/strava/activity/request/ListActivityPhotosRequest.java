package com.oblator.lenovo.strava.activity.request;

import com.oblator.lenovo.strava.activity.rest.PhotosRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;

import java.io.IOException;

/**
 * One read of an activity's photos; execute() blocks and returns Strava's JSON list.
 */
public class ListActivityPhotosRequest {
    private final int activityId;
    private final PhotosRest rest;
    private final StravaAPI api;

    public ListActivityPhotosRequest(int activityId, PhotosRest rest, StravaAPI api) {
        this.activityId = activityId;
        this.rest = rest;
        this.api = api;
    }

    public String execute() throws IOException {
        return rest.list(activityId);
    }
}
