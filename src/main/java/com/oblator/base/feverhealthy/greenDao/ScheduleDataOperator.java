package com.oblator.base.feverhealthy.greenDao;

import com.oblator.base.feverhealthy.time.TimeConstants;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers over the schedule table. A schedule is keyed by its time: adding one at a time
 * that already holds a schedule replaces it.
 */
public class ScheduleDataOperator {

    private static ScheduleDataEntityDao dao() {
        return DaoSessionManager.getInstance().getDaoSession().getScheduleDataEntityDao();
    }

    public static void addScheduleData(ScheduleDataEntity entity) {
        try {
            ScheduleDataEntity stored = getScheduleDataByDate(entity.getScheduleTime());
            if (stored != null) {
                entity.setId(stored.getId());
                dao().update(entity);
            } else {
                dao().insert(entity);
            }
        } catch (Exception e) {
            HyLog.e("addScheduleData " + e);
        }
    }

    public static void deleteByDateScheduleData(Date date) {
        try {
            dao().queryBuilder().where(ScheduleDataEntityDao.Properties.ScheduleTime.eq(date))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            DaoSessionManager.getInstance().getDaoSession().clear();
        } catch (Exception e) {
            HyLog.e("deleteByDateScheduleData " + e);
        }
    }

    public static ScheduleDataEntity getScheduleDataByDate(Date date) {
        try {
            List<ScheduleDataEntity> list = dao().queryBuilder()
                    .where(ScheduleDataEntityDao.Properties.ScheduleTime.eq(date)).list();
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            HyLog.e("getScheduleDataByDate " + e);
            return null;
        }
    }

    /**
     * Every schedule, earliest first.
     */
    public static List<ScheduleDataEntity> getAllScheduleDataEntities() {
        try {
            return dao().queryBuilder().orderAsc(ScheduleDataEntityDao.Properties.ScheduleTime).list();
        } catch (Exception e) {
            HyLog.e("getAllScheduleDataEntities " + e);
            return new ArrayList<>();
        }
    }

    /**
     * The schedules from start to the same time days later, earliest first.
     */
    public static List<ScheduleDataEntity> getAllScheduleDataEntitiesByTimeAcrea(Date start, int days) {
        try {
            Date end = new Date(start.getTime() + days * TimeConstants.dayMillis);
            return dao().queryBuilder().where(ScheduleDataEntityDao.Properties.ScheduleTime.between(start, end))
                    .orderAsc(ScheduleDataEntityDao.Properties.ScheduleTime).list();
        } catch (Exception e) {
            HyLog.e("getAllScheduleDataEntitiesByTimeAcrea " + e);
            return new ArrayList<>();
        }
    }
}
