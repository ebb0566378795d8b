/*
 * Holds one DAO for each entity type in a single session, all sharing the session's database. The
 * constructor copies each DaoConfig from the master's map, sets up its entity cache according to
 * the identity scope type, builds the DAO on that copy and registers it under its entity class.
 * That registration lets generic session calls such as insert, update, delete and getDao(Class)
 * find the right DAO. clear empties every cache, and the getters hand out the same DAO instances
 * for the whole life of the session.
 */
package com.oblator.base.feverhealthy.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so that clear can reach each DAO's identity scope later.
     */
    private final DaoConfig advertisementEntityDaoConfig;
    private final DaoConfig eatFoodHistoryEntityDaoConfig;
    private final DaoConfig extraInfoEntityDaoConfig;
    private final DaoConfig hYDataEntityDaoConfig;
    private final DaoConfig oTAEntityDaoConfig;
    private final DaoConfig runHistoryEntityDaoConfig;
    private final DaoConfig scheduleDataEntityDaoConfig;
    private final DaoConfig watchFaceEntityDaoConfig;

    private final AdvertisementEntityDao advertisementEntityDao;
    private final EatFoodHistoryEntityDao eatFoodHistoryEntityDao;
    private final ExtraInfoEntityDao extraInfoEntityDao;
    private final HYDataEntityDao hYDataEntityDao;
    private final OTAEntityDao oTAEntityDao;
    private final RunHistoryEntityDao runHistoryEntityDao;
    private final ScheduleDataEntityDao scheduleDataEntityDao;
    private final WatchFaceEntityDao watchFaceEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the cache created by initIdentityScope is
        // not shared with other sessions made from the same map. This must come before the DAO
        // below is built, because the DAO takes its cache from this config.
        advertisementEntityDaoConfig = daoConfigMap.get(AdvertisementEntityDao.class).clone();
        advertisementEntityDaoConfig.initIdentityScope(type);

        eatFoodHistoryEntityDaoConfig = daoConfigMap.get(EatFoodHistoryEntityDao.class).clone();
        eatFoodHistoryEntityDaoConfig.initIdentityScope(type);

        extraInfoEntityDaoConfig = daoConfigMap.get(ExtraInfoEntityDao.class).clone();
        extraInfoEntityDaoConfig.initIdentityScope(type);

        hYDataEntityDaoConfig = daoConfigMap.get(HYDataEntityDao.class).clone();
        hYDataEntityDaoConfig.initIdentityScope(type);

        oTAEntityDaoConfig = daoConfigMap.get(OTAEntityDao.class).clone();
        oTAEntityDaoConfig.initIdentityScope(type);

        runHistoryEntityDaoConfig = daoConfigMap.get(RunHistoryEntityDao.class).clone();
        runHistoryEntityDaoConfig.initIdentityScope(type);

        scheduleDataEntityDaoConfig = daoConfigMap.get(ScheduleDataEntityDao.class).clone();
        scheduleDataEntityDaoConfig.initIdentityScope(type);

        watchFaceEntityDaoConfig = daoConfigMap.get(WatchFaceEntityDao.class).clone();
        watchFaceEntityDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config is initialised, and it gets this session as its
        // owner.
        advertisementEntityDao = new AdvertisementEntityDao(advertisementEntityDaoConfig, this);
        eatFoodHistoryEntityDao = new EatFoodHistoryEntityDao(eatFoodHistoryEntityDaoConfig, this);
        extraInfoEntityDao = new ExtraInfoEntityDao(extraInfoEntityDaoConfig, this);
        hYDataEntityDao = new HYDataEntityDao(hYDataEntityDaoConfig, this);
        oTAEntityDao = new OTAEntityDao(oTAEntityDaoConfig, this);
        runHistoryEntityDao = new RunHistoryEntityDao(runHistoryEntityDaoConfig, this);
        scheduleDataEntityDao = new ScheduleDataEntityDao(scheduleDataEntityDaoConfig, this);
        watchFaceEntityDao = new WatchFaceEntityDao(watchFaceEntityDaoConfig, this);

        // Maps the entity class to its DAO; AdvertiseOperator's getDao(AdvertisementEntity.class)
        // call and the session's insert, update and delete with an entity all depend on this
        // entry.
        registerDao(AdvertisementEntity.class, advertisementEntityDao);
        registerDao(EatFoodHistoryEntity.class, eatFoodHistoryEntityDao);
        registerDao(ExtraInfoEntity.class, extraInfoEntityDao);
        registerDao(HYDataEntity.class, hYDataEntityDao);
        registerDao(OTAEntity.class, oTAEntityDao);
        registerDao(RunHistoryEntity.class, runHistoryEntityDao);
        registerDao(ScheduleDataEntity.class, scheduleDataEntityDao);
        registerDao(WatchFaceEntity.class, watchFaceEntityDao);
    }

    /**
     * 清除身份范围
     */
    public void clear() {
        // After clearing, entities already handed out are no longer tracked, and the next query
        // builds new objects from the database instead of returning cached ones.
        advertisementEntityDaoConfig.clearIdentityScope();
        eatFoodHistoryEntityDaoConfig.clearIdentityScope();
        extraInfoEntityDaoConfig.clearIdentityScope();
        hYDataEntityDaoConfig.clearIdentityScope();
        oTAEntityDaoConfig.clearIdentityScope();
        runHistoryEntityDaoConfig.clearIdentityScope();
        scheduleDataEntityDaoConfig.clearIdentityScope();
        watchFaceEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor, so callers get the same object every time.
     */
    public AdvertisementEntityDao getAdvertisementEntityDao() {
        return advertisementEntityDao;
    }

    public EatFoodHistoryEntityDao getEatFoodHistoryEntityDao() {
        return eatFoodHistoryEntityDao;
    }

    public ExtraInfoEntityDao getExtraInfoEntityDao() {
        return extraInfoEntityDao;
    }

    public HYDataEntityDao getHYDataEntityDao() {
        return hYDataEntityDao;
    }

    public OTAEntityDao getOTAEntityDao() {
        return oTAEntityDao;
    }

    public RunHistoryEntityDao getRunHistoryEntityDao() {
        return runHistoryEntityDao;
    }

    public ScheduleDataEntityDao getScheduleDataEntityDao() {
        return scheduleDataEntityDao;
    }

    public WatchFaceEntityDao getWatchFaceEntityDao() {
        return watchFaceEntityDao;
    }

}
