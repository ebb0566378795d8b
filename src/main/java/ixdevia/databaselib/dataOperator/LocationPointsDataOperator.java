/*
 * Stores GPS-style location points for a user account in the SQLite table hy_location and reads
 * them back as LocationPoint objects. Each row is identified by the account together with the
 * point time in epoch milliseconds, and the delete, exists check and update all match on that
 * pair. insertLocationPoint works as an upsert: it calls isLocationPointExist and then either
 * updateLocationPointData or the private insertLocationPointData. Every query method puts its
 * cursor in the shared cursor field and closes it before returning. Both getPoints and
 * getUnSyncPoints return lists that are never null.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationPointsDataOperator {

    /**
     * Opened once in the constructor and used by every method for the lifetime of the object.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;

    private Context mContext;

    /**
     * Shared by the query methods. Each one assigns a new cursor here, reads from it and closes it
     * before returning, so between calls the field holds a closed cursor.
     */
    private Cursor cursor;

    /**
     * Column names in hy_location. The account column together with the time column is the key
     * that deletePoint, isLocationPointExist and updateLocationPointData match on.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";

    public static final String KEY_POINTS_TIME = "points_time";

    public static final String KEY_POINTS_X = "points_x";

    public static final String KEY_POINTS_Y = "points_y";

    public static final String KEY_LOCATION_SPEED = "points_speed";

    public static final String KEY_LOCATION_DIRECT = "points_direct";

    public static final String KEY_LOCATION_MODE = "points_record_mode";

    /**
     * Stored as whatever getLocationSyn returns. When read, only the value 1 becomes true, and
     * getUnSyncPoints selects the rows that hold 0.
     */
    public static final String KEY_LOCATION_SYN = "points_record_syn";

    public LocationPointsDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(this.mContext);
        // The database is fetched once here, so a helper failure surfaces from the constructor and
        // not from the later calls.
        db = dbHelper.getWritableDatabase();
    }


    /**
     * 删除运动点信息
     */
    public boolean deletePoint(LocationPoint pointData) {
        // A null point returns false before any database access. A non-null point must also have a
        // non-null time, because getTime is called on it below.
        if (pointData == null) {
            HyLog.e("deletePoint point = " + pointData);
            return false;
        }
        String whereClause = KEY_USER_ACCOUNT + "=? and " + KEY_POINTS_TIME + "=?";
        // The time is bound as its millisecond value in string form, the same number
        // insertLocationPointData stores, so a Date with the same millis matches the row.
        String[] whereArgs = new String[]{pointData.getUserAccount(), "" + pointData.getPointTime().getTime()};
        return db.delete("hy_location", whereClause, whereArgs) > 0;
    }

    /**
     * 删除用户的心率
     */
    public boolean deleteUserHeartRate(String userAccount) {
        if (userAccount == null) {
            HyLog.e("deleteUserHeartRate userAccount = " + userAccount);
            return false;
        }
        String whereClause = KEY_USER_ACCOUNT + "=?";
        String[] whereArgs = new String[]{userAccount};
        // This removes every row for the account from hy_heart_rate, not from hy_location. It
        // returns true when at least one row was deleted.
        return db.delete("hy_heart_rate", whereClause, whereArgs) > 0;
    }


    /**
     * 获取时间段内的运动点
     */
    public List<LocationPoint> getPoints(String userAccount, TimeInterval timeInterval) {
        List<LocationPoint> pointDatas = new ArrayList<>();
        // A null or empty account returns an empty list without querying. A non-empty account also
        // needs a non-null timeInterval.
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return pointDatas;
        } else {
            // Both bounds are exclusive. With stored times 100, 200 and 300, start 100 and end
            // 300, only the point at 200 is returned.
            cursor = db.rawQuery("select * from hy_location where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_POINTS_TIME + " >? and "
                            + KEY_POINTS_TIME + " <? ORDER BY " + KEY_POINTS_TIME + " DESC"
                    , new String[]{userAccount, "" + timeInterval.getStart(), "" + timeInterval.getEnd()});
        }
        LocationPoint pointData;
        HyLog.e("getPoints cursor.getCount() = " + cursor.getCount());

        // The SQL sorts newest first, and the loop walks from the last row back to the first. For
        // times 300, 200, 100 the list comes out as 100, 200, 300, so the result is in ascending
        // time order.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long pointTime = cursor.getLong(cursor.getColumnIndex(KEY_POINTS_TIME));
                float x = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_X));
                float y = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_Y));
                float speed = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_SPEED));
                float direct = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_DIRECT));
                int mode = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_MODE));
                int locationSyn = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_SYN));
                // The stored sync value becomes a boolean: 1 gives true and anything else gives
                // false.
                pointData = new LocationPoint(account, new Date(pointTime), x, y, speed, direct, mode, locationSyn==1);
                pointDatas.add(pointData);
                cursor.moveToPrevious();
            }
        }
        // Closing here frees the cursor. The list returned holds only the copied LocationPoint
        // values.
        cursor.close();
        return pointDatas;
    }

    public List<LocationPoint> getUnSyncPoints(String userAccount) {
        List<LocationPoint> pointDatas = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return pointDatas;
        } else {
            // There is no ORDER BY here, so the list is just the query's rows read from last to
            // first, and the SQL guarantees no time order.
            cursor = db.rawQuery("select * from hy_location where "
                            + KEY_USER_ACCOUNT + " =? and "
                            + KEY_LOCATION_SYN + " =? "
                    , new String[]{userAccount, "0"});
        }
        LocationPoint pointData;
        HyLog.e("getUnSyncPoints cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long pointTime = cursor.getLong(cursor.getColumnIndex(KEY_POINTS_TIME));
                float x = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_X));
                float y = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_Y));
                float speed = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_SPEED));
                float direct = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_DIRECT));
                int mode = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_MODE));
                int locationSyn = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_SYN));
                pointData = new LocationPoint(account, new Date(pointTime), x, y, speed, direct, mode, locationSyn==1);
                pointDatas.add(pointData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return pointDatas;
    }

    /**
     * 插入运动点信息
     */
    public boolean insertLocationPoint(LocationPoint pointData) {
        if (pointData == null) {
            HyLog.e("insertLocationPoint point = " + pointData);
            return false;
        }
        // The exists check runs first, so repeated inserts of the same account and time rewrite
        // that one row instead of adding duplicates. The return value reports whether the update
        // or the insert changed a row.
        if (isLocationPointExist(pointData)) {
            HyLog.e("运动点记录已经存在");
            //更新语句
            return updateLocationPointData(pointData);
        } else {
            return insertLocationPointData(pointData);
        }
    }

    /**
     * 查询记录是否存在
     */
    public boolean isLocationPointExist(LocationPoint pointData) {
        if (pointData == null) {
            HyLog.e("isLocationPointExist point = " + pointData);
            return false;
        } else {
            // An exact match on account and millisecond time, using the same key as the delete and
            // the update.
            cursor = db.rawQuery("select * from hy_location where " + KEY_USER_ACCOUNT + " =? and " + KEY_POINTS_TIME + " =? "
                    , new String[]{pointData.getUserAccount(), "" + pointData.getPointTime().getTime()});
        }
        // Only the row count matters; no columns are read.
        boolean rslt = cursor.getCount() > 0;
        cursor.close();
        return rslt;
    }

    /**
     * 插入记录
     */
    private boolean insertLocationPointData(LocationPoint pointData) {
        ContentValues pointdata = new ContentValues();
        pointdata.put(KEY_USER_ACCOUNT, pointData.getUserAccount());
        // The Date is stored as epoch milliseconds. getPoints rebuilds it with new
        // Date(pointTime), and the queries compare against this number.
        pointdata.put(KEY_POINTS_TIME, pointData.getPointTime().getTime());
        pointdata.put(KEY_POINTS_X, pointData.getPoint_x());
        pointdata.put(KEY_POINTS_Y, pointData.getPoint_y());
        pointdata.put(KEY_LOCATION_SPEED, pointData.getPointSpeed());
        pointdata.put(KEY_LOCATION_DIRECT, pointData.getPointDirect());
        pointdata.put(KEY_LOCATION_MODE, pointData.getLocationMode());
        pointdata.put(KEY_LOCATION_SYN, pointData.getLocationSyn());
        // insert returns the new row id, or -1 when it fails, so only a positive id counts as
        // success.
        long result = db.insert("hy_location", null, pointdata);
        return result > 0;
    }


    /**
     * 更新记录
     */
    public boolean updateLocationPointData(LocationPoint pointData) {

        // There is no null check here, so callers must pass a non-null point that has a non-null
        // time.
        ContentValues pointdata = new ContentValues();
        pointdata.put(KEY_USER_ACCOUNT, pointData.getUserAccount());
        pointdata.put(KEY_POINTS_TIME, pointData.getPointTime().getTime());
        pointdata.put(KEY_POINTS_X, pointData.getPoint_x());
        pointdata.put(KEY_POINTS_Y, pointData.getPoint_y());
        pointdata.put(KEY_LOCATION_SPEED, pointData.getPointSpeed());
        pointdata.put(KEY_LOCATION_DIRECT, pointData.getPointDirect());
        pointdata.put(KEY_LOCATION_MODE, pointData.getLocationMode());
        pointdata.put(KEY_LOCATION_SYN, pointData.getLocationSyn());
        // The key columns are written again with the values they are matched on, so the row keeps
        // its identity. The method returns false when no row has this account and time.
        String whereClause = KEY_USER_ACCOUNT + "=? and " + KEY_POINTS_TIME + "=?";
        String[] whereArgs = new String[]{pointData.getUserAccount(), "" + pointData.getPointTime().getTime()};
        return db.update("hy_location", pointdata, whereClause, whereArgs) > 0;
    }

}
