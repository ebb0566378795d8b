/*
 * Gives access to the athletes who gave kudos to an activity by building list requests on top of
 * the shared StravaAPI configuration.
 */
package com.oblator.lenovo.strava.activity.api;

import com.oblator.lenovo.strava.activity.request.ListActivityKudoersRequest;
import com.oblator.lenovo.strava.activity.rest.KudosRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;
import com.oblator.lenovo.strava.common.api.StravaConfig;

/**
 * <p><strong>Description</strong> : 通过list获取活动的kudos数据</p>
 *
 */
public class KudosAPI extends StravaAPI {
    public KudosAPI(StravaConfig config) {
        super(config);
    }

    /**
     * Each call returns a new request that combines the activity id, a KudosRest client from
     * getAPI and this API instance.
     */
    public ListActivityKudoersRequest listActivityKudoers(int activityId) {
        return new ListActivityKudoersRequest(
                activityId,
                getAPI(KudosRest.class),
                this
        );
    }

}
