/*
 * Stores, lists and removes advertisement rows keyed by their advId string, through the single
 * DaoSession held by DaoSessionManager. Every method looks up AdvertisementEntityDao by entity
 * class on that session, runs a query, and catches any Exception so callers get a list or boolean
 * instead of a throw. If setupDatabase has not run yet, the null session surfaces as a caught
 * NullPointerException, and the method returns an empty list or false. The lists returned are the
 * rows the query read, not a reload taken after the write.
 */
package com.oblator.base.feverhealthy.greenDao;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseOperator {
    /**
     * 增加一条广告记录（记录已存在则更新）
     */
    public static List<AdvertisementEntity> addAdvertisement(AdvertisementEntity advertisementEntity){

        // Starts as an empty list so the caller still gets a non-null result when the query throws
        // before the assignment below.
        List<AdvertisementEntity> advertisementEntities = new ArrayList<>();

        try {

            // getDao(Class) finds the DAO through the mapping DaoSession registers for
            // AdvertisementEntity; the where clause matches rows whose ADV_ID equals the incoming
            // advId.
            advertisementEntities = ((AdvertisementEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(AdvertisementEntity.class)).queryBuilder().where(AdvertisementEntityDao.Properties.AdvId.eq(advertisementEntity.getAdvId())).list();

            // Only the first match is overwritten: if two rows share an advId, say with ids 4 and
            // 9, only row 4 gets the new values. The id is not copied, so the stored row keeps its
            // own primary key.
            if (advertisementEntities.size()>0){
                AdvertisementEntity storedAdvertisement=advertisementEntities.get(0);
                storedAdvertisement.setAdvId(advertisementEntity.getAdvId());
                storedAdvertisement.setImgMd5(advertisementEntity.getImgMd5());
                storedAdvertisement.setImgUrl(advertisementEntity.getImgUrl());
                storedAdvertisement.setJumpUrl(advertisementEntity.getJumpUrl());
                storedAdvertisement.setJumpUrlType(advertisementEntity.getJumpUrlType());
                storedAdvertisement.setRegion(advertisementEntity.getRegion());
                // storedAdvertisement is the instance cached by the session, so anyone already
                // holding it also sees the new values.
                DaoSessionManager.getInstance().getDaoSession().update(storedAdvertisement);
                HyLog.e("mytest","广告数据已存在，更新");
            }else {
                // No row matched, so the passed entity is inserted; with a null id SQLite assigns
                // one and the DAO writes it back into this object. The returned list stays empty
                // in this branch.
                DaoSessionManager.getInstance().getDaoSession().insert(advertisementEntity);
                HyLog.e("mytest","新广告数据，存储");
            }



        } catch (Exception e) {
            e.printStackTrace();
            return advertisementEntities;
        }
        return advertisementEntities;
    }

    /**
     * 删除 所有广告记录
     */
    public static List<AdvertisementEntity> deleteAllAdvertisement(){

        List<AdvertisementEntity> advertisementEntities = new ArrayList<>();

        try {

            // Reads every row first, then deletes each one by its key in a separate call.
            advertisementEntities = ((AdvertisementEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(AdvertisementEntity.class)).queryBuilder().list();

            for (int i = 0; i <advertisementEntities.size() ; i++) {
                DaoSessionManager.getInstance().getDaoSession().delete(advertisementEntities.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return advertisementEntities;
        }
        // Returns the rows that were read for deletion, so an empty list means the table had no
        // rows.
        return advertisementEntities;
    }

    /**
     * 删除一条广告记录根据广告id
     */
    public static List<AdvertisementEntity> deleteByIdAdvertisement(String advId){

        List<AdvertisementEntity> advertisementEntities = new ArrayList<>();

        try {

            // Every row with a matching ADV_ID is removed, not just the first.
            advertisementEntities = ((AdvertisementEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(AdvertisementEntity.class)).queryBuilder().where(AdvertisementEntityDao.Properties.AdvId.eq(advId)).list();

            for (int i = 0; i <advertisementEntities.size() ; i++) {
                DaoSessionManager.getInstance().getDaoSession().delete(advertisementEntities.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return advertisementEntities;
        }
        return advertisementEntities;
    }

    /**
     * 读取所有广告数据
     */
    public static List<AdvertisementEntity> getAllAdvertisement(){

        List<AdvertisementEntity> advertisementEntities = new ArrayList<>();

        try {

            // Unfiltered query with no ordering clause, so the order of the list is whatever
            // SQLite returns.
            advertisementEntities = ((AdvertisementEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(AdvertisementEntity.class)).queryBuilder().list();

        } catch (Exception e) {
            e.printStackTrace();
            return advertisementEntities;
        }
        return advertisementEntities;
    }

    /**
     * 判断是否存在
     */
    public static boolean isAdvertisementExist(String advId){

        boolean isExist=false;
        List<AdvertisementEntity> advertisementEntities = new ArrayList<>();

        try {

            advertisementEntities = ((AdvertisementEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(AdvertisementEntity.class)).queryBuilder().where(AdvertisementEntityDao.Properties.AdvId.eq(advId)).list();

            // Any number of matches above zero gives true; a query failure leaves isExist false.
            if (advertisementEntities.size()>0)
                isExist=true;

        } catch (Exception e) {
            e.printStackTrace();
            return isExist;
        }
        return isExist;
    }
}
