/*
 * Stores PAI score records for a user account in the SQLite table hy_pai and reads them back. It
 * uses one writable database that it gets from the shared SQLiteHelper. A record's identity is its
 * account, timestamp in milliseconds, score and score type: insertPai checks those four columns
 * before inserting, and updatePaiInfo uses the same four columns to find the row to change. Upload
 * works in two steps: getUnSynPai collects rows whose sync flag is 0, and after the upload
 * succeeds, onCommitSuccess sets the flag and rewrites those rows. Each query reuses the one
 * cursor field, opening it and closing it within the same call.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaiDataOperator {
    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Opened once in the constructor and used by every method; the class never closes it.
     */
    private SQLiteDatabase db;
    /**
     * Reassigned by each query method, so it only holds a live cursor while one of those calls is
     * running.
     */
    private Cursor cursor;

    /**
     * 用户账号
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * pai数据时间
     */
    public static final String KEY_PAI_TIME = "pai_time";
    /**
     * pai天数
     */
    public static final String KEY_PAI_TIME_DAY = "pai_time_day";
    /**
     * pai数据小时
     */
    public static final String KEY_PAI_TIME_HOUR = "pai_time_hour";
    /**
     * pai分数
     */
    public static final String KEY_PAI_SCORE = "pai_score";
    /**
     * pai分数时间
     */
    public static final String KEY_PAI_SCORE_TIME = "pai_score_time";
    /**
     * pai分数类型
     */
    public static final String KEY_PAI_SCORE_TYPE = "pai_score_type";
    /**
     * pai是否同步
     */
    public static final String KEY_PAI_SYN = "pai_syn";


    /**
     * Getting the writable database here means that building an operator already opens, or
     * creates, the database.
     */
    public PaiDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(this.mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Does no duplicate check, so callers go through insertPai. The timestamp is stored as epoch
     * milliseconds and the sync flag as 1 or 0. SQLiteDatabase.insert returns -1 on failure, so
     * only a positive row id counts as success.
     */
    private boolean insertPaiData(PaiData paiData) {
        HyLog.e("insertPaiData paiData.account = " + paiData.getUserAccount() + ",paiData.day = "
                + paiData.getPaiTime().getDay() + ",paiData.score = " + paiData.getScore() +
                ",paiData.type = " + paiData.getScoreType() + ",paiData.time = " + paiData.getPaiTime().getDate());
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, paiData.getUserAccount());
        cv.put(KEY_PAI_TIME, paiData.getPaiTime().getDate().getTime());
        cv.put(KEY_PAI_TIME_DAY, paiData.getPaiTime().getDay());
        cv.put(KEY_PAI_TIME_HOUR, paiData.getPaiTime().getHour());
        cv.put(KEY_PAI_SCORE, paiData.getScore());
        cv.put(KEY_PAI_SCORE_TIME, paiData.getScoreTime());
        cv.put(KEY_PAI_SCORE_TYPE, paiData.getScoreType());
        cv.put(KEY_PAI_SYN, paiData.getSyn() ? 1 : 0);
        return db.insert("hy_pai", null, cv) > 0 ? true : false;
    }

    /**
     * 删除用户的pai数据，批量删除
     */
    public boolean deleteUserPai(String userAccount) {
        // A null account returns false without touching the table.
        if (userAccount == null) {
            HyLog.e("deleteUserPai userAccount = " + userAccount);
            return false;
        }
        // delete returns the number of rows removed, so an account with no rows also gives false,
        // the same result as a failed call.
        int result = db.delete("hy_pai",
                KEY_USER_ACCOUNT + "=?", new String[]{userAccount});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取某一天的pai数据列表
     */
    public List<PaiData> getPaiDay(String account, Date day) {
        // The day key comes from PaiTime.getDayFromDate. It must use the same units as
        // PaiTime.getDay(), which insertPaiData writes to pai_time_day, or no rows will match.
        long dayLong = PaiTime.getDayFromDate(day);
        List<PaiData> paiDatas = new ArrayList<PaiData>();
        // A null or empty account returns an empty list rather than null, so callers can iterate
        // it directly.
        if(account == null || account.equals("")){
            HyLog.e("getPaiByLastWeek account = " + account);
            return paiDatas;
        }
        // The rows are sorted newest first, but the loop starts at the last row and moves
        // backward, so the list ends up oldest first. For example, times 300, 200, 100 come back
        // in that order and are added as 100, 200, 300.
        cursor = db.rawQuery("select * from hy_pai" +
                " where " + KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME_DAY + " =? ORDER BY " + KEY_PAI_TIME + " DESC", new String[]{account, "" + dayLong});
        HyLog.e("getPaiDay cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToLast()) {
            // The loop runs exactly getCount() times, moving back one row each time, so it reaches
            // the first row and then stops.
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long paiTime = cursor.getLong(cursor.getColumnIndex(KEY_PAI_TIME));
                int paiScore = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE));
                int paiType = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TYPE));
                int paiScoreTime = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TIME));
                // The sync column holds 1 or 0; any value other than 1 reads as not synced.
                boolean paiSyn = (1 == cursor.getInt(cursor.getColumnIndex(KEY_PAI_SYN))) ? true : false;
                PaiTime paiTime1 = new PaiTime(new Date(paiTime));
                PaiData paiData = new PaiData(userAccount, paiTime1, paiScore, paiType, paiScoreTime, paiSyn);
                paiDatas.add(paiData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return paiDatas;
    }

    /**
     * 查询用户未同步的pai数据
     */
    public List<PaiData> getUnSynPai(String account) {
        List<PaiData> paiDatas = new ArrayList<PaiData>();
        if(account == null || account.equals("")){
            HyLog.e("getPaiByLastWeek account = " + account);
            return paiDatas;
        }
        // Only rows with pai_syn equal to "0" are returned, and they are ordered oldest first the
        // same way as in getPaiDay.
        cursor = db.rawQuery("select * from hy_pai" +
                " where " + KEY_USER_ACCOUNT + " =? and " + KEY_PAI_SYN + " =? ORDER BY " + KEY_PAI_TIME + " DESC", new String[]{account, "0"});
        HyLog.e("getPaiDay cursor.getCount() = " + cursor.getCount() + ",account = " + account);
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long paiTime = cursor.getLong(cursor.getColumnIndex(KEY_PAI_TIME));
                int paiScore = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE));
                int paiType = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TYPE));
                int paiScoreTime = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TIME));
                boolean paiSyn = (1 == cursor.getInt(cursor.getColumnIndex(KEY_PAI_SYN))) ? true : false;
                PaiTime paiTime1 = new PaiTime(new Date(paiTime));
                PaiData paiData = new PaiData(userAccount, paiTime1, paiScore, paiType, paiScoreTime, paiSyn);
                paiDatas.add(paiData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return paiDatas;
    }

    /**
     * 插入pai数据,如果已存在就不插入
     * 去重复：账号、时间、分数、分数类型
     */
    public boolean insertPai(PaiData paiData) {
        // A null record returns false, the same as a duplicate, so a false result does not tell
        // the caller which case happened.
        if (paiData == null) {
            HyLog.e("insertPai = " + paiData);
            return false;
        }
        // The existence check and the insert run as two separate statements, with no transaction
        // around them.
        if (isPaiExist(paiData)) {
            HyLog.e("pai记录已经存在");
            return false;
        } else {
            return insertPaiData(paiData);
        }
    }

    /**
     * 判断数据是否存在
     * 去重复：账号、时间、分数、分数类型
     */
    public boolean isPaiExist(PaiData paiData) {
        if (paiData == null) {
            HyLog.e("isPaiExist  = " + paiData);
            return false;
        }
        boolean result = false;
        // A match needs all four columns to be equal; the timestamp is passed as its millisecond
        // value written as text.
        cursor = db.rawQuery("select * from hy_pai" +
                " where " + KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME
                + " =? and " + KEY_PAI_SCORE + " =? and "
                + KEY_PAI_SCORE_TYPE + " =? ", new String[]{paiData.getUserAccount(),
                paiData.getPaiTime().getDate().getTime() + "", paiData.getScore() + "", paiData.getScoreType() + ""});
        // Any number of matching rows counts as existing; more than one match is not treated
        // differently.
        if (cursor.getCount() > 0) {
            result = true;
        } else {
            result = false;
        }
        cursor.close();
        HyLog.e(",paiData.day = " + paiData.getPaiTime().getDay() + ",paiData.score = " + paiData.getScore() +
                ",paiData.scoreType = " + paiData.getScoreType() + ",result = " + result);
        return result;
    }

    /**
     * 同步成功之后调用，更新数据状态
     * 将pai的pai_syn改为true，表示数据已经同步到云端
     */
    public void onCommitSuccess(List<PaiData> paiDatas) {
        // Marks only the rows the upload sent; rows added after it began stay unsynced for the
        // next upload.
        for (PaiData pai : paiDatas) {
            // Sets the flag on the caller's own objects, so after this call the list passed in
            // shows them as synced.
            pai.setSyn(true);
            // The row is found by the four identity columns. If any of them changed since the row
            // was read, nothing is updated and the result is false.
            boolean result = updatePaiInfo(pai);
            HyLog.e("pai数据onCommitSuccess result = " + result + ",pai.Sync = " + pai.getSyn());
        }
    }

    /**
     * 更改pai数据信息
     */
    public boolean updatePaiInfo(PaiData paiData) {
        // Every column is written again, including the four used to find the row. Those get the
        // same values, so in practice only the score time, day, hour or sync flag can change.
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, paiData.getUserAccount());
        cv.put(KEY_PAI_TIME, paiData.getPaiTime().getDate().getTime());
        cv.put(KEY_PAI_TIME_DAY, paiData.getPaiTime().getDay());
        cv.put(KEY_PAI_TIME_HOUR, paiData.getPaiTime().getHour());
        cv.put(KEY_PAI_SCORE, paiData.getScore());
        cv.put(KEY_PAI_SCORE_TIME, paiData.getScoreTime());
        cv.put(KEY_PAI_SCORE_TYPE, paiData.getScoreType());
        cv.put(KEY_PAI_SYN, paiData.getSyn() ? 1 : 0);
        int result = db.update("hy_pai", cv, KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME
                        + " =? and " + KEY_PAI_SCORE + " =? and "
                        + KEY_PAI_SCORE_TYPE + " =? ",
                new String[]{paiData.getUserAccount(),
                        paiData.getPaiTime().getDate().getTime() + "",
                        paiData.getScore() + "",
                        paiData.getScoreType() + ""});
        // update returns the number of rows changed. Zero means no row matched the four columns.
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取某一天的pai数据列表
     */
    public List<PaiData> getPaiDay(String account, long lastDay) {
        // This overload takes the stored day key directly instead of a Date, and uses the same
        // filter and oldest-first order as the Date version.
        List<PaiData> paiDatas = new ArrayList<PaiData>();
        if(account == null || account.equals("")){
            HyLog.e("getPaiByLastWeek account = " + account);
            return paiDatas;
        }
        cursor = db.rawQuery("select * from hy_pai" +
                " where " + KEY_USER_ACCOUNT + " =? and " + KEY_PAI_TIME_DAY + " =? ORDER BY " + KEY_PAI_TIME + " DESC", new String[]{account, "" + lastDay});
        // The log includes the queried day key, so a mismatch in day units shows up as a count of
        // zero.
        HyLog.e("getPaiDay cursor.getCount() = " + cursor.getCount() + ",account = " + account + ",query_day = " + lastDay);
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long paiTime = cursor.getLong(cursor.getColumnIndex(KEY_PAI_TIME));
                int paiScore = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE));
                int paiType = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TYPE));
                int paiScoreTime = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SCORE_TIME));
                boolean paiSyn = (1 == cursor.getInt(cursor.getColumnIndex(KEY_PAI_SYN))) ? true : false;
                PaiTime paiTime1 = new PaiTime(new Date(paiTime));
                PaiData paiData = new PaiData(userAccount, paiTime1, paiScore, paiType, paiScoreTime, paiSyn);
                paiDatas.add(paiData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return paiDatas;
    }
}
