/*
 * Ties the schema version to the eight entity DAOs: it creates or drops all their tables,
 * registers each DAO class so that a DaoConfig exists for it, and builds DaoSession objects from
 * those configs. OpenHelper creates the tables when a database file is first made. DevOpenHelper
 * handles a version change by dropping every table and recreating them, which discards all stored
 * rows. Every session receives the same daoConfigMap and clones the configs it needs.
 */
package com.oblator.base.feverhealthy.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to OpenHelper; opening a database file stored with a lower
     * version makes the helper call onUpgrade, which in DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 21;

    /**
     * 在数据库中创建所有的表
     *
     * @param db
     * @param ifNotExists
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call takes the same ifNotExists flag, so with true the existing tables are left
        // alone while any missing ones are created.
        AdvertisementEntityDao.createTable(db, ifNotExists);
        EatFoodHistoryEntityDao.createTable(db, ifNotExists);
        ExtraInfoEntityDao.createTable(db, ifNotExists);
        HYDataEntityDao.createTable(db, ifNotExists);
        OTAEntityDao.createTable(db, ifNotExists);
        RunHistoryEntityDao.createTable(db, ifNotExists);
        ScheduleDataEntityDao.createTable(db, ifNotExists);
        WatchFaceEntityDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有表
     *
     * @param db
     * @param ifExists
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdvertisementEntityDao.dropTable(db, ifExists);
        EatFoodHistoryEntityDao.dropTable(db, ifExists);
        ExtraInfoEntityDao.dropTable(db, ifExists);
        HYDataEntityDao.dropTable(db, ifExists);
        OTAEntityDao.dropTable(db, ifExists);
        RunHistoryEntityDao.dropTable(db, ifExists);
        ScheduleDataEntityDao.dropTable(db, ifExists);
        WatchFaceEntityDao.dropTable(db, ifExists);
    }

    /**
     * 基于上下文和数据库名称创建新的开发访问器
     * @param context 上下文
     * @param name 数据库名称
     * @return 新的greenDAO Sessions实例
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file, running onCreate or onUpgrade first when the stored
        // version calls for it, before the master is built on it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so the rest of the code works
        // through the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass puts a DaoConfig for each DAO into daoConfigMap, and DaoSession looks
        // each one up by class; a DAO that DaoSession expects but that is not registered here
        // would get null from that lookup.
        registerDaoClass(AdvertisementEntityDao.class);
        registerDaoClass(EatFoodHistoryEntityDao.class);
        registerDaoClass(ExtraInfoEntityDao.class);
        registerDaoClass(HYDataEntityDao.class);
        registerDaoClass(OTAEntityDao.class);
        registerDaoClass(RunHistoryEntityDao.class);
        registerDaoClass(ScheduleDataEntityDao.class);
        registerDaoClass(WatchFaceEntityDao.class);
    }

    public DaoSession newSession() {
        // IdentityScopeType.Session gives each session a cache of loaded entities, so a row loaded
        // twice through the same session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            //数据库模式版本
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A freshly created file has no tables, so a plain CREATE TABLE without IF NOT EXISTS
            // is enough.
            createAllTables(db, false);
        }
    }

    /**
     * 升级时删除所有表并重新创建
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so that tables absent in the old version do not abort the
            // upgrade, then recreates the full current schema with empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
