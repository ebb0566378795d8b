/*
 * Keeps per-user sports sessions in the hy_sports table. Each row holds the account, start and end
 * times in epoch milliseconds, duration, a day value, step count, an attribute int and a
 * cloud-sync flag stored as 1 or 0. Rows are identified by account plus start time; insertSports
 * and netWorkInsertSports update the row with that key if one exists and insert otherwise.
 * getUnSyncSports returns the rows whose flag is 0, and onCommitSuccess sets the flag on those
 * rows and writes them back. Reads rebuild DataTime from the stored start and end rather than from
 * the duration.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：运动数据类
 */
public class SportsDataOperator {


    /**
     * Column names of hy_sports; the account and start-time columns are the match key for delete,
     * update and the existence check.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SPORTS_START_TIME = "sports_data_start_time";
    public static final String KEY_SPORTS_END_TIME = "sports_data_end_time";
    public static final String KEY_SPORTS_LONG = "sports_data_long";
    public static final String KEY_SPORTS_DAY = "sports_data_day";
    public static final String KEY_SPORTS_STEPS = "sports_data_steps";
    public static final String KEY_SPORTS_ATTRIBUTES = "sports_data_attributes";
    /**
     * Sync flag column, written as 1 for true and 0 for false.
     */
    public static final String KEY_SPORTS_CLOUD_SYNC = "sports_data_cloud_sync";


    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Cursor of the most recent query; each method reassigns it and closes it before returning.
     */
    private Cursor cursor;


