/*
 * Gives access to an activity's photos by building list requests on top of the shared StravaAPI
 * configuration.
 */
package com.oblator.lenovo.strava.activity.api;

import com.oblator.lenovo.strava.activity.request.ListActivityPhotosRequest;
import com.oblator.lenovo.strava.activity.rest.PhotosRest;
import com.oblator.lenovo.strava.common.api.StravaAPI;
import com.oblator.lenovo.strava.common.api.StravaConfig;

/**
 * <p><strong>Description</strong> : 通过list获取活动所有的图片</p>
 *
 */
public class PhotoAPI extends StravaAPI {
    public PhotoAPI(StravaConfig config) {
        super(config);
    }

    /**
     * Each call returns a new request that combines the activity id, a PhotosRest client from
     * getAPI and this API instance.
     */
    public ListActivityPhotosRequest listAcivityPhotos(int activityId) {
        return new ListActivityPhotosRequest(
                activityId,
                getAPI(PhotosRest.class),
                this
        );
    }

}
