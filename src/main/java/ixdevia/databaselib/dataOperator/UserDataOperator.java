/*
 * Stores and reads user profile rows in the SQLite table hy_users through one writable database
 * handle, which is fetched from the SQLiteHelper singleton when the object is built. The three
 * readers select a row by account, by login flag, or by login and sync flags together. Each maps
 * the columns to a UserInfo, building BindDevice and BindScale only when their stored strings are
 * non-empty. Writes go through insertUser: it rewrites the whole row when isUserExist finds the
 * account, and otherwise inserts a fresh row followed by a default hy_settings row and a
 * pai_settings row for the same account. Booleans are kept as 1/0 integers, and an unbound device
 * or scale is kept as empty strings. Every query reassigns the shared cursor field and closes it
 * before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The database handle stays open for the life of an instance; the methods below close only their
 * cursors, never db.
 */
public class UserDataOperator {
    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Fetched once in the constructor and used by every read, insert, update and delete in the
     * class.
     */
    private SQLiteDatabase db;
    /**
     * Shared by getUserInfo, getLoginUser, getUnSynUser and isUserExist, each of which overwrites
     * it and closes it before returning, so between calls it refers to a closed cursor.
     */
    private Cursor cursor;
    /**
     * Column names of hy_users, used both as ContentValues keys on writes and as selection columns
     * or lookup names on reads.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * The nickname value from getUserNikeName is written under the column user_first_name, the
     * same literal name the readers pass to getColumnIndex.
     */
    public static final String KEY_USER_NIKE_NAME = "user_first_name";
    public static final String KEY_USER_SEX = "user_sex";
    public static final String KEY_USER_BIRTHDAY = "user_birthday";
    public static final String KEY_USER_HEIGHT = "user_height";
    public static final String KEY_USER_WEIGHT = "user_weight";
    public static final String KEY_USER_PORTRAIT = "user_portrait";
    public static final String KEY_USER_COUNTRY = "user_country";
    public static final String KEY_USER_INDUSTRIES = "user_industries";
    public static final String KEY_USER_JOB = "user_job";
    public static final String KEY_USER_BIND_SCALE_ADDRESS = "user_bind_scale_address";
    public static final String KEY_USER_BIND_SCALE_NAME = "user_bind_scale_name";
    public static final String KEY_USER_BIND_SCALE_TYPE = "user_bind_scale_type";
    /**
     * The device column names keep this mixed-case spelling; reads and writes both go through
     * these constants, so both sides use the same spelling.
     */
    public static final String KEY_USER_BIND_DEVICE_DEVICE_ADDRESS = "user_Bind_Device_device_address";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_NAME = "user_Bind_Device_device_name";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_VERSION = "user_Bind_Device_device_version";
    public static final String KEY_USER_BIND_DEVICE_DEVICE_SN = "user_Bind_Device_device_sn";
    /**
     * Both flags are written as 1 or 0, and the readers treat only an exact 1 as true.
     */
    public static final String KEY_USER_LOGIN_STATE = "user_login";
    public static final String KEY_USER_SYN_STATE = "user_syn";

    /**
     * Codes for updateUserInfo(UserInfo, int): each one picks the column or group of columns that
     * call writes. The numbers are only compared in the switch and are never stored.
     */
    public static final int USER_INFO_FIRST_NAME = 601;
    public static final int USER_INFO_FAMILY_NAME = 602;
    public static final int USER_INFO_SEX = 603;
    public static final int USER_INFO_BIRTHDAY = 604;
    public static final int USER_INFO_HEIGHT = 605;
    public static final int USER_INFO_WEIGHT = 606;
    public static final int USER_INFO_PORTRAIT = 607;
    /**
     * BIND_DEVICE writes four device columns in a single update, and BIND_SCALE writes three scale
     * columns.
     */
    public static final int USER_INFO_BIND_DEVICE = 608;
    public static final int USER_INFO_LOGIN_STATE = 609;
    public static final int USER_INFO_SYN_STATE = 610;
    public static final int USER_INFO_BIND_SCALE = 611;
    public static final int USER_INFO_COUNTRY = 612;
    public static final int USER_INFO_INDUSTRIES = 613;
    public static final int USER_INFO_JOB = 614;


