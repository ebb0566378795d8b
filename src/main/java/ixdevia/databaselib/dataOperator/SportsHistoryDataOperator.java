/*
 * Keeps one sports record per account and day number in the hy_history_sports SQLite table, and
 * converts rows to DataHistorySports objects and back. The write paths check for an existing
 * account-and-day row first. insertHistorySports then overwrites that row or inserts a new one,
 * while networkInsertHistorySports leaves an existing row as it is. The read paths return one day,
 * every day, a day range, a range padded to one slot per day, or only rows whose sync column is 0.
 * After an upload, onCommitSuccess rereads each sent day and rewrites it with the flag set to 1.
 * Every method works through one writable database opened in the constructor and one shared cursor
 * field.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An instance carries no per-call data between methods: each query assigns the shared cursor
 * itself and closes it on its normal path.
 */
public class SportsHistoryDataOperator {

    /**
     * These constants are the column names read and written below. The update and delete WHERE
     * clauses spell "user_account" and "sports_data_day" as literals, so renaming a column means
     * changing both places.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * Holds the day number as a long. It is compared with getSportsDay() and with
     * DataTime.getDayFromDate results, and is bound into queries as its decimal text, e.g. day
     * 19000 as "19000".
     */
    public static final String KEY_SPORTS_DAY = "sports_data_day";
    public static final String KEY_AEROBIC_SPORTS_LONG = "aerobic_sports_long";     //有氧运动时长
    public static final String KEY_AEROBIC_SPORTS_STEPS = "aerobic_sports_steps";   //有氧运动步数
    public static final String KEY_SPORTS_WALK_LONG = "walk_sports_data_long";      //走路运动时长
    public static final String KEY_SPORTS_WALK_STEPS = "walk_sports_data_steps";    //走路运动步数
    public static final String KEY_SPORTS_RUN_LONG = "run_sports_data_long";        //跑步运动时长
    public static final String KEY_SPORTS_RUN_STEPS = "run_sports_data_steps";      //跑步运动步数
    public static final String KEY_SPORTS_TOTAL_LONG = "total_sports_data_long";    //总运动时长
    public static final String KEY_SPORTS_TOTAL_STEPS = "total_sports_data_steps";  //总运动步数
    /**
     * Stored as 1 when the record's getSync() is true and as 0 otherwise. Reads treat only an
     * exact 1 as synced.
     */
    public static final String KEY_SPORTS_CLOUD_SYNC = "sports_history_data_cloud_sync";      //是否同步到云

    /**
     * Opened once in the constructor and used for every read and write, so it must stay open for
     * the life of the instance.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    /**
     * Reassigned by each query method, so a method must finish reading before another query on the
     * same instance starts.
     */
    private Cursor cursor;

    private Context mContext;