    public SportsDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * Inserts without an existence check; it is called only after isSportsExist has returned
     * false.
     */
    private boolean insertSportsData(DataSports mDataSports) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mDataSports.getUserAccount());
        cv.put(KEY_SPORTS_START_TIME, mDataSports.getTime().getStartTime().getTime());
        mDataSports.getTime().getEndTime();
        // The end time is stored separately from the duration, and reads rebuild the session from
        // this end value.
        cv.put(KEY_SPORTS_END_TIME, mDataSports.getTime().getEndTime().getTime());
        cv.put(KEY_SPORTS_DAY, mDataSports.getTime().getDay());
        cv.put(KEY_SPORTS_LONG, mDataSports.getTime().getDataLong());
        cv.put(KEY_SPORTS_STEPS, mDataSports.getSteps());
        cv.put(KEY_SPORTS_ATTRIBUTES, mDataSports.getSportAttri());

        cv.put(KEY_SPORTS_CLOUD_SYNC, mDataSports.getIsSportsSyncServer() ? 1 : 0);

        return db.insert("hy_sports", null,
                cv) > 0;
    }

    /**
     * 删除一条实例
     *
     * @param mDataSports
     * @return
     */
    public boolean deleteSports(DataSports mDataSports) {
        return db.delete("hy_sports", KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_START_TIME + "=?",
                new String[]{mDataSports.getUserAccount(), mDataSports.getTime().getStartTime().getTime() + ""}) > 0;
    }

    /**
     * 删除 一个人所有运动记录
     *
     * @param userAccount
     * @return
     */
    public boolean deleteUserSports(String userAccount) {
        // A null account returns false before the delete; an empty string is passed through.
        if (userAccount == null) {
            HyLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return false;
        }
        return db.delete("hy_sports", KEY_USER_ACCOUNT + "=?",
                new String[]{userAccount}) > 0;
    }


    /**
     * 获取特定账户某一天的运动数据
     *
     * @param account
     * @param date
     * @return
     */
    public List<DataSports> getSports(String account, Date date) {
        // The day is computed before the account check and matched against the stored day column.
        long day = DataTime.getDayFromDate(date);
        List<DataSports> dataSportsArrayList = new ArrayList<DataSports>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return dataSportsArrayList;
        }
        // Ordered newest first by start time.
        cursor = db.rawQuery("select * from hy_sports where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_DAY + " =? " + "ORDER BY " + KEY_SPORTS_START_TIME + " DESC",
                new String[]{account, day + ""});
        DataSports mData = null;
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            int i = 0;
            while (i < cursor.getCount()) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sportsStartTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sportsEndTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int sportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int sportsAtt = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                // Only a stored value of exactly 1 reads as true; any other value reads as false.
                boolean isSportsSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1 ? true : false;
                DataTime sportsDataTime = new DataTime(new Date(sportsStartTime), new Date(sportsEndTime));
                mData = new DataSports(userAccount, sportsDataTime, sportsSteps, sportsAtt, isSportsSyncServer);

                dataSportsArrayList.add(mData);
                cursor.moveToNext();
                i++;
            }
        }
        cursor.close();
        return dataSportsArrayList;
    }

    /**
     * 获取特定账户未同步云端的运动数据
     *
     * @param account
     * @return
     */
    public List<DataSports> getUnSyncSports(String account) {
        List<DataSports> dataSportsArrayList = new ArrayList<DataSports>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return dataSportsArrayList;
        }
        // The flag is bound as "0", so only rows written as not synced come back, in no specified
        // order.
        cursor = db.rawQuery("select * from hy_sports where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_CLOUD_SYNC + " =? ",
                new String[]{account, "0"});
        DataSports mData = null;
        if (cursor.moveToFirst()) {
            int i = 0;
            while (i < cursor.getCount()) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sportsStartTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sportsEndTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int sportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int sportsAtt = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                boolean isSportsSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1 ? true : false;
                DataTime sportsDataTime = new DataTime(new Date(sportsStartTime), new Date(sportsEndTime));
                mData = new DataSports(userAccount, sportsDataTime, sportsSteps, sportsAtt, isSportsSyncServer);

                dataSportsArrayList.add(mData);
                cursor.moveToNext();
                i++;
            }
        }
        cursor.close();
        return dataSportsArrayList;
    }


    /**
     * 获取特定账户当前有运动数据的日期
     *
     * @param account
     * @return
     */
    public List<String> getUserSportsDayList(String account) {
        // Collects the distinct day values of every row for the account, as strings in order of
        // first appearance, e.g. a stored day of 17000 becomes "17000".
        cursor = db.rawQuery("select * from hy_sports where " + KEY_USER_ACCOUNT + " =? ",
                new String[]{account});

        List<String> dataDays = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            int i = 0;
            while (i < cursor.getCount()) {
                String sportsDayString = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_DAY)) + "";
                boolean hasFount = false;
                for (int i1 = 0; i1 < dataDays.size(); i1++) {
                    // The whole-list contains check decides duplicates. When dataDays is empty the
                    // loop body never runs, so the first day read is always added.
                    if(dataDays.contains(sportsDayString)){
                        hasFount = true;
                    }
                }
                if(!hasFount){
                    dataDays.add(sportsDayString);
                }
                cursor.moveToNext();
                i++;
            }
        }
        cursor.close();
        return dataDays;
    }

    /**
     * 获取特定账户查询结果中的最后一条运动记录
     *
     * @param account
     * @return null表示没有记录，否则有记录
     */
    public DataSports getUserSportsStart(String account) {
        // There is no ORDER BY here, so the row read is the last in whatever order SQLite returns
        // them, not the one chosen by start time.
        cursor = db.rawQuery("select * from hy_sports where " + KEY_USER_ACCOUNT + " =? ",
                new String[]{account});

        new ArrayList<DataSports>();
        DataSports mData = null;
        // moveToLast is false when the account has no rows, leaving the result null.
        if (cursor.moveToLast()) {
            String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long sportsStartTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_START_TIME));
            long sportsEndTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_END_TIME));
            int sportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_STEPS));
            int sportsAtt = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
            boolean isSportsSyncServer = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1 ? true : false;
            DataTime sportsDataTime = new DataTime(new Date(sportsStartTime), new Date(sportsEndTime));
            mData = new DataSports(userAccount, sportsDataTime, sportsSteps, sportsAtt, isSportsSyncServer);
        }
        cursor.close();
        return mData;
    }


    /**
     * 插入一条新数据
     *
     * @param mDataSports
     * @return
     */
    public boolean insertSports(DataSports mDataSports) {
        if (mDataSports == null) {
            HyLog.e("insertSportsData mDataSports = " + mDataSports);
            return false;
        }

        // An existing key is updated with every column of the incoming object, including its sync
        // flag; the result is the update outcome.
        if (isSportsExist(mDataSports)) {
            return updateSportsInfo(mDataSports);
        } else {
            return insertSportsData(mDataSports);
        }
    }


    public boolean isSportsExist(DataSports mDataSports) {
        boolean hasFollowed = false;
        cursor = db.rawQuery("select * from hy_sports where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_START_TIME + " =? ",
                new String[]{mDataSports.getUserAccount(), mDataSports.getTime().getStartTime().getTime() + ""});
        if (cursor.getCount() > 0) {
            hasFollowed = true;
        } else {
            hasFollowed = false;
        }
        cursor.close();
        return hasFollowed;
    }


    /**
     * 网络数据同步到本地
     *
     * @param mDataSports
     * @return
     */
    public boolean netWorkInsertSports(DataSports mDataSports) {
        if (mDataSports == null) {
            HyLog.e("insertSportsData mDataSports = " + mDataSports);
            return false;
        }

        // Same upsert as insertSports, but an existing row always yields true whatever the update
        // returns.
        if (isSportsExist(mDataSports)) {
            updateSportsInfo(mDataSports);
            return true;
        } else {
            return insertSportsData(mDataSports);
        }
    }


    /**
     * 网络提交云端成功后回调
     */
    public void onCommitSuccess(String account) {
        // A null or empty account gives an empty list and nothing changes. Otherwise each unsynced
        // row is flagged true and rewritten by account and start time, and the update results are
        // ignored.
        List<DataSports> dataSportsList = getUnSyncSports(account);
        for (DataSports mDataSport : dataSportsList) {
            mDataSport.setIsSportsSyncServer(true);
            updateSportsInfo(mDataSport);
        }
    }


    /**
     * 修改数据
     *
     * @param mDataSports
     * @return
     */
    public boolean updateSportsInfo(DataSports mDataSports) {
        // Overwrites all eight columns of the row matched by account and start time and returns
        // false when no row matched, without inserting.
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mDataSports.getUserAccount());
        cv.put(KEY_SPORTS_START_TIME, mDataSports.getTime().getStartTime().getTime());
        cv.put(KEY_SPORTS_END_TIME, mDataSports.getTime().getEndTime().getTime());
        cv.put(KEY_SPORTS_DAY, mDataSports.getTime().getDay());
        cv.put(KEY_SPORTS_LONG, mDataSports.getTime().getDataLong());
        cv.put(KEY_SPORTS_STEPS, mDataSports.getSteps());
        cv.put(KEY_SPORTS_ATTRIBUTES, mDataSports.getSportAttri());
        cv.put(KEY_SPORTS_CLOUD_SYNC, mDataSports.getIsSportsSyncServer() ? 1 : 0);
        return db.update("hy_sports", cv, KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_START_TIME + "=?",
                new String[]{mDataSports.getUserAccount(), mDataSports.getTime().getStartTime().getTime() + ""}) > 0;
    }
}
