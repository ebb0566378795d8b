package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes rows of the hy_blood table. A row is identified by account plus blood_time,
 * which is the start time in milliseconds. blood_day groups rows for the per-day queries. Every
 * query reassigns the single cursor field, so two overlapping calls on one instance would share
 * it.
 */
public class BloodDataOperator {

    public static final String KEY_BLOOD_SBP = "sbp";
    public static final String KEY_BLOOD_DBP = "dbp";
    public static final String KEY_BLOOD_TIME = "blood_time";
    public static final String KEY_BLOOD_TYPE = "blood_type";
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_BLOOD_DAY = "blood_day";
    public static final String KEY_BLOOD_CLOUD_SYNC = "blood_data_cloud_sync";
    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;

    /**
     * The writable database is opened once here, and every method uses that handle.
     */
    public BloodDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Only the start time of the DataTime is stored; the end time is dropped. Returns false when
     * insert reports failure, which it does with -1.
     */
    private boolean insertBloodData(DataBlood bloodData) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, bloodData.getUserAccount());
        values.put(KEY_BLOOD_TIME, bloodData.getTime().getStartTime().getTime());
        values.put(KEY_BLOOD_TYPE, bloodData.getBlood_type());
        values.put(KEY_BLOOD_DBP, bloodData.getBlood_dbp_value());
        values.put(KEY_BLOOD_SBP, bloodData.getBlood_sbp_value());
        values.put(KEY_BLOOD_DAY, bloodData.getTime().getDay());
        // Stored as 1 or 0; the readers treat only 1 as synced.
        values.put(KEY_BLOOD_CLOUD_SYNC, bloodData.getIsSyncServer() ? 1 : 0);
        long rowId = db.insert("hy_blood", null, values);
        return (rowId > 0);
    }

    /**
     * Deletes the row matching account and start time. Returns true only if at least one row was
     * removed.
     */
    public boolean deleteBlood(DataBlood bloodData) {
        if (bloodData == null) {
            HyLog.e("deleteBlood  = " + bloodData);
            return false;
        }
        int rowId = db.delete("hy_blood", "user_account=? and blood_time=?",
                new String[]{bloodData.getUserAccount(),
                        bloodData.getTime().getStartTime().getTime() + ""});
        if (rowId > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Removes every row of the account. Returns false for null or when the account had no rows.
     */
    public boolean deleteUserBlood(String account) {
        if (account == null) {
            HyLog.e("deleteUserBlood userAccount = " + account);
            return false;
        }
        int rowId = db.delete("hy_blood", "user_account=?",
                new String[]{account});
        if (rowId > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns rows of one day and one type. The query sorts newest first, but the cursor is walked
     * from the last row backwards, so the list comes out oldest first. A null or empty account
     * gives an empty list.
     */
    public List<DataBlood> getBlood(String account, Date date, int type) {
        long day = DataTime.getDayFromDate(date);
        List<DataBlood> list = new ArrayList<>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return list;
        }
        cursor = db.rawQuery("select * from hy_blood where user_account =? and blood_day =? and blood_type =? ORDER BY blood_time DESC",
                new String[]{account, day + "", "" + type});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        DataBlood bloodData;
        String user_account;
        long time;
        int blood_type;
        int blood_dbp_value;
        int blood_sbp_value;
        int isSyncServer;
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                blood_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                blood_dbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                blood_sbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                isSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                // Start and end are both set to the stored time, because the end time was never
                // written.
                DataTime dataTime = new DataTime(new Date(time), new Date(time));
                bloodData = new DataBlood(user_account, dataTime, blood_type, blood_dbp_value, blood_sbp_value, isSyncServer == 1);
                list.add(bloodData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns rows of the account whose sync flag is 0. There is no ORDER BY, and the list is in
     * reverse of the order the cursor returns.
     */
    public List<DataBlood> getUnSyncBlood(String account) {
        List<DataBlood> list = new ArrayList<>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return list;
        }
        cursor = db.rawQuery("select * from hy_blood where user_account =? and blood_data_cloud_sync =? ",
                new String[]{account, "0"});
        HyLog.e("getUnSyncHeartRate cursor.getCount() = " + cursor.getCount());
        DataBlood bloodData;
        String user_account;
        long blood_time;
        int blood_type;
        int blood_dbp_value;
        int blood_sbp_value;
        int isSyncServer;
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                blood_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                blood_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                blood_dbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                blood_sbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                isSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime bloodTime = new DataTime(new Date(blood_time), new Date(blood_time));
                bloodData = new DataBlood(user_account, bloodTime, blood_type, blood_dbp_value,
                        blood_sbp_value, isSyncServer == 1);
                list.add(bloodData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the distinct blood_day values of the account as decimal strings, in reverse cursor
     * order. The list size equals the number of days with data. There is no null or empty check on
     * account here.
     */
    public List<String> getUserBloodCount(String account) {
        cursor = db.rawQuery("select * from hy_blood where user_account =? ", new String[]{account});
        List<String> list = new ArrayList<>();
        boolean inList = false;
        String blood_time;
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                inList = false;
                // blood_day is kept as text so that contains() can detect a day already added.
                blood_time = "" + cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DAY));
                for (int j = 0; j < list.size(); j++) {
                    if (list.contains(blood_time)) {
                        inList = true;
                    }
                }
                if (!inList) {
                    list.add(blood_time);
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts only when no row has the same account and start time. Returns false for null, for a
     * duplicate, or when the insert fails.
     */
    public boolean insertBlood(DataBlood bloodData) {
        if (bloodData == null) {
            HyLog.e("insertBlood = " + bloodData);
            return false;
        }
        if (isBloodExist(bloodData)) {
            HyLog.e("心率记录已经存在");
            return false;
        }
        return insertBloodData(bloodData);
    }


    /**
     * The existence test compares account and start time only; type and pressure values are not
     * considered.
     */
    public boolean isBloodExist(DataBlood bloodData) {
        if (bloodData == null) {
            HyLog.e("isBloodExist  = " + bloodData);
            return false;
        }
        cursor = db.rawQuery("select * from hy_blood where user_account =? and blood_time =? ",
                new String[]{bloodData.getUserAccount(), bloodData.getTime().getStartTime().getTime() + ""});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Overwrites the row matched by account and start time. The sync flag column is not in the
     * values, so its stored value is kept. bloodData must not be null.
     */
    public boolean updateBloodInfo(DataBlood bloodData) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, bloodData.getUserAccount());
        values.put(KEY_BLOOD_TIME, bloodData.getTime().getStartTime().getTime());
        values.put(KEY_BLOOD_TYPE, bloodData.getBlood_type());
        values.put(KEY_BLOOD_DBP, bloodData.getBlood_dbp_value());
        values.put(KEY_BLOOD_SBP, bloodData.getBlood_sbp_value());
        values.put(KEY_BLOOD_DAY, bloodData.getTime().getDay());
        long rowId = db.update("hy_blood", values
                , "user_account=? and blood_time=?",
                new String[]{bloodData.getUserAccount(),
                        bloodData.getTime().getStartTime().getTime() + ""});
        return (rowId > 0);
    }


    /**
     * Returns rows of one day across all types. Unlike the typed overload, this walks the cursor
     * forward, so the list keeps the DESC order and is newest first.
     */
    public List<DataBlood> getBlood(String account, Date date) {
        long day = DataTime.getDayFromDate(date);
        List<DataBlood> list = new ArrayList<>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return list;
        }
        cursor = db.rawQuery("select * from hy_blood where user_account =? and blood_day =? ORDER BY blood_time DESC",
                new String[]{account, day + ""});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        DataBlood bloodData;
        String user_account;
        long time;
        int blood_type;
        int blood_dbp_value;
        int blood_sbp_value;
        int isSyncServer;
        while (cursor.moveToNext()) {
            user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
            blood_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
            blood_dbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
            blood_sbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
            isSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
            DataTime bloodTime = new DataTime(new Date(time), new Date(time));
            bloodData = new DataBlood(user_account, bloodTime, blood_type, blood_dbp_value,
                    blood_sbp_value, isSyncServer == 1);
            list.add(bloodData);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns all rows of the account. The DESC query is walked from the end backwards, so the
     * list is oldest first.
     */
    public List<DataBlood> getBlood(String account) {
        List<DataBlood> list = new ArrayList<>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return list;
        }
        cursor = db.rawQuery("select * from hy_blood where user_account =?  ORDER BY blood_time DESC",
                new String[]{account});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        DataBlood blood;
        String user_account;
        long blood_time;
        int blood_type;
        int blood_dbp_value;
        int blood_sbp_value;
        int isSyncServer;
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                blood_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                blood_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                blood_dbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                blood_sbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                isSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime bloodTime = new DataTime(new Date(blood_time),
                        new Date(blood_time));
                blood = new DataBlood(user_account, bloodTime, blood_type,
                        blood_dbp_value, blood_sbp_value, isSyncServer == 1);

                list.add(blood);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Both bounds are exclusive: with start 1000 and end 2000, only times 1001 to 1999 match. The
     * cursor is walked backwards, so the list is oldest first.
     */
    public List<DataBlood> getBlood(String account, TimeInterval timeInterval) {
        List<DataBlood> list = new ArrayList<>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return list;
        }
        cursor = db.rawQuery("select * from hy_blood where user_account =? and blood_time >? and blood_time <? ORDER BY blood_time DESC",
                new String[]{account, timeInterval.getStart() + "", timeInterval.getEnd() + ""});
        HyLog.e("getBlood cursor.getCount() = " + cursor.getCount());
        DataBlood blood;
        String user_account;
        long blood_time;
        int blood_type;
        int blood_dbp_value;
        int blood_sbp_value;
        int isSyncServer;
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                blood_time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                blood_type = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                blood_dbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                blood_sbp_value = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                isSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime bloodTime = new DataTime(new Date(blood_time), new Date(blood_time));
                blood = new DataBlood(user_account, bloodTime, blood_type, blood_dbp_value,
                        blood_sbp_value, isSyncServer == 1);

                list.add(blood);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }
}