    /**
     * getWritableDatabase may create or upgrade the database file on its first call, so
     * constructing this object can be slow and can throw if the database cannot be opened.
     */
    public SportsHistoryDataOperator(Context context) {
        this.mContext = context;
        dbHelper = SQLiteHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the account's rows whose sync column is 0, in whatever order SQLite yields them,
     * since the query has no ORDER BY. A null or empty account gives an empty list rather than
     * null.
     */
    public List<DataHistorySports> getUnSyncHistorySports(String account){
        List<DataHistorySports> list = new ArrayList<>();
        DataHistorySports historySports;
        if (account == null || account.equals("")){
            HyLog.e("getUnSyncHistorySports account = " + account);
            return list;
        }

        String sql = "select * from hy_history_sports where user_account = ? and sports_history_data_cloud_sync = ? ";
        // The "0" matches rows written by insert or update from a record whose getSync() was
        // false.
        cursor = db.rawQuery(sql, new String[]{account, "0"});
        HyLog.e("getUnSyncHistorySports cursor.getCount() = " + cursor.getCount());
        // moveToFirst is false for an empty result, so the list stays empty. Otherwise the loop
        // runs getCount() times and advances one row per pass.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                // The stored day number is turned into a Date with DataTime.getDateFromDay,
                // because the record's constructor takes a Date rather than a day number.
                long day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
                int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
                // Any value other than 1, including 0, reads as not synced.
                boolean sports_history_data_cloud_sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                // The constructor takes steps before duration for each kind, while the reads above
                // fetch duration first. Passing them in column order would silently swap every
                // pair.
                historySports = new DataHistorySports(user_account,
                        DataTime.getDateFromDay(day),
                        sports_history_data_cloud_sync,
                        aerobic_sports_steps, aerobic_sports_long,
                        walk_sports_steps, walk_sports_long,
                        run_sports_steps, run_sports_long,
                        total_sports_steps, total_sports_long);

                list.add(historySports);

                cursor.moveToNext();
            }
        }
        // Closed here, after the last row has been copied into the list, so the returned records
        // no longer depend on the cursor.
        cursor.close();
        return list;
    }

    /**
     * Writes a new row without checking for an existing one. Its only callers, insertHistorySports
     * and networkInsertHistorySports, run isHistorySportsExist first so that an account and day do
     * not end up stored twice.
     */
    private boolean insertHistorySportsData(DataHistorySports mDataSports) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataSports.getUserAccount());
        values.put(KEY_SPORTS_DAY, mDataSports.getSportsDay());
        values.put(KEY_AEROBIC_SPORTS_LONG, mDataSports.getAerobicSportsLong());
        values.put(KEY_AEROBIC_SPORTS_STEPS, mDataSports.getAerobicSportsSteps());
        values.put(KEY_SPORTS_RUN_LONG, mDataSports.getRunSportsLong());
        values.put(KEY_SPORTS_RUN_STEPS, mDataSports.getRunSportsSteps());
        values.put(KEY_SPORTS_WALK_LONG, mDataSports.getWalkSportsLong());
        values.put(KEY_SPORTS_WALK_STEPS, mDataSports.getWalkSportsSteps());
        values.put(KEY_SPORTS_TOTAL_LONG, mDataSports.getTotalSportsLong());
        values.put(KEY_SPORTS_TOTAL_STEPS, mDataSports.getTotalSportsSteps());
        values.put(KEY_SPORTS_CLOUD_SYNC, mDataSports.getSync() ? 1 : 0);
        HyLog.e("mDataSports.getDay = " + mDataSports.getSportsDay() + " , steps : " + mDataSports.getTotalSportsSteps());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a positive value
        // means the row was written.
        long count = db.insert("hy_history_sports", null, values);
        return count > 0;
    }

    /**
     * 判断该账号当天的数据是否存在
     * @param mDataHistorySports 运动数据信息
     * @return true : 存在，false：不存在
     */
    public boolean isHistorySportsExist(DataHistorySports mDataHistorySports) {
        // Any count above zero counts as existing, so duplicate rows for the same account and day
        // also give true.
        boolean flag = false;

        long day = mDataHistorySports.getSportsDay();
        String account = mDataHistorySports.getUserAccount();

        String sql = "select * from hy_history_sports where user_account =? and sports_data_day =? ";
        cursor = db.rawQuery(sql, new String[]{account, "" + day});
        // If the cursor were null, flag would stay false and the record would be treated as
        // absent.
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        }

        return flag;
    }

    /**
     * 按账号和日期更新运动数据
     * @return true : 更新成功
     */
    public boolean updateHistorySportsInfo(DataHistorySports mDataHistorySports) {
        // Rewrites every column, including the account and day used as the key, with the record's
        // current values. The sync column is written too, so updating from a record whose
        // getSync() is false marks the row unsynced again.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDataHistorySports.getUserAccount());
        values.put(KEY_SPORTS_DAY, mDataHistorySports.getSportsDay());
        values.put(KEY_AEROBIC_SPORTS_LONG, mDataHistorySports.getAerobicSportsLong());
        values.put(KEY_AEROBIC_SPORTS_STEPS, mDataHistorySports.getAerobicSportsSteps());
        values.put(KEY_SPORTS_RUN_LONG, mDataHistorySports.getRunSportsLong());
        values.put(KEY_SPORTS_RUN_STEPS, mDataHistorySports.getRunSportsSteps());
        values.put(KEY_SPORTS_WALK_LONG, mDataHistorySports.getWalkSportsLong());
        values.put(KEY_SPORTS_WALK_STEPS, mDataHistorySports.getWalkSportsSteps());
        values.put(KEY_SPORTS_TOTAL_LONG, mDataHistorySports.getTotalSportsLong());
        values.put(KEY_SPORTS_TOTAL_STEPS, mDataHistorySports.getTotalSportsSteps());
        values.put(KEY_SPORTS_CLOUD_SYNC, mDataHistorySports.getSync() ? 1 : 0);
        int num = db.update("hy_history_sports", values,
                "user_account=? and sports_data_day=?",
                new String[]{mDataHistorySports.getUserAccount(), "" + mDataHistorySports.getSportsDay()});

        // update returns the number of matched rows. It returns 0 when no row exists for that
        // account and day, and no row is created in that case.
        return num > 0;
    }

    /**
     * Deletes every row for the record's account and day and returns true when at least one was
     * removed. Only those two fields of the argument are used.
     */
    public boolean deleteSports(DataHistorySports mDataHistorySports) {
        int num = db.delete("hy_history_sports", "user_account=? and sports_data_day=?",
                new String[]{mDataHistorySports.getUserAccount(), "" + mDataHistorySports.getSportsDay()});

        return num > 0;
    }

    /**
     * Returns every stored day for the account, newest day first because of the DESC order. A null
     * or empty account gives an empty list.
     */
    public List<DataHistorySports> getAllHistorySports(String account) {
        List<DataHistorySports> list = new ArrayList<>();
        DataHistorySports historySports = null;

        if (account == null || account.equals("")){
            HyLog.e("getUnSyncHistorySports account = " + account);
            return list;
        }

        String sql = "select * from hy_history_sports where user_account =?  order by sports_data_day DESC";
        cursor = db.rawQuery(sql, new String[]{account});
        HyLog.e("getUnSyncHistorySports cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
                int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
                boolean sports_history_data_cloud_sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;

                historySports = new DataHistorySports(user_account,
                        DataTime.getDateFromDay(day),
                        sports_history_data_cloud_sync,
                        aerobic_sports_steps, aerobic_sports_long,
                        walk_sports_steps, walk_sports_long,
                        run_sports_steps, run_sports_long,
                        total_sports_steps, total_sports_long);

                list.add(historySports);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns null for a null or empty account, when no row matches, or when any exception is
     * thrown, since historySports keeps its initial null in all three cases. If several rows
     * match, only the first is used.
     */
    public DataHistorySports getHistorySportsByDay(String account, long query_day) {
        DataHistorySports historySports = null;
        if (account == null || "".equals(account)) {
            HyLog.e("getHistorySportsByDay account = " + account + ", query_day = " + query_day);
            return null;
        }

        // Any exception is caught and printed, so callers only ever see null rather than a
        // failure.
        try {
            String sql = "select * from hy_history_sports where user_account =? and sports_data_day =?";
            cursor = db.rawQuery(sql, new String[]{account, "" + query_day});
            if (cursor != null) {
                HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
                // When no row matches, moveToFirst is false and the method returns null. The Date
                // overload below returns a zero-filled record instead.
                if (cursor.moveToFirst()) {
                    String user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                    long day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                    int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                    int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                    int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                    int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
                    int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                    int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                    int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                    int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
                    boolean sports_history_data_cloud_sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                    historySports = new DataHistorySports(user_account,
                            DataTime.getDateFromDay(day),
                            sports_history_data_cloud_sync,
                            aerobic_sports_steps, aerobic_sports_long,
                            walk_sports_steps, walk_sports_long,
                            run_sports_steps, run_sports_long,
                            total_sports_steps, total_sports_long);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historySports;
    }

    /**
     * Returns a record with every count at zero and sync false when no row is stored for that day.
     * It returns null, not that record, when the account is null or empty or the date is null.
     */
    public DataHistorySports getHistorySportsByDay(String account, Date date) {
        DataHistorySports historySports = new DataHistorySports(account,date,false,0,0,0,0,0,0,0,0);

        if (account == null || "".equals(account) || date == null) {
            HyLog.e("getHistorySportsByDay account = " + account + ", day= " + date);
            return null;
        }

        // The Date is converted with DataTime.getDayFromDate so that it uses the same day
        // numbering as the stored sports_data_day column.
        long query_date = DataTime.getDayFromDate(date);
        String sql = "select * from hy_history_sports where user_account =? and sports_data_day =?";
        cursor = db.rawQuery(sql, new String[]{account, "" + query_date});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // Without a matching row, the zero-filled record built above is returned unchanged.
        if (cursor.moveToFirst()) {
            String user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
            int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
            int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
            int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
            int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
            int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
            int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
            int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
            int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
            boolean sports_history_data_cloud_sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;

            historySports = new DataHistorySports(user_account,
                    DataTime.getDateFromDay(day),
                    sports_history_data_cloud_sync,
                    aerobic_sports_steps, aerobic_sports_long,
                    walk_sports_steps, walk_sports_long,
                    run_sports_steps, run_sports_long,
                    total_sports_steps, total_sports_long);
        }

        cursor.close();
        return historySports;
    }

    /**
     * Both ends are inclusive and results come newest first. Only days that have a stored row
     * appear, so the list can be shorter than the span. For example, days 100 to 102 with rows for
     * 100 and 102 give two entries: 102, then 100.
     */
    public List<DataHistorySports> getHistorySportsByInterval(String account, Date start, Date end) {
        List<DataHistorySports> list = new ArrayList<>();
        DataHistorySports historySports;

        // Both dates are converted to day numbers before the account check, so the range test
        // below compares day numbers and not raw times.
        long startDay = DataTime.getDayFromDate(start);
        long endDay = DataTime.getDayFromDate(end);
        HyLog.e("startDay = " + startDay + ",endDay = " + endDay);
        // A reversed range such as start day 105 and end day 100 returns an empty list without
        // querying.
        if (account == null || account.equals("") || endDay < startDay){
            HyLog.e("getUnSyncHistorySports account = " + account);
            return list;
        }

        String sql = "select * from hy_history_sports where user_account =? and sports_data_day >=? and sports_data_day <=? ORDER BY sports_data_day DESC";
        cursor = db.rawQuery(sql, new String[]{account, "" + startDay,"" + endDay});
        HyLog.e("getHistorySportsByWeek cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
                int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
                boolean sports_history_data_cloud_sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;

                historySports = new DataHistorySports(user_account,
                        DataTime.getDateFromDay(day),
                        sports_history_data_cloud_sync,
                        aerobic_sports_steps, aerobic_sports_long,
                        walk_sports_steps, walk_sports_long,
                        run_sports_steps, run_sports_long,
                        total_sports_steps, total_sports_long);

                list.add(historySports);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Runs the same inclusive range query as getHistorySportsByInterval, then pads the result into
     * day order. For days 100 to 102 with rows for 100 and 102, the result is [row 100, null, row
     * 102]. This is oldest day first, even though the query sorts newest first. A reversed range
     * returns an empty list, not a padded one.
     */
    public List<DataHistorySports> getSportsByInPlan(String account, Date start, Date end) {
        List<DataHistorySports> list = new ArrayList<>();
        DataHistorySports historySports;

        long startDay = DataTime.getDayFromDate(start);
        long endDay = DataTime.getDayFromDate(end);
        HyLog.e("startDay = " + startDay + ",endDay = " + endDay + ",start = " + start + ",end = " + end );
        if (account == null || account.equals("") || endDay < startDay){
            HyLog.e("getUnSyncHistorySports account = " + account);
            return list;
        }

        String sql = "select * from hy_history_sports where user_account =? and sports_data_day >=? and sports_data_day <=? ORDER BY sports_data_day DESC";
        cursor = db.rawQuery(sql, new String[]{account, "" + startDay,"" + endDay});
        HyLog.e("getHistorySportsByWeek cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long day = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int aerobic_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int aerobic_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int walk_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int walk_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
                int run_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int run_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int total_sports_long = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int total_sports_steps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
                boolean sports_history_data_cloud_sync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;

                historySports = new DataHistorySports(user_account,
                        DataTime.getDateFromDay(day),
                        sports_history_data_cloud_sync,
                        aerobic_sports_steps, aerobic_sports_long,
                        walk_sports_steps, walk_sports_long,
                        run_sports_steps, run_sports_long,
                        total_sports_steps, total_sports_long);

                list.add(historySports);

                cursor.moveToNext();
            }
        }
        cursor.close();
        // one entry per day from start to end, null where no data was stored
        List<DataHistorySports> finalSportsList = new ArrayList<>();
        // This loop advances the local startDay and yields endDay - startDay + 1 slots. For start
        // day 100 and end day 107 that is 8 slots, for days 100 through 107.
        for (;startDay <= endDay;startDay++){
            // Tells whether this day found a stored record, so that a null can be added when it
            // did not.
            boolean isExitData = false;
            for (DataHistorySports sports:list){
                // Matching uses getSportsDay() of each record built above, so it depends on that
                // value equaling the day number that was read from the row.
                if (sports.getSportsDay() == startDay){
                    finalSportsList.add(sports);
                    isExitData = true;
                    // Stops at the first record for this day, so each day gets at most one entry
                    // even if several rows share it.
                    break;
                }
            }
            if (!isExitData){
                // The null placeholder keeps the entry at index i for day startDay + i. Callers
                // can therefore index the list by day offset.
                finalSportsList.add(null);
            }
        }
        HyLog.e("finalSportsList.size = " + finalSportsList.size());
        return finalSportsList;
    }

    /**
     * Synchronized on this instance, so two threads calling it on the same object cannot both pass
     * the existence check and insert the same day twice. Any exception, including a null getter
     * result, is caught and gives false.
     */
    public synchronized boolean insertHistorySports(DataHistorySports mDataHistorySports) {
        try {
            if (mDataHistorySports == null){
                HyLog.e("insertHistorySports mDataHistorySports = null");
                return false;
            }
            // An existing account-and-day row is overwritten in full by the update below,
            // including its sync column.
            if (isHistorySportsExist(mDataHistorySports)) {
                HyLog.e("insertHistorySports 数据存在，更新数据" +
                        "mDataSports.getDay = " + mDataHistorySports.getSportsDay() + " , steps : " + mDataHistorySports.getTotalSportsSteps());
                return updateHistorySportsInfo(mDataHistorySports);
            }
            // Reached only when no row exists for this account and day.
            return insertHistorySportsData(mDataHistorySports);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts a day only if it is not stored yet. An existing row is left unchanged and the method
     * still returns true, so a stored record is not replaced by this path.
     */
    public boolean networkInsertHistorySports(DataHistorySports mDataHistorySports) {
        if (mDataHistorySports == null){
            HyLog.e("insertHistorySports mDataHistorySports = " + mDataHistorySports);
            return false;
        }
        // Returns true when the day already exists, so callers see success without any write.
        if (isHistorySportsExist(mDataHistorySports)) {
            HyLog.e("insertHistorySports 数据存在，更新数据");
            return true;
        }
        return insertHistorySportsData(mDataHistorySports);
    }

    /**
     * Marks the days the upload sent as synced. Each such row is rewritten in full with the values
     * just read back from it. Only a day's total steps are uploaded, so a day whose total changed
     * while the upload ran, like a day stored meanwhile, stays unsynced for the next upload.
     */
    public void onCommitSuccess(List<DataHistorySports> list){
        // The list must not be null, because it is iterated directly. Each sent record needs only
        // its account, day, and total steps here.
        for(DataHistorySports sent : list) {
            // Reread through the day-number overload, which returns null for a missing or empty
            // account, a missing row, or a failed query.
            DataHistorySports historySports = getHistorySportsByDay(sent.getUserAccount(), sent.getSportsDay());
            // A row deleted after it was sent comes back as null and is skipped, so no row is
            // recreated here.
            if (historySports == null || historySports.getTotalSportsSteps() != sent.getTotalSportsSteps()) {
                continue;
            }
            historySports.setSync(true); //将历史运动数据同步状态改为已同步
            // updateHistorySportsInfo matches on the reread record's account and day, so only that
            // one row is changed.
            boolean result = updateHistorySportsInfo(historySports);
            HyLog.e(" updateHistorySportsInfo 运动数据onCommitSuccess result = " + result + ",sports.isSync = " + historySports.getSync());
        }
    }


}
