/*
 * Stores and reads daily PAI history rows in the SQLite table hy_history_pai, one row per account
 * and day. A caller builds the operator with a Context, which opens a writable database through
 * the shared SQLiteHelper instance. It then adds a day with insertPaiHistory, which checks
 * isHistoryPaiExist before writing, or reads days back as PaiDayData lists through the query
 * methods. Every query method reuses the single cursor field, closes it before returning, and maps
 * each row back into a PaiDayData in the same way.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps one writable database handle for its whole life. Rows are keyed by account plus the day
 * number from PaiTime.getDay(), and each row also stores the exact timestamp used for ordering.
 */
public class PaiHistoryDataOperator {

    private Context mContext;
    /**
     * Obtained from SQLiteHelper.getInstance, so all operators built with the same context share
     * that helper.
     */
    private SQLiteHelper dbHelper;
    /**
     * Opened once in the constructor and used by every insert and query; nothing in this class
     * closes it.
     */
    private SQLiteDatabase db;
    /**
     * Shared by all query methods: each one assigns a new cursor here and closes it before
     * returning, so one query's cursor does not outlive its call.
     */
    private Cursor cursor;
    /**
     * Column names of hy_history_pai, used both as ContentValues keys on insert and with
     * getColumnIndex on read, so renaming one breaks both directions unless the table columns
     * change too.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_HISTORY_PAI_TIME = "pai_history_time";
    public static final String KEY_HISTORY_PAI_TIME_DAY = "pai_history_day";
    public static final String KEY_HISTORY_PAI_TOTAL_SCORE = "pai_history_total_score";
    public static final String KEY_HISTORY_PAI_GRAN_SCORE = "pai_history_gran_score";
    public static final String KEY_HISTORY_PAI_SCORE_HIGH = "pai_history_score_high";
    public static final String KEY_HISTORY_PAI_SCORE_MID = "pai_history_score_mid";
    public static final String KEY_HISTORY_PAI_SCORE_LOW = "pai_history_score_low";
    public static final String KEY_HISTORY_PAI_SCORE_LOW_TIME = "pai_history_score_low_time";
    public static final String KEY_HISTORY_PAI_SCORE_MID_TIME = "pai_history_score_mid_time";
    public static final String KEY_HISTORY_PAI_SCORE_HIGH_TIME = "pai_history_score_high_time";
    public static final String KEY_HISTORY_PAI_DISTANCE = "pai_history_score_distance";
    public static final String KEY_HISTORY_PAI_CALORIE = "pai_history_score_calorie";
    public static final String KEY_HISTORY_PAI_STEPS = "pai_history_score_steps";
    public static final String KEY_HISTORY_PAI_SLEEP = "pai_history_score_sleep";
    /**
     * Opens the writable database immediately, so construction itself can fail if the database
     * cannot be opened.
     */
    public PaiHistoryDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Writes one row with all fifteen columns and no duplicate check; insertPaiHistory is the
     * public path that performs that check first.
     */
    private boolean insertPaiData(PaiDayData paiData){
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT,paiData.getUserAccount());
        // Stores the timestamp as epoch milliseconds; the query methods sort on this column and
        // rebuild a Date from it.
        values.put(KEY_HISTORY_PAI_TIME,paiData.getPaiTime().getDate().getTime());
        // The day number is what the range queries and existence checks compare against, so it
        // must be consistent with PaiTime.getDayFromDate used by the readers.
        values.put(KEY_HISTORY_PAI_TIME_DAY,paiData.getPaiTime().getDay());
        values.put(KEY_HISTORY_PAI_TOTAL_SCORE,paiData.getTotalScore());
        values.put(KEY_HISTORY_PAI_GRAN_SCORE,paiData.getGrandScore());
        values.put(KEY_HISTORY_PAI_SCORE_HIGH,paiData.getScoreHigh());
        values.put(KEY_HISTORY_PAI_SCORE_MID,paiData.getScoreMid());
        values.put(KEY_HISTORY_PAI_SCORE_LOW,paiData.getScoreLow());
        values.put(KEY_HISTORY_PAI_SCORE_LOW_TIME,paiData.getScoreLowTime());
        values.put(KEY_HISTORY_PAI_SCORE_MID_TIME,paiData.getScoreMidTime());
        values.put(KEY_HISTORY_PAI_SCORE_HIGH_TIME,paiData.getScoreHighTime());
        values.put(KEY_HISTORY_PAI_DISTANCE,paiData.getDistance());
        values.put(KEY_HISTORY_PAI_CALORIE,paiData.getCalorie());
        values.put(KEY_HISTORY_PAI_STEPS,paiData.getSteps());
        values.put(KEY_HISTORY_PAI_SLEEP,paiData.getSleep());
        // Logs every stored field at error level before the insert runs.
        HyLog.e("insertPaiHistoryData account = "+paiData.getUserAccount() + ",time = "+paiData.getPaiTime().getDate() +
                ",day = "+paiData.getPaiTime().getDay()+ ",totalScore = "+paiData.getTotalScore() +",GrandScore = "+paiData.getGrandScore()+
                ",ScoreHigh = " + paiData.getScoreHigh() + ",ScoreMid = "+paiData.getScoreMid()+",ScoreLow = "+paiData.getScoreLow()
                +",ScoreLowTime = "+ paiData.getScoreLowTime()+",ScoreMidTime = "+paiData.getScoreMidTime()+",ScoreHighTime = "
                +paiData.getScoreHighTime()+ (",Distance = " +paiData.getDistance()) +",Calorie = "+paiData.getCalorie()+",Steps = "+paiData.getSteps()+",sleep = "+paiData.getSleep());
        // SQLiteDatabase.insert returns the new row id or -1 on failure, so a positive id becomes
        // true and a failed insert becomes false.
        return db.insert("hy_history_pai",null,values)>0;
    }

    /**
     * Returns the rows for the six days before the given day, newest first. The given day itself
     * is excluded because the upper bound is strict: for day 100 the range is 94 to 99 inclusive.
     */
    public List<PaiDayData> getDayPaiByDay(String account, long day){
        List<PaiDayData> paiList = new ArrayList<>();
        // A null or empty account returns an empty list without querying.
        if(account == null || account.equals("")) {
            HyLog.e("getPaiByLastWeek account = " + account);
            return paiList;
        }
        // Both bounds are bound as strings; the day column is compared against these values.
        cursor = db.rawQuery("select *from hy_history_pai where user_account =? and pai_history_day >=? and pai_history_day <? order by pai_history_time desc",new String[]{account,(day-6)+"",day+""} );// execute the query.
        HyLog.e("getDayPaiByDays cursor.getCount() = "+cursor.getCount());
        // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
        // returned; otherwise the loop visits getCount rows, advancing once per pass.
        if (cursor.moveToFirst()){
            for(int i = 0;i <cursor.getCount();i++){
                String accountFind = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME));
                long dayFind = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME_DAY));

                int totalScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_TOTAL_SCORE));
                int grandScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_GRAN_SCORE));
                int scoreHigh = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH));
                int scoreMid = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID));
                int scoreLow = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW));
                float distance = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_DISTANCE));
                float calorie = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_CALORIE));
                int steps = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_STEPS));
                float sleep = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_SLEEP));

                int scoreLowTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW_TIME));
                int scoreMidTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID_TIME));
                int scoreHighTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH_TIME));

                // The object is created with the requested account and then given the row's
                // account; both match because the query filters on that account.
                PaiDayData paiData = new PaiDayData(account);
                // The PaiTime is rebuilt from the stored millisecond timestamp.
                PaiTime paiTime = new PaiTime(new Date(time));
                paiData.setPaiTime(paiTime);
                paiData.setUserAccount(accountFind);
                paiData.setTotalScore(totalScore);
                paiData.setGrandScore(grandScore);
                paiData.setScoreHigh(scoreHigh);
                paiData.setScoreMid(scoreMid);
                paiData.setScoreLow(scoreLow);
                paiData.setDistance(distance);
                paiData.setCalorie(calorie);
                paiData.setSteps(steps);
                paiData.setSleep(sleep);

                paiData.setScoreHighTime(scoreHighTime);
                paiData.setScoreMidTime(scoreMidTime);
                paiData.setScoreLowTime(scoreLowTime);
                paiList.add(paiData);
                cursor.moveToNext();
            }
        }
        // Closed on every path that opened it, including the empty-result path.
        cursor.close();
        return  paiList;
    }


    /**
     * Returns the latest rows for the account regardless of which days they cover, newest first,
     * capped at days rows. With days = 7 and only 3 stored rows, the list has 3 entries; with days
     * = 0 it is empty.
     */
    public List<PaiDayData> getDayPaiByDays(String account, int days){
        HyLog.e("getDayPaiByDays  days= "+days);
        List<PaiDayData> paiList = new ArrayList<>();
        if(account == null || account.equals("")) {
            HyLog.e("getPaiByLastWeek account = " + account);
            return paiList;
        }
        // The limit is appended to the SQL text rather than bound; in SQLite a negative limit
        // means no upper bound, so a negative days returns every row for the account.
        cursor = db.rawQuery("select *from hy_history_pai where user_account =? order by pai_history_time desc limit "+days,new String[]{account} );// execute the query.
        HyLog.e("getDayPaiByDays cursor.getCount() = "+cursor.getCount());
         // Same row-to-object mapping as getDayPaiByDay; a change to the stored columns must be
         // mirrored in all four query methods.
         if (cursor.moveToFirst()){
            for(int i = 0;i <cursor.getCount();i++){
                String accountFind = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME));
                long dayFind = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME_DAY));

                int totalScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_TOTAL_SCORE));
                int grandScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_GRAN_SCORE));
                int scoreHigh = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH));
                int scoreMid = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID));
                int scoreLow = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW));

                int scoreLowTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW_TIME));
                int scoreMidTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID_TIME));
                int scoreHighTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH_TIME));

                float distance = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_DISTANCE));
                float calorie = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_CALORIE));
                int steps = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_STEPS));
                float sleep = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_SLEEP));

                PaiDayData paiData = new PaiDayData(account);
                PaiTime paiTime = new PaiTime(new Date(time));
                paiData.setPaiTime(paiTime);
                paiData.setUserAccount(accountFind);
                paiData.setTotalScore(totalScore);
                paiData.setGrandScore(grandScore);
                paiData.setScoreHigh(scoreHigh);
                paiData.setScoreMid(scoreMid);
                paiData.setScoreLow(scoreLow);
                paiData.setDistance(distance);
                paiData.setCalorie(calorie);
                paiData.setSteps(steps);
                paiData.setSleep(sleep);

                paiData.setScoreHighTime(scoreHighTime);
                paiData.setScoreMidTime(scoreMidTime);
                paiData.setScoreLowTime(scoreLowTime);

                paiList.add(paiData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return paiList;
    }


    /**
     * Returns rows whose day lies between the days of beginDate and endDate, both ends included,
     * newest first.
     */
    public List<PaiDayData> getDayPaiByInterval(String account,Date beginDate,Date endDate){
          List<PaiDayData> paiList = new ArrayList<>();
        // A null or empty account returns an empty list without converting the dates.
        if(account == null || account.equals("")) {
            HyLog.e("getPaiByLastWeek account = " + account);
            return paiList;
        }
        // Both dates are reduced to day numbers, so any time of day within the same day gives the
        // same bound; if beginDay is greater than endDay no row can match and the list is empty.
        long beginDay = PaiTime.getDayFromDate(beginDate);
        long endDay = PaiTime.getDayFromDate(endDate);
        // Unlike getDayPaiByDay, the upper bound here uses <=, so the end day is included.
        cursor = db.rawQuery("select *from hy_history_pai where user_account =? and pai_history_day >=? and pai_history_day <=? order by pai_history_time desc",new String[]{account,beginDay+"",endDay+""} );// execute the query.
        HyLog.e("getDayPaiByDays cursor.getCount() = "+cursor.getCount());
        if (cursor.moveToFirst()){
            for(int i = 0;i <cursor.getCount();i++){
                String accountFind = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME));
                long dayFind = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME_DAY));

                int totalScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_TOTAL_SCORE));
                int grandScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_GRAN_SCORE));
                int scoreHigh = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH));
                int scoreMid = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID));
                int scoreLow = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW));
                float distance = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_DISTANCE));
                float calorie = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_CALORIE));
                int steps = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_STEPS));
                float sleep = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_SLEEP));

                int scoreLowTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW_TIME));
                int scoreMidTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID_TIME));
                int scoreHighTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH_TIME));

                PaiDayData paiData = new PaiDayData(account);
                PaiTime paiTime = new PaiTime(new Date(time));
                paiData.setPaiTime(paiTime);
                paiData.setUserAccount(accountFind);
                paiData.setTotalScore(totalScore);
                paiData.setGrandScore(grandScore);
                paiData.setScoreHigh(scoreHigh);
                paiData.setScoreMid(scoreMid);
                paiData.setScoreLow(scoreLow);
                paiData.setDistance(distance);
                paiData.setCalorie(calorie);
                paiData.setSteps(steps);
                paiData.setSleep(sleep);

                paiData.setScoreHighTime(scoreHighTime);
                paiData.setScoreMidTime(scoreMidTime);
                paiData.setScoreLowTime(scoreLowTime);
                paiList.add(paiData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  paiList;
    }

    /**
     * Returns the six days before today, newest first, with today's row excluded by the strict
     * upper bound: if today is day 100, days 94 to 99 are returned.
     */
    public  List<PaiDayData> getDayPaiByWeek(String account){
        List<PaiDayData> paiList = new ArrayList<>();
        if(account == null || account.equals("")) {
            HyLog.e("getPaiByLastWeek account = " + account);
            return paiList;
        }
        // Today is taken from the device clock at call time, so the window moves with the current
        // date.
        long currentDay = PaiTime.getDayFromDate(new Date());
        // Same bounds as getDayPaiByDay with day set to today.
        cursor = db.rawQuery("select *from hy_history_pai where user_account =? and pai_history_day >=? and pai_history_day <? order by pai_history_time desc",new String[]{account,(currentDay-6)+"",currentDay+""} );// execute the query.
        HyLog.e("getDayPaiByDays cursor.getCount() = "+cursor.getCount());
        if (cursor.moveToFirst()){
            for(int i = 0;i <cursor.getCount();i++){
                String accountFind = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME));
                long dayFind = cursor.getLong(cursor.getColumnIndex(KEY_HISTORY_PAI_TIME_DAY));

                int totalScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_TOTAL_SCORE));
                int grandScore = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_GRAN_SCORE));
                int scoreHigh = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH));
                int scoreMid = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID));
                int scoreLow = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW));
                float distance = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_DISTANCE));
                float calorie = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_CALORIE));
                int steps = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_STEPS));
                float sleep = cursor.getFloat(cursor.getColumnIndex(KEY_HISTORY_PAI_SLEEP));

                int scoreLowTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_LOW_TIME));
                int scoreMidTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_MID_TIME));
                int scoreHighTime = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_PAI_SCORE_HIGH_TIME));

                PaiDayData paiData = new PaiDayData(account);
                PaiTime paiTime = new PaiTime(new Date(time));
                paiData.setPaiTime(paiTime);
                paiData.setUserAccount(accountFind);
                paiData.setTotalScore(totalScore);
                paiData.setGrandScore(grandScore);
                paiData.setScoreHigh(scoreHigh);
                paiData.setScoreMid(scoreMid);
                paiData.setScoreLow(scoreLow);
                paiData.setDistance(distance);
                paiData.setCalorie(calorie);
                paiData.setSteps(steps);
                paiData.setSleep(sleep);

                paiData.setScoreHighTime(scoreHighTime);
                paiData.setScoreMidTime(scoreMidTime);
                paiData.setScoreLowTime(scoreLowTime);

                paiList.add(paiData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  paiList;
    }
    /**
     * Adds a day only if the account has no row for that day yet; returns false for null input,
     * for an existing day, or for a failed insert, and true only when a new row was written.
     */
    public boolean insertPaiHistory(PaiDayData paiData){
        if(paiData == null) {
            HyLog.e("insertPai = "+paiData);
            return  false;
        }

        // This check and the insert are two separate statements, not one transaction.
        if(isHistoryPaiExist(paiData)){
            HyLog.e("history pai记录已经存在");
            return false;
        }
        // The duplicate key is account plus day number, so a second record for the same day is
        // refused even if its timestamp or scores differ.
        return insertPaiData(paiData);
    }
    /**
     * Checks whether any row already exists for the data's account and day; null data returns
     * false.
     */
    public boolean isHistoryPaiExist(PaiDayData paiData){
        if(paiData == null){
            HyLog.e("isHistoryPaiExist  = "+paiData); return false;
        }
        // Only account and day are compared; the timestamp and scores play no part in the match.
        cursor = db.rawQuery("select * from hy_history_pai where user_account =? and pai_history_day =? ",new String[]{paiData.getUserAccount(),paiData.getPaiTime().getDay()+""});
        // Only the row count is read, so the cursor is closed without moving it.
        boolean result = cursor.getCount()>0;
        cursor.close();
        HyLog.e("isHistoryPaiExist " + ",paiData.time = "+paiData.getPaiTime().getDate()+",paiData.day = "+paiData.getPaiTime().getDay() +",paiData.getTotalScore = "+paiData.getTotalScore()+",paiData.getGrandScore = "+paiData.getGrandScore()+",result = "+result );
        return result;
    }

    /**
     * Same existence check for a raw account and day number.
     */
    public boolean isHistoryPaiExist(String account,long day){
        HyLog.e("isHistoryPaiExist account = "+account+",day = "+day);
        // Only null is rejected here; an empty account string is queried as given and simply finds
        // whatever rows have that account value.
        if(account == null){
            HyLog.e("isHistoryPaiExist account = "+account); return false;
        }
        boolean result = false;
        cursor = db.rawQuery("select * from hy_history_pai where user_account =? and pai_history_day =? ",new String[]{account,day+""});
        // Any matching row makes the result true; duplicates would also count as true.
        if(cursor.getCount()>0) result = true;
        cursor.close();
        return result;
    }

}
