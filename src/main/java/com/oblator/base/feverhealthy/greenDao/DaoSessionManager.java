/*
 * Keeps one process-wide DaoSession in a lazily created singleton. setupDatabase must run before
 * getDaoSession, which returns null until then. Each later setupDatabase call opens the helper
 * again and replaces the stored session.
 */
package com.oblator.base.feverhealthy.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoSessionManager {
    private static DaoSessionManager daoSessionManager;
    /**
     * Static, so every caller shares this session, whichever instance set it.
     */
    private static DaoSession daoSession;

    private DaoSessionManager(){

    }

    public static DaoSessionManager getInstance(){
        if(daoSessionManager == null){
            daoSessionManager = new DaoSessionManager();
        }
        return daoSessionManager;
    }

    //获取DaoSession类
    public DaoSession getDaoSession(){
        return daoSession;
    }

    public void setupDatabase(Context context){
        //创建数据库RUN_HISTORY_ENTITY.db
        UpdateDevOpenHelper helper = new UpdateDevOpenHelper(context, "RUN_HISTORY_ENTITY.db",null);
        //获取可写数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //获取数据库对象
        DaoMaster daoMaster = new DaoMaster(db);
        //获取Dao对象管理者
        daoSession = daoMaster.newSession();
    }
}
