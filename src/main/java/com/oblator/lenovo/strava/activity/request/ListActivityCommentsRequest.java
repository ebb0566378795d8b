package com.oblator.lenovo.strava.activity.request;

import com.oblator.lenovo.strava.activity.rest.CommentsRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;

import java.io.IOException;

/**
 * One read of an activity's comments; execute() blocks and returns Strava's JSON list.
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

    public String execute() throws IOException {
        return rest.list(activityId);
    }
}
