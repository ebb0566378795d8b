package com.oblator.lenovo.strava.activity.request;

import com.oblator.lenovo.strava.activity.rest.KudosRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;

/**
 * One read of an activity's kudos: the activity, the REST client and the API that made it.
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
}
