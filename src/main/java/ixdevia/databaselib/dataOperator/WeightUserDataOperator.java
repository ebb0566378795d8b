/*
 * Keeps weight-scale member records for an account in the SQLite table hy_weight_user, where a row
 * is identified by account plus nickname. Public removal only clears the show flag, and the read
 * queries return only rows whose show flag is 1; isWeightUserExist alone ignores that flag.
 * insertWeightUser inserts or updates depending on that existence check. Sync works in two steps:
 * getUnSynWeightUser lists visible rows not yet synced, and onWeightUsersCommitSuccess rewrites
 * each of them with the sync flag set. Booleans are stored as 1 or 0 and the birthday as
 * "year-month-day" text, and every query reuses the single cursor field and closes it before
 * returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method runs directly on the database handle opened in the constructor, so calls
 * happen on the caller's thread.
 */
public class WeightUserDataOperator {


    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_USER_NIKE_NAME = "user_nike_name";
    public static final String KEY_USER_SEX = "user_sex";
    public static final String KEY_USER_BIRTHDAY = "user_birthday";
    public static final String KEY_USER_HEIGHT = "user_height";
    public static final String KEY_USER_WEIGHT = "user_weight";
    public static final String KEY_USER_WEIGHT_AIM = "user_weight_aim";
    public static final String KEY_USER_AGE = "user_age";
    public static final String KEY_USER_PORTRAIT = "user_portrait";
    /**
     * Stored as 1 or 0, and read back as true only when the column equals 1.
     */
    public static final String KEY_USER_SYN_STATE = "user_syn";//true:已经同步
    /**
     * Stored as 1 or 0; every read query except isWeightUserExist filters on this column being
     * "1".
     */
    public static final String KEY_USER_SHOW_STATE = "user_delete";//表示该成员是否显示到主页面上，false:不显示，用于显示对主页面的管理模式

    private static final String WEIGHT_USER_TABLE = "hy_weight_user";

    private Context mContext;
    private SQLiteDatabase db;
    /**
     * Shared by all query methods; each one assigns it, reads it and closes it, so two queries
     * running at once on one instance would overwrite each other's cursor.
     */
    private Cursor cursor;
    private SQLiteHelper dbHelper;


    /**
     * The writable database is obtained once here from the helper's shared instance, so later
     * calls do not reopen it.
     */
    public WeightUserDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * A real row delete, unlike deleteUser; returns true only when at least one row matched both
     * account and nickname.
     */
    private boolean deleteWeightAccount(String account,String userName) {
        return db.delete(WEIGHT_USER_TABLE,
                KEY_USER_ACCOUNT + " =? and " + KEY_USER_NIKE_NAME + " =? ", new String[]{account,userName}) > 0;
    }

