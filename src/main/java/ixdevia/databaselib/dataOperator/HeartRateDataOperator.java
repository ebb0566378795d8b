/*
 * Stores and reads per-minute heart-rate records in the hy_heart_rate table through one writable
 * SQLite database, which the constructor gets from a shared helper. A record is keyed by user
 * account plus its start time in milliseconds, and both the single and the batch writers update
 * the row when that pair exists and insert it otherwise. Readers filter by account together with a
 * day value, a time interval or the sync flag, and several also compare the record type with 203.
 * Each reader rebuilds DataHeartRate objects whose start and end are both the one stored time.
 * Every query writes to the same cursor field, overwriting and closing it in turn.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every method runs on the single db handle opened in the constructor, so create an instance
 * before any call; no method opens or closes the database itself.
 */
public class HeartRateDataOperator {

    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * One cursor shared by all queries: each method assigns it, reads it and closes it before
     * returning, so two overlapping calls on one instance would replace each other's cursor.
     */
    private Cursor cursor;
    private Context mContext;

    /**
     * Spliced straight into the ORDER BY clause of the readers' SQL, so only these two words ever
     * reach the query text.
     */
    public static final String DATA_ORDER_DESC = "DESC";
    public static final String DATA_ORDER_ASC = "ASC";
    /**
     * Column names of hy_heart_rate; the readers use them both to build WHERE clauses and to look
     * up column indexes on the cursor.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_HEART_RATE_TIME = "heart_rate_time";
    public static final String KEY_HEART_RATE_TYPE = "heart_rate_type";
    public static final String KEY_HEART_RATE = "heart_rate";
    public static final String KEY_BLOOD_OXYGEN = "blood_oxygen";
    public static final String KEY_HEART_RATE_DAY = "heart_rate_day";
    /**
     * Holds 1 for synced and 0 for unsynced; the readers turn the stored int back into a boolean
     * by comparing with 1.
     */
    public static final String KEY_HEART_RATE_CLOUD_SYNC = "heart_rate_data_cloud_sync";

