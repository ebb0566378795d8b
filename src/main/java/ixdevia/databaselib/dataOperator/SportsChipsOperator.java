/*
 * Stores and reads step "chips" for a user in the hy_sports_chips table of the database shared
 * through SQLiteHelper, where a row is identified by account plus start time in epoch
 * milliseconds. Each row holds the account, start time, duration, a day value taken from DataTime
 * and a step count. Reads rebuild a DataTime that runs from the start to start plus duration.
 * insertSportsChips checks for an existing row first, then either inserts or adds the new steps
 * onto the stored count. Each query method puts its cursor in the shared field and closes it
 * before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：运动碎片类
 */
public class SportsChipsOperator {

    /**
     * Column names of hy_sports_chips; the account and start-time columns together are the match
     * key for every lookup, update and delete here.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SPORTS_CHIPS_START_TIME = "sports_chips_start_time";
    public static final String KEY_SPORTS_CHIPS_LONG = "sports_chips_long";
    public static final String KEY_SPORTS_CHIPS_DAY = "sports_chips_day";
    public static final String KEY_SPORTS_CHIPS_STEPS = "sports_chips_steps";

    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Writable handle, opened once in the constructor and reused for both reads and writes.
     */
    private SQLiteDatabase db;
    /**
     * Cursor of the most recent query; each method reassigns it and closes it before returning.
     */
    private Cursor cursor;


