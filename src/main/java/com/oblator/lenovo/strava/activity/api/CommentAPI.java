/*
 * Gives access to an activity's comments by building list requests on top of the shared StravaAPI
 * configuration.
 */
package com.oblator.lenovo.strava.activity.api;

import com.oblator.lenovo.strava.activity.request.ListActivityCommentsRequest;
import com.oblator.lenovo.strava.activity.rest.CommentsRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;
import com.oblator.lenovo.strava.common.api.StravaConfig;

/**
 * <p><strong>Description</strong> : 通过list获取活动的评论数据</p>
 *
 */
public class CommentAPI extends StravaAPI {
    public CommentAPI(StravaConfig config) {
        super(config);
    }

    /**
     * Each call returns a new request that combines the activity id, a CommentsRest client from
     * getAPI and this API instance.
     */
    public ListActivityCommentsRequest listActivityComments(int activityId) {
        return new ListActivityCommentsRequest(
                activityId,
                getAPI(CommentsRest.class),
                this
        );
    }

}
