package com.oblator.base.feverhealthy.greenDao;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.List;

/**
 * Static helpers over the per-user band extras (goal reminder). One row per user; adding for a
 * user that has one updates it.
 */
public class HYDataOperator {

    public static void addHYDataEntity(HYDataEntity entity) {
        try {
            HYDataEntityDao dao = DaoSessionManager.getInstance().getDaoSession().getHYDataEntityDao();
            HYDataEntity stored = getHYDataByUser(entity.getUserID());
            if (stored != null) {
                entity.setId(stored.getId());
                dao.update(entity);
            } else {
                dao.insert(entity);
            }
        } catch (Exception e) {
            HyLog.e("addHYDataEntity " + e);
        }
    }

    public static HYDataEntity getHYDataByUser(String userID) {
        if (userID == null) {
            return null;
        }
        try {
            List<HYDataEntity> list = DaoSessionManager.getInstance().getDaoSession().getHYDataEntityDao()
                    .queryBuilder().where(HYDataEntityDao.Properties.UserID.eq(userID)).list();
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            HyLog.e("getHYDataByUser " + e);
            return null;
        }
    }
}
