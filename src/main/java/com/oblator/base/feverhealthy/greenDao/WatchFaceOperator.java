package com.oblator.base.feverhealthy.greenDao;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the downloaded watch faces, keyed by the server's watch face id.
 */
public class WatchFaceOperator {

    public static void addWatchFace(WatchFaceEntity entity) {
        try {
            DaoSessionManager.getInstance().getDaoSession().getWatchFaceEntityDao().insertOrReplace(entity);
        } catch (Exception e) {
            HyLog.e("addWatchFace " + e);
        }
    }

    public static List<WatchFaceEntity> getAllwatchFace() {
        try {
            return DaoSessionManager.getInstance().getDaoSession().getWatchFaceEntityDao().loadAll();
        } catch (Exception e) {
            HyLog.e("getAllwatchFace " + e);
            return new ArrayList<>();
        }
    }
}
