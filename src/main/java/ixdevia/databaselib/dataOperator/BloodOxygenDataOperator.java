/*
 * Stores and reads blood-oxygen readings in the hy_blood_oxygen table of the shared SQLite
 * database, with a row identified by account plus reading start time in milliseconds. The
 * constructor opens a writable database once, and every method uses it. The cursor field is
 * reassigned by each query and closed before that method returns. Rows are written from
 * DataBloodOxygen objects and read back into new ones whose DataTime has equal start and end.
 * Single inserts skip readings already present, the list insert updates them instead, and reads
 * filter by account and optionally by day, type, time range or sync flag.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BloodOxygenDataOperator {
    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * Holds the reading's start time as epoch milliseconds; together with the account it is the
     * key that deletes, updates and existence checks match on.
     */
    public static final String KEY_BLOOD_TIME = "bloodoxygen_time";
    public static final String KEY_BLOOD_TYPE = "bloodoxygen_type";
    public static final String KEY_BLOOD_OXYGEN = "blood_oxygen";
    /**
     * Holds the day value taken from the reading's DataTime; day queries match it against
     * DataTime.getDayFromDate of the requested date, so both sides must use the same day scheme.
     */
    public static final String KEY_BLOOD_DAY = "bloodoxygen_day";
    public static final String KEY_BLOOD_CLOUD_SYNC = "bloodoxygen_data_cloud_sync";

    /**
     * The writable database is opened once here and kept for this object's lifetime.
     */
    public BloodOxygenDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Writes one row without any duplicate check; callers go through insertBlood, which checks
     * isBloodExist first.
     */
    private boolean insertBloodData(DataBloodOxygen dataBloodOxygen) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER_ACCOUNT, dataBloodOxygen.getUserAccount());
        initialValues.put(KEY_BLOOD_TIME, dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime());
        initialValues.put(KEY_BLOOD_TYPE, dataBloodOxygen.getBloodOxygenType());
        initialValues.put(KEY_BLOOD_OXYGEN, dataBloodOxygen.getBloodOxygenValue());
        initialValues.put(KEY_BLOOD_DAY, dataBloodOxygen.getBloodOxygenTime().getDay());
        // The sync flag is stored as 1 or 0, and readers turn it back into a boolean with isSync
        // == 1.
        initialValues.put(KEY_BLOOD_CLOUD_SYNC, dataBloodOxygen.isBloodOxygenSyncServer() ? 1 : 0);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a real insert
        // gives true.
        return db.insert("hy_blood_oxygen", null, initialValues) > 0;
    }

    public boolean deleteBlood(DataBloodOxygen dataBloodOxygen) {
        if (dataBloodOxygen == null) {
            HyLog.e("deleteBlood  = " + dataBloodOxygen);
            return false;
        }
        // The start time is bound as a decimal string of the milliseconds, for example
        // 1500000000000 becomes "1500000000000". The result is true when at least one row was
        // removed.
        return db.delete("hy_blood_oxygen", KEY_USER_ACCOUNT + "=?" + " and " + KEY_BLOOD_TIME + "=?"
                , new String[]{dataBloodOxygen.getUserAccount(), dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime() + ""}) > 0;
    }

    /**
     * Removes every reading of the account. It returns false for a null account and also when the
     * account had no rows.
     */
    public boolean deleteUserBlood(String userAccount) {
        if (userAccount == null) {
            HyLog.e("deleteUserBlood userAccount = " + userAccount);
            return false;
        }
        return db.delete("hy_blood_oxygen", KEY_USER_ACCOUNT + "=?", new String[]{userAccount}) > 0;
    }


    /**
     * Returns the readings of one account, day and type, oldest first. A null or empty account
     * gives an empty list without querying.
     */
    public List<DataBloodOxygen> getBlood(String userAccount, Date date, int type) {
        // The day is derived before the account check, so the date is used even when the account
        // is then rejected.
        long day = DataTime.getDayFromDate(date);
        List<DataBloodOxygen> dataBloodOxygen = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return dataBloodOxygen;
        }
        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                        + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_BLOOD_DAY + " =? and " + KEY_BLOOD_TYPE + " =? ORDER BY " + KEY_BLOOD_TIME + " DESC"
                , new String[]{userAccount, day + "", type + ""});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // Walk from the last row backwards, so the result is in ascending time order
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodValue = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));
                int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                // Only the start time is stored, so the rebuilt DataTime has the same instant as
                // start and end.
                DataTime bloodTime = new DataTime(new Date(time), new Date(time));
                DataBloodOxygen bloodOxygen = new DataBloodOxygen(account, bloodTime, bloodType, bloodValue, isSync == 1);
                dataBloodOxygen.add(bloodOxygen);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return dataBloodOxygen;
    }

    /**
     * Returns rows whose sync column is 0 for the account. The query has no ORDER BY, so walking
     * from the last row only reverses whatever order SQLite returned.
     */
    public List<DataBloodOxygen> getUnSyncBlood(String userAccount) {
        List<DataBloodOxygen> dataBloodOxygen = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return dataBloodOxygen;
        }
        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                        + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_BLOOD_CLOUD_SYNC + " =? "
                , new String[]{userAccount, "0"});
        HyLog.e("getUnSyncHeartRate cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodValue = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));
                int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime bloodTime = new DataTime(new Date(time), new Date(time));
                DataBloodOxygen bloodOxygen = new DataBloodOxygen(account, bloodTime, bloodType, bloodValue, isSync == 1);
                dataBloodOxygen.add(bloodOxygen);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return dataBloodOxygen;
    }
    /**
     * Despite returning strings, this collects the distinct day values of the account's readings,
     * not a number. An account with no rows gives an empty list.
     */
    public List<String> getUserBloodCount(String userAccount) {
        List<String> dayCounts = new ArrayList<>();
        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                + " where " + KEY_USER_ACCOUNT + " =? "
                , new String[]{userAccount});
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int day = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DAY));
                String sDay = day + "";
                boolean hasSave = false;
                // A day string is added only when it is not already in the list, so each day
                // appears once. For example, days 5, 5 and 6 give two entries.
                for (int j = 0; j < dayCounts.size(); j++) {
                    if (dayCounts.contains(sDay)) {
                        hasSave = true;
                    }
                }
                if (!hasSave) {
                    dayCounts.add(sDay);
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return dayCounts;
    }

    /**
     * Returns false for null input, and also when a reading with the same account and start time
     * already exists; in that case the stored row is left unchanged.
     */
    public boolean insertBlood(DataBloodOxygen dataBloodOxygen) {
        if (dataBloodOxygen == null) {
            HyLog.e("insertBlood = " + dataBloodOxygen);
            return false;
        }
        if (isBloodExist(dataBloodOxygen)) {
            HyLog.e("心率记录已经存在");
            return false;
        }

        return insertBloodData(dataBloodOxygen);

    }

    /**
     * Upserts a batch in a single transaction: each reading with a positive value replaces the row
     * with the same account and start time, or is inserted if none exists. A null or empty list
     * returns false without opening a transaction.
     */
    public boolean insertBloodOxygenList(List<DataBloodOxygen> dataBloodOxygenList) {
        boolean result = true;
        try{
            if (dataBloodOxygenList != null && dataBloodOxygenList.size() > 0) {
                HyLog.e("dataBloodOxygenList size = " + dataBloodOxygenList.size());
                db.beginTransaction();
                for (int i = 0; i < dataBloodOxygenList.size(); i++) {
                    DataBloodOxygen dataBloodOxygen = dataBloodOxygenList.get(i);
                    // Readings with a value of 0 or below are skipped silently and do not make the
                    // result false.
                    if (dataBloodOxygen.getBloodOxygenValue() > 0) {
                        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                                        + " where " + KEY_USER_ACCOUNT + " =? and " +  KEY_BLOOD_TIME + " =? "
                                , new String[]{dataBloodOxygen.getUserAccount(), dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime() + ""});
                        // The cursor is closed right after counting, so each loop pass leaves no
                        // open cursor behind.
                        boolean isExist = cursor.getCount() > 0;
                        cursor.close();
                        ContentValues initialValues = new ContentValues();
                        initialValues.put(KEY_USER_ACCOUNT, dataBloodOxygen.getUserAccount());
                        initialValues.put(KEY_BLOOD_TIME, dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime());
                        initialValues.put(KEY_BLOOD_TYPE, dataBloodOxygen.getBloodOxygenType());
                        initialValues.put(KEY_BLOOD_OXYGEN, dataBloodOxygen.getBloodOxygenValue());
                        initialValues.put(KEY_BLOOD_DAY, dataBloodOxygen.getBloodOxygenTime().getDay());
                        initialValues.put(KEY_BLOOD_CLOUD_SYNC, dataBloodOxygen.isBloodOxygenSyncServer() ? 1 : 0);
                        boolean insertResult;
                        // An existing row gets all columns overwritten, including the sync flag,
                        // from the incoming reading.
                        if (isExist) {
                            insertResult = db.update("hy_blood_oxygen", initialValues, KEY_USER_ACCOUNT + "=?" + " and " + KEY_BLOOD_TIME + "=?"
                                    , new String[]{dataBloodOxygen.getUserAccount(), dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime() + ""}) > 0;
                        } else {
                            insertResult = db.insert("hy_blood_oxygen", null, initialValues) > 0;
                        }
                        // A failed row only flips the result to false; the loop goes on and the
                        // other rows stay in the transaction.
                        if (!insertResult) {
                            result = false;
                        }
                    }
                }
                // This runs even when some rows failed, so the successful rows are committed. An
                // exception skips this line, and endTransaction then rolls the whole batch back.
                db.setTransactionSuccessful();
            } else {
                HyLog.e("insertBloodOxygenList dataBloodOxygenList = null");
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null reading or a null time in the list, makes the whole
            // call return false.
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The inTransaction check keeps endTransaction from running when the list was null or
            // empty and no transaction was begun.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }


        return result;
    }

    /**
     * A reading counts as existing when a row has the same account and the same start time in
     * milliseconds; type and value are not compared.
     */
    public boolean isBloodExist(DataBloodOxygen dataBloodOxygen) {
        if (dataBloodOxygen == null) {
            HyLog.e("isBloodExist  = " + dataBloodOxygen);
            return false;
        }
        boolean result = false;
        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                        + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_BLOOD_TIME + " =? "
                , new String[]{dataBloodOxygen.getUserAccount(), dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime() + ""});
        result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Rewrites the row matched by account and start time, but leaves the stored cloud-sync flag as
     * it was, because that column is not in the values.
     */
    public boolean updateBloodInfo(DataBloodOxygen dataBloodOxygen) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER_ACCOUNT, dataBloodOxygen.getUserAccount());
        initialValues.put(KEY_BLOOD_TIME, dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime());
        initialValues.put(KEY_BLOOD_TYPE, dataBloodOxygen.getBloodOxygenType());
        initialValues.put(KEY_BLOOD_OXYGEN, dataBloodOxygen.getBloodOxygenValue());
        initialValues.put(KEY_BLOOD_DAY, dataBloodOxygen.getBloodOxygenTime().getDay());

        // Because the key columns are written with their own values, the row keeps its key; the
        // result is true when a row matched.
        return db.update("hy_blood_oxygen", initialValues, KEY_USER_ACCOUNT + "=?" + " and " + KEY_BLOOD_TIME + "=?"
                , new String[]{dataBloodOxygen.getUserAccount(), dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime() + ""}) > 0;
    }

    /**
     * Unlike the variant with a type, this one reads the DESC-ordered cursor forwards, so the list
     * is newest first.
     */
    public List<DataBloodOxygen> getBlood(String userAccount, Date date) {
        long day = DataTime.getDayFromDate(date);
        List<DataBloodOxygen> dataBloodOxygen = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return dataBloodOxygen;
        }
        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                        + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_BLOOD_DAY + " =? ORDER BY " + KEY_BLOOD_TIME + " DESC"
                , new String[]{userAccount, day + ""});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // moveToNext starts from before the first row, so an empty cursor simply skips the loop.
        while (cursor.moveToNext()) {

            String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
            int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
            int bloodValue = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));
            int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
            DataTime bloodTime = new DataTime(new Date(time), new Date(time));
            DataBloodOxygen bloodOxygen = new DataBloodOxygen(account, bloodTime, bloodType, bloodValue, isSync == 1);
            dataBloodOxygen.add(bloodOxygen);
        }
        cursor.close();
        return dataBloodOxygen;
    }

    /**
     * Returns all readings of the account, oldest first, by walking the newest-first cursor from
     * its last row back to its first.
     */
    public List<DataBloodOxygen> getBlood(String userAccount) {
        List<DataBloodOxygen> dataBloodOxygen = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return dataBloodOxygen;
        }
        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                        + " where " + KEY_USER_ACCOUNT + " =? " + " ORDER BY " + KEY_BLOOD_TIME + " DESC"
                , new String[]{userAccount});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodValue = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));
                int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime bloodTime = new DataTime(new Date(time), new Date(time));
                DataBloodOxygen bloodOxygen = new DataBloodOxygen(account, bloodTime, bloodType, bloodValue, isSync == 1);
                dataBloodOxygen.add(bloodOxygen);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return dataBloodOxygen;
    }
    /**
     * Returns the account's readings strictly between the interval's start and end, oldest first.
     */
    public List<DataBloodOxygen> getBlood(String userAccount, TimeInterval interval) {
        List<DataBloodOxygen> dataBloodOxygen = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return dataBloodOxygen;
        }
        // Both bounds are exclusive: with start 1000 and end 2000, readings at exactly 1000 or
        // 2000 are left out.
        cursor = db.rawQuery("select * from " + "hy_blood_oxygen"
                        + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_BLOOD_TIME + " >? and " + KEY_BLOOD_TIME + " <? " + " ORDER BY " + KEY_BLOOD_TIME + " DESC"
                , new String[]{userAccount, interval.getStart() + "", interval.getEnd() + ""});
        HyLog.e("getBlood cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodValue = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));
                int isSync = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime bloodTime = new DataTime(new Date(time), new Date(time));
                DataBloodOxygen bloodOxygen = new DataBloodOxygen(account, bloodTime, bloodType, bloodValue, isSync == 1);
                dataBloodOxygen.add(bloodOxygen);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return dataBloodOxygen;
    }
}
