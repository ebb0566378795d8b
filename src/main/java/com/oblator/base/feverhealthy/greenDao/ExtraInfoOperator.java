package com.oblator.base.feverhealthy.greenDao;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.List;

/**
 * Static helpers over the extra-info table (one row per account: user id, token, portrait) and
 * the OTA table (the address of the device being upgraded). Failures are logged and read as
 * "nothing stored", in the way of AdvertiseOperator.
 */
public class ExtraInfoOperator {

    private static DaoSession session() {
        return DaoSessionManager.getInstance().getDaoSession();
    }

    public static void addExtraInfoEntity(ExtraInfoEntity entity) {
        try {
            session().getExtraInfoEntityDao().insert(entity);
        } catch (Exception e) {
            HyLog.e("addExtraInfoEntity " + e);
        }
    }

    public static void updateExtraInfoEntity(ExtraInfoEntity entity) {
        try {
            session().getExtraInfoEntityDao().update(entity);
        } catch (Exception e) {
            HyLog.e("updateExtraInfoEntity " + e);
        }
    }

    public static ExtraInfoEntity getExtraInfoEntityByUserAccount(String account) {
        return first(ExtraInfoEntityDao.Properties.LoginUser.eq(account), account);
    }

    public static ExtraInfoEntity getExtraInfoEntityByUserID(String userID) {
        return first(ExtraInfoEntityDao.Properties.UserID.eq(userID), userID);
    }

    private static ExtraInfoEntity first(org.greenrobot.greendao.query.WhereCondition condition, String value) {
        if (value == null) {
            return null;
        }
        try {
            List<ExtraInfoEntity> list = session().getExtraInfoEntityDao().queryBuilder().where(condition).list();
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            HyLog.e("getExtraInfoEntity " + e);
            return null;
        }
    }

    /**
     * Keeps one address only: a new one replaces the one stored before.
     */
    public static void addHW19OTAMacAddress(String macAddress) {
        try {
            OTAEntityDao dao = session().getOTAEntityDao();
            dao.deleteAll();
            dao.insert(new OTAEntity(null, macAddress));
        } catch (Exception e) {
            HyLog.e("addHW19OTAMacAddress " + e);
        }
    }

    public static String getHW19OTAAddress() {
        try {
            List<OTAEntity> list = session().getOTAEntityDao().loadAll();
            return list.size() > 0 ? list.get(list.size() - 1).getMacAddress() : null;
        } catch (Exception e) {
            HyLog.e("getHW19OTAAddress " + e);
            return null;
        }
    }
}
