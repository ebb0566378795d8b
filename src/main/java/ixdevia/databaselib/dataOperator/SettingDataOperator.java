/*
 * Stores one settings row per user account in the hy_settings SQLite table, and converts between
 * that row and a UserSettings object. insertSettings does a full insert for an account with no row
 * yet. For an existing account it calls overWriteInsert, which fills missing groups with defaults
 * and rewrites them through the array form of updateSettings. Both updateSettings forms write only
 * the column groups chosen by the DATA_SETTING_ ids, and getUserSettings rebuilds the whole object
 * from the row. Alarms are kept as a single delimited string, built by alarmsToStringData and
 * parsed by alarmsStringToAlarms. Every method shares the one writable database handle taken in
 * the constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no cache of settings: each call reads or writes the table directly, and the account column
 * is the only key any query filters on.
 */
public class SettingDataOperator {

    //columns in the db
    public static final String KEY_SETTINGS_USER_ACCOUNT = "settings_user_account";

    /**
     * Holds all of an account's alarms as one text value in the format written by
     * alarmsToStringData, not as one row per alarm.
     */
    public static final String KEY_SETTINGS_ALARMS = "settings_alarms";
    /**
     * Seven characters long, so that alarmsToStringData can append the one-digit enable flag and
     * alarmsStringToAlarms can recover the cycle with substring(0,7). Used only for the two
     * default alarms built when UserSettings has no alarm list.
     */
    private static String defaultCycleTime = "0000000";

    /**
     * The unit columns store the int from UserSettings unchanged; no conversion happens in this
     * class.
     */
    public static final String KEY_SETTINGS_DISTANCE_UNIT = "settings_distance_unit";
    public static final String KEY_SETTINGS_WEIGHT_AIM = "settings_weight_aim";
    public static final String KEY_SETTINGS_WEIGHT_UNIT = "settings_weight_unit";
    /**
     * Stored as 1 or 0 and read back as true only when the value is exactly 1.
     */
    public static final String KEY_SETTINGS_GOAL_REMIND = "settings_goal_remind";
    public static final String KEY_SETTINGS_GOAL_NUMBER = "settings_goal_number";

    /**
     * The on/off columns from here to KEY_SETTINGS_AUTO_HEARTRATE_TEST are written as 1 or 0 by
     * insertSetting. getUserSettings treats any stored value other than 1 as off.
     */
    public static final String KEY_SETTINGS_PHONE_CALL_REMIND = "settings_phone_call";
    public static final String KEY_SETTINGS_MMS_REMIND = "settings_mms_remind";
    public static final String KEY_SETTINGS_MUSIC_CONTROL = "settings_music_control";
    public static final String KEY_SETTINGS_FIND_PHONE = "settings_find_phone";
    public static final String KEY_SETTINGS_DRINKING_WATER = "settings_drinking_water";
    public static final String KEY_SETTINGS_ANTI_LOST = "settings_anti_lost";
    public static final String KEY_SETTINGS_AUTO_HEARTRATE_TEST = "settings_auto_heartRate_test";

    /**
     * Nine per-app notification flags. Every write path fills all nine from a single
     * IxdeviaReminder, and getUserSettings reads all nine back into one.
     */
    public static final String KEY_SETTINGS_REMINDER_QQ = "settings_reminder_qq";
    public static final String KEY_SETTINGS_REMINDER_WECHAT = "settings_reminder_wechat";
    public static final String KEY_SETTINGS_REMINDER_EMAIL = "settings_reminder_email";
    public static final String KEY_SETTINGS_REMINDER_FACEBOOK = "settings_reminder_facebook";
    public static final String KEY_SETTINGS_REMINDER_TWITTER = "settings_reminder_twitter";
    public static final String KEY_SETTINGS_REMINDER_WHATSAPP = "settings_reminder_whatsapp";
    public static final String KEY_SETTINGS_REMINDER_INSTAGRAM = "settings_reminder_instagram";
    public static final String KEY_SETTINGS_REMINDER_LINE = "settings_reminder_line";
    public static final String KEY_SETTINGS_REMINDER_SKYPE = "settings_reminder_skype";

    /**
     * Four columns for one SedentaryReminder: enable flag, interval, and start and end times kept
     * as text (the default is "0800" to "1800").
     */
    public static final String KEY_SETTINGS_SEDENTARY_ENABLE = "settings_sedentary_enable";
    public static final String KEY_SETTINGS_SEDENTARY_LONG = "settings_sedentary_long";
    public static final String KEY_SETTINGS_SEDENTARY_START_TIME = "settings_sedentary_start_time";
    public static final String KEY_SETTINGS_SEDENTARY_END_TIME = "settings_sedentary_end_time";

    /**
     * Holds the text form made by SleepMode.getStringFromSleepMode and parsed back by
     * SleepMode.getSleepModeFromString.
     */
    public static final String KEY_SETTINGS_SLEEP_MODE = "settings_sleep_mode";

    /**
     * Stored and read as an int, not as a 1/0 flag.
     */
    public static final String KEY_SETTINGS_RAISE_LIGHT = "settings_raising_light";

    /**
     * Read back as a flag; a stored 1 means true.
     */
    public static final String KEY_SETTINGS_SYN_STATE = "settings_syn_state";
    /**
     * Stored and read as a plain int.
     */
    public static final String KEY_SETTING_HEARTRATE_REMINDER = "settings_heartRate_reminder";

    /**
     * Vibrate, display and brightness are ints passed through unchanged in both directions.
     */
    public static final String KEY_SETTING_VIBRATE= "settings_vibrate";
    public static final String KEY_SETTING_DISPLAY = "settings_display";
    public static final String KEY_SETTING_BRIGHTNESS = "settings_brightness";

    /**
     * Int value copied straight from and to UserSettings.
     */
    public static final String KEY_SETTING_SPORT_MAX_HEARTRATE= "settings_sport_max_heartrate";

    /**
     * The only sport heart rate column treated as a flag: written as 1/0 on insert and read back
     * as true only for 1.
     */
    public static final String KEY_SETTING_SPORT_HEARTRATE_STATE= "settings_sport_heartrate_state";

