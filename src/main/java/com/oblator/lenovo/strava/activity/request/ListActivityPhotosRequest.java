package com.oblator.lenovo.strava.activity.request;

import com.oblator.lenovo.strava.activity.rest.PhotosRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;

/**
 * One read of an activity's photos: the activity, the REST client and the API that made it.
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
}
