/*
 * Stores and reads sports plans in the hy_sports_plan table, one user account at a time. Each
 * SportsPlan is written as a row of ContentValues, and each cursor row is turned back into a
 * SportsPlan built around a PlanTime. The constructor opens a writable database once and every
 * later call uses it; the query methods share the one cursor field, and each assigns it and closes
 * it before returning. A plan's row is found by account plus day number: insertPlan checks that
 * pair through isPlanExist before inserting, and updatePlanInfo and getSportsPlan match on it.
 * Upload bookkeeping runs through getUnSyncPlan, then onCommitSuccess, which sets the sync flag
 * and writes each plan back.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.SportsPlan;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportsPlanOperator
{
    /**
     * Obtained through SQLiteHelper.getInstance and used in the constructor to open the database
     * handle below.
     */
    private SQLiteHelper dbHelper;
    /**
     * Writable handle opened in the constructor; every insert, update, delete and query in this
     * class goes through it.
     */
    private SQLiteDatabase db;
    /**
     * Reassigned by each query method and closed by that same method before it returns, so no open
     * cursor is carried from one call to the next.
     */
    private Cursor cursor;
    private Context mContext;

    /**
     * 列名
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * Day number of the plan, taken from PlanTime.getDay on write; together with the account it is
     * the key for the existence check, the update and the single-day lookup.
     */
    public static final String KEY_SPORTS_PLAN_DAYS = "sports_plan_days";
    public static final String KEY_SPORTS_PLAN_PERIOD = "sports_plan_period";
    public static final String KEY_SPORTS_PLAN_START = "sports_plan_start_time";
    public static final String KEY_SPORTS_PLAN_END = "sports_plan_end_time";
    public static final String KEY_SPORTS_PLAN_TYPE = "sports_plan_type";
    /**
     * Result code: rows holding 2 are what getRunningPlan and deleteSportsPlan act on, while
     * getFinishedPlan reads the rows whose value is below 2.
     */
    public static final String KEY_SPORTS_PLAN_RESULT = "sports_plan_result";
    public static final String KEY_SPORTS_PLAN_TRAIN_PERIOD = "sports_plan_train_period";
    public static final String KEY_SPORTS_PLAN_DISTANCE = "sports_plan_distance";
    /**
     * Stored as 1 or 0; reads turn it back into true only when it is exactly 1, and getUnSyncPlan
     * selects the rows equal to 0.
     */
    public static final String KEY_SPORTS_PLAN_SYNC = "sports_plan_sync";



    public SportsPlanOperator(Context context)
    {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        // getWritableDatabase throws if the database cannot be opened, so such a failure surfaces
        // when the operator is built rather than on the first query.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 插入计划
     *
     * @param plan
     * @return
     */
    private boolean insertSportsPlan(SportsPlan plan)
    {
        HyLog.e("insertSportsPlan plan.account = " + plan.getAccount() + ",plan.start = " + plan.getTime().getStart() + ",plan.end = " + plan.getTime().getEnd()
                + ",plan.day = " + plan.getTime().getDay() + ",plan.Period = " + plan.getTime().getPeriod() + ",plan.TrainingPeriod = "
                + plan.getTime().getTrainingPeriod() + ",plan.PlanType = " + plan.getPlanType() + ",plan.PlanResult = " + plan.getPlanResult());

        ContentValues values = new ContentValues();

        values.put(KEY_USER_ACCOUNT, plan.getAccount());
        values.put(KEY_SPORTS_PLAN_TYPE, plan.getPlanType());
        values.put(KEY_SPORTS_PLAN_RESULT, plan.getPlanResult());
        // Start and end are stored as milliseconds since the epoch via Date.getTime; the read
        // methods wrap them back into Date objects.
        values.put(KEY_SPORTS_PLAN_START, plan.getTime().getStart().getTime());
        values.put(KEY_SPORTS_PLAN_END, plan.getTime().getEnd().getTime());
        values.put(KEY_SPORTS_PLAN_PERIOD, plan.getTime().getPeriod());
        values.put(KEY_SPORTS_PLAN_TRAIN_PERIOD, plan.getTime().getTrainingPeriod());
        values.put(KEY_SPORTS_PLAN_DAYS, plan.getTime().getDay());
        values.put(KEY_SPORTS_PLAN_DISTANCE, plan.getDistance());
        // SQLite has no boolean type, so the flag is kept as the integer 1 or 0.
        values.put(KEY_SPORTS_PLAN_SYNC, plan.isSyncServer() ? 1 : 0);

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so a positive id means the
        // row was written. No duplicate-day check happens here; insertPlan performs it before
        // calling this.
        return db.insert("hy_sports_plan", null, values) > 0;
    }

    /**
     * 删除某个用户正在进行的运动计划
     *
     * @param account
     * @return
     */
    public boolean deleteSportsPlan(String account)
    {
        // Only null is rejected here; an empty string is passed to the delete unchanged.
        if (account == null)
        {
            HyLog.e("deleteSportsPlan account = null");
            return false;
        }
        HyLog.e("account = " + account);

        // Removes every row of the account whose result is 2, not just one, and reports true if at
        // least one row went.
        int result = db.delete("hy_sports_plan", KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_PLAN_RESULT + "=?",new String[]{account, "2"});

        return result > 0 ? true : false;
    }

    /**
     * 获取已完成的运动计划
     *
     * @param account
     * @return
     */
    public List<SportsPlan> getFinishedPlan(String account)
    {
        List<SportsPlan> list = new ArrayList<>();
        // A null or empty account yields an empty list rather than null, so callers can iterate
        // the result without a check.
        if (account == null || account.equals(""))
        {
            HyLog.e("getSleep account = " + account);
            return list;
        }
        // Selects all of the account's rows with a result below 2, in no stated order.
        String sql = "select * from hy_sports_plan where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_PLAN_RESULT + " <? ";
        cursor = db.rawQuery(sql, new String[]{account, "2"});
        if (cursor.moveToFirst())
        {
            // After moveToFirst, the loop runs getCount times and advances with moveToNext at the
            // end of each pass, so each matching row becomes one plan in the list.
            for (int i = 0; i < cursor.getCount(); i++)
            {
                String plan_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long start_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_START));
                long end_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_END));
                int plan_type = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TYPE));
                int plancDays = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DAYS));
                int plan_result = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_RESULT));
                int period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_PERIOD));
                int train_period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TRAIN_PERIOD));
                int distant = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DISTANCE));
                boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_SYNC)) == 1 ? true : false;


                /**
                 * 解析数据
                 */
                PlanTime planTime = new  PlanTime(new Date(start_time),new Date(end_time),train_period);
                // The plan is rebuilt from account, type, distance, a PlanTime made of start, end
                // and training period, the result code and the sync flag.
                SportsPlan plan = new SportsPlan(plan_account,plan_type,distant,planTime,plan_result,isSync);

                list.add(plan);
                cursor.moveToNext();
            }
        }
        // The cursor is closed whether or not any row was found.
        cursor.close();
        return list;
    }
    /**
     * 从数据库获取正在进行的计划
     *
     * @param account
     * @return
     */
    public SportsPlan getRunningPlan(String account)
    {
        // Stays null when the account is null or empty, or when no row with result 2 exists.
        SportsPlan sportsPlan = null;
        if (account == null || account.equals(""))
        {
            HyLog.e("getSportsPlan account = " + account);
            return sportsPlan;
        }
        HyLog.e("getRunningPlan account = " + account);

        // Sorting by start time descending puts the most recently started plan first; with two
        // such rows starting at 1000 and 2000, the one starting at 2000 is returned.
        String sql = "select * from hy_sports_plan where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_PLAN_RESULT + " =? ORDER BY "
                + KEY_SPORTS_PLAN_START + " DESC";

        cursor = db.rawQuery(sql, new String[]{account, "2"});

        HyLog.e("getRunningPlan cursor.getCount() = " + cursor.getCount());
        // Only the first row is read; any further matching rows are left unread.
        if (cursor.moveToFirst())
        {
            String plan_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long start_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_START));
            long end_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_END));
            int plan_type = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TYPE));
            int plancDays = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DAYS));
            int plan_result = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_RESULT));
            int period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_PERIOD));
            int train_period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TRAIN_PERIOD));
            int distant = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DISTANCE));
            boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_SYNC)) == 1 ? true : false;


            /**
             * 解析数据
             */
            PlanTime planTime = new  PlanTime(new Date(start_time),new Date(end_time),train_period);
            sportsPlan = new SportsPlan(plan_account,plan_type,distant,planTime,plan_result,isSync);

        }
        cursor.close();
        return sportsPlan;
    }
    /**
     * 从数据库获取某一天的计划
     *
     * @param account
     * @param date
     * @return
     */
    public SportsPlan getSportsPlan(String account,Date date)
    {
        // Converts the date into the day number stored in sports_plan_days; this runs before the
        // account check, so it happens even when the method then returns null.
        long days = PlanTime.getPlanDayFromDate(date);
        SportsPlan sportsPlan = null;
        if (account == null || account.equals(""))
        {
            HyLog.e("getSportsPlan account = " + account);
            return sportsPlan;
        }

        // Matches the account and day number, newest start first, and the first row becomes the
        // result just as in getRunningPlan.
        String sql = "select * from hy_sports_plan where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_PLAN_DAYS + " =? ORDER BY "
                + KEY_SPORTS_PLAN_START + " DESC";

        // The day number is bound as its decimal string, so a day of 17 is passed as "17".
        cursor = db.rawQuery(sql, new String[]{account, days + ""});

        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst())
        {
            String plan_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long start_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_START));
            long end_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_END));
            int plan_type = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TYPE));
            int plancDays = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DAYS));
            int plan_result = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_RESULT));
            int period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_PERIOD));
            int train_period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TRAIN_PERIOD));
            int distant = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DISTANCE));
            boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_SYNC)) == 1 ? true : false;

            /**
             * 解析数据
             */
            PlanTime planTime = new  PlanTime(new Date(start_time),new Date(end_time),train_period);
            sportsPlan = new SportsPlan(plan_account,plan_type,distant,planTime,plan_result,isSync);

        }
        cursor.close();
        return sportsPlan;
    }


    /**
     * 获取未上传到服务器的计划列表
     *
     * @param account
     * @return
     */
    public List<SportsPlan> getUnSyncPlan(String account)
    {
        List<SportsPlan> list = new ArrayList<>();
        if (account == null || account.equals(""))
        {
            HyLog.e("getUnSyncPlan account = null");
            return list;
        }

        // Selects the account's rows whose sync flag is 0, whatever their result code.
        String sql = "select * from hy_sports_plan where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_PLAN_SYNC + " =? ";
        cursor = db.rawQuery(sql, new String[]{account, "0"});
        HyLog.e("getUnSyncPlan cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst())
        {
            for (int i = 0; i < cursor.getCount(); i++)
            {
                String plan_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long start_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_START));
                long end_time = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_PLAN_END));
                int plan_type = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TYPE));
                int plancDays = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DAYS));
                int plan_result = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_RESULT));
                int period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_PERIOD));
                int train_period = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_TRAIN_PERIOD));
                int distant = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_DISTANCE));
                boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_PLAN_SYNC)) == 1 ? true : false;


                /**
                 * 解析数据
                 */
                PlanTime planTime = new  PlanTime(new Date(start_time),new Date(end_time),train_period);
                SportsPlan plan = new SportsPlan(plan_account,plan_type,distant,planTime,plan_result,isSync);

                list.add(plan);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 插入某天的计划
     *
     * @param plan
     * @return
     */
    public boolean insertPlan(SportsPlan plan)
    {
        // Rejects null, then refuses a second plan for an account and day that already have a row;
        // only after both checks does insertSportsPlan write, so this path adds at most one row
        // per account and day pair.
        if (plan == null)
        {
            HyLog.e("insertPlan plan = null ");
            return false;
        }
        //如果该天计划已经存在，直接返回false
        if (isPlanExist(plan))
        {
            HyLog.e("运动计划已经存在");
            return false;
        }
        //否则插入计划
        return insertSportsPlan(plan);
    }

    /**
     * 判断此计划是否已经存在
     *
     * @param plan
     * @return
     */
    public boolean isPlanExist(SportsPlan plan)
    {
        // Looks only at the account and day number, so a row for that pair counts as existing
        // whatever its result or sync flag.
        String sql = "select * from hy_sports_plan where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_PLAN_DAYS + " =? ";
        cursor = db.rawQuery(sql, new String[]{plan.getAccount(), plan.getTime().getDay() + ""});

        // Any count above zero means the plan exists.
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    /**
     * 上传成功后调用， 更新未同步计划的同步标记
     *
     * @param account
     */
    public void onCommitSuccess(String account)
    {
        // Each unsynced row is loaded, its flag set to true, and written back through
        // updatePlanInfo, which finds the row again by account and day; a plan whose update
        // matches no row keeps a 0 flag and is returned by getUnSyncPlan on the next call.
        List<SportsPlan> list = getUnSyncPlan(account);
        for (SportsPlan plan : list)
        {
            plan.setSyncServer(true);
            //更新数据库
            boolean result = updatePlanInfo(plan);
            HyLog.e("运动计划 onCommitSuccess result = " + result + ",plan.isSync = " + plan.isSyncServer());
        }
    }
    /**
     * 更新数据库里的计划
     *
     * @param plan
     * @return
     */
    public boolean updatePlanInfo(SportsPlan plan)
    {
        // Builds the column values from the plan in the same way as insertSportsPlan, including
        // the 1/0 sync flag.
        ContentValues values = new ContentValues();

        values.put(KEY_USER_ACCOUNT, plan.getAccount());
        values.put(KEY_SPORTS_PLAN_TYPE, plan.getPlanType());
        values.put(KEY_SPORTS_PLAN_RESULT, plan.getPlanResult());
        values.put(KEY_SPORTS_PLAN_START, plan.getTime().getStart().getTime());
        values.put(KEY_SPORTS_PLAN_END, plan.getTime().getEnd().getTime());
        values.put(KEY_SPORTS_PLAN_PERIOD, plan.getTime().getPeriod());
        values.put(KEY_SPORTS_PLAN_DAYS, plan.getTime().getDay());
        values.put(KEY_SPORTS_PLAN_DISTANCE, plan.getDistance());
        values.put(KEY_SPORTS_PLAN_SYNC, plan.isSyncServer() ? 1 : 0);

        // Every row with this account and day pair is overwritten, so the plan's day number must
        // equal the stored one for the update to find its row.
        String sql = KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_PLAN_DAYS + "=?";
        int result = db.update("hy_sports_plan", values, sql, new String[]{plan.getAccount(), plan.getTime().getDay() + ""});

        // update returns the number of rows changed, which is zero when no row has that account
        // and day.
        return result > 0;
    }

}
