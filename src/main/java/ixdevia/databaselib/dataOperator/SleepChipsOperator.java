/*
 * Stores sleep chips per user account in the hy_sleep_chips table. Each row is identified by the
 * account plus its start time in epoch milliseconds, and also carries a day number, a type and an
 * attribute. insertSleepChips checks isSleepChipExist on the account-and-start pair, then calls
 * the private updateSleepChip or insertSleepChip, so re-sending a chip with the same start
 * replaces it. getSleepChip lists one day's chips in start order by matching the stored day number
 * against SleepChipsTime.getDayFromDate. The two delete methods remove one chip or all chips of an
 * account. Every method uses the database opened in the constructor, and each query reuses the
 * shared cursor field and closes it before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.SleepChipsTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 睡眠筹片数据操作
 */
public class SleepChipsOperator {
    /**
     * 用户账户
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * 睡眠筹片起始时间
     */
    public static final String KEY_SLEEP_CHIPS_START_TIME = "sleep_chips_start_time";

    /**
     * 睡眠筹片的天数
     */
    public static final String KEY_SLEEP_CHIPS_DAY = "sleep_chips_day";
    /**
     * 睡眠筹片的类型
     */
    public static final String KEY_SLEEP_CHIPS_TYPE = "sleep_chips_type";
    /**
     * 睡眠筹片的属性
     */
    public static final String KEY_SLEEP_CHIPS_ATTRI= "sleep_chips_attri";

    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Shared by isSleepChipExist and getSleepChip; each one overwrites it and closes it before
     * returning.
     */
    private Cursor cursor;

    public SleepChipsOperator(Context context){
        mContext=context;
        dbHelper= SQLiteHelper.getInstance(mContext);
        db= dbHelper.getWritableDatabase();
    }

    /**
     * Reached only from insertSleepChips, once no row has this account and start time.
     */
    private boolean insertSleepChip(DataSleepChip dataSleepChip){
        ContentValues valuesInsert = new ContentValues();
        valuesInsert.put(KEY_USER_ACCOUNT, dataSleepChip.getUserAccount());
        valuesInsert.put(KEY_SLEEP_CHIPS_START_TIME, dataSleepChip.getTime().getStartTime().getTime());
        // getSleepChip filters on this day number, while the update, exist and delete lookups all
        // key on the start time.
        valuesInsert.put(KEY_SLEEP_CHIPS_DAY, dataSleepChip.getTime().getDay());
        valuesInsert.put(KEY_SLEEP_CHIPS_TYPE, dataSleepChip.getSleepChipsType());
        valuesInsert.put(KEY_SLEEP_CHIPS_ATTRI, dataSleepChip.getSleepChipsAttri());
        // insert returns the row ID, or -1 on failure, so result > 0 means success.
        long result =db.insert("hy_sleep_chips",null, valuesInsert);
        return result > 0;
    }

    private boolean updateSleepChip(DataSleepChip dataSleepChip){
        if (dataSleepChip == null){
            HyLog.e("updateSleepChip mDataSleepChip = " + dataSleepChip);
            return false;
        }
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put(KEY_USER_ACCOUNT, dataSleepChip.getUserAccount());
        valuesUpdate.put(KEY_SLEEP_CHIPS_START_TIME, dataSleepChip.getTime().getStartTime().getTime());
        valuesUpdate.put(KEY_SLEEP_CHIPS_DAY, dataSleepChip.getTime().getDay());
        valuesUpdate.put(KEY_SLEEP_CHIPS_TYPE, dataSleepChip.getSleepChipsType());
        valuesUpdate.put(KEY_SLEEP_CHIPS_ATTRI, dataSleepChip.getSleepChipsAttri());
        // Matches the same account and start time as isSleepChipExist. Every column is rewritten,
        // so a changed type or attribute replaces the stored one, and zero rows changed gives
        // false.
        long result =db.update("hy_sleep_chips",
                valuesUpdate,
                KEY_USER_ACCOUNT + "=? and " + KEY_SLEEP_CHIPS_START_TIME + "=?",
                new String[]{dataSleepChip.getUserAccount(),dataSleepChip.getTime().getStartTime().getTime() + ""});
        return result > 0;
    }

