package com.oblator.lenovo.strava.activity.request;

import com.oblator.lenovo.strava.activity.rest.CommentsRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;

/**
 * One read of an activity's comments: the activity, the REST client and the API that made it.
 */
public class ListActivityCommentsRequest {
    private final int activityId;
    private final CommentsRest rest;
    private final StravaAPI api;

    public ListActivityCommentsRequest(int activityId, CommentsRest rest, StravaAPI api) {
        this.activityId = activityId;
        this.rest = rest;
        this.api = api;
    }
}