    /**
     * Gets the helper singleton and keeps one writable database for the lifetime of this operator.
     */
    public HeartRateDataOperator(Context mContext){
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Matches on account and the exact start time in milliseconds, so the caller must pass the
     * same aligned time that was stored.
     */
    public boolean isHeartRateExist(DataHeartRate mDataHeartRate){
        try {
            if(mDataHeartRate == null){
                HyLog.e("isHeartRateExist mDataSleepChip = " + mDataHeartRate);
                return false;
            }
            // The time is bound as a decimal string, so a record at 120000 ms is looked up with
            // "120000".
            cursor = db.rawQuery("select * from hy_heart_rate where user_account =? and heart_rate_time =? "
                    , new String[] {mDataHeartRate.getUserAccount()
                            ,mDataHeartRate.getTime().getStartTime().getTime() +""});
            if(cursor != null) {
                boolean isExist = cursor.getCount() > 0 ? true : false;
                cursor.close();
                return isExist;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Entry point for saving one record: it rejects null input and values above 250, aligns the
     * time to the minute, and then updates or inserts. A value of 0 or below is not rejected here.
     */
    public boolean insertHeartRate(DataHeartRate mDataHeartRate){
        if (mDataHeartRate == null){
            HyLog.e("insertHeartRate mDataSleepChip = null");
            return false;
        }

        if (mDataHeartRate.getHeartRateValue() > 250 ){
            HyLog.e("insertHeartRate mDataSleepChip value too high = " + mDataHeartRate.getHeartRateValue());
            return false;
        }
        // 时间按整分钟对齐
        long start = mDataHeartRate.getTime().getStartTime().getTime();
        long end = mDataHeartRate.getTime().getEndTime().getTime();
        start = start - start % (60 * 1000);
        end =  end - end % (60 * 1000);
        // This replaces the time on the caller's own object, so after the call it holds the
        // minute-aligned times.
        mDataHeartRate.setHeartRateTime(new DataTime(new Date(start),new Date(end)));
        // Lookup and write are separate statements, not one transaction.
        if(isHeartRateExist(mDataHeartRate)){
            HyLog.e("心率记录已经存在");
            return updateHeartRateInfo(mDataHeartRate);
        }else{
            return insertHeartRateData(mDataHeartRate);
        }
    }
    /**
     * Writes a new row from the record's start time, type, value, day, sync flag and blood oxygen;
     * the end time is not stored. SQLiteDatabase.insert returns -1 on failure, so only a positive
     * row id counts as success.
     */
    private boolean insertHeartRateData(DataHeartRate mDataHeartRate) {
        HyLog.e("插入心率数据 时间："+mDataHeartRate.getTime().getStartTime().getTime()+"  , 值 ："
                +mDataHeartRate.getHeartRateValue());
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mDataHeartRate.getUserAccount());
        cv.put(KEY_HEART_RATE_TIME, mDataHeartRate.getTime().getStartTime().getTime());
        cv.put(KEY_HEART_RATE_TYPE, mDataHeartRate.getHeartRateType());
        cv.put(KEY_HEART_RATE, mDataHeartRate.getHeartRateValue());
        cv.put(KEY_HEART_RATE_DAY, mDataHeartRate.getTime().getDay());
        cv.put(KEY_HEART_RATE_CLOUD_SYNC, mDataHeartRate.getIsSyncServer()?1:0);
        cv.put(KEY_BLOOD_OXYGEN, mDataHeartRate.getBlood_oxygen());
        long index = db.insert("hy_heart_rate", null, cv);
        if (index > 0){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 插入多条心率数据记录
     * @param dataHeartRateList
     * @return
     */
    public boolean insertHeartRateList(List<DataHeartRate> dataHeartRateList){
        // Stays true only while every write affects a row; one failed write makes the whole call
        // return false.
        boolean value = true;
        // Set only after beginTransaction, so the finally block ends a transaction only when one
        // was opened.
        boolean inTransaction = false;
        try{
            // A null or empty list returns false without opening a transaction.
            if (dataHeartRateList != null && dataHeartRateList.size() > 0){
                HyLog.e("dataHeartRateList size = "+ dataHeartRateList.size());
                long id;
                // All rows are written in one transaction, which is both faster and lets an
                // exception roll the whole batch back.
                db.beginTransaction();
                inTransaction = true;
                for(int i=0; i < dataHeartRateList.size(); i++){
                    DataHeartRate item = dataHeartRateList.get(i);
                    // Items with a value of 0 or less are skipped and do not change the result.
                    // Unlike insertHeartRate, times here are used as given, without minute
                    // alignment.
                    if (item.getHeartRateValue() > 0){
                        cursor = db.rawQuery("select * from hy_heart_rate where user_account =? and heart_rate_time =? "
                                , new String[] {item.getUserAccount()
                                        ,item.getTime().getStartTime().getTime() +""});
                        ContentValues cv = new ContentValues();
                        cv.put(KEY_USER_ACCOUNT, item.getUserAccount());
                        cv.put(KEY_HEART_RATE_TIME, item.getTime().getStartTime().getTime());
                        cv.put(KEY_HEART_RATE_TYPE, item.getHeartRateType());
                        cv.put(KEY_HEART_RATE, item.getHeartRateValue());
                        cv.put(KEY_HEART_RATE_DAY, item.getTime().getDay());
                        cv.put(KEY_BLOOD_OXYGEN, item.getBlood_oxygen());
                        cv.put(KEY_HEART_RATE_CLOUD_SYNC, item.getIsSyncServer()?1:0);
                        // The existence check uses the same account and start-time key as the
                        // update's WHERE clause.
                        boolean isExist = cursor.getCount() > 0 ? true : false;
                        cursor.close();
                        if(isExist){
                            // update returns the number of rows changed and insert returns a row
                            // id; either one above zero counts as success for this item.
                            id = db.update("hy_heart_rate", cv, "user_account=? and heart_rate_time=?",
                                    new String[]{item.getUserAccount()  ,item.getTime().getStartTime().getTime() +"" }) ;
                        }else{
                            id = db.insert("hy_heart_rate", null, cv);
                        }
                        if (id > 0){
                            value = value && true;
                        }else{
                            value = value && false;
                        }
                    }
                }
                // Reached even when some writes failed, so the rows that did succeed are committed
                // and only the return value reports the failure.
                db.setTransactionSuccessful();
            }else{
                HyLog.e("insertHeartRateList dataHeartRateList = null");
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            // The whole batch is rolled back, so nothing was saved.
            return false;
        }finally {
            // Closes the cursor if an exception struck between the query and its close inside the
            // loop.
            if (cursor != null) {
                cursor.close();
            }
            if (inTransaction) {
                db.endTransaction();
            }
        }
        return value;
    }
    /**
     * Overwrites every stored column of the row keyed by account and start time; it returns false
     * when no row has that key, and it does not insert one. The argument must not be null.
     */
    public boolean updateHeartRateInfo(DataHeartRate mDataHeartRate) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, mDataHeartRate.getUserAccount());
        cv.put(KEY_HEART_RATE_TIME, mDataHeartRate.getTime().getStartTime().getTime());
        cv.put(KEY_HEART_RATE_TYPE, mDataHeartRate.getHeartRateType());
        cv.put(KEY_HEART_RATE, mDataHeartRate.getHeartRateValue());
        cv.put(KEY_HEART_RATE_DAY, mDataHeartRate.getTime().getDay());
        cv.put(KEY_BLOOD_OXYGEN, mDataHeartRate.getBlood_oxygen());
        cv.put(KEY_HEART_RATE_CLOUD_SYNC, mDataHeartRate.getIsSyncServer()?1:0);
        long rows = db.update("hy_heart_rate", cv, "user_account=? and heart_rate_time=?"
                , new String[]{mDataHeartRate.getUserAccount()
                        ,mDataHeartRate.getTime().getStartTime().getTime() + ""});
        if(rows > 0){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Removes the single row keyed by the record's account and exact start time; it returns true
     * only if a row was deleted.
     */
    public boolean deleteHeartRate(DataHeartRate mDataHeartRate) {
        boolean value = false;
        if(mDataHeartRate == null){
            HyLog.e("deleteHeartRate mDataHeartRate = "+mDataHeartRate);
            return false;
        }
        long rows = db.delete("hy_heart_rate", "user_account=? and heart_rate_time=?"
                , new String[]{mDataHeartRate.getUserAccount()
                        ,mDataHeartRate.getTime().getStartTime().getTime() + ""});
        if (rows > 0){
            value = true;
        }
        return value;
    }
    /**
     * Removes every row of one account; it returns false both for a null account and for an
     * account with no rows.
     */
    public boolean deleteUserHeartRate(String userAccount) {
        boolean value = false;
        if(userAccount == null){
            HyLog.e("deleteUserHeartRate userAccount = "+userAccount);
            return false;
        }
        long rows = db.delete("hy_heart_rate",KEY_USER_ACCOUNT+"=?"
                , new String[]{userAccount});
        if (rows > 0){
            value = true;
        }
        return value;
    }

    /**
     * 获取心率记录
     * @param userAccount
     * @param mDate
     * @param dataType 数据类型
     * @return
     */
    public List<DataHeartRate> getHeartRate(String userAccount, Date mDate, int dataType, boolean desc){

        // The day column is compared with the value this helper returns for the given date, bound
        // as a string.
        long date = DataTime.getDayFromDate(mDate);
        List<DataHeartRate> list = new ArrayList<DataHeartRate>();
        if (userAccount == null || userAccount.equals("")){
            HyLog.e("getSleep account = "+ userAccount);
            return list;
        }
        String order = DATA_ORDER_ASC;
        if(desc){
            order = DATA_ORDER_DESC;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_DAY+" =? and "
                +KEY_HEART_RATE_TYPE+" =? order by "+KEY_HEART_RATE_TIME+" " +order
                , new String[]{userAccount,date+"",dataType+""});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        DataHeartRate mDataHeartRate = null;
        // moveToNext on a fresh cursor moves to the first row, so the loop reads every row exactly
        // once.
        while (cursor.moveToNext()) {
            mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                    .getColumnIndex(KEY_USER_ACCOUNT))
                    ,new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                    ,new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                    ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                    ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                    ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1?true:false
                    ,cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
            list.add(mDataHeartRate);
        }
        cursor.close();
        return list;
    }

    /**
     * 获取当天指定类型排序后的第一条心率记录（desc为true时为最新一条）
     * @param userAccount
     * @param mDate
     * @param dataType 数据类型
     * @return
     */
    public DataHeartRate getLastHeartRate(String userAccount, Date mDate, int dataType, boolean desc){

        long date = DataTime.getDayFromDate(mDate);
        DataHeartRate mDataHeartRate = null;
        if (userAccount == null || userAccount.equals("")){
            HyLog.e("getSleep account = "+ userAccount);
            return null;
        }
        String order = DATA_ORDER_ASC;
        if(desc){
            order = DATA_ORDER_DESC;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_DAY+" =? and "
                +KEY_HEART_RATE_TYPE+" =? order by "+KEY_HEART_RATE_TIME+" " +order
                , new String[]{userAccount,date+"",dataType+""});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                    .getColumnIndex(KEY_USER_ACCOUNT))
                    , new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                    , new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                    , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                    , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                    , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1 ? true : false
                    , cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
        }
        cursor.close();
        return mDataHeartRate;
    }

    /**
     * 根据数据类型和时间获取心率数据列表
     * @param account
     * @param timeInterval
     * @param dataType 数据类型
     * @return
     */
    public List<DataHeartRate> getHeartRateByInterval(String account, TimeInterval timeInterval, int dataType, boolean desc){
        List<DataHeartRate> list = new ArrayList<DataHeartRate>();
        if (account == null || account.equals("")){
            HyLog.e("getSleep account = "+ account);
            return list;
        }
        String order = DATA_ORDER_ASC;
        if(desc){
            order = DATA_ORDER_DESC;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_TYPE+" =? and "+KEY_HEART_RATE_TIME+" >? and "+KEY_HEART_RATE_TIME+" <? ORDER BY "+KEY_HEART_RATE_TIME+" " +order
                , new String[]{account,dataType+"",timeInterval.getStart()+"",timeInterval.getEnd()+""});
        DataHeartRate mDataHeartRate = null;
        if(cursor.moveToFirst()) {
            for(int i=0;i<cursor.getCount();i++){
                mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                        .getColumnIndex(KEY_USER_ACCOUNT))
                        ,new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                        ,new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1?true:false);
                // The constructor used here takes no blood-oxygen argument, so that value is set
                // separately after construction.
                mDataHeartRate.setBlood_oxygen(cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
                list.add(mDataHeartRate);
                // The loop runs getCount times and steps forward after each row, which visits each
                // row once in the query's order.
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 根据数据类型和时间获取心率数据列表
     * @param account
     * @param timeInterval
     * @param dataType 数据类型上限（包含），其余同getHeartRateByInterval
     * @return
     */
    public List<DataHeartRate> getHeartRateByIntervalUpToType(String account, TimeInterval timeInterval, int dataType, boolean desc){
        List<DataHeartRate> list = new ArrayList<DataHeartRate>();
        if (account == null || account.equals("")){
            HyLog.e("getSleep account = "+ account);
            return list;
        }
        String order = DATA_ORDER_ASC;
        if(desc){
            order = DATA_ORDER_DESC;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_TYPE+" <=? and "+KEY_HEART_RATE_TIME+" >? and "+KEY_HEART_RATE_TIME+" <? ORDER BY "+KEY_HEART_RATE_TIME+" " +order
                , new String[]{account,dataType+"",timeInterval.getStart()+"",timeInterval.getEnd()+""});
        DataHeartRate mDataHeartRate = null;
        if(cursor.moveToFirst()) {
            for(int i=0;i<cursor.getCount();i++){
                mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                        .getColumnIndex(KEY_USER_ACCOUNT))
                        ,new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                        ,new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1?true:false);
                mDataHeartRate.setBlood_oxygen(cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
                list.add(mDataHeartRate);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }


    /**
     * 根据时间获取心率数据列表
     * @param userAccount
     * @param mDate
     * @return
     */
    public List<DataHeartRate> getHeartRateContent(String userAccount, Date mDate, boolean desc){
        long date = DataTime.getDayFromDate(mDate);
        List<DataHeartRate> list = new ArrayList<DataHeartRate>();
        if (userAccount == null || userAccount.equals("")){
            HyLog.e("getHeartRateContent account = "+ userAccount);
            return list;
        }
        String order = DATA_ORDER_ASC;
        if(desc){
            order = DATA_ORDER_DESC;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_DAY+" =? and "+KEY_HEART_RATE_TYPE+" <=? order by "+KEY_HEART_RATE_TIME+" " +order
                , new String[]{userAccount,date+"",203+""});
        HyLog.e("getHeartRateContent cursor.getCount() = " + cursor.getCount());
        DataHeartRate mDataHeartRate = null;
        while (cursor.moveToNext()) {
            mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                    .getColumnIndex(KEY_USER_ACCOUNT))
                    ,new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                    ,new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                    ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                    ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                    ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1?true:false
                    ,cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
            list.add(mDataHeartRate);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据时间点获取心率记录，不存在时返回null
     * @param userAccount
     * @param mDate
     * @return
     */
    public DataHeartRate getHeartRateExist(String userAccount, Date mDate){
        DataHeartRate mDataHeartRate = null;
        cursor = db.rawQuery("select * from hy_heart_rate where user_account =? and heart_rate_time =? "
                , new String[] {userAccount, mDate.getTime() + ""});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                    .getColumnIndex(KEY_USER_ACCOUNT))
                    , new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                    , new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                    , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                    , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                    , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1 ? true : false
                    , cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
        }
        cursor.close();
        return mDataHeartRate;
    }

    /**
     * 获取心率记录
     * @param userAccount
     * @param mDate
     * @param desc
     * @param limit 最多返回条数
     * @return
     */
    public List<DataHeartRate> getHeartRate(String userAccount, Date mDate, boolean desc, int limit){

        long date = DataTime.getDayFromDate(mDate);
        List<DataHeartRate> list = new ArrayList<DataHeartRate>();
        if (userAccount == null || userAccount.equals("")){
            HyLog.e("getHeartRate account = "+ userAccount);
            return list;
        }
        String order = DATA_ORDER_ASC;
        if(desc){
            order = DATA_ORDER_DESC;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_DAY+" =? and "
                +KEY_HEART_RATE_TYPE+" <? ORDER BY "+KEY_HEART_RATE_TIME+" " +order+" limit " + limit
                , new String[]{userAccount,date+"",203+""});
        DataHeartRate mDataHeartRate = null;
        if(cursor.moveToFirst()) {
            for(int i=0;i<cursor.getCount();i++){
                mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                        .getColumnIndex(KEY_USER_ACCOUNT))
                        ,new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                        ,new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1?true:false);
                mDataHeartRate.setBlood_oxygen(cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
                // Rows with a value of 50 or less are read but not added.
                if (cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE)) > 50){
                    list.add(mDataHeartRate);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获取类型为203的心率记录，只保留心率值大于50的数据
     * @param userAccount
     * @param mDate
     * @param desc
     * @param limit 最多返回条数
     * @return
     */
    public List<DataHeartRate> getRunHeartRate(String userAccount, Date mDate, boolean desc, int limit){

        long date = DataTime.getDayFromDate(mDate);
        List<DataHeartRate> list = new ArrayList<DataHeartRate>();
        if (userAccount == null || userAccount.equals("")){
            HyLog.e("getHeartRate account = "+ userAccount);
            return list;
        }
        String order = DATA_ORDER_ASC;
        if(desc){
            order = DATA_ORDER_DESC;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_DAY+" =? and "
                +KEY_HEART_RATE_TYPE+" =? ORDER BY "+KEY_HEART_RATE_TIME+" " +order+" limit " + limit
                , new String[]{userAccount,date+"",203+""});
        DataHeartRate mDataHeartRate = null;
        if(cursor.moveToFirst()) {
            for(int i=0;i<cursor.getCount();i++){
                mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                        .getColumnIndex(KEY_USER_ACCOUNT))
                        ,new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                        ,new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                        ,cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1?true:false);
                mDataHeartRate.setBlood_oxygen(cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
                if (cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE)) > 50){
                    list.add(mDataHeartRate);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }


    /**
     * 获取未同步的心率数据
     * @param account
     * @return
     */
    public List<DataHeartRate> getUnSyncHeartRate(String account){

        List<DataHeartRate> list = new ArrayList<DataHeartRate>();
        if (account == null || account.equals("")){
            HyLog.e("getSleep account = "+ account);
            return list;
        }
        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? and "+KEY_HEART_RATE_CLOUD_SYNC+" =? and "+KEY_HEART_RATE_TYPE+" <? "
                , new String[]{account,0+""
                ,203+""});
        HyLog.e("getUnSyncHeartRate cursor.getCount() = " + cursor.getCount());
        DataHeartRate mDataHeartRate = null;
        // It walks from the last row back to the first, so the list reverses the order in which
        // the cursor returned the rows.
        if(cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                mDataHeartRate = new DataHeartRate(cursor.getString(cursor
                        .getColumnIndex(KEY_USER_ACCOUNT))
                        , new DataTime(new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME)))
                        , new Date(cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME))))
                        , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE))
                        , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE))
                        , cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC)) == 1 ? true : false
                        , cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN)));
                list.add(mDataHeartRate);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获取一个人有心率数据的所有日期（不重复）
     * @param userAccount
     * @return
     */
    public List<String> getUserHeartRateDayCount(String userAccount){

        cursor = db.rawQuery("select * from hy_heart_rate"
                + " where "+KEY_USER_ACCOUNT+" =? "
                , new String[]{userAccount});
        List<String> dayList = new ArrayList<>();
        if(cursor.moveToLast()) {
            for(int i=0;i<cursor.getCount();i++){
                // The day is read as an int and then turned into text, so the strings hold its
                // decimal digits.
                String day = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_DAY))+"";
                boolean isExist = false;
                for(int j=0;j<dayList.size();j++){
                    // contains decides whether the day is new; a day is added only once however
                    // many rows share it.
                    if(dayList.contains(day)){
                        isExist = true;
                    }
                }
                if(!isExist){
                    dayList.add(day);
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return dayList;
    }

    /**
     * For each uploaded item, it re-reads the stored row by account and exact start time, then
     * writes the whole item back with the sync flag set.
     */
    public void onCommitSuccess(List<DataHeartRate> list){
        // Marks only the rows the upload sent; rows written after it began, and a minute whose
        // value was rewritten meanwhile, stay unsynced for the next upload.
        for(int i=0;i<list.size();i++){
            DataHeartRate item = list.get(i);
            DataHeartRate stored = getHeartRateExist(item.getUserAccount(), item.getTime().getStartTime());
            // An item whose time was never minute-aligned the way stored rows are will find no
            // stored row and stay unsynced.
            if (stored == null || stored.getHeartRateValue() != item.getHeartRateValue()) {
                continue;
            }
            // This sets the flag on the caller's list items too, not only in the database.
            item.setIsSyncServer(true);
            updateHeartRateInfo(item);
        }
    }


}