    /**
     * 插入或者更新睡眠筹片,根据用户账户和起始时间
     * @param dataSleepChip
     */
    public boolean insertSleepChips(DataSleepChip dataSleepChip) {
        // Null returns false before any lookup.
        if (dataSleepChip == null){
            HyLog.e("insertSleepChips mDataSleepChip = " + dataSleepChip);
            return false;
        }
        // 如果存在该睡眠筹片 ,更新该睡眠筹片
        if (isSleepChipExist(dataSleepChip)){
            HyLog.e("睡眠筹片已经存在，更新睡眠筹片");
            return updateSleepChip(dataSleepChip);
        }
        // 插入新的睡眠筹片
        return insertSleepChip(dataSleepChip);
    }

    /**
     * 判断某个睡眠筹片是否已经存在
     * @param dataSleepChip
     * @return
     */
    public boolean isSleepChipExist(DataSleepChip dataSleepChip){
        if (dataSleepChip == null){
            HyLog.e("isSleepChipExist mDataSleepChip = " + dataSleepChip);
            return false;
        }
        cursor= db.rawQuery("select * from " +
                "hy_sleep_chips" + " where " + KEY_USER_ACCOUNT +
                " =? and " + KEY_SLEEP_CHIPS_START_TIME+ " =? ", new String[]{dataSleepChip.getUserAccount(),dataSleepChip.getTime().getStartTime().getTime() + ""});
        // Any row with this account-and-start pair counts, whatever its type, attribute or day.
        boolean result =cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * 获取某天的指定用户账号的睡眠所有筹片
     * @param userAccount
     * @param date
     * @return
     */
    public List<DataSleepChip> getSleepChip(String userAccount, Date date){
        // The day is worked out before the account check, so it is logged even when the method
        // returns early.
        long day = SleepChipsTime.getDayFromDate(date);
        HyLog.e("getSleepChip query_day = " + day);
        List<DataSleepChip> list = new ArrayList<>();
        // A null or empty account returns an empty list, never null.
        if (userAccount == null || userAccount.equals("")){
            HyLog.e("getSleepChip account = " + userAccount);
            return list;
        }
        DataSleepChip dataSleepChip;
        // Rows come back earliest start first, because of ASC on the start time.
        cursor= db.rawQuery("select * from " + "hy_sleep_chips" +
                " where " + KEY_USER_ACCOUNT + " =? and " +
                KEY_SLEEP_CHIPS_DAY+ " =? ORDER BY " + KEY_SLEEP_CHIPS_START_TIME + " " + "ASC",
                new String[]{userAccount, day + ""});
        HyLog.e("getSleepChip cursor.getCount() = " + cursor.getCount());
        if(cursor.moveToFirst()){
            // moveToFirst put the cursor on row 0. Every pass advances it, including passes whose
            // chip fails the year test, so all rows are visited.
            for(int i = 0;i < cursor.getCount() ;i++){
                String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTime =cursor.getLong(cursor.getColumnIndex(KEY_SLEEP_CHIPS_START_TIME));
                int type = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CHIPS_TYPE));
                int attri = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CHIPS_ATTRI));
                // The chip is rebuilt from its start time alone; the stored day column is used
                // only by the query filter.
                SleepChipsTime sleepChipsTime = new SleepChipsTime(new Date(startTime));
                dataSleepChip = new DataSleepChip(account,sleepChipsTime,type,attri);
                // A chip of another year is left out.
                if (SleepChipsTime.getYearFromDate(new Date(startTime)) == SleepChipsTime.getYearFromDate(date)) {
                    list.add(dataSleepChip);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 删除用户的某个睡眠筹片
     * @param dataSleepChip
     * @return
     */
    public boolean deleteSleepChips(DataSleepChip dataSleepChip){
        if (dataSleepChip == null){
            HyLog.e("deleteSleepChips mDataSleepChip = " + dataSleepChip);
            return false;
        }
        // Matches one chip by account and start time; the passed chip's type and attribute play no
        // part. Zero deleted rows, as for an unknown chip, give false.
        int result =db.delete("hy_sleep_chips",
                KEY_USER_ACCOUNT + "=? and " + KEY_SLEEP_CHIPS_START_TIME + "=?",
                new String[]{dataSleepChip.getUserAccount(),dataSleepChip.getTime().getStartTime().getTime() + ""});
        return result > 0;
    }

    /**
     * 删除用户的所有睡眠筹片
     * @param userAccount
     * @return
     */
    public boolean deleteUserSleepChips(String userAccount){
        // Only null is rejected. An empty string is bound as it is and removes rows whose account
        // is empty.
        if (userAccount == null){
            HyLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return false;
        }
        // Removes every chip of the account across all days, and returns false when the account
        // had none.
        int result =db.delete("hy_sleep_chips",
                KEY_USER_ACCOUNT + "=?",
                new String[]{userAccount});
        return result > 0;
    }

}
