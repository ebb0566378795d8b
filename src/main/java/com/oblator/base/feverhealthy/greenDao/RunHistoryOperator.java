/*
 * Stores and queries run records in a greenDAO database through the shared session from
 * DaoSessionManager. The save methods build a RunHistoryEntity and truncate its start time to
 * whole seconds. They then call isRunHistoryExist with that start time and an account, and either
 * update the first match or insert the new entity. Queries filter on an account that is either
 * passed in or taken from HyUserUtil.loginUser. Each query method catches query exceptions, prints
 * them and returns an empty list or zero. Day lookups match the yyyy-MM-dd string that
 * getFormatDate writes at save time, so saving and querying rely on the same formatter.
 */
package com.oblator.base.feverhealthy.greenDao;

import com.oblator.base.feverhealthy.util.DateUtil;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunHistoryOperator {


    /**
     * 保存一条跑步记录
     * sync 同步状态  1 表示已同步至服务器 false 表示未同步
     * isFinish 是否完成同步  true 表示运动已完成
     *
     * @return RunHistoryEntity
     */
    public static RunHistoryEntity addRunHistoryEntity(String uid, int avgHeartRate, int sportsDistances, int sportsDuration, int sportsPace, int sportsCalorie, long startTime, long endTime, List<String> pointList, String sportsType,int sportsGoal,boolean sync,String runShot) {

        // Drops the milliseconds so the start is a whole second, e.g. 123456 becomes 123000. The
        // same value is stored and used for the duplicate lookup below, so two saves of one run
        // that differ only in milliseconds hit the same row.
        long time = startTime/1000*1000;
        RunHistoryEntity historyEntity = new RunHistoryEntity();
        historyEntity.setUserAccount(uid);
        historyEntity.setTimeStart(time);
        historyEntity.setTimeEnd(endTime);
        historyEntity.setHeartRate(avgHeartRate);
        historyEntity.setTotalDistance(sportsDistances);
        historyEntity.setRunTime(sportsDuration);
        historyEntity.setPace(sportsPace);
        // Overwrites the account set from uid two lines up, so the stored row carries the
        // logged-in user's account while the duplicate lookup below still uses uid.
        // HyUserUtil.loginUser must be non-null here, or the call fails with a
        // NullPointerException.
        historyEntity.setUserAccount(HyUserUtil.loginUser.getUserAccount());
        // The month comes from startTime, not from the current clock. A run that started in one
        // month but is saved in the next is filed under the month it started in.
        historyEntity.setMonth(DateUtil.getMonthOf(new Date(time)) + 1);
        historyEntity.setCalorie(sportsCalorie);
        // Stores the start day as a yyyy-MM-dd string in the device's default time zone;
        // getRunHistoryEntityByDay and getRunDistanceByDay match on this exact string.
        historyEntity.setDate(getFormatDate(time));
        historyEntity.setLocations(pointList);
        historyEntity.setSportsType(sportsType);
        historyEntity.setSportsGoal(sportsGoal);
        // The boolean is stored as 1 or 0, and getRunHistoryEntityByUnsync and onRTSportsCommit
        // select rows whose Sync equals "0".
        historyEntity.setSync(sync?1:0);
        historyEntity.setIsFinish(true);
        // sportsGoal is written to both SportsGoal and RunGoal in this method.
        historyEntity.setRunGoal(sportsGoal);
        historyEntity.setRunShot(runShot);

        //如果该记录已存在，则更新，否则，插入
        List<RunHistoryEntity> lis = isRunHistoryExist(time, uid);
        // Start time plus account identify a run. When a row already exists, only its runShot and
        // isFinish change, and every other value built above is discarded.
        if (lis != null && lis.size() > 0) {
            RunHistoryEntity runHistoryEntity = lis.get(0);
            runHistoryEntity.setRunShot(runShot);
            runHistoryEntity.setIsFinish(true);
            DaoSessionManager.getInstance().getDaoSession().update(runHistoryEntity);
        } else {
            DaoSessionManager.getInstance().getDaoSession().insert(historyEntity);
        }

        // On the update path this returns the new, unsaved entity rather than the stored row, so
        // its values can differ from what the database holds.
        return historyEntity;
    }

    /**
     * 保存一条跑步记录
     * sync 同步状态  1 表示已同步至服务器 false 表示未同步
     * isFinish 是否完成同步  true 表示运动已完成
     *
     * @return RunHistoryEntity
     */
    public static RunHistoryEntity addRunHistoryEntityNew(String uid, int avgHeartRate, int sportsDistances, int sportsDuration, int sportsPace, int sportsCalorie, long startTime, long endTime, List<String> pointList, String sportsType, int sportsGoal, boolean sync, String runShot,
                                                          List<String> hrs,List<String> stepfrequencys,List<String> strides,List<String> paces,List<String> speeds,List<String> altitudes) {

        long time = startTime/1000*1000;
        RunHistoryEntity historyEntity = new RunHistoryEntity();
        historyEntity.setUserAccount(uid);
        historyEntity.setTimeStart(time);
        historyEntity.setTimeEnd(endTime);
        historyEntity.setHeartRate(avgHeartRate);
        historyEntity.setTotalDistance(sportsDistances);
        historyEntity.setRunTime(sportsDuration);
        historyEntity.setPace(sportsPace);
        historyEntity.setUserAccount(HyUserUtil.loginUser.getUserAccount());
        historyEntity.setMonth(DateUtil.getMonthOf(new Date(time)) + 1);
        historyEntity.setCalorie(sportsCalorie);
        historyEntity.setDate(getFormatDate(time));
        historyEntity.setLocations(pointList);
        historyEntity.setSportsType(sportsType);
        historyEntity.setSportsGoal(sportsGoal);
        historyEntity.setSync(sync ? 1 : 0);
        historyEntity.setIsFinish(true);
        historyEntity.setRunGoal(sportsGoal);
        historyEntity.setRunShot(runShot);
        // The per-sample series for heart rate, step frequency, stride, pace, speed and altitude
        // are set only on the new entity.
        historyEntity.setHrs(hrs);
        historyEntity.setStepfrequencys(stepfrequencys);
        historyEntity.setStrides(strides);
        historyEntity.setPaces(paces);
        historyEntity.setSpeed(speeds);
        historyEntity.setAltitude(altitudes);

        //如果该记录已存在，则更新，否则，插入
        List<RunHistoryEntity> lis = isRunHistoryExist(time, uid);
        // If a row with this start time already exists, the series set above are not written to
        // it; only runShot and isFinish change.
        if (lis != null && lis.size() > 0) {
            RunHistoryEntity runHistoryEntity = lis.get(0);
            runHistoryEntity.setRunShot(runShot);
            runHistoryEntity.setIsFinish(true);
            DaoSessionManager.getInstance().getDaoSession().update(runHistoryEntity);
        } else {
            DaoSessionManager.getInstance().getDaoSession().insert(historyEntity);
        }

        return historyEntity;
    }


    /**
     * Synchronized on the class, so two concurrent calls to this method cannot both miss the
     * lookup and insert the same run twice; the other save methods do not take this lock.
     */
    public static synchronized RunHistoryEntity addRunHistoryEntityWithFinish(String uid, int avgHeartRate, int sportsDistances, int sportsDuration, int sportsPace, int sportsCalorie, long time, long endTime, List<String> points, String sportsType, int sportsGoal, boolean sync, boolean isFinish, float goal,String runShot) {

        // The parameter itself is truncated to whole seconds, so the stored start, the day string
        // and the duplicate lookup all use the rounded value.
        time = time/1000*1000;
        RunHistoryEntity historyEntity = new RunHistoryEntity();
        historyEntity.setUserAccount(uid);
        historyEntity.setTimeStart(time);
        historyEntity.setTimeEnd(endTime);
        historyEntity.setHeartRate(avgHeartRate);
        historyEntity.setTotalDistance(sportsDistances);
        historyEntity.setRunTime(sportsDuration);
        historyEntity.setPace(sportsPace);
        historyEntity.setUserAccount(HyUserUtil.loginUser.getUserAccount());
        historyEntity.setMonth(DateUtil.getMonthOf(new Date(time)) + 1);
        historyEntity.setCalorie(sportsCalorie);
        historyEntity.setDate(getFormatDate(time));
        historyEntity.setLocations(points);
        historyEntity.setSportsType(sportsType);
        historyEntity.setSportsGoal(sportsGoal);
        historyEntity.setSync(sync ? 1 : 0);
        historyEntity.setIsFinish(isFinish);
        // RunGoal comes from the float goal here, while SportsGoal still comes from the int
        // sportsGoal.
        historyEntity.setRunGoal(goal);
        historyEntity.setRunShot(runShot);

        //如果该记录已存在，则更新，否则，插入
        List<RunHistoryEntity> lis = isRunHistoryExist(time, uid);
        HyLog.e("mytest","保存运动记录"+time);
        if (lis != null && lis.size() > 0) {
            HyLog.e("mytest","更新运动记录");
            // On update runShot changes, and isFinish is set only when the caller marks the run
            // finished. A finished stored row is never turned back to unfinished.
            RunHistoryEntity entity = lis.get(0);
            entity.setRunShot(runShot);
            if (isFinish) {
                entity.setIsFinish(true);
            }
            DaoSessionManager.getInstance().getDaoSession().update(entity);
        } else {
            HyLog.e("mytest","插入运动记录");
            DaoSessionManager.getInstance().getDaoSession().insert(historyEntity);
        }

        return historyEntity;
    }

    /**
     * 删除一条跑步记录
     */
    public static void deleteRunHistory(RunHistoryEntity entity) {

        // A null entity is ignored; exceptions from the delete are printed and swallowed, so the
        // caller cannot tell whether the row was removed.
        if (entity == null) {
            return;
        }
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            dao.delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete RunHistoryEntity
     */
    public static void deleteRunHistoryEntity(RunHistoryEntity entity) {
        // Unlike deleteRunHistory, this has no null check and lets exceptions from the session
        // reach the caller.
        DaoSessionManager.getInstance().getDaoSession().delete(entity);
    }

    /**
     * 获取所有的运动记录
     *
     * @return List<RunHistoryEntity>
     */
    public static List<RunHistoryEntity> getAllRunningHistory() {
        List<RunHistoryEntity> entities = new ArrayList<>();
        try {
            // Returns only the logged-in user's runs, newest start time first; an exception leaves
            // the empty list created above as the result.
            entities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class))
                    .queryBuilder().orderDesc(RunHistoryEntityDao.Properties.TimeStart).where(RunHistoryEntityDao.Properties.UserAccount.eq(HyUserUtil.loginUser.getUserAccount())).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 获取第一条的运动记录
     *
     * @return List<RunHistoryEntity>
     */
    public static List<RunHistoryEntity> getFirstRunningHistory() {
        List<RunHistoryEntity> entities = new ArrayList<>();
        try {
            // Ordered by Id ascending with limit 1, so this is the earliest inserted row, not
            // necessarily the earliest start time; the list holds zero or one element.
            entities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class))
                    .queryBuilder().orderAsc(RunHistoryEntityDao.Properties.Id).where(RunHistoryEntityDao.Properties.UserAccount.eq(HyUserUtil.loginUser.getUserAccount())).limit(1).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 获取最后一条的运动记录
     *
     * @return List<RunHistoryEntity>
     */
    public static List<RunHistoryEntity> getLastRunningHistory() {
        List<RunHistoryEntity> entities = new ArrayList<>();
        try {
            // Ordered by TimeStart descending with limit 1, so this is the run with the latest
            // start time, or an empty list.
            entities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class))
                    .queryBuilder().orderDesc(RunHistoryEntityDao.Properties.TimeStart).where(RunHistoryEntityDao.Properties.UserAccount.eq(HyUserUtil.loginUser.getUserAccount())).limit(1).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 获取某一个用户运动类型的纪录
     */
    public static List<RunHistoryEntity> getRunningHistoryBySportType(int sportsType) {
        List<RunHistoryEntity> historyEntities = new ArrayList<>();
        try {
            // No ordering is applied, so rows come back in whatever order the database returns
            // them.
            historyEntities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class))
                    .queryBuilder().where(RunHistoryEntityDao.Properties.SportsType.eq(sportsType)).where(RunHistoryEntityDao.Properties.UserAccount.eq(HyUserUtil.loginUser.getUserAccount()))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyEntities;
    }

    /**
     * 获取RunHistoryEntity
     */
    public static List<RunHistoryEntity> getRunHistoryEntityByStartTime(String userAccount, String startTime) {
        List<RunHistoryEntity> historyEntities = new ArrayList<>();
        // getDao is called outside the try, so a failure there reaches the caller, while a failing
        // query only yields an empty list; several methods below follow the same pattern.
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            historyEntities = dao.queryBuilder().where(RunHistoryEntityDao.Properties.TimeStart.eq(startTime)).where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyEntities;
    }

    /**
     * 获取RunHistoryEntity
     */
    public static List<RunHistoryEntity> getRunHistoryEntityByTimeStart(String userAccount, long startTime) {
        List<RunHistoryEntity> historyEntities = new ArrayList<>();
        try {
            // Exact match on TimeStart. Since the save methods store whole-second start times,
            // 123456 finds nothing while 123000 finds the run saved from it.
            historyEntities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class)).queryBuilder()
                    .where(RunHistoryEntityDao.Properties.TimeStart.eq(startTime)).where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyEntities;
    }

    /**
     * 获取RunHistoryEntity
     */
    public static List<RunHistoryEntity> getRunHistoryEntityByUnsync(String userAccount) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        try {
            // Selects rows saved with sync false, which are stored as 0.
            runHistoryEntities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class)).queryBuilder()
                    .where(RunHistoryEntityDao.Properties.Sync.eq("0")).where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }

    /**
     * 获取RunHistoryEntity
     */
    public static List<RunHistoryEntity> getRunHistoryEntityUnFinish(String userAccount) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            // Returns the account's runs whose isFinish is false, newest start first.
            runHistoryEntities = dao.queryBuilder().where(RunHistoryEntityDao.Properties.IsFinish.eq(false))
                    .orderDesc(RunHistoryEntityDao.Properties.TimeStart)
                    .where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }

    /**
     * 获取RunHistoryEntity
     */

    public static List<RunHistoryEntity> getRunHistoryEntityByTimeAcrea(String userAccount, long timeFrom, long timeTo) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            // Half-open range: a run starting exactly at timeFrom is included and one starting at
            // timeTo is not, so adjacent ranges such as consecutive days never share a run.
            // Results are newest first.
            runHistoryEntities = dao.queryBuilder()
                    .where(RunHistoryEntityDao.Properties.TimeStart.ge(timeFrom))
                    .where(RunHistoryEntityDao.Properties.TimeStart.lt(timeTo))
                    .where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount))
                    .orderDesc(RunHistoryEntityDao.Properties.TimeStart)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }


    public static List<RunHistoryEntity> getRunHistoryEntityByTimeAcreaWithType(String userAccount, long timeFrom, long timeTo,int type) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            // Same half-open range and ordering as getRunHistoryEntityByTimeAcrea, narrowed to one
            // sports type.
            runHistoryEntities = dao.queryBuilder()
                    .where(RunHistoryEntityDao.Properties.SportsType.eq(type))
                    .where(RunHistoryEntityDao.Properties.TimeStart.ge(timeFrom))
                    .where(RunHistoryEntityDao.Properties.TimeStart.lt(timeTo))
                    .where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount))
                    .orderDesc(RunHistoryEntityDao.Properties.TimeStart)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }

    /**
     * 获取RunHistoryEntity
     */
    public static List<RunHistoryEntity> getRunHistoryEntityByMonth(int month, String userAccount) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            // Only the month number and the account are compared, not the year, so runs from the
            // same month of different years come back together.
            runHistoryEntities = dao.queryBuilder().where(RunHistoryEntityDao.Properties.Month.eq(month)).where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }


    /**
     * 根据发送的ID更新对应的运动记录
     *
     * @param runHistoryEntity 更新的对象
     */
    public static List<RunHistoryEntity> updateHistoryEntity(String userAccount,RunHistoryEntity runHistoryEntity) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            // The update runs only if a row with this entity's Id belongs to userAccount. The
            // returned list holds that match, or is empty when none exists or the query fails.
            runHistoryEntities = dao.queryBuilder().where(RunHistoryEntityDao.Properties.Id.eq(runHistoryEntity.getId())).
                    where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount)).list();
            if (runHistoryEntities.size() > 0) {
               HyLog.e("mytest","更新运动记录"+runHistoryEntity.toString());
                    // greenDAO's update writes every column of the passed entity over the row with
                    // the same key.
                    dao.update(runHistoryEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }


    /**
     * 根据运动的启动时间戳查找该运动数据是否已经存在存在则返回
     */
    public static List<RunHistoryEntity> isRunHistoryExist(long time, String uid) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        try {
            // Start time and account together are the key the save methods use to detect a run
            // already stored, so callers pass the whole-second start time.
            runHistoryEntities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class))
                    .queryBuilder().where(RunHistoryEntityDao.Properties.TimeStart.eq(time)).where(RunHistoryEntityDao.Properties.UserAccount.eq(uid)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }

    public static List<RunHistoryEntity> getRunHistoryEntityByDay(Date date, String userAccount) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        try {
            // Builds the day string with getFormatDate, so any time of day on that date matches
            // the yyyy-MM-dd value stored at save time.
            runHistoryEntities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class)).queryBuilder()
                    .where(RunHistoryEntityDao.Properties.Date.eq(getFormatDate(date.getTime())))
                    .where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runHistoryEntities;
    }


    /**
     * 同步成功之后，将该用户所有未同步的运动记录的同步状态sync置为1
     */
    public static void onRTSportsCommit(String uid) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        try {
            // Sets sync to 1 on every unsynced row of uid, with one update per row. If the query
            // fails, the list stays empty and nothing changes.
            runHistoryEntities = ((RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class))
                    .queryBuilder().where(RunHistoryEntityDao.Properties.Sync.eq("0")).where(RunHistoryEntityDao.Properties.UserAccount.eq(uid))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < runHistoryEntities.size(); i++) {
            runHistoryEntities.get(i).setSync(1);
            DaoSessionManager.getInstance().getDaoSession().update(runHistoryEntities.get(i));
        }
    }

    /**
     * 计算当天的跑步日行程
     */
    public static float getRunDistanceByDay(Date date, String userAccount) {
        List<RunHistoryEntity> runHistoryEntities = new ArrayList<>();
        RunHistoryEntityDao dao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        try {
            runHistoryEntities = dao.queryBuilder()
                    .where(RunHistoryEntityDao.Properties.Date.eq(getFormatDate(date.getTime())))
                    .where(RunHistoryEntityDao.Properties.UserAccount.eq(userAccount))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query returns 0, the same result as a day with no runs.
            return 0;
        }
        // Sums TotalDistance over every run that day in whatever unit was stored, e.g. runs of
        // 3000 and 2500 give 5500.0.
        float totalDistance = 0;
        if (runHistoryEntities != null) {
            for (int i = 0; i < runHistoryEntities.size(); i++) {
                totalDistance += runHistoryEntities.get(i).getTotalDistance();

            }
        }
        return totalDistance;
    }

    private static String getFormatDate(long time) {
        // Creates a new SimpleDateFormat per call, since instances are not safe to share across
        // threads. It uses the default locale and time zone, so one timestamp can map to a
        // different day string in another zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format(Object) accepts the boxed long as milliseconds since the epoch.
        return dateFormat.format(time);
    }

    /**
     * 直接插入一条跑步记录
     */
    public static void addRunHistoryEntity(RunHistoryEntity entity) {
        // Inserts the entity as given, with no duplicate check and no rounding of its start time.
        DaoSessionManager.getInstance().getDaoSession().insert(entity);
    }
}