    /**
     * Used only to look up the shared helper in the constructor.
     */
    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Opened once in the constructor and used by every query, insert, update and delete below;
     * nothing in this class closes it.
     */
    private SQLiteDatabase db;

    //CRUD
    public SettingDataOperator(Context context){
        // The helper comes from SQLiteHelper.getInstance, and the writable handle is fetched once
        // here and reused for the object's whole life.
        this.mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns whether the account's row was created or rewritten. A missing row leads to a full
     * insert with defaults; an existing row leads to a group-by-group overwrite. Either path
     * returns false when the account is null.
     */
    public boolean insertSettings(UserSettings userSettings) {
        HyLog.d("insertSettings  mUserSettings.UserAccount = " + userSettings.getUserAccount());
        // A null account makes isSettingsExist return false, so it goes to insertSetting, which
        // then stops at its own null check without writing.
        if(!isSettingsExist(userSettings.getUserAccount())){
            return insertSetting(userSettings);
        }
        else {

            // For an existing row, groups that are null in userSettings are first replaced with
            // defaults. The columns left out of overWriteInsert's id list keep their stored
            // values.
            return overWriteInsert(userSettings);
        }
    }

    /**
     * Writes the single column group chosen by settingsType (one of the DATA_SETTING_ ids). It
     * returns true only if a row for the account exists and the update changed at least one row.
     * When no row exists, it returns false and nothing is inserted.
     */
    public boolean updateSettings(int settingsType, UserSettings userSettings) {
        boolean isUpdate = false;
        String userAccount = userSettings.getUserAccount();
        if (isSettingsExist(userAccount)){
            // Collects only the columns of the chosen group, so every other column in the row
            // keeps its stored value.
            ContentValues values = new ContentValues();

            // Flag getters go in as Boolean objects here, while insertSetting writes 1 or 0.
            // Android binds a Boolean as 1 or 0, so getUserSettings reads both forms the same way.
            switch (settingsType){
                case DATA_SETTING_ALARMS:
                    //alarms
                    List<IxdeviaAlarm> alarmList = userSettings.getAlarms();
                    // The alarm list must not be null here, because alarmsToStringData walks it
                    // directly. Only insertSetting and overWriteInsert fill in defaults for a null
                    // list.
                    values.put(KEY_SETTINGS_ALARMS,alarmsToStringData(alarmList));
                    break;
                case DATA_SETTING_DISTANCE_UNIT:
                    //distance unit
                    values.put(KEY_SETTINGS_DISTANCE_UNIT,userSettings.getDistanceUnit());
                    break;
                case DATA_SETTING_WEIGHT_UNIT:
                    //weight unit
                    values.put(KEY_SETTINGS_WEIGHT_UNIT,userSettings.getWeightUnit());
                    break;
                case DATA_SETTING_GOAL_REMIND:
                    //goal remind
                    values.put(KEY_SETTINGS_GOAL_REMIND,userSettings.getGoalRemind());
                    break;
                case DATA_SETTING_GOAL_NUMBER:
                    //step amount goal

                    values.put(KEY_SETTINGS_GOAL_NUMBER,userSettings.getGoalNumber());
                    break;
                case DATA_SETTING_PHONE_CALL_REMIND:
                    values.put(KEY_SETTINGS_PHONE_CALL_REMIND,userSettings.getPhoneCallRemind());
                    break;
                case DATA_SETTING_MMS_REMIND:
                    values.put(KEY_SETTINGS_MMS_REMIND,userSettings.getMmsRemind());
                    break;
                case DATA_SETTING_MUSIC_CONTROL:
                    values.put(KEY_SETTINGS_MUSIC_CONTROL,userSettings.getMusicControl());
                    break;
                case DATA_SETTING_FIND_PHONE:
                    values.put(KEY_SETTINGS_FIND_PHONE,userSettings.getFindPhone());
                    break;
                case DATA_SETTING_ANTI_LOST:
                    values.put(KEY_SETTINGS_ANTI_LOST,userSettings.getAntiLost());
                    break;
                case DATA_SETTING_AUTO_HEARTRATE_TEST:
                    values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST,userSettings.getAutoHeartRateTest());
                    break;
                // getIxdeviaReminder must not be null here, or this line throws. The same applies to
                // the sedentary reminder and the alarm list in their cases.
                case DATA_SETTING_REMINDER:
                    // All nine reminder columns are rewritten together, so one call always
                    // replaces the whole reminder set.
                    IxdeviaReminder ixdeviaReminder = userSettings.getIxdeviaReminder();
                    values.put(KEY_SETTINGS_REMINDER_QQ,ixdeviaReminder.getReminderQq());
                    values.put(KEY_SETTINGS_REMINDER_WECHAT,ixdeviaReminder.getReminderWechat());
                    values.put(KEY_SETTINGS_REMINDER_EMAIL,ixdeviaReminder.getReminderEmail());
                    values.put(KEY_SETTINGS_REMINDER_FACEBOOK,ixdeviaReminder.getReminderFacebook());
                    values.put(KEY_SETTINGS_REMINDER_TWITTER,ixdeviaReminder.getReminderTwitter());
                    values.put(KEY_SETTINGS_REMINDER_WHATSAPP,ixdeviaReminder.getReminderWhatsapp());
                    values.put(KEY_SETTINGS_REMINDER_INSTAGRAM,ixdeviaReminder.getReminderInstagram());
                    values.put(KEY_SETTINGS_REMINDER_LINE,ixdeviaReminder.getReminderLine());
                    values.put(KEY_SETTINGS_REMINDER_SKYPE,ixdeviaReminder.getReminderSkype());
                    break;
                case DATA_SETTING_SEDENTARY:
                    // All four sedentary columns are written from one object, so the interval and
                    // the time window never come from different updates.
                    SedentaryReminder sedentaryReminder = userSettings.getSedentaryReminder();
                    HyLog.e("update mSedentaryReminder = " + sedentaryReminder.getSedentaryEnable() + ",start = " + sedentaryReminder.getSedentaryStartTime()
                    + ",end = " + sedentaryReminder.getSedentaryEndTime() + ",long = " + sedentaryReminder.getSedentaryLong());
                    values.put(KEY_SETTINGS_SEDENTARY_ENABLE,sedentaryReminder.getSedentaryEnable());
                    values.put(KEY_SETTINGS_SEDENTARY_LONG,sedentaryReminder.getSedentaryLong());
                    values.put(KEY_SETTINGS_SEDENTARY_START_TIME,sedentaryReminder.getSedentaryStartTime());
                    values.put(KEY_SETTINGS_SEDENTARY_END_TIME,sedentaryReminder.getSedentaryEndTime());
                    break;
                case DATA_SETTING_SLEEP_MODE:
                    SleepMode sleepMode = userSettings.getSleepMode();
                    // With no sleep mode set, this case adds nothing to values.
                    if (sleepMode != null) {
                        HyLog.e("update sleep mode = " + SleepMode.getStringFromSleepMode(sleepMode));
                        values.put(KEY_SETTINGS_SLEEP_MODE, SleepMode.getStringFromSleepMode(sleepMode));
                    }
                    break;
                case DATA_SETTING_RAISE_LIGHT:
                    values.put(KEY_SETTINGS_RAISE_LIGHT,userSettings.getRaisingLight());
                    break;
                case DATA_SETTING_DRINK_WATER:
                    values.put(KEY_SETTINGS_DRINKING_WATER,userSettings.getDrinkWater());
                    break;

                // Sync flag, read back later as true only when stored as 1.
                case DATA_SETTING_SYN_STATE:
                    values.put(KEY_SETTINGS_SYN_STATE,userSettings.getSettingsSyn());
                    break;
                case DATA_SETTING_HEARTRATE_REMINDER:
                    values.put(KEY_SETTING_HEARTRATE_REMINDER,userSettings.getReminderHeartRate());
                    break;
                case DATA_SETTING_VIBRATE:
                    values.put(KEY_SETTING_VIBRATE,userSettings.getVibrate());
                    break;
                case DATA_SETTING_DISPLAY:
                    values.put(KEY_SETTING_DISPLAY,userSettings.getDisplay());
                    break;
                case DATA_SETTING_WEIGHT_AIM:
                    values.put(KEY_SETTINGS_WEIGHT_AIM,userSettings.getWeightAim());
                    break;
                case DATA_SETTING_BRIGHTNESS:
                    values.put(KEY_SETTING_BRIGHTNESS,userSettings.getBrightness());
                    break;
                case DATA_SETTING_SPORT_MAX_HEARTRATE:
                    values.put(KEY_SETTING_SPORT_MAX_HEARTRATE,userSettings.getSportMaxHeartRate());
                    break;
                case DATA_SETTING_SPORT_HEARTRATE_STATE:
                    values.put(KEY_SETTING_SPORT_HEARTRATE_STATE,userSettings.isSportHeartRateState());
                    break;
            }

            // Filters on the account column, so every row with that account gets the same values.
            // If values is empty (an id with no case, or a null sleep mode), SQLiteDatabase.update
            // rejects it with an IllegalArgumentException instead of returning 0.
            int update = db.update("hy_settings", values, KEY_SETTINGS_USER_ACCOUNT + "=?",
                    new String[] {userSettings.getUserAccount()});
            // Any positive count counts as success, whether one row or several matched the
            // account.
            if (update > 0)
                isUpdate = true;

        }
        return isUpdate;
    }