    public SportsChipsOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * Writes a new row without checking for an existing one; only insertSportsChips calls it,
     * after isSportsChipExist has returned false. SQLiteDatabase.insert returns -1 on failure, so
     * the result is true only when a row id above 0 comes back.
     */
    private boolean insertSportsChip(DataSportsChips mDataSportsChips) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mDataSportsChips.getUserAccount());
        // The start time is stored as epoch milliseconds, which is the form every lookup compares
        // against.
        cv.put(KEY_SPORTS_CHIPS_START_TIME, mDataSportsChips.getTime().getStartTime().getTime());
        cv.put(KEY_SPORTS_CHIPS_LONG, mDataSportsChips.getTime().getDataLong());
        cv.put(KEY_SPORTS_CHIPS_DAY, mDataSportsChips.getTime().getDay());
        cv.put(KEY_SPORTS_CHIPS_STEPS, mDataSportsChips.getSportsChipSteps());
        return db.insert("hy_sports_chips", null,
                cv) > 0;
    }

    /**
     * 删除一条实例
     *
     * @param mDataSportsChips
     * @return
     */
    public boolean deleteSportsChips(DataSportsChips mDataSportsChips) {
        // The start time is bound as the string of its millisecond value, e.g. 1500000000000
        // becomes "1500000000000"; the result is true only when at least one row was removed.
        return db.delete("hy_sports_chips", KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_CHIPS_START_TIME + "=?",
                new String[]{mDataSportsChips.getUserAccount(), mDataSportsChips.getTime().getStartTime().getTime() + ""}) > 0;
    }

    /**
     * 删除 一个人所有的运动碎片
     *
     * @param userAccount
     * @return
     */
    public boolean deleteUserSportsChips(String userAccount) {
        // A null account returns false before any query runs; an empty string still goes through
        // and matches only rows with an empty account.
        if (userAccount == null) {
            HyLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return false;
        }
        return db.delete("hy_sports_chips", KEY_USER_ACCOUNT + "=?",
                new String[]{userAccount}) > 0;
    }


    /**
     * 获取一条SportsChip数据
     *
     * @param mDataSportsChips
     * @return
     */
    public DataSportsChips getSportsChip(DataSportsChips mDataSportsChips) {
        if (mDataSportsChips == null) {
            return null;
        }
        // Matches on account and exact start time; only the first matching row is read.
        cursor = db.rawQuery("select * from hy_sports_chips where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_CHIPS_START_TIME + " =? ",
                new String[]{mDataSportsChips.getUserAccount(), mDataSportsChips.getTime().getStartTime().getTime() + ""});
        HyLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());

        DataSportsChips mData = null;
        // moveToFirst is false on an empty result, so mData stays null and null is returned.
        if (cursor.moveToFirst()) {
            String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long startSportTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
            long sportsLong = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_LONG));
            int sportSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));
            // The end is rebuilt as start plus stored duration, e.g. start 1000 and duration
            // 600000 give an end of 601000; the stored day column is not read.
            DataTime sportDataTime = new DataTime(new Date(startSportTime), new Date(startSportTime + sportsLong));
            mData = new DataSportsChips(userAccount, sportDataTime, sportSteps);
        }
        cursor.close();
        return mData;
    }

    /**
     * Returns chips whose start time lies strictly between the two dates, so a chip starting
     * exactly at startDate or endDate is left out. If either date is null, the result is an empty
     * list, not null.
     */
    public List<DataSportsChips> getSportsChipByTimeSlot(String userAccount, Date startDate, Date endDate) {
        List<DataSportsChips> dataSportsChipsArrayList = new ArrayList<DataSportsChips>();
        if (startDate == null || endDate == null) {
            return dataSportsChipsArrayList;
        }
        cursor = db.rawQuery("select * from hy_sports_chips where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_CHIPS_START_TIME + " >? and " + KEY_SPORTS_CHIPS_START_TIME + " <? "
                , new String[]{userAccount, startDate.getTime() + "", endDate.getTime() + ""});
        HyLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());
        DataSportsChips mData = null;
        if (cursor.moveToFirst()) {
            int i = 0;
            // Reads exactly getCount rows, advancing with moveToNext after each one.
            while (i < cursor.getCount()) {
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startSportTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
                long sportsLong = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_LONG));
                int sportSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));
                DataTime sportDataTime = new DataTime(new Date(startSportTime), new Date(startSportTime + sportsLong));
                mData = new DataSportsChips(account, sportDataTime, sportSteps);

                dataSportsChipsArrayList.add(mData);
                cursor.moveToNext();
                i++;
            }

        }
        cursor.close();
        return dataSportsChipsArrayList;
    }


    /**
     * 插入一条新数据
     *
     * @param mDataSportsChips
     * @return
     */
    public boolean insertSportsChips(DataSportsChips mDataSportsChips) {
        // A null chip is logged and rejected with false.
        if (mDataSportsChips == null) {
            HyLog.e("insertSportsChips mDataSportsChips = " + mDataSportsChips);
            return false;
        }

        if (!isSportsChipExist(mDataSportsChips)) {
            // 不存在此记录
            return insertSportsChip(mDataSportsChips);
        } else {
            HyLog.e("运动碎片已经存在");
            DataSportsChips mDataSportsChipsOld = getSportsChip(mDataSportsChips);
            // When the stored and incoming counts differ, their sum is written, e.g. stored 120
            // plus incoming 30 gives 150 for the same account and start time; when they are equal
            // nothing is written and false is returned.
            if (mDataSportsChipsOld.getSportsChipSteps() != mDataSportsChips.getSportsChipSteps()) {
                int currentSteps = mDataSportsChipsOld.getSportsChipSteps() + mDataSportsChips.getSportsChipSteps();
                // Takes its time from the incoming chip, so the duration and day of the stored row
                // are replaced with the incoming values as well.
                DataSportsChips mDataSportsChip = new DataSportsChips(mDataSportsChips.getUserAccount(),mDataSportsChips.getTime(),currentSteps);
                return updateSportsChip(mDataSportsChip);
            }
            return false;
        }

    }

    /**
     * 当前是否已经存在这个SportsChip数据
     *
     * @param mDataSportsChips
     * @return
     */
    public boolean isSportsChipExist(DataSportsChips mDataSportsChips) {
        // Runs the same account/start-time query as getSportsChip and returns true when it finds
        // one or more rows.
        boolean hasFollowed = false;
        cursor = db.rawQuery("select * from hy_sports_chips where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_CHIPS_START_TIME + " =? ",
                new String[]{mDataSportsChips.getUserAccount(), mDataSportsChips.getTime().getStartTime().getTime() + ""});
        if (cursor.getCount() > 0) {
            hasFollowed = true;
        } else {
            hasFollowed = false;
        }
        cursor.close();
        return hasFollowed;
    }


    /**
     * 修改数据
     *
     * @param mDataSportsChips
     * @return
     */
    public boolean updateSportsChip(DataSportsChips mDataSportsChips) {
        // Overwrites all five columns of the row matched by account and start time. The start time
        // is also the key, so that value stays the same. The result is false when no row matched;
        // no row is inserted in that case.
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mDataSportsChips.getUserAccount());
        cv.put(KEY_SPORTS_CHIPS_START_TIME, mDataSportsChips.getTime().getStartTime().getTime());
        cv.put(KEY_SPORTS_CHIPS_LONG, mDataSportsChips.getTime().getDataLong());
        cv.put(KEY_SPORTS_CHIPS_DAY, mDataSportsChips.getTime().getDay());
        cv.put(KEY_SPORTS_CHIPS_STEPS, mDataSportsChips.getSportsChipSteps());

        return db.update("hy_sports_chips", cv, KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_CHIPS_START_TIME + "=?",
                new String[]{mDataSportsChips.getUserAccount(), mDataSportsChips.getTime().getStartTime().getTime() + ""}) > 0;
    }


    /**
     * 获取一个帐号某一天的运动碎片数据
     *
     * @param account
     * @param date
     * @return
     */
    public List<DataSportsChips> getSportsChip(String account, Date date) {
        // The day is computed before the account check and compared with the day column, which
        // inserts fill from getTime().getDay().
        long day = DataTime.getDayFromDate(date);
        List<DataSportsChips> dataSportsChipsArrayList = new ArrayList<DataSportsChips>();
        if (account == null || account.equals("")) {
            HyLog.e("getSportsChip account = " + account);
            return dataSportsChipsArrayList;
        }
        // Ordered oldest first by start time.
        cursor = db.rawQuery("select * from hy_sports_chips where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_CHIPS_DAY + " =? " + "ORDER BY " + KEY_SPORTS_CHIPS_START_TIME + " ASC",
                new String[]{account, day + ""});
        DataSportsChips mData = null;
        HyLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            int i = 0;
            while (i < cursor.getCount()) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sportStartTime = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
                long sportLong = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_LONG));
                int sportSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));
                DataTime sportDataTime = new DataTime(new Date(sportStartTime), new Date(sportStartTime + sportLong));
                mData = new DataSportsChips(userAccount, sportDataTime, sportSteps);
                dataSportsChipsArrayList.add(mData);
                cursor.moveToNext();
                i++;
            }
        }
        cursor.close();
        return dataSportsChipsArrayList;
    }
}
