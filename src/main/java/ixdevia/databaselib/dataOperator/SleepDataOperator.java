/*
 * Stores and reads one night's sleep per account and day in the hy_sleep table of the database
 * opened through SQLiteHelper. Each row keeps the night as one text column, with start
 * milliseconds, detail and end milliseconds joined by commas, plus sleep-length totals and a 0/1
 * flag for whether the row reached the server. Writes go through insertSleep, which calls
 * isSleepExist and then inserts or updates on the account-and-day key. The read methods split the
 * text column back into a SleepContent and a DataTime. Rows from getUnSyncSleep can be passed to
 * onCommitSuccess to set their flag. All methods share one writable database handle and one cursor
 * field, and each opens and closes its own query before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.SleepContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepDataOperator {
    /**
     * Writable handle opened once in the constructor and used by every query, insert, update and
     * delete in this class.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;

    /**
     * Column names of hy_sleep. user_account together with sleep_day is the key matched by the
     * per-day lookups, the per-day delete, isSleepExist and updateSleepInfo.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SLEEP_DAY = "sleep_day";
    /**
     * Holds the night as the text "start,detail,end", where start and end are epoch milliseconds
     * from Date.getTime().
     */
    public static final String KEY_SLEEP = "user_sleep";
    /**
     * Written as 1 when the row has been synced to the server and 0 otherwise; getUnSyncSleep
     * selects on 0.
     */
    public static final String KEY_SLEEP_CLOUD_SYNC = "sleep_data_cloud_sync";
    /**
     * Per-night totals kept in their own columns, so readers get them without parsing the detail
     * text.
     */
    public static final String KEY_DEEP_SLEEP_LONG = "user_deep_sleep_long";
    public static final String KEY_LIGHT_SLEEP_LONG = "user_light_sleep_long";
    public static final String KEY_WAKE_UP_LONG = "user_wake_up_long";
    public static final String KEY_SLEEP_LONG = "user_sleep_long";
    public static final String KEY_SLEEP_TIME_DURATION = "sleep_time_duration";
    private Context mContext;

    /**
     * 构造方法
     */
    public SleepDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(context);
        // The database is opened here, so every method can use db directly without opening it
        // again.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Reassigned by each query method and closed before that method returns normally, so it
     * carries no state from one call to the next.
     */
    private Cursor cursor;

    /**
     * 插入一条睡眠数据
     *
     * @param sleep 要插入的DataSleep
     * @return 是否插入成功
     */
    private boolean insertSleepData(DataSleep sleep) {
        // Reached only through insertSleep, which first checks that no row exists for this account
        // and day.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, sleep.getUserAccount());
        values.put(KEY_SLEEP_DAY, sleep.getTime().getDay());

        // Example: start 1000, detail "a,b" and end 5000 give "1000,a,b,5000". The readers take
        // the first and last comma fields as the times, so the detail may itself contain commas.
        String sleepContent = sleep.getSleepContent().getStartTime().getTime() + ","
                + sleep.getSleepContent().getSleepDetail() + ","
                + sleep.getSleepContent().getEndTime().getTime();
        HyLog.e("sleepContent = " + sleepContent);
        values.put(KEY_SLEEP, sleepContent);
        int isSync = (sleep.getIsSleepSyncServer())? 1 : 0;
        values.put(KEY_SLEEP_CLOUD_SYNC, isSync);

        values.put(KEY_DEEP_SLEEP_LONG,sleep.getDeepSleepLong());
        values.put(KEY_LIGHT_SLEEP_LONG,sleep.getLightSleepLong());
        values.put(KEY_WAKE_UP_LONG,sleep.getWakeUpLong());
        values.put(KEY_SLEEP_LONG,sleep.getSleepLong());
        values.put(KEY_SLEEP_TIME_DURATION, sleep.getTimeDuration());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
        // counts as success.
        long result = db.insert("hy_sleep", null, values);
        return (result > 0);
    }


    /**
     * 删除某天的睡眠数据
     *
     * @param userAccount 用户账号
     * @param setDate     日期
     * @return 是否删除该天成功
     */
    public boolean deleteSleep(String userAccount, Date setDate) {
        // The Date is converted by DataTime.getDayFromDate into the value compared against
        // sleep_day.
        long setDay = DataTime.getDayFromDate(setDate);
        String where = KEY_USER_ACCOUNT + "=? and " + KEY_SLEEP_DAY + "=?";
        String[] whereVaule = {userAccount, "" + setDay};
        // delete returns the number of rows removed; zero, as when no night was stored for that
        // day, reports false.
        long result = db.delete("hy_sleep", where, whereVaule);
        return (result > 0);
    }

    /**
     * 删除某个用户的全部睡眠数据
     *
     * @param userAccount 用户账号
     * @return 是否成功
     */
    public boolean deleteUserSleep(String userAccount) {
        // A null account returns false before any delete runs. Any other string, including an
        // empty one, goes to the query as given.
        if (userAccount == null) {
            HyLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return false;
        }

        String where = KEY_USER_ACCOUNT + "=?";
        String[] whereVaule = {userAccount};
        long result = db.delete("hy_sleep", where, whereVaule);
        return (result > 0);
    }

    /**
     * 通过某一天的时间获取当天的睡眠数据
     *
     * @param userAccount 用户账号
     * @param setDate     当天的日期
     * @return 存储当天睡眠数据的DataSleep
     */
    public DataSleep getSleep(String userAccount, Date setDate) {
        long setDay = DataTime.getDayFromDate(setDate);
        DataSleep sleep = null;

        // A null or empty account returns null without querying.
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return sleep;
        }

        // insertSleep keeps one row per account and day, so the first row read is the stored
        // night, and the ORDER BY on that same day does not change which row that is.
        String sqlString = "select * from " + "hy_sleep" + " where "
                + KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_DAY + " =? ORDER BY " + KEY_SLEEP_DAY + " DESC";

        cursor = db.rawQuery(sqlString, new String[]{userAccount, "" + setDay});

        if (cursor.moveToFirst()) {

            //从数据库读取出来的数据, 转换成DataSleep 对象
            String getAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));

            String getSleepContent = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
            int nSync = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC));
            boolean isSync = (nSync == 1);
            HyLog.e("getSleep sleep_content = " + getSleepContent);
            // Splits the text back apart: the first field is the start, the last is the end, and
            // the fields between are rejoined as the detail. Example: "1000,3,2,1,9000" gives
            // start 1000, end 9000 and detail "3,2,1". An empty detail, stored as "1000,,9000",
            // comes back as "".
            String[] timeStrings = getSleepContent.split(",");
            long startTime = Long.parseLong(timeStrings[0]);
            long endTime = Long.parseLong(timeStrings[timeStrings.length - 1]);
            String sleepDetail = "";
            // The first middle field is added bare and each later one with a leading comma, so the
            // detail comes back in the same form it was joined in on write.
            for (int i = 1; i < timeStrings.length - 1; i++) {
                if (i != 1) {
                    sleepDetail += ("," + timeStrings[i]);
                } else {
                    sleepDetail += timeStrings[i];
                }
            }

            int deepSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
            int lightSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
            int wakeUpTime = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
            int sleepTime = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
            int timeDuration = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_TIME_DURATION));
            // A row whose end is not after its start yields no DataSleep, so the method returns
            // null as if the day had no data.
            if (endTime > startTime) {
                SleepContent sleepContent = new SleepContent(new Date(startTime), sleepDetail, new Date(endTime));
                DataTime sleepDataTime = new DataTime(new Date(startTime), new Date(endTime));
                // The DataSleep constructor takes light sleep before deep sleep, the reverse of
                // the order in which the columns were read.
                sleep = new DataSleep(getAccount, sleepContent, sleepDataTime, isSync,lightSleepTime,deepSleepTime,wakeUpTime,sleepTime,timeDuration);
            }
            if(sleep != null && sleep.getTime() != null){
                Date sleepStartDate = sleep.getTime().getStartTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sleepStartDate);
                int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                // Rejects nights that start between 13:00 and 19:59 in the device's default time
                // zone. A start at 15:30 gives hour 15 and returns null, while starts at 12:59
                // (hour 12) and 20:00 (hour 20) are kept.
                if(startHour > 12 && startHour < 20){
                    HyLog.e("开始时间不在睡眠区间，startHour ："+ startHour);
                    sleep = null;
                }else {
                    HyLog.e("睡眠开始时间 startHour ：" + startHour);
                }
            }
        }
        // Reached on every normal path, including when no row matched.
        cursor.close();

        return sleep;
    }

    /**
     * 通过开始和结束时间获取某段睡眠数据
     *
     * @param userAccount 用户账号
     * @param startDate   开始日期
     * @param endDate     结束日期
     * @return 存储某段时间睡眠数据的DataSleep列表
     */
    public List<DataSleep> getSleepByInterval(String userAccount, Date startDate, Date endDate) {
        // An empty list, never null, is returned for a null or empty account or when nothing
        // matches.
        List<DataSleep> sleepList = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return sleepList;
        }

        // Both bounds are days compared inclusively against sleep_day.
        long startDay = DataTime.getDayFromDate(startDate);
        long endDay = DataTime.getDayFromDate(endDate);
        String sqlSelect = "*";
        String sqlTable = "hy_sleep";
        String sqlWhere = KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_DAY + " >=? and " + KEY_SLEEP_DAY + " <=?";
        // Newest day first, so index 0 of the result is the latest night in the range.
        String sqlSeq = " order by " + KEY_SLEEP_DAY + " desc";
        String sql = "select " + sqlSelect + " from " + sqlTable + " where " + sqlWhere + sqlSeq;

        cursor = db.rawQuery(sql, new String[]{userAccount, "" + startDay, "" + endDay});
        HyLog.e("getUnSyncSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            // Walks exactly getCount rows after moveToFirst, calling moveToNext at the end of each
            // pass. index is also each item's list position, so add(index, ...) appends in cursor
            // order.
            for (int index = 0; index < cursor.getCount(); index++) {
                String getAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String getSleepContent = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
                int nSync = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC));
                boolean isSync = (nSync == 1);
                HyLog.e("getSleep sleep_content = " + getSleepContent);
                String[] timeStrings = getSleepContent.split(",");
                long startTime = Long.parseLong(timeStrings[0]);
                long endTime = Long.parseLong(timeStrings[timeStrings.length - 1]);
                String sleepDetail = "";
                for (int sleepIndex = 1; sleepIndex < timeStrings.length - 1; sleepIndex++) {
                    if (sleepIndex != 1) {
                        sleepDetail += ("," + timeStrings[sleepIndex]);
                    } else {
                        sleepDetail += timeStrings[sleepIndex];
                    }
                }
                int deepSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
                int lightSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
                int wakeUpTime = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
                int sleepTime = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
                int timeDuration = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_TIME_DURATION));
                // Unlike getSleep, rows are not dropped when the end is not after the start and
                // are not filtered by start hour, so the list can include nights that getSleep
                // would return as null.
                SleepContent sleepContent = new SleepContent(new Date(startTime), sleepDetail, new Date(endTime));
                DataTime sleepDataTime = new DataTime(new Date(startTime), new Date(endTime));
                DataSleep sleep = new DataSleep(getAccount, sleepContent, sleepDataTime, isSync,lightSleepTime,deepSleepTime,wakeUpTime,sleepTime,timeDuration);

                sleepList.add(index, sleep);
                cursor.moveToNext();
            }

        }

        cursor.close();

        return sleepList;
    }

    /**
     * 将指定用户未同步服务器的睡眠数据进行获取
     *
     * @param userAccount 用户账号
     * @return 存储所有未同步数据的列表
     */
    public List<DataSleep> getUnSyncSleep(String userAccount) {
        List<DataSleep> sleepList = new ArrayList<>();
        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return sleepList;
        }

        String sqlSelect = "*";
        String sqlTable = "hy_sleep";
        // Matches the account's rows whose sync flag is 0. With no ORDER BY, the list follows the
        // order SQLite returns.
        String sqlWhere = KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_CLOUD_SYNC + " =? ";
        String sqlSeq = "";
        String sql = "select " + sqlSelect + " from " + sqlTable + " where " + sqlWhere + sqlSeq;

        cursor = db.rawQuery(sql, new String[]{userAccount, "0"});
        HyLog.e("getUnSyncSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int index = 0; index < cursor.getCount(); index++) {
                //从数据库读取出来的数据, 转换成 DataSleep 对象
                String getAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String getSleepContent = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
                int nSync = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC));
                boolean isSync = (nSync == 1);
                HyLog.e("getSleep sleep_content = " + getSleepContent);
                String[] timeStrings = getSleepContent.split(",");
                long startTime = Long.parseLong(timeStrings[0]);
                long endTime = Long.parseLong(timeStrings[timeStrings.length - 1]);
                String sleepDetail = "";
                for (int sleepIndex = 1; sleepIndex < timeStrings.length - 1; sleepIndex++) {
                    if (sleepIndex != 1) {
                        sleepDetail += ("," + timeStrings[sleepIndex]);
                    } else {
                        sleepDetail += timeStrings[sleepIndex];
                    }
                }

                int deepSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
                int lightSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
                int wakeUpTime = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
                int sleepTime = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
                int timeDuration = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_TIME_DURATION));


                SleepContent sleepContent = new SleepContent(new Date(startTime), sleepDetail, new Date(endTime));
                DataTime sleepDataTime = new DataTime(new Date(startTime), new Date(endTime));
                // Each item carries isSync false, since the query matched only rows flagged 0;
                // onCommitSuccess sets the flag to true.
                DataSleep sleep = new DataSleep(getAccount, sleepContent, sleepDataTime, isSync,lightSleepTime,deepSleepTime,wakeUpTime,sleepTime,timeDuration);

                sleepList.add(index, sleep);
                cursor.moveToNext();
            }

        }

        cursor.close();

        return sleepList;
    }


    /**
     * 获取指定用户最后一条睡眠数据
     *
     * @param userAccount 用户账号
     * @return 最后一条睡眠数据的DataSleep
     */
    public DataSleep getUserSleepStart(String userAccount) {
        DataSleep sleep = null;

        // With no ORDER BY, the row reached by moveToLast is the last one SQLite returns for this
        // account, not one chosen by day or time.
        String sqlString = "select * from " + "hy_sleep" + " where " + KEY_USER_ACCOUNT
                + " =? ";
        cursor = db.rawQuery(sqlString, new String[]{userAccount});
        if (cursor.moveToLast()) {
            //从数据库读取出来的数据, 转换成DataSleep 对象
            String getAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String getSleepContent = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
            int nSync = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC));
            boolean isSync = (nSync == 1);
            HyLog.e("getSleep sleep_content = " + getSleepContent);
            String[] timeStrings = getSleepContent.split(",");
            long startTime = Long.parseLong(timeStrings[0]);
            long endTime = Long.parseLong(timeStrings[timeStrings.length - 1]);
            String sleepDetail = "";
            for (int i = 1; i < timeStrings.length - 1; i++) {
                if (i != 1) {
                    sleepDetail += ("," + timeStrings[i]);
                } else {
                    sleepDetail += timeStrings[i];
                }
            }
            // No end-after-start check or start-hour filter is applied here.
            SleepContent sleepContent = new SleepContent(new Date(startTime), sleepDetail, new Date(endTime));
            DataTime sleepDataTime = new DataTime(new Date(startTime), new Date(endTime));


            int deepSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
            int lightSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
            int wakeUpTime = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
            int sleepTime = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
            int timeDuration = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_TIME_DURATION));
            sleep = new DataSleep(getAccount, sleepContent, sleepDataTime, isSync,lightSleepTime,deepSleepTime,wakeUpTime,sleepTime,timeDuration);
        }
        cursor.close();

        return sleep;
    }

    /**
     * 插入、更新睡眠数据
     */
    public boolean insertSleep(DataSleep sleep) {
        boolean result = false;
        // A null night returns false without touching the database.
        if (sleep == null) {
            HyLog.e("insertSleep mUserInfo = " + sleep);
            return result;
        }

        // An existing row for this account and day is overwritten in full by updateSleepInfo;
        // otherwise a new row is inserted. Through this path each account keeps at most one row
        // per day.
        if (isSleepExist(sleep)) {
            return updateSleepInfo(sleep);
        } else {
            return insertSleepData(sleep);
        }
    }

    /**
     * 查询睡眠数据是否存在
     */
    public boolean isSleepExist(DataSleep sleep) {
        boolean isExist = false;
        String sqlString = "select * from " + "hy_sleep" + " where " + KEY_USER_ACCOUNT
                + " =? and " + KEY_SLEEP_DAY + " =? ";
        // Uses sleep.getTime().getDay(), the same value that insertSleepData and updateSleepInfo
        // write, so a night saved earlier is found again.
        cursor = db.rawQuery(sqlString, new String[]{sleep.getUserAccount(), "" + sleep.getTime().getDay()});

        // Only the row count is used; no column data is read.
        if (cursor.getCount() > 0) {
            isExist = true;
        }

        cursor.close();

        return isExist;
    }

    /**
     * Marks the nights the upload sent as synced, one update per row; the per-row result is only
     * logged and nothing is returned. A night stored or rewritten while the upload ran stays
     * unsynced for the next upload.
     */
    public void onCommitSuccess(List<DataSleep> sleepList){
        // Holds only the latest update result, which is logged and then replaced.
        boolean result = false;
        for (DataSleep sleep : sleepList) {
            // A night rewritten while the upload ran no longer holds the content that was sent.
            cursor = db.rawQuery("select * from " + "hy_sleep" + " where " + KEY_USER_ACCOUNT + " =? and "
                            + KEY_SLEEP_DAY + " =? and " + KEY_SLEEP + " =? ",
                    new String[]{sleep.getUserAccount(), "" + sleep.getTime().getDay(),
                            sleep.getSleepContent().getStartTime().getTime() + "," + sleep.getSleepContent().getSleepDetail()
                                    + "," + sleep.getSleepContent().getEndTime().getTime()});
            // The sent night's text is rebuilt in the same "start,detail,end" form used on write,
            // so it matches only if the stored content is unchanged. A zero count skips the row
            // and leaves its flag at 0.
            boolean unchanged = cursor.getCount() > 0;
            cursor.close();
            if (!unchanged) {
                continue;
            }

            // Sets the flag on the caller's object as well, so the list passed in shows the synced
            // state after the call.
            sleep.setIsSleepSyncServer(true);

            // Rewrites every column from the sent object, not only the flag. The night text is
            // unchanged because it was just matched, but the totals are written from the sent
            // copy.
            result = updateSleepInfo(sleep);
            HyLog.e("睡眠数据onCommitSuccess result = " + result + ",heartRate.isSync = " + sleep.getIsSleepSyncServer());
        }
    }

    /**
     * 更新睡眠数据
     */
    public boolean updateSleepInfo(DataSleep sleep) {
        // Writes every column, including account and day themselves, from the given object.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, sleep.getUserAccount());
        values.put(KEY_SLEEP_DAY, sleep.getTime().getDay());

        String sleepContent = sleep.getSleepContent().getStartTime().getTime() + ","
                + sleep.getSleepContent().getSleepDetail() + ","
                + sleep.getSleepContent().getEndTime().getTime();
        HyLog.e("sleepContent = " + sleepContent);
        values.put(KEY_SLEEP, sleepContent);
        int isSync = (sleep.getIsSleepSyncServer()) ? 1 : 0;
        values.put(KEY_SLEEP_CLOUD_SYNC, isSync);
        values.put(KEY_DEEP_SLEEP_LONG,sleep.getDeepSleepLong());
        values.put(KEY_LIGHT_SLEEP_LONG,sleep.getLightSleepLong());
        values.put(KEY_WAKE_UP_LONG,sleep.getWakeUpLong());
        values.put(KEY_SLEEP_LONG,sleep.getSleepLong());
        values.put(KEY_SLEEP_TIME_DURATION, sleep.getTimeDuration());
        // Matches the same account-and-day key as isSleepExist. update returns the number of rows
        // changed, and zero reports false.
        String whereClause = KEY_USER_ACCOUNT + "=? and " + KEY_SLEEP_DAY + "=?";
        String[] whereArgs = {sleep.getUserAccount(), "" + sleep.getTime().getDay()};
        long result = db.update("hy_sleep", values, whereClause, whereArgs);
        return (result > 0);
    }

    /**
     * 通过某一天的时间获取睡眠数据
     */
    public DataSleep getSleep(String userAccount, long startDay) {
        // Takes the stored day value directly instead of converting a Date. Otherwise it reads,
        // checks and filters the row the same way as getSleep(String, Date), and it also logs the
        // row count.
        String date = "getSleep day = " + startDay;
        HyLog.e(date);

        DataSleep sleep = null;

        if (userAccount == null || userAccount.equals("")) {
            HyLog.e("getSleep account = " + userAccount);
            return sleep;
        }
        String sqlString = "select * from " + "hy_sleep" + " where " + KEY_USER_ACCOUNT
                + " =? and " + KEY_SLEEP_DAY + " =? ORDER BY " + KEY_SLEEP_DAY + " DESC";
        cursor = db.rawQuery(sqlString, new String[]{userAccount, "" + startDay});
        HyLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            String getAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String getSleepContent = cursor.getString(cursor.getColumnIndex(KEY_SLEEP));
            int nSync = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC));
            boolean isSync = (nSync == 1);
            HyLog.e("getSleep sleep_content = " + getSleepContent);
            String[] timeStrings = getSleepContent.split(",");
            long startTime = Long.parseLong(timeStrings[0]);
            long endTime = Long.parseLong(timeStrings[timeStrings.length - 1]);
            String sleepDetail = "";
            for (int i = 1; i < timeStrings.length - 1; i++) {
                if (i != 1) {
                    sleepDetail += ("," + timeStrings[i]);
                } else {
                    sleepDetail += timeStrings[i];
                }
            }
            int deepSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
            int lightSleepTime = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
            int wakeUpTime = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
            int sleepTime = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));
            int timeDuration = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_TIME_DURATION));
            if (endTime > startTime) {
                SleepContent sleepContent = new SleepContent(new Date(startTime), sleepDetail, new Date(endTime));
                DataTime sleepDataTime = new DataTime(new Date(startTime), new Date(endTime));
                sleep = new DataSleep(getAccount, sleepContent, sleepDataTime, isSync,lightSleepTime,deepSleepTime,wakeUpTime,sleepTime,timeDuration);
            }

            if(sleep != null && sleep.getTime() != null){
                Date sleepStartDate = sleep.getTime().getStartTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sleepStartDate);
                int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                // Same rejection of starts from 13:00 through 19:59 as the Date overload.
                if(startHour > 12 && startHour < 20){
                    HyLog.e("开始时间不在睡眠区间，startHour ："+ startHour);
                    sleep = null;
                }else {
                    HyLog.e("睡眠开始时间 startHour ：" + startHour);
                }
            }
        }
        cursor.close();

        return sleep;
    }
}