    /**
     * Cycle string given to both default alarms that insertSetting creates when the settings carry
     * no alarm list.
     */
    private String defaultCycleTime = "0000000";

    /**
     * Besides fetching the helper, this opens the writable database, so the very first query
     * already has db ready.
     */
    public UserDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns null when the account has no row. Otherwise it runs a second query for the same
     * account and maps the first row found. String.valueOf turns a null account into the text
     * "null", which is then matched as an ordinary account value.
     */
    public UserInfo getUserInfo(String account) {
        UserInfo mUserInfo = null;
        if (isUserExist(account)) {
            String sql = "select * from hy_users where user_account = ?";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(account)});//从游标拿数据
            // The log call already moves the cursor to the first row, and the check below moves it
            // there again, so the row that gets read does not change.
            HyLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst());
            if (cursor.moveToFirst()) {
                String Account = cursor.getString(cursor.getColumnIndex("user_account"));
                String FirstName = cursor.getString(cursor.getColumnIndex("user_first_name"));
                int sex = cursor.getInt(cursor.getColumnIndex("user_sex"));
                String birthday = cursor.getString(cursor.getColumnIndex("user_birthday"));
                int height = cursor.getInt(cursor.getColumnIndex("user_height"));
                int weight = cursor.getInt(cursor.getColumnIndex("user_weight"));
                String portraitUrl = cursor.getString(cursor.getColumnIndex("user_portrait"));
                String country = cursor.getString(cursor.getColumnIndex("user_country"));
                String industries = cursor.getString(cursor.getColumnIndex("user_industries"));
                String job = cursor.getString(cursor.getColumnIndex("user_job"));
                // Only a stored 1 gives true; 0 or any other integer gives false.
                boolean loginState = (cursor.getInt(cursor.getColumnIndex("user_login")) == 1);
                boolean synState = (cursor.getInt(cursor.getColumnIndex("user_syn")) == 1);
                String deviceAddress = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
                String deviceName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
                String version = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
                String sn = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_SN));
                // Rows written by this class hold empty strings for an unbound device, so an empty
                // name or address yields a null BindDevice. For example, name "X" with address ""
                // gives null.
                BindDevice bindDevice = null;
                if (!deviceName.isEmpty() && !deviceAddress.isEmpty()) {
                    bindDevice = new BindDevice(deviceName, deviceAddress, version, sn);
                }

                String scaleMac = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
                String scaleName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
                int scaleType = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
                BindScale bindScale = null;
                // The scale is built only when both MAC and name are non-null and non-empty;
                // scaleType is read either way but is used only when the scale is built.
                if (null != scaleMac && null != scaleName && !scaleMac.isEmpty() && !scaleName.isEmpty()) {
                    bindScale = new BindScale(scaleMac, scaleName,scaleType);
                }

                // bindDevice and bindScale may be null here, and callers are expected to treat
                // that as nothing bound.
                mUserInfo = new UserInfo(Account, FirstName, sex, birthday, height, weight, portraitUrl,
                        country, industries, job, loginState, synState, bindDevice,bindScale);
            }
            // Closing happens whether or not a row was found, so a miss returns the null set at
            // the top.
            cursor.close();
            return mUserInfo;
        }
        // Reached only when isUserExist found no row for the account; isUserExist has already
        // closed its cursor.
        return mUserInfo;
    }

    /**
     * Returns the first row whose login flag is 1, or null. The query has no ORDER BY, so when
     * several rows carry the flag, the one returned is whichever row SQLite yields first.
     */
    public UserInfo getLoginUser() {
        UserInfo mUserInfo = null;
        String sql = "select * from hy_users where user_login = " + "'1'";
        cursor = db.rawQuery(sql, null);//从游标拿数据
        HyLog.e("getLoginUser cursor.moveToFirst() = " + cursor.moveToFirst());
        if (cursor.moveToFirst()) {
            String Account = cursor.getString(cursor.getColumnIndex("user_account"));
            String FirstName = cursor.getString(cursor.getColumnIndex("user_first_name"));
            int sex = cursor.getInt(cursor.getColumnIndex("user_sex"));
            String birthday = cursor.getString(cursor.getColumnIndex("user_birthday"));
            int height = cursor.getInt(cursor.getColumnIndex("user_height"));
            int weight = cursor.getInt(cursor.getColumnIndex("user_weight"));
            String portraitUrl = cursor.getString(cursor.getColumnIndex("user_portrait"));
            String country = cursor.getString(cursor.getColumnIndex("user_country"));
            String industries = cursor.getString(cursor.getColumnIndex("user_industries"));
            String job = cursor.getString(cursor.getColumnIndex("user_job"));
            boolean loginState = (cursor.getInt(cursor.getColumnIndex("user_login")) == 1);
            boolean synState = (cursor.getInt(cursor.getColumnIndex("user_syn")) == 1);
            String deviceAddress = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
            String deviceName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
            String version = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
            String sn = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_SN));
            BindDevice mBindDevice = null;
            // An unbound device is stored as empty strings, so an empty name or address gives a
            // null device.
            if (!deviceName.isEmpty() && !deviceAddress.isEmpty()) {
                mBindDevice = new BindDevice(deviceName, deviceAddress, version, sn);
            }
            String scaleMac = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
            String scaleName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
            int scaleType = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
            BindScale bindScale = null;
            // The scale is built only when both MAC and name are non-empty; otherwise the returned
            // user has no scale.
            if (!scaleMac.isEmpty() && !scaleName.isEmpty()) {
                bindScale = new BindScale(scaleMac, scaleName,scaleType);
            }
            mUserInfo = new UserInfo(Account, FirstName, sex, birthday, height, weight, portraitUrl,
                    country, industries, job, loginState, synState, mBindDevice, bindScale);
        }
        // Closed on both paths; mUserInfo stays null when no row matched the flag.
        cursor.close();
        return mUserInfo;
    }

    /**
     * Returns the first row where the login flag is 1 and the sync flag is 0, or null if there is
     * none.
     */
    public UserInfo getUnSynUser() {
        UserInfo mUserInfo = null;
        String sql = "select * from hy_users where user_login =? and user_syn =? ";
        // Both flag values are bound as strings "1" and "0", so no value is concatenated into the
        // SQL text.
        cursor = db.rawQuery(sql, new String[]{"1", "0"});//从游标拿数据
        HyLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst());
        if (cursor.moveToFirst()) {
            String Account = cursor.getString(cursor.getColumnIndex("user_account"));
            String FirstName = cursor.getString(cursor.getColumnIndex("user_first_name"));
            int sex = cursor.getInt(cursor.getColumnIndex("user_sex"));
            String birthday = cursor.getString(cursor.getColumnIndex("user_birthday"));
            int height = cursor.getInt(cursor.getColumnIndex("user_height"));
            int weight = cursor.getInt(cursor.getColumnIndex("user_weight"));
            String portraitUrl = cursor.getString(cursor.getColumnIndex("user_portrait"));
            String country = cursor.getString(cursor.getColumnIndex("user_country"));
            String industries = cursor.getString(cursor.getColumnIndex("user_industries"));
            String job = cursor.getString(cursor.getColumnIndex("user_job"));
            boolean loginState = (cursor.getInt(cursor.getColumnIndex("user_login")) == 1);
            // Because of the filter, a returned user reads back with loginState true and synState
            // false.
            boolean synState = (cursor.getInt(cursor.getColumnIndex("user_syn")) == 1);
            String deviceAddress = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS));
            String deviceName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_NAME));
            String version = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_VERSION));
            String sn = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_DEVICE_DEVICE_SN));
            BindDevice mBindDevice = null;
            if (!deviceName.isEmpty() && !deviceAddress.isEmpty()) {
                mBindDevice = new BindDevice(deviceName, deviceAddress, version, sn);
            }
            String scaleMac = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_ADDRESS));
            String scaleName = cursor.getString(cursor.getColumnIndex(KEY_USER_BIND_SCALE_NAME));
            int scaleType = cursor.getInt(cursor.getColumnIndex(KEY_USER_BIND_SCALE_TYPE));
            BindScale bindScale = null;
            // Same rule as the other readers: both scale strings must be non-null and non-empty
            // before a BindScale is built.
            if (null != scaleMac && null != scaleName && !scaleMac.isEmpty() && !scaleName.isEmpty()) {
                bindScale = new BindScale(scaleMac, scaleName,scaleType);
            }
            mUserInfo = new UserInfo(Account, FirstName, sex, birthday, height, weight, portraitUrl,
                    country, industries, job, loginState, synState,mBindDevice,bindScale);
        }
        // Closed whether or not a row matched; with no match the method returns null.
        cursor.close();
        return mUserInfo;
    }

    /**
     * Acts as an upsert keyed on the account. A null argument returns false without touching the
     * database. An existing account gets a full-row update that keeps the object's login and sync
     * flags and leaves hy_settings and pai_settings alone. A new account gets insertUserData,
     * which forces login 1 and sync 0 and also creates the settings rows.
     */
    public boolean insertUser(UserInfo mUserInfo) {
        if (mUserInfo == null) {
            HyLog.e("insertUser mUserInfo = " + mUserInfo);
            return false;
        }
        if (isUserExist(mUserInfo.getUserAccount())) {
            return updateUserInfo(mUserInfo);
        }
        return insertUserData(mUserInfo);
    }

    public boolean deleteUser(String account) {
        // Removes only the hy_users row; the hy_settings and pai_settings rows for the same
        // account are not removed here.
        int deleteRows = db.delete("hy_users", KEY_USER_ACCOUNT + "=?", new String[]{account});
        // True when at least one row matched the account.
        return deleteRows > 0 ? true : false;
    }

    /**
     * Deletes every hy_users row whose login flag is 1, not just the first one, and returns true
     * when any row went.
     */
    private boolean deleteLoginAccount() {
        int deleteRows = db.delete("hy_users", KEY_USER_LOGIN_STATE + "=?", new String[]{"1"});
        return deleteRows > 0 ? true : false;
    }

    /**
     * Writes only the columns chosen by type into the row whose account equals mUserInfo's
     * account. It returns false when a required string is null, when nothing was put, or when no
     * row matched. For example, type 605 with height 170 builds {user_height: 170}, and the update
     * returns true if that account's row exists.
     */
    public boolean updateUserInfo(UserInfo mUserInfo, int type) {
        ContentValues values = new ContentValues();
        switch (type) {
            case USER_INFO_FIRST_NAME:
                // Nickname, birthday and portrait reject null before anything is written, while
                // country, industries and job are put even when null, which stores SQL NULL in
                // those columns.
                if (mUserInfo.getUserNikeName() == null) {
                    HyLog.e("updateUserInfo getUserFirstName==null");
                    return false;
                }
                values.put(KEY_USER_NIKE_NAME, mUserInfo.getUserNikeName());
                break;
            // FAMILY_NAME and unknown types put nothing into values, and false is returned below
            // without an update.
            case USER_INFO_FAMILY_NAME:
                break;
            case USER_INFO_SEX:
                values.put(KEY_USER_SEX, mUserInfo.getUserSex());
                break;
            case USER_INFO_BIRTHDAY:
                if (mUserInfo.getUserBirthday() == null) {
                    HyLog.e("updateUserInfo getUserBirthday==null");
                    return false;
                }
                values.put(KEY_USER_BIRTHDAY, mUserInfo.getUserBirthday());
                break;
            case USER_INFO_HEIGHT:
                values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
                break;
            case USER_INFO_WEIGHT:
                values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
                break;
            case USER_INFO_PORTRAIT:
                if (mUserInfo.getUserPortraitUrl() == null) {
                    HyLog.e("updateUserInfo getUserPortraitUrl==null");
                    return false;
                }
                values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
                break;
            case USER_INFO_COUNTRY:
                values.put(KEY_USER_COUNTRY, mUserInfo.getUserCountry());
                break;
            case USER_INFO_INDUSTRIES:
                values.put(KEY_USER_INDUSTRIES, mUserInfo.getUserIndustries());
                break;
            case USER_INFO_JOB:
                values.put(KEY_USER_JOB, mUserInfo.getUserJob());
                break;
            case USER_INFO_BIND_DEVICE:
                // A null device writes empty strings to all four columns, which the readers then
                // treat as no bound device. The version object is turned into a string through
                // DeviceVersion before it is stored.
                BindDevice mBindDevice = mUserInfo.getBindDevice();
                if (mBindDevice != null) {
                    String deviceAddress = mBindDevice.getDeviceAddress();
                    String deviceName = mBindDevice.getDeviceName();
                    String version = DeviceVersion.getVersionStringFromDeviceVersion(mBindDevice.getDeviceVersion());
                    String sn = mBindDevice.getDeviceSn();
                    // Each null part is stored as an empty string rather than NULL, so the isEmpty
                    // checks in the readers see text.
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, deviceAddress == null ? "" : deviceAddress);
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, deviceName == null ? "" : deviceName);
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, version == null ? "" : version);
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, sn == null ? "" : sn);
                } else {
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");
                    values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, "");
                }
                break;
            case USER_INFO_BIND_SCALE:
                // A null scale clears MAC and name to empty strings and sets the type column to
                // 240; the readers then build no BindScale because the strings are empty.
                BindScale mBindScale = mUserInfo.getBindScale();
                if (null != mBindScale) {
                    values.put(KEY_USER_BIND_SCALE_ADDRESS, null == mBindScale.getScaleMac() ? "" : mBindScale.getScaleMac());
                    values.put(KEY_USER_BIND_SCALE_NAME, null == mBindScale.getScaleName() ? "" : mBindScale.getScaleName());
                    values.put(KEY_USER_BIND_SCALE_TYPE, mBindScale.getScaleType());
                } else {
                    values.put(KEY_USER_BIND_SCALE_ADDRESS, "");
                    values.put(KEY_USER_BIND_SCALE_NAME, "");
                    values.put(KEY_USER_BIND_SCALE_TYPE, 240);
                }
                break;
            case USER_INFO_LOGIN_STATE:
                // The boolean is stored as 1 or 0 to match the readers' == 1 test.
                values.put(KEY_USER_LOGIN_STATE, mUserInfo.getLoginState() ? 1 : 0);
                break;
            case USER_INFO_SYN_STATE:
                values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
                break;
            default:
                break;
        }
        if (values.size() == 0) {
            return false;
        }
        // The row is matched on the account inside mUserInfo, so the account column itself cannot
        // be changed through this method.
        int updateRows = db.update("hy_users", values, KEY_USER_ACCOUNT + "=?", new String[]{mUserInfo.getUserAccount()});
        return updateRows > 0 ? true : false;
    }

    /**
     * Rewrites every column of the account's row from mUserInfo, login and sync flags included.
     * Null strings for the profile fields become SQL NULL, while device and scale fields become
     * empty strings. It returns true when a row matched.
     */
    public boolean updateUserInfo(UserInfo mUserInfo) {
        HyLog.e("updateUserInfo = " + mUserInfo);
        ContentValues values = new ContentValues();
        // The account written here is the same value used in the WHERE clause, so the key column
        // keeps its value.
        values.put(KEY_USER_ACCOUNT, mUserInfo.getUserAccount());
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getUserNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_BIRTHDAY, mUserInfo.getUserBirthday());
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        values.put(KEY_USER_COUNTRY, mUserInfo.getUserCountry());
        values.put(KEY_USER_INDUSTRIES, mUserInfo.getUserIndustries());
        values.put(KEY_USER_JOB, mUserInfo.getUserJob());

        // The device columns follow the same empty-string rule as the single-field update, so the
        // readers see an unbound device as empty text.
        BindDevice mBindDevice = mUserInfo.getBindDevice();
        if (mBindDevice != null) {
            String deviceAddress = mBindDevice.getDeviceAddress();
            String deviceName = mBindDevice.getDeviceName();
            String version = DeviceVersion.getVersionStringFromDeviceVersion(mBindDevice.getDeviceVersion());
            String sn = mBindDevice.getDeviceSn();
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, deviceAddress == null ? "" : deviceAddress);
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, deviceName == null ? "" : deviceName);
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, version == null ? "" : version);
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, sn == null ? "" : sn);
        } else {
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, "");
        }

        // A missing scale is stored as empty MAC and name with type 240, the same as in the other
        // write paths.
        BindScale mBindScale = mUserInfo.getBindScale();
        if (null != mBindScale) {
            values.put(KEY_USER_BIND_SCALE_ADDRESS, null == mBindScale.getScaleMac() ? "" : mBindScale.getScaleMac());
            values.put(KEY_USER_BIND_SCALE_NAME, null == mBindScale.getScaleName() ? "" : mBindScale.getScaleName());
            values.put(KEY_USER_BIND_SCALE_TYPE, mBindScale.getScaleType());
        } else {
            values.put(KEY_USER_BIND_SCALE_ADDRESS, "");
            values.put(KEY_USER_BIND_SCALE_NAME, "");
            values.put(KEY_USER_BIND_SCALE_TYPE, 240);
        }

        HyLog.e("updateUserInfo = mUserInfo.getLoginState() = " + mUserInfo.getLoginState());
        // Unlike insertUserData, the flags here come from the object, so an update can also log a
        // user out or mark the user as synced.
        values.put(KEY_USER_LOGIN_STATE, mUserInfo.getLoginState() ? 1 : 0);
        values.put(KEY_USER_SYN_STATE, mUserInfo.getSynState() ? 1 : 0);
        // When the account has no row, nothing changes and false is returned; nothing is inserted.
        int updateRows = db.update("hy_users", values, KEY_USER_ACCOUNT + "=?", new String[]{mUserInfo.getUserAccount()});
        return updateRows > 0 ? true : false;
    }

    /**
     * Counts the rows for the account and closes the cursor right away, so the getCount call runs
     * before close. A null account is matched as the text "null".
     */
    public boolean isUserExist(String account) {
        cursor = db.rawQuery("select * from hy_users where user_account = ?", new String[]{String.valueOf(account)});
        int count = cursor.getCount();
        cursor.close();
        return count > 0 ? true : false;
    }

    /**
     * Builds a complete hy_users row from mUserInfo, then creates that account's settings rows.
     * Login and sync are forced to 1 and 0 whatever the object holds.
     */
    private boolean insertUserData(UserInfo mUserInfo) {
        HyLog.e("insertUserData = " + mUserInfo);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mUserInfo.getUserAccount());
        values.put(KEY_USER_NIKE_NAME, mUserInfo.getUserNikeName());
        values.put(KEY_USER_SEX, mUserInfo.getUserSex());
        values.put(KEY_USER_BIRTHDAY, mUserInfo.getUserBirthday());
        values.put(KEY_USER_HEIGHT, mUserInfo.getUserHeight());
        values.put(KEY_USER_WEIGHT, mUserInfo.getUserWeight());
        values.put(KEY_USER_PORTRAIT, mUserInfo.getUserPortraitUrl());
        values.put(KEY_USER_COUNTRY, mUserInfo.getUserCountry());
        values.put(KEY_USER_INDUSTRIES, mUserInfo.getUserIndustries());
        values.put(KEY_USER_JOB, mUserInfo.getUserJob());

        BindDevice mBindDevice = mUserInfo.getBindDevice();
        if (mBindDevice != null) {
            String deviceAddress = mBindDevice.getDeviceAddress();
            String deviceName = mBindDevice.getDeviceName();
            String version = DeviceVersion.getVersionStringFromDeviceVersion(mBindDevice.getDeviceVersion());
            String sn = mBindDevice.getDeviceSn();
            // Null device parts become empty strings, and a null device leaves all four columns
            // empty, matching the update paths.
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, deviceAddress == null ? "" : deviceAddress);
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, deviceName == null ? "" : deviceName);
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, version == null ? "" : version);
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, sn == null ? "" : sn);
        } else {
            values.put(KEY_USER_BIND_DEVICE_DEVICE_ADDRESS, "");
            values.put(KEY_USER_BIND_DEVICE_DEVICE_NAME, "");
            values.put(KEY_USER_BIND_DEVICE_DEVICE_VERSION, "");
            values.put(KEY_USER_BIND_DEVICE_DEVICE_SN, "");
        }

        // A missing scale is stored as empty strings plus type 240, the same defaults used by both
        // update methods.
        BindScale mBindScale = mUserInfo.getBindScale();
        if (null != mBindScale) {
            values.put(KEY_USER_BIND_SCALE_ADDRESS, null == mBindScale.getScaleMac() ? "" : mBindScale.getScaleMac());
            values.put(KEY_USER_BIND_SCALE_NAME, null == mBindScale.getScaleName() ? "" : mBindScale.getScaleName());
            values.put(KEY_USER_BIND_SCALE_TYPE, mBindScale.getScaleType());
        } else {
            values.put(KEY_USER_BIND_SCALE_ADDRESS, "");
            values.put(KEY_USER_BIND_SCALE_NAME, "");
            values.put(KEY_USER_BIND_SCALE_TYPE, 240);
        }

        // A newly inserted user is always marked logged in and not synced, so getUnSynUser will
        // find it until the sync flag is set.
        values.put(KEY_USER_LOGIN_STATE, 1);
        values.put(KEY_USER_SYN_STATE, 0);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any id greater than 0
        // counts as success.
        boolean b = db.insert("hy_users", null, values) > 0 ? true : false;
        //插入用户成功后再依次插入默认设置和默认PAI设置

        UserSettings mUserSettings = new UserSettings(mUserInfo.getUserAccount());
        // Short-circuit order: if the user insert fails, no settings are inserted, and if the
        // settings insert fails, no PAI row is inserted. The three inserts run as separate
        // statements, so a false result can still leave earlier rows written; a later insertUser
        // for the same account then takes the update path.
        return b && insertSetting(mUserSettings) && insertPaiSetting(mUserInfo.getUserAccount());
    }

    /**
     * Inserts one hy_settings row keyed by settings_user_account. A null account returns false
     * before anything is written. Nested objects that are null are replaced by the fallbacks
     * below, so every column gets a value.
     */
    private boolean insertSetting(UserSettings mUserSettings) {
        ContentValues values = new ContentValues();
        String account = mUserSettings.getUserAccount();
        if (account == null) {
            HyLog.d("account = null 插入数据失败");
            return false;
        }
        values.put("settings_user_account", account);

        // A null list becomes two identical disabled alarms built from defaultCycleTime, "0800"
        // and "alarm". The whole list is then serialized by SettingDataOperator.alarmsToStringData
        // into one column.
        List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
        if (alarms == null) {
            alarms = new ArrayList<>();
            alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
            alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
        }
        values.put("settings_alarms", SettingDataOperator.alarmsToStringData(alarms));

        // Distance and weight units are stored as the integers the settings object returns, with
        // no mapping.
        values.put("settings_distance_unit", mUserSettings.getDistanceUnit());

        int weightUnit = mUserSettings.getWeightUnit();
        values.put("settings_weight_unit", weightUnit);

        // Boolean settings here and below are stored as 1 or 0.
        int goalRemind = mUserSettings.getGoalRemind() ? 1 : 0;
        values.put("settings_goal_remind", goalRemind);

        // Goal number and weight aim are read together but stored in separate columns.
        int goalNumber = mUserSettings.getGoalNumber();
        int weightAim = mUserSettings.getWeightAim();
        values.put("settings_weight_aim", weightAim);
        values.put("settings_goal_number", goalNumber);

        int heartRateReminder = mUserSettings.getReminderHeartRate();
        values.put("settings_heartRate_reminder", heartRateReminder);

        int phoneCallRemind = mUserSettings.getPhoneCallRemind() ? 1 : 0;
        values.put("settings_phone_call", phoneCallRemind);

        int mmsRemind = mUserSettings.getMmsRemind() ? 1 : 0;
        values.put("settings_mms_remind", mmsRemind);

        int musicControl = mUserSettings.getMusicControl() ? 1 : 0;
        values.put("settings_music_control", musicControl);

        int findPhone = mUserSettings.getFindPhone() ? 1 : 0;
        values.put("settings_find_phone", findPhone);

        int drinkingWater = mUserSettings.getDrinkWater() ? 1 : 0;
        values.put("settings_drinking_water", drinkingWater);

        int intAntiLost = mUserSettings.getAntiLost() ? 1 : 0;
        values.put("settings_anti_lost", intAntiLost);

        int autoHeartRateTest = mUserSettings.getAutoHeartRateTest() ? 1 : 0;
        values.put("settings_auto_heartRate_test", autoHeartRateTest);

        // A null reminder is replaced by one with all nine flags false, so every reminder column
        // gets 0.
        IxdeviaReminder reminder = mUserSettings.getIxdeviaReminder();
        if (reminder == null) {
            reminder = new IxdeviaReminder(false, false, false,
                    false, false, false, false, false, false);
        }

        int remindQq = reminder.getReminderQq() ? 1 : 0;
        values.put("settings_reminder_qq", remindQq);

        int remindWechat = reminder.getReminderWechat() ? 1 : 0;
        values.put("settings_reminder_wechat", remindWechat);

        int remindEmail = reminder.getReminderEmail() ? 1 : 0;
        values.put("settings_reminder_email", remindEmail);

        int remindFacebook = reminder.getReminderFacebook() ? 1 : 0;
        values.put("settings_reminder_facebook", remindFacebook);

        int remindTwitter = reminder.getReminderTwitter() ? 1 : 0;
        values.put("settings_reminder_twitter", remindTwitter);


        // The WhatsApp flag goes through the same 1/0 conversion as the other reminder flags.
        int remindWhatspp = reminder.getReminderWhatsapp() ? 1 : 0;
        values.put("settings_reminder_whatsapp", remindWhatspp);

        int remindInstagram = reminder.getReminderInstagram() ? 1 : 0;
        values.put("settings_reminder_instagram", remindInstagram);

        int remindLine = reminder.getReminderLine() ? 1 : 0;
        values.put("settings_reminder_line", remindLine);

        int remindSkype = reminder.getReminderSkype() ? 1 : 0;
        values.put("settings_reminder_skype", remindSkype);

        // A null sedentary reminder is replaced by SedentaryReminder(30, "0800", "1800", false),
        // and its four parts are stored in four columns.
        SedentaryReminder mReminder = mUserSettings.getSedentaryReminder();
        if (mReminder == null) {
            mReminder = new SedentaryReminder(30, "0800", "1800", false);
        }
        int enable = mReminder.getSedentaryEnable() ? 1 : 0;
        values.put("settings_sedentary_enable", enable);
        values.put("settings_sedentary_long", mReminder.getSedentaryLong());
        values.put("settings_sedentary_start_time", mReminder.getSedentaryStartTime());
        values.put("settings_sedentary_end_time", mReminder.getSedentaryEndTime());

        // A null sleep mode is replaced by SleepMode("2200", "0700", true), and the object is
        // stored as one string from SleepMode.getStringFromSleepMode.
        SleepMode mSleepMode = mUserSettings.getSleepMode();
        if (mSleepMode == null) {
            mSleepMode = new SleepMode("2200", "0700", true);
        }
        values.put("settings_sleep_mode", SleepMode.getStringFromSleepMode(mSleepMode));

        // These last five values are taken from the settings object as they are, with no null
        // fallback.
        values.put("settings_raising_light", mUserSettings.getRaisingLight());
        values.put("settings_sport_max_heartrate", mUserSettings.getSportMaxHeartRate());
        values.put("settings_sport_heartrate_state", mUserSettings.isSportHeartRateState());
        values.put("settings_vibrate", mUserSettings.getVibrate());
        values.put("settings_display", mUserSettings.getDisplay());

        // Success again means a row id greater than 0 from insert.
        return db.insert("hy_settings", null, values) > 0 ? true : false;
    }

    /**
     * Builds PaiSettings from the account alone, so resting heart rate, max heart rate and mode
     * are whatever that constructor sets. The account goes under the column user_account in
     * pai_settings, while hy_settings uses settings_user_account.
     */
    private boolean insertPaiSetting(String account) {
        PaiSettings mPaiSettings = new PaiSettings(account);
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mPaiSettings.getUserAccount());
        values.put("pai_setting_resting_heart_rate", mPaiSettings.getRestingHeartRate());
        values.put("pai_setting_max_heart_rate", mPaiSettings.getMaxHeartRate());
        values.put("pai_setting_pai_mode", mPaiSettings.getPaiMode());
        HyLog.e("insertPaiData account = " + mPaiSettings.getUserAccount() + ",Resting = " + mPaiSettings.getRestingHeartRate()
                + ",max = " + mPaiSettings.getMaxHeartRate() + ",mode = " + mPaiSettings.getPaiMode());
        // A failed insert returns -1 and therefore false, which makes insertUserData return false
        // too.
        return db.insert("pai_settings", null, values) > 0 ? true : false;
    }
}
