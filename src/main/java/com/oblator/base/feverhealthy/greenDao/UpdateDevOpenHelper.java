package com.oblator.base.feverhealthy.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the greenDAO database and, unlike DaoMaster.DevOpenHelper, keeps the stored rows on a
 * schema upgrade: tables the new schema adds are created and the existing ones are left as they
 * are.
 */
public class UpdateDevOpenHelper extends DaoMaster.OpenHelper {

    public UpdateDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping the data");
        DaoMaster.createAllTables(db, true);
    }
}