    /**
     * Same mapping as the single-id form, but all chosen groups are merged into one ContentValues
     * and written in a single update statement. For example, {DATA_SETTING_VIBRATE,
     * DATA_SETTING_DISPLAY} sets both columns at once. Repeating an id simply puts the same keys
     * again, and the later put wins. An empty array leaves values empty, which update rejects.
     */
    public boolean updateSettings(int[] settingsType, UserSettings userSettings) {
        boolean isUpdate = false;
        String userAccount = userSettings.getUserAccount();
        // The existence check comes first; without a row the method returns false and ignores the
        // ids.
        if (isSettingsExist(userAccount)){
            ContentValues values = new ContentValues();

            for (int i = 0; i < settingsType.length; i++){

                // Unknown ids match no case and add nothing. The other ids in the array are still
                // written.
                switch (settingsType[i]){
                    case DATA_SETTING_ALARMS:
                        //alarms
                        List<IxdeviaAlarm> alarmList = userSettings.getAlarms();
                        // Requires a non-null alarm list, as in the single-id form.
                        values.put(KEY_SETTINGS_ALARMS,alarmsToStringData(alarmList));
                        break;
                    case DATA_SETTING_DISTANCE_UNIT:
                        //distance unit
                        values.put(KEY_SETTINGS_DISTANCE_UNIT,userSettings.getDistanceUnit());
                        break;
                    case DATA_SETTING_WEIGHT_UNIT:
                        //weight unit
                        values.put(KEY_SETTINGS_WEIGHT_UNIT,userSettings.getWeightUnit());
                        break;
                    case DATA_SETTING_GOAL_REMIND:
                        //goal remind
                        values.put(KEY_SETTINGS_GOAL_REMIND,userSettings.getGoalRemind());
                        break;
                    case DATA_SETTING_GOAL_NUMBER:
                        //step amount goal
                        values.put(KEY_SETTINGS_GOAL_NUMBER,userSettings.getGoalNumber());
                        break;
                    case DATA_SETTING_PHONE_CALL_REMIND:
                        values.put(KEY_SETTINGS_PHONE_CALL_REMIND,userSettings.getPhoneCallRemind());
                        break;
                    case DATA_SETTING_MMS_REMIND:
                        values.put(KEY_SETTINGS_MMS_REMIND,userSettings.getMmsRemind());
                        break;
                    case DATA_SETTING_MUSIC_CONTROL:
                        values.put(KEY_SETTINGS_MUSIC_CONTROL,userSettings.getMusicControl());
                        break;
                    case DATA_SETTING_FIND_PHONE:
                        values.put(KEY_SETTINGS_FIND_PHONE,userSettings.getFindPhone());
                        break;
                    case DATA_SETTING_ANTI_LOST:
                        values.put(KEY_SETTINGS_ANTI_LOST,userSettings.getAntiLost());
                        break;
                    case DATA_SETTING_AUTO_HEARTRATE_TEST:
                        values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST,userSettings.getAutoHeartRateTest());
                        break;
                    case DATA_SETTING_REMINDER:
                        // The reminder must be non-null here; overWriteInsert makes sure of that
                        // before it calls this method.
                        IxdeviaReminder ixdeviaReminder = userSettings.getIxdeviaReminder();
                        values.put(KEY_SETTINGS_REMINDER_QQ,ixdeviaReminder.getReminderQq());
                        values.put(KEY_SETTINGS_REMINDER_WECHAT,ixdeviaReminder.getReminderWechat());
                        values.put(KEY_SETTINGS_REMINDER_EMAIL,ixdeviaReminder.getReminderEmail());
                        values.put(KEY_SETTINGS_REMINDER_FACEBOOK,ixdeviaReminder.getReminderFacebook());
                        values.put(KEY_SETTINGS_REMINDER_TWITTER,ixdeviaReminder.getReminderTwitter());
                        values.put(KEY_SETTINGS_REMINDER_WHATSAPP,ixdeviaReminder.getReminderWhatsapp());
                        values.put(KEY_SETTINGS_REMINDER_INSTAGRAM,ixdeviaReminder.getReminderInstagram());
                        values.put(KEY_SETTINGS_REMINDER_LINE,ixdeviaReminder.getReminderLine());
                        values.put(KEY_SETTINGS_REMINDER_SKYPE,ixdeviaReminder.getReminderSkype());
                        break;
                    case DATA_SETTING_SEDENTARY:
                        // The sedentary reminder must be non-null for the same reason;
                        // overWriteInsert substitutes its default first.
                        SedentaryReminder sedentaryReminder = userSettings.getSedentaryReminder();
                        values.put(KEY_SETTINGS_SEDENTARY_ENABLE,sedentaryReminder.getSedentaryEnable());
                        values.put(KEY_SETTINGS_SEDENTARY_LONG,sedentaryReminder.getSedentaryLong());
                        values.put(KEY_SETTINGS_SEDENTARY_START_TIME,sedentaryReminder.getSedentaryStartTime());
                        values.put(KEY_SETTINGS_SEDENTARY_END_TIME,sedentaryReminder.getSedentaryEndTime());
                        break;
                    case DATA_SETTING_SLEEP_MODE:
                        SleepMode sleepMode = userSettings.getSleepMode();
                        // A null sleep mode is skipped, so the other groups in the array are still
                        // written.
                        if (sleepMode != null) {
                            values.put(KEY_SETTINGS_SLEEP_MODE, SleepMode.getStringFromSleepMode(sleepMode));
                        }
                        break;
                    case DATA_SETTING_RAISE_LIGHT:
                        values.put(KEY_SETTINGS_RAISE_LIGHT,userSettings.getRaisingLight());
                        break;
                    case DATA_SETTING_DRINK_WATER:
                        values.put(KEY_SETTINGS_DRINKING_WATER,userSettings.getDrinkWater());
                        break;
                    case DATA_SETTING_SYN_STATE:
                        values.put(KEY_SETTINGS_SYN_STATE,userSettings.getSettingsSyn());
                        break;
                    case DATA_SETTING_HEARTRATE_REMINDER:
                        values.put(KEY_SETTING_HEARTRATE_REMINDER,userSettings.getReminderHeartRate());
                        break;
                    case DATA_SETTING_VIBRATE:
                        values.put(KEY_SETTING_VIBRATE,userSettings.getVibrate());
                        break;
                    case DATA_SETTING_DISPLAY:
                        values.put(KEY_SETTING_DISPLAY,userSettings.getDisplay());
                        break;
                    case DATA_SETTING_WEIGHT_AIM:
                        values.put(KEY_SETTINGS_WEIGHT_AIM,userSettings.getWeightAim());
                        break;
                    case DATA_SETTING_BRIGHTNESS:
                        values.put(KEY_SETTING_BRIGHTNESS,userSettings.getBrightness());
                        break;
                    case DATA_SETTING_SPORT_MAX_HEARTRATE:
                        values.put(KEY_SETTING_SPORT_MAX_HEARTRATE,userSettings.getSportMaxHeartRate());
                        break;
                    case DATA_SETTING_SPORT_HEARTRATE_STATE:
                        values.put(KEY_SETTING_SPORT_HEARTRATE_STATE,userSettings.isSportHeartRateState());
                        break;
                }


            }

            // One statement for the whole merged set, so the chosen groups change together or not
            // at all.
            int update = db.update("hy_settings", values, KEY_SETTINGS_USER_ACCOUNT + "=?",
                    new String[] {userSettings.getUserAccount()});
            if (update > 0)
                isUpdate = true;

        }
        return isUpdate;
    }


    /**
     * Builds a UserSettings from the account's row, or returns null when the account is null or
     * has no row. Flags come back true only for a stored 1, and the alarms, sleep mode and
     * sedentary groups are rebuilt as objects.
     */
    public UserSettings getUserSettings(String account) {
        UserSettings foundUserSettings = null;

        // The existence check runs a separate query first, so a missing account costs one query
        // and never opens the second cursor.
        if (isSettingsExist(account)){
            Cursor cursor = db.rawQuery("select * from hy_settings where "+KEY_SETTINGS_USER_ACCOUNT+" = ?", new String[]{account});
            // Only the first matching row is read. If more than one row shares the account, the
            // others are ignored.
            if(cursor.moveToFirst()){

                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_USER_ACCOUNT));
                // The account comes from the row itself, not from the argument.
                foundUserSettings = new UserSettings(userAccount);

                //alarms
                String alarms = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_ALARMS));
                // Malformed alarm entries are dropped by the parser, so the list may be shorter
                // than the number of stored entries.
                List<IxdeviaAlarm> alarmList = alarmsStringToAlarms(alarms);
                foundUserSettings.setAlarms(alarmList);
                //distance unit
                int distanceUnit = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_DISTANCE_UNIT));
                foundUserSettings.setDistanceUnit(distanceUnit);
                //weight unit
                int weightUnit = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_WEIGHT_UNIT));
                foundUserSettings.setWeightUnit(weightUnit);
                //goal remind
                int goalRemindInt = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_GOAL_REMIND));
                boolean goalRemind = false;
                if (goalRemindInt == 1)
                    goalRemind = true;
                foundUserSettings.setGoalRemind(goalRemind);

                //step amount goal
                int goalNumber = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_GOAL_NUMBER));
                foundUserSettings.setGoalNumber(goalNumber);

                int weightAim = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_WEIGHT_AIM));
                foundUserSettings.setWeightAim(weightAim);

                //phone call
                int temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_PHONE_CALL_REMIND));
                boolean phoneCallRemind = false;
                if (temp == 1)
                    phoneCallRemind = true;
                foundUserSettings.setPhoneCallRemind(phoneCallRemind);

                //SMS
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_MMS_REMIND));
                boolean mmsRemind = false;
                if (temp == 1)
                    mmsRemind = true;
                foundUserSettings.setMmsRemind(mmsRemind);

                //music control
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_MUSIC_CONTROL));
                boolean musicControl = false;
                if (temp == 1)
                    musicControl = true;
                foundUserSettings.setMusicControl(musicControl);

                //find phone
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_FIND_PHONE));
                boolean findPhone = false;
                if (temp == 1)
                    findPhone = true;
                foundUserSettings.setFindPhone(findPhone);

                //drinking water
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_DRINKING_WATER));
                boolean drinkingWater = false;
                if(temp == 1){
                    drinkingWater = true;
                }
                foundUserSettings.setDrinkWater(drinkingWater);

                // anti-lost
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_ANTI_LOST));
                boolean antiLost = false;
                if(temp== 1)
                    antiLost = true;
                foundUserSettings.setAntiLost(antiLost);

                // automatic heartRate test
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_AUTO_HEARTRATE_TEST));
                boolean autoHeartRateTest = false;
                if(temp == 1)
                    autoHeartRateTest = true;
                foundUserSettings.setAutoHeartRateTest(autoHeartRateTest);

                //message reminder
                boolean reminderQq = false;
                boolean reminderWechat = false;
                boolean reminderEmail = false;
                boolean reminderFacebook = false;
                boolean reminderTwitter = false;
                boolean reminderWhatsapp = false;
                boolean reminderInstagram = false;
                boolean reminderLine = false;
                boolean reminderSkype = false;

                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_QQ));
                if(temp == 1)
                    reminderQq = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_WECHAT));
                if(temp == 1)
                    reminderWechat = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_EMAIL));
                if(temp == 1)
                    reminderEmail = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_FACEBOOK));
                if(temp == 1)
                    reminderFacebook = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_TWITTER));
                if(temp == 1)
                    reminderTwitter = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_WHATSAPP));
                if(temp == 1)
                    reminderWhatsapp = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_INSTAGRAM));
                if(temp == 1)
                    reminderInstagram = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_LINE));
                if(temp == 1)
                    reminderLine = true;
                temp = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_SKYPE));
                if(temp == 1)
                    reminderSkype = true;

                // Argument order follows the column order above: QQ, WeChat, email, Facebook,
                // Twitter, WhatsApp, Instagram, Line, Skype.
                IxdeviaReminder ixdeviaReminder = new IxdeviaReminder(reminderQq, reminderWechat, reminderEmail, reminderFacebook, reminderTwitter, reminderWhatsapp, reminderInstagram, reminderLine, reminderSkype);
                foundUserSettings.setIxdeviaReminder(ixdeviaReminder);

                //sleep mode
                String sleepMode = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_SLEEP_MODE));
                // The stored text goes back through SleepMode's own parser, which undoes
                // getStringFromSleepMode.
                foundUserSettings.setSleepMode(SleepMode.getSleepModeFromString(sleepMode));

                //sedentary reminder
                boolean enable = false;
                // The int state is also reused below for the sync and sport heart rate flags.
                int state = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_ENABLE));
                if (state == 1)
                    enable = true;

                int longValue = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_LONG));
                String startTime = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_START_TIME));
                String endTime = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_END_TIME));

                // Constructor order is interval, start, end, enable, the same order as the default
                // new SedentaryReminder(30, "0800", "1800", false) in insertSetting.
                SedentaryReminder sedentaryReminder = new SedentaryReminder(longValue, startTime, endTime, enable);
                foundUserSettings.setSedentaryReminder(sedentaryReminder);

                //raising light
                int raisingLight = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_RAISE_LIGHT));
                // Raising light stays an int, unlike the 1/0 flags.
                foundUserSettings.setRaisingLight(raisingLight);


                //settings sync state
                state = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_SYN_STATE));
                boolean isSyn = false;
                if (state == 1){
                    isSyn = true;
                }
                foundUserSettings.setSettingsSyn(isSyn);

                int reminderHeartRate = cursor.getInt(cursor.getColumnIndex(KEY_SETTING_HEARTRATE_REMINDER));
                foundUserSettings.setReminderHeartRate(reminderHeartRate);

                int maxHeartRate=cursor.getInt(cursor.getColumnIndex(KEY_SETTING_SPORT_MAX_HEARTRATE));
                foundUserSettings.setSportMaxHeartRate(maxHeartRate);

                // A stored 1 becomes true, and anything else becomes false.
                state=cursor.getInt(cursor.getColumnIndex(KEY_SETTING_SPORT_HEARTRATE_STATE));
                boolean rateState=false;
                if(state==1){
                    rateState=true;
                }
                foundUserSettings.setSportHeartRateState(rateState);

                int display = cursor.getInt(cursor.getColumnIndex(KEY_SETTING_DISPLAY));
                foundUserSettings.setDisplay(display);
                int brightness = cursor.getInt(cursor.getColumnIndex(KEY_SETTING_BRIGHTNESS));
                foundUserSettings.setBrightness(brightness);

                int vibrate = cursor.getInt(cursor.getColumnIndex(KEY_SETTING_VIBRATE));
                foundUserSettings.setVibrate(vibrate);
            }

            // Closed only inside the branch, which is the only place the cursor is opened.
            cursor.close();
        }

        // Null when the account is null, the row is missing, or the cursor has no first row.
        return foundUserSettings;
    }

    /**
     * Returns true when at least one row with the account was removed, and false when there was
     * none. It does not check for a null account first.
     */
    public boolean deleteSettings(String userAccount) {
        return db.delete("hy_settings", KEY_SETTINGS_USER_ACCOUNT + " = ?", new String[]{userAccount}) > 0;
    }


    /**
     * Writes a complete new row, filling defaults for every null group so that later reads and
     * single-group updates find all columns set. It returns false for a null account or when the
     * insert fails.
     */
    private boolean insertSetting(UserSettings userSettings){
        boolean isInsert = false;
        ContentValues values = new ContentValues();

        String userAccount = userSettings.getUserAccount();
        // Without an account the row could never be found again, since every lookup filters on it.
        if (userAccount == null){
            HyLog.d("account = null 插入数据失败");
            return isInsert;
        }
        values.put(KEY_SETTINGS_USER_ACCOUNT,userAccount);

        //alarms
        List<IxdeviaAlarm> alarmList = userSettings.getAlarms();
        // The default is two disabled alarms at "0800" labelled "alarm". For example, they
        // serialize to "1,00,00000000,0800,alarm;1,00,00000000,0800,alarm".
        if (alarmList == null){
            alarmList = new ArrayList<>();
            alarmList.add(new IxdeviaAlarm(false, defaultCycleTime,"0800", "alarm"));
            alarmList.add(new IxdeviaAlarm(false, defaultCycleTime,"0800", "alarm"));
        }
        String alarmStr = alarmsToStringData(alarmList);
        values.put(KEY_SETTINGS_ALARMS,alarmStr);
        //distance unit
        int distanceUnit = userSettings.getDistanceUnit();
        values.put(KEY_SETTINGS_DISTANCE_UNIT,distanceUnit);
        //weight unit
        int weightUnit = userSettings.getWeightUnit();
        values.put(KEY_SETTINGS_WEIGHT_UNIT,weightUnit);
        //goal remind
        boolean goalRemind = userSettings.getGoalRemind();
        // Flags are written as 1 or 0 so that getUserSettings can test for 1.
        values.put(KEY_SETTINGS_GOAL_REMIND,goalRemind?1:0);
        //step amount goal
        int goalNumber = userSettings.getGoalNumber();
        // Weight aim and goal number are read first and then stored as plain ints.
        int weightAim = userSettings.getWeightAim();
        values.put(KEY_SETTINGS_WEIGHT_AIM,weightAim);
        values.put(KEY_SETTINGS_GOAL_NUMBER,goalNumber);
        //others
        boolean phoneCallRemind = userSettings.getPhoneCallRemind();
        values.put(KEY_SETTINGS_PHONE_CALL_REMIND,phoneCallRemind ? 1 : 0);

        boolean mmsRemind = userSettings.getMmsRemind();
        values.put(KEY_SETTINGS_MMS_REMIND,mmsRemind ? 1 : 0);

        boolean musicControl = userSettings.getMusicControl();
        values.put(KEY_SETTINGS_MUSIC_CONTROL,musicControl ? 1 : 0);

        boolean findPhone = userSettings.getFindPhone();
        values.put(KEY_SETTINGS_FIND_PHONE,findPhone ? 1 : 0);

        boolean drinkingWater = userSettings.getDrinkWater();
        values.put(KEY_SETTINGS_DRINKING_WATER,drinkingWater ? 1 : 0);

        boolean antiLost = userSettings.getAntiLost();
        values.put(KEY_SETTINGS_ANTI_LOST,antiLost? 1 : 0);

        boolean autoHeartRateTest = userSettings.getAutoHeartRateTest();
        values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST,autoHeartRateTest ? 1 : 0);

        //IxdeviaReminder
        IxdeviaReminder ixdeviaReminder = userSettings.getIxdeviaReminder();
        // The default reminder has all nine apps off.
        if (ixdeviaReminder == null){
            ixdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false, false);
        }
        values.put(KEY_SETTINGS_REMINDER_QQ,ixdeviaReminder.getReminderQq()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_WECHAT,ixdeviaReminder.getReminderWechat()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_EMAIL,ixdeviaReminder.getReminderEmail()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_FACEBOOK,ixdeviaReminder.getReminderFacebook()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_TWITTER,ixdeviaReminder.getReminderTwitter()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_WHATSAPP,ixdeviaReminder.getReminderWhatsapp()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_INSTAGRAM,ixdeviaReminder.getReminderInstagram()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_LINE,ixdeviaReminder.getReminderLine()? 1 : 0);
        values.put(KEY_SETTINGS_REMINDER_SKYPE,ixdeviaReminder.getReminderSkype()? 1 : 0);

        //sedentary reminder
        SedentaryReminder sedentaryReminder = userSettings.getSedentaryReminder();
        if (sedentaryReminder == null){
            // The default is a 30-unit interval from "0800" to "1800", with the reminder disabled.
            sedentaryReminder = new SedentaryReminder(30, "0800", "1800", false);
        }
        values.put(KEY_SETTINGS_SEDENTARY_ENABLE,sedentaryReminder.getSedentaryEnable() ? 1 : 0);
        values.put(KEY_SETTINGS_SEDENTARY_LONG,sedentaryReminder.getSedentaryLong());
        values.put(KEY_SETTINGS_SEDENTARY_START_TIME,sedentaryReminder.getSedentaryStartTime());
        values.put(KEY_SETTINGS_SEDENTARY_END_TIME,sedentaryReminder.getSedentaryEndTime());

        //sleep mode
        SleepMode sleepMode = userSettings.getSleepMode();
        if (sleepMode == null){
            // The default sleep mode is built from "2200", "0700" and true, then stored through
            // its text form.
            sleepMode = new SleepMode("2200", "0700", true);
        }
        String sleepModeSting = SleepMode.getStringFromSleepMode(sleepMode);
        values.put(KEY_SETTINGS_SLEEP_MODE,sleepModeSting);

        //raising light
        int raisingLight = userSettings.getRaisingLight();
        values.put(KEY_SETTINGS_RAISE_LIGHT,raisingLight);

        //settings syn
        boolean settingsSyn = userSettings.getSettingsSyn();
        // Unlike the other flags, this one goes in as a Boolean, which Android binds as 1 or 0.
        values.put(KEY_SETTINGS_SYN_STATE, settingsSyn);

        int reminderHeartRate = userSettings.getReminderHeartRate();
        values.put(KEY_SETTING_HEARTRATE_REMINDER, reminderHeartRate);

        int vibrate = userSettings.getVibrate();
        values.put(KEY_SETTING_VIBRATE, vibrate);
        int display = userSettings.getDisplay();
        values.put(KEY_SETTING_DISPLAY, display);

        int brightness = userSettings.getBrightness();
        values.put(KEY_SETTING_BRIGHTNESS, brightness);

        int sportMaxHeartRate=userSettings.getSportMaxHeartRate();
        values.put(KEY_SETTING_SPORT_MAX_HEARTRATE,sportMaxHeartRate);

        boolean sportHeartRateState=userSettings.isSportHeartRateState();
        values.put(KEY_SETTING_SPORT_HEARTRATE_STATE,sportHeartRateState ? 1 : 0);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
        // counts as success.
        long insertSettings = db.insert("hy_settings",null,values);
        if (insertSettings>0)
            isInsert = true;

        return isInsert;
    }

    /**
     * Rewrites an existing row from userSettings by listing most setting ids and passing them to
     * the array form of updateSettings. Null alarm, reminder and sedentary groups are replaced
     * with the same defaults insertSetting uses, and these defaults are set on the caller's
     * userSettings object itself.
     */
    private boolean overWriteInsert(UserSettings userSettings){
        // DATA_SETTING_BRIGHTNESS and DATA_SETTING_SLEEP_MODE are not in this list, so an
        // overwrite leaves those two columns as stored.
        int[] settingIds = {
                DATA_SETTING_ALARMS,
                DATA_SETTING_DISTANCE_UNIT,
                DATA_SETTING_WEIGHT_UNIT,
                DATA_SETTING_GOAL_REMIND,
                DATA_SETTING_GOAL_NUMBER,
                DATA_SETTING_PHONE_CALL_REMIND,
                DATA_SETTING_MMS_REMIND,
                DATA_SETTING_MUSIC_CONTROL,
                DATA_SETTING_FIND_PHONE,
                DATA_SETTING_DRINK_WATER,
                DATA_SETTING_ANTI_LOST,
                DATA_SETTING_AUTO_HEARTRATE_TEST,
                DATA_SETTING_REMINDER,
                DATA_SETTING_SEDENTARY,
                DATA_SETTING_RAISE_LIGHT,

                DATA_SETTING_SYN_STATE,
                DATA_SETTING_HEARTRATE_REMINDER,
                DATA_SETTING_SPORT_MAX_HEARTRATE,
                DATA_SETTING_SPORT_HEARTRATE_STATE,
                DATA_SETTING_VIBRATE,
                DATA_SETTING_DISPLAY,
                DATA_SETTING_WEIGHT_AIM,

        };

        boolean isInsert = false;
        String userAccount = userSettings.getUserAccount();
        // Checked again here because the array update would otherwise look up a null account.
        if (userAccount == null){
            HyLog.d("account = null 插入数据失败");
            return isInsert;
        }

        // Same two default alarms as insertSetting, so the alarms case in updateSettings never
        // gets a null list.
        List<IxdeviaAlarm> alarmList = userSettings.getAlarms();
        if (alarmList == null){
            alarmList = new ArrayList<>();
            alarmList.add(new IxdeviaAlarm(false, defaultCycleTime,"0800", "alarm"));
            alarmList.add(new IxdeviaAlarm(false, defaultCycleTime,"0800", "alarm"));
        }
        //alarm
        userSettings.setAlarms(alarmList);
        int distanceUnit = userSettings.getDistanceUnit();
        userSettings.setDistanceUnit(distanceUnit);
        //weight unit
        int weightUnit = userSettings.getWeightUnit();
        userSettings.setWeightUnit(weightUnit);

        //step amount goal
        int goalNumber = userSettings.getGoalNumber();
        userSettings.setGoalNumber(goalNumber);

        //IxdeviaReminder
        IxdeviaReminder ixdeviaReminder = userSettings.getIxdeviaReminder();
        // Without this default, the reminder case in updateSettings would dereference null.
        if (ixdeviaReminder == null){
            ixdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false, false);
        }
        userSettings.setIxdeviaReminder(ixdeviaReminder);

        //sedentary reminder
        SedentaryReminder sedentaryReminder = userSettings.getSedentaryReminder();
        // Same reason for the sedentary group, which updateSettings also reads without a null
        // check.
        if (sedentaryReminder == null){
            sedentaryReminder = new SedentaryReminder(30, "0800", "1800", false);
        }
        userSettings.setSedentaryReminder(sedentaryReminder);

        // updateSettings checks again that the row exists, so this returns false if the row was
        // deleted after insertSettings checked.
        isInsert = updateSettings(settingIds, userSettings);

        return isInsert;
    }

    /**
     * Parses the alarm text written by alarmsToStringData. Entries are separated by ';' and fields
     * by ','. Field 2 is the seven-character cycle followed by one enable digit, field 3 is the
     * time, and an optional field 4 is the label. For example, "1,00,10101011,0730,run" becomes an
     * enabled alarm with cycle "1010101", time "0730" and label "run".
     */
    public static List<IxdeviaAlarm> alarmsStringToAlarms(String alarmsStr){
        List<IxdeviaAlarm> alarmList = new ArrayList<>();
        // An empty string splits into a single empty entry, which has one field, so the result is
        // an empty list. A null string is not handled and throws.
        String[] alarmStr = alarmsStr.split(";");
        for (String str : alarmStr ){
            String[] alarmArray = str.split(",");
            // Fields 0 and 1 are not read. Labels must not contain ',' or ';', since either
            // changes the field count and the entry is then skipped.
            if (alarmArray.length == 5){
                String cycleTimeAndEnableStr = alarmArray[2];
                //enable
                char[] alarmEnable = cycleTimeAndEnableStr.toCharArray();
                String cycleTime;
                boolean enable;
                // A cycle field of seven characters or fewer has no enable digit and is dropped;
                // characters after the eighth are ignored.
                if (alarmEnable.length > 7){
                    cycleTime = cycleTimeAndEnableStr.substring(0,7);
                    // Only the eighth character decides: '1' means enabled, and any other
                    // character means disabled.
                    enable = ("" + alarmEnable[7]).contains("1");
                    alarmList.add(new IxdeviaAlarm(enable, cycleTime,alarmArray[3],alarmArray[4]));
                }
            }else if(alarmArray.length == 4){

                String cycleTimeAndEnableStr = alarmArray[2];
                //enable
                char[] alarmEnable = cycleTimeAndEnableStr.toCharArray();
                String cycleTime;
                boolean enable;
                if (alarmEnable.length > 7){
                    cycleTime = cycleTimeAndEnableStr.substring(0,7);
                    enable = ("" + alarmEnable[7]).contains("1");
                    alarmList.add(new IxdeviaAlarm(enable, cycleTime,alarmArray[3], "alarm"));
                }

            }
        }
        // Entries with any field count other than 4 or 5 are dropped silently.
        return alarmList;
    }

    /**
     * Serializes alarms in list order into "id,labelId,cycle+enableDigit,time,label", with entries
     * joined by ';'. An empty list gives "", and a null list throws.
     */
    public static String alarmsToStringData(List<IxdeviaAlarm> alarmList){
        String alarmString = "";
        for (int i = 0; i < alarmList.size(); i ++ ){
            // Every entry gets the same id "1" and label id "00"; the parser never reads these two
            // fields.
            String alarmId = "1";
            String labelId = "00";
            String cycleTime = alarmList.get(i).getCycleTime();
            String lable = alarmList.get(i).getLable();
            boolean enable = alarmList.get(i).getEnable();

            // The enable digit is appended directly to the cycle. For example, cycle "0000000",
            // enabled, time "0800" and label "alarm" give "1,00,00000001,0800,alarm".
            String alarm = alarmId + "," + labelId + "," + cycleTime + (enable ? 1 : 0) + "," + alarmList.get(i).getAlarmTime() + "," + lable;
            // No separator after the last entry, so splitting on ';' produces no trailing empty
            // entry.
            if (i != alarmList.size()-1){
                alarm = alarm + ";";
            }
            alarmString = alarmString + alarm;
        }
        return alarmString;
    }

    /**
     * Checks whether the account already has a settings row. A null account is logged and
     * treated as absent instead of being passed to the query.
     */
    private boolean isSettingsExist(String account){
        boolean isFind = false;
        if (account == null){
            HyLog.d("isSettingsExist userAccount= " + account);
            return isFind;
        }

        // The rows are only counted; no columns are read from this cursor.
        Cursor cursor = db.rawQuery("select * from hy_settings where "+KEY_SETTINGS_USER_ACCOUNT+" = ?", new String[]{account});
        // Any number of matching rows, not just one, counts as existing.
        if(cursor.getCount()>0){
            isFind = true;
        }

        cursor.close();
        return isFind;
    }

    /**
     * Selector ids for the updateSettings switch, each naming one column or column group; they are
     * not column names or stored values. All 24 values from 101 to 124 are distinct, so each case
     * label is unique.
     */
    public static final int DATA_SETTING_ALARMS = 101;
    public static final int DATA_SETTING_DISTANCE_UNIT = 102;
    public static final int DATA_SETTING_WEIGHT_UNIT= 103;
    public static final int DATA_SETTING_GOAL_REMIND = 104;
    public static final int DATA_SETTING_GOAL_NUMBER = 105;
    public static final int DATA_SETTING_PHONE_CALL_REMIND = 106;
    public static final int DATA_SETTING_MMS_REMIND = 107;
    public static final int DATA_SETTING_MUSIC_CONTROL = 108;
    public static final int DATA_SETTING_FIND_PHONE = 109;
    public static final int DATA_SETTING_ANTI_LOST = 110;
    public static final int DATA_SETTING_AUTO_HEARTRATE_TEST = 111;
    public static final int DATA_SETTING_REMINDER = 112;
    public static final int DATA_SETTING_SEDENTARY = 113;
    public static final int DATA_SETTING_RAISE_LIGHT = 114;
    public static final int DATA_SETTING_SYN_STATE = 115;
    public static final int DATA_SETTING_HEARTRATE_REMINDER = 116;
    public static final int DATA_SETTING_SPORT_MAX_HEARTRATE = 117;
    public static final int DATA_SETTING_SPORT_HEARTRATE_STATE = 118;
    public static final int DATA_SETTING_VIBRATE = 119;
    public static final int DATA_SETTING_DISPLAY = 120;
    public static final int DATA_SETTING_WEIGHT_AIM = 121;

    /**
     * Brightness and sleep mode can only be written by passing these ids to updateSettings
     * directly, since overWriteInsert does not include them.
     */
    public static final int DATA_SETTING_BRIGHTNESS = 122;

    public static final int DATA_SETTING_SLEEP_MODE = 123;
    /**
     * Drinking water is numbered last but included in overWriteInsert's list.
     */
    public static final int DATA_SETTING_DRINK_WATER = 124;

}