    /**
     * Writes every column of one member; the caller is expected to have checked that account plus
     * nickname is not already present, as insertWeightUser does.
     */
    private boolean insertUserData(WeightUserInfo mUserInfo) {
        HyLog.e("insertUserData = " + mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mUserInfo.getAccount());
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_AGE, mUserInfo.getUserAge());
        values.put(KEY_USER_WEIGHT_AIM, mUserInfo.getWeightAim());
        // Parts are joined without zero padding, e.g. year 1990, month 5, day 7 gives "1990-5-7",
        // which the readers split on "-" back into three integers.
        String birthday = mUserInfo.getUserBirthday().getYear() + "-" + mUserInfo.getUserBirthday().getMonth() + "-" + mUserInfo.getUserBirthday().getDay();
        values.put(KEY_USER_BIRTHDAY, birthday);
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        values.put(KEY_USER_SHOW_STATE, mUserInfo.getShowState() ? 1 : 0);
        // SQLiteDatabase.insert returns the new row id or -1 on failure, so the result is true
        // only for a successful insert.
        return db.insert(WEIGHT_USER_TABLE, null, values) > 0;
    }

    /**
     * Soft delete: the row stays, and its show flag becomes 0 so the visible-only queries skip it;
     * the result is false if no row matches account and nickname.
     */
    public boolean deleteUser(WeightUserInfo mInfo) {
        mInfo.setShowState(false);
        return updateUserInfo(mInfo);
    }

    /**
     * Returns members of the account with sync flag 0 and show flag 1, or an empty list when none
     * match.
     */
    public List<WeightUserInfo> getUnSynWeightUser(String account) {
        List<WeightUserInfo> weightUserInfos = new ArrayList<>();
        cursor = db.rawQuery("select * from "
                + WEIGHT_USER_TABLE + " where "
                + KEY_USER_ACCOUNT + " =? and " + KEY_USER_SYN_STATE + " =? "
                + " and " + KEY_USER_SHOW_STATE + " =? ", new String[]{account, "0", "1"});
        // moveToFirst is false on an empty result, so the loop is skipped and the empty list is
        // returned.
        if (cursor.moveToFirst()) {
            // Runs getCount times, moving one row forward at the end of each pass, so every
            // matched row is read once.
            for (int i = 0; i < cursor.getCount(); i++) {
                String userName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
                String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
                int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
                int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
                int weightAim = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
                int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
                String portraitUrl = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
                boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1;
                boolean showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE)) == 1;
                // Default date used unless the stored text splits into exactly three parts on "-".
                int year = 1991;
                int month = 3;
                int day = 20;
                // For "1990-5-7" the split gives ["1990","5","7"], so year 1990, month 5, day 7; a
                // part that is not a number makes Integer.parseInt throw NumberFormatException.
                if (birthday.contains("-")) {
                    String[] b = birthday.split("-");
                    if (b.length == 3) {
                        year = Integer.parseInt(b[0]);
                        month = Integer.parseInt(b[1]);
                        day = Integer.parseInt(b[2]);
                    }
                }
                UserBirthday userBirthday = new UserBirthday(year, month, day);
                // The account comes from the argument rather than the row, which is equivalent
                // because the query matched on it.
                WeightUserInfo mUserInfo = new WeightUserInfo(account, userName, sex, userBirthday,
                        height, weight, weightAim, age, portraitUrl, showState, synState);
                weightUserInfos.add(mUserInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return weightUserInfos;
    }


    /**
     * 获取称重账号下指定昵称且显示在主页面上的称重成员信息
     *
     * @param account
     * @param nikeName
     * @return
     */
    public WeightUserInfo getWeightUser(String account,String nikeName) {
        // Stays null when no visible row matches; if several rows matched, only the first is read.
        WeightUserInfo mUserInfo = null;
        cursor = db.rawQuery("select * from "
                + WEIGHT_USER_TABLE + " where " + KEY_USER_ACCOUNT + " =? and "+ KEY_USER_NIKE_NAME + " =? "
                + " and " + KEY_USER_SHOW_STATE + " =? ", new String[]{account,nikeName, "1"});
        if (cursor.moveToFirst()) {
            String userName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
            int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
            String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
            int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
            int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
            int weightAim = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
            int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
            String portraitUrl = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
            boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1;
            boolean showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE)) == 1;
            int year = 1991;
            int month = 3;
            int day = 20;
            if (birthday.contains("-")) {
                String[] b = birthday.split("-");
                if (b.length == 3) {
                    year = Integer.parseInt(b[0]);
                    month = Integer.parseInt(b[1]);
                    day = Integer.parseInt(b[2]);
                }
            }
            UserBirthday userBirthday = new UserBirthday(year, month, day);
            mUserInfo = new WeightUserInfo(account, userName, sex, userBirthday,
                    height, weight, weightAim, age, portraitUrl, showState, synState);
        }
        cursor.close();
        return mUserInfo;
    }

    /**
     * All visible members of the account, whatever their sync flag; an empty list when none match.
     */
    public List<WeightUserInfo> getWeightUsers(String account) {
        List<WeightUserInfo> weightUserInfos = new ArrayList<>();
        cursor = db.rawQuery("select * from "
                + WEIGHT_USER_TABLE + " where " + KEY_USER_ACCOUNT + " =? "
                + " and " + KEY_USER_SHOW_STATE + " =? ", new String[]{account, "1"});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                int sex = cursor.getInt(cursor.getColumnIndex(KEY_USER_SEX));
                String birthday = cursor.getString(cursor.getColumnIndex(KEY_USER_BIRTHDAY));
                int height = cursor.getInt(cursor.getColumnIndex(KEY_USER_HEIGHT));
                int weight = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT));
                int weightAim = cursor.getInt(cursor.getColumnIndex(KEY_USER_WEIGHT_AIM));
                int age = cursor.getInt(cursor.getColumnIndex(KEY_USER_AGE));
                String portraitUrl = cursor.getString(cursor.getColumnIndex(KEY_USER_PORTRAIT));
                boolean synState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SYN_STATE)) == 1;
                boolean showState = cursor.getInt(cursor.getColumnIndex(KEY_USER_SHOW_STATE)) == 1;
                int year = 1991;
                int month = 3;
                int day = 20;
                if (birthday.contains("-")) {
                    String[] b = birthday.split("-");
                    if (b.length == 3) {
                        year = Integer.parseInt(b[0]);
                        month = Integer.parseInt(b[1]);
                        day = Integer.parseInt(b[2]);
                    }
                }
                UserBirthday userBirthday = new UserBirthday(year, month, day);
                WeightUserInfo mUserInfo = new WeightUserInfo(account, userName, sex, userBirthday,
                        height, weight, weightAim, age, portraitUrl, showState, synState);
                weightUserInfos.add(mUserInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return weightUserInfos;
    }


    /**
     * Upsert: returns false for null input, updates when a row with the same account and nickname
     * exists, and inserts otherwise.
     */
    public boolean insertWeightUser(WeightUserInfo mUserInfo) {
        if (mUserInfo == null) {
            HyLog.e("insertWeightUser mUserInfo = " + mUserInfo);
            return false;
        }
        // The check ignores the show flag, so adding a member whose nickname matches a
        // soft-deleted row updates that row, and the show flag written then comes from the given
        // info.
        if (isWeightUserExist(mUserInfo.getAccount(), mUserInfo.getNikeName())) {
            HyLog.e("WeightUserInfo存在，updateUserInfo");
            return updateUserInfo(mUserInfo);
        }

        return insertUserData(mUserInfo);
    }

    /**
     * Counts matching rows without filtering on the show flag, so hidden members also count as
     * existing.
     */
    public boolean isWeightUserExist(String account, String userName) {
        cursor = db.rawQuery("select * from "
                + WEIGHT_USER_TABLE + " where " + KEY_USER_ACCOUNT + " =? and "
                + KEY_USER_NIKE_NAME + " =? ", new String[]{account, userName});
        boolean userExist = cursor.getCount() > 0;
        cursor.close();
        return userExist;
    }


    /**
     * Meant to run after unsynced members were committed elsewhere; it re-reads them at call time,
     * so members added after the commit would also be marked synced.
     */
    public void onWeightUsersCommitSuccess(String account) {
        List<WeightUserInfo> weightUserInfos = getUnSynWeightUser(account);
        for (WeightUserInfo weightUserInfo : weightUserInfos) {
            // The change is made in memory first; updateUserInfo then writes the whole record
            // back, including the new flag.
            weightUserInfo.setSynState(true);//数据提交成功，同步状态设置为true
            boolean result = updateUserInfo(weightUserInfo);
            HyLog.e("onWeightUsersCommitSuccess result = " + result + ",info.isSync = " + weightUserInfo.getSynState());
        }
    }

    /**
     * Overwrites every column except the account, matching on the info's own account and nickname,
     * so the nickname written equals the one matched and this overload cannot rename; returns true
     * when at least one row changed.
     */
    public boolean updateUserInfo(WeightUserInfo mUserInfo) {
        HyLog.e("updateUserInfo = " + mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_AGE, mUserInfo.getUserAge());
        values.put(KEY_USER_WEIGHT_AIM, mUserInfo.getWeightAim());
        String birthday = mUserInfo.getUserBirthday().getYear() + "-" + mUserInfo.getUserBirthday().getMonth() + "-" + mUserInfo.getUserBirthday().getDay();
        values.put(KEY_USER_BIRTHDAY, birthday);
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        values.put(KEY_USER_SHOW_STATE, mUserInfo.getShowState() ? 1 : 0);
        return db.update(WEIGHT_USER_TABLE, values, KEY_USER_ACCOUNT + " =? and " +
                KEY_USER_NIKE_NAME + " =? ", new String[]{mUserInfo.getAccount(), mUserInfo.getNikeName()}) > 0;
    }

    /**
     * Changes only the weight column of the row matching account and nickname and leaves the other
     * columns as they are.
     */
    public boolean updateUserInfo(String account,String nikeName,int weight) {
        HyLog.e("updateUserInfo nikeName = " + nikeName +",weight = "+weight);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_WEIGHT, weight);
        return db.update(WEIGHT_USER_TABLE, values, KEY_USER_ACCOUNT + " =? and " +
                KEY_USER_NIKE_NAME + " =? ", new String[]{account, nikeName}) > 0;
    }

    /**
     * Matches on the nickname argument but writes the info's nickname, so it can rename: with
     * argument "Tom" and info nickname "Tim", the "Tom" row becomes "Tim" with all other fields
     * from the info.
     */
    public boolean updateUserInfo(WeightUserInfo mUserInfo,String nikeName,float weight) {
        HyLog.e("updateUserInfo = " + mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_AGE, mUserInfo.getUserAge());
        values.put(KEY_USER_WEIGHT_AIM, mUserInfo.getWeightAim());
        String birthday = mUserInfo.getUserBirthday().getYear() + "-" + mUserInfo.getUserBirthday().getMonth() + "-" + mUserInfo.getUserBirthday().getDay();
        values.put(KEY_USER_BIRTHDAY, birthday);
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        values.put(KEY_USER_SHOW_STATE, mUserInfo.getShowState() ? 1 : 0);
        return db.update(WEIGHT_USER_TABLE, values, KEY_USER_ACCOUNT + " =? and " +
                KEY_USER_NIKE_NAME + " =? ", new String[]{mUserInfo.getAccount(),nikeName}) > 0;
    }
}
