package com.oblator.lenovo.strava.activity.request;

import com.oblator.lenovo.strava.activity.rest.KudosRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;

import java.io.IOException;

/**
 * One read of an activity's kudos; execute() blocks and returns Strava's JSON list.
 */
public class ListActivityKudoersRequest {
    private final int activityId;
    private final KudosRest rest;
    private final StravaAPI api;

    public ListActivityKudoersRequest(int activityId, KudosRest rest, StravaAPI api) {
        this.activityId = activityId;
        this.rest = rest;
        this.api = api;
    }

    public String execute() throws IOException {
        return rest.list(activityId);
    }
}
