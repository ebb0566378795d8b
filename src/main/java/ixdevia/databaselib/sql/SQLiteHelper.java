/*
 * Defines and maintains the schema of one on-device SQLite database whose tables hold per-account
 * records such as sports, sleep, heart rate, blood pressure, PAI, body data, users and settings.
 * Callers get one shared helper from getInstance, after optionally choosing the file name with
 * setApplicationDB. When getWritableDatabase or getReadableDatabase first opens the file, the
 * SQLiteOpenHelper base compares the stored version with BaseVersion and calls onCreate, onUpgrade
 * or onDowngrade. onCreate is the only place the full schema is written. Every reset path
 * (onDeleteUser, onDowngrade, an upgrade from below 13 and a failed migration step) drops all
 * twenty tables and calls it again, so all stored rows are lost.
 */
package ixdevia.databaselib.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ixdevia.desaypatterns.patterns.HyLog;

/**
 * Extends SQLiteOpenHelper, so the framework decides which lifecycle method runs: onCreate when
 * the stored version is 0, onUpgrade when it is below the version given to the constructor, and
 * onDowngrade when it is above.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper by the one-argument constructor. Changing a table
     * in onCreate alone affects only new installs. A database already at 15 keeps its old tables
     * until this number is raised and onUpgrade gets a case for the previous value, because
     * onUpgrade's default branch returns without changes. Example: raising it to 16 with no new
     * case sends a version-15 file to default, and its schema stays as it was.
     */
    public static final int BaseVersion = 15;
    public static final String SPORTS_TB_NAME = "hy_sports"; //运动数据表
    public static final String SPORTS_CHIPS_TB_NAME = "hy_sports_chips"; //运动数据表

    public static final String LOCATION_TB_NAME = "hy_location";    //运动轨迹更新表
    public static final String VERSION_TB_NAME = "hy_device_version";     //设备版本信息更新表

    public static final String HEART_RATE_TB_NAME = "hy_heart_rate"; //心率数据表
    public static final String BLOOD_TB_NAME = "hy_blood"; //血压数据表
    public static final String BLOOD_OXYGEN_TB_NAME = "hy_blood_oxygen"; //血氧饱和度数据表
    public static final String SLEEP_TB_NAME = "hy_sleep"; //睡眠数据表
    public static final String SLEEP_CHIPS_TB_NAME = "hy_sleep_chips"; //睡眠标记表
    public static final String SETTINGS_TB_NAME = "hy_settings"; //settings 表

    public static final String USER_TB_NAME = "hy_users";

    public static final String HISTORY_SPORTS_TB_NAME = "hy_history_sports"; //运动历史数据表
    public static final String HISTORY_PAI_TB_NAME = "hy_history_pai"; //历史PAI数据表
    public static final String PAI_TB_NAME = "hy_pai";  //PAI运算数据表
    /**
     * Only table name here without the hy_ prefix; code that reads or writes this table must use
     * this constant or the literal exactly as it stands.
     */
    public static final String PAI_SETTING_TB_NAME = "pai_settings";//PAI 设置数据表

    public static final String BODY_DATA_TB_NAME = "hy_body_data";//用户体成分数据表

    public static final String SCALE_DATA_SELECTED_TB_NAME = "hy_scale_data_select";//用户体重数据表

    public static final String WEIGHT_USER_TB_NAME = "hy_weight_user";//体脂用户数据表
    public static final String NETWORK_MSG_TB_NAME = "hy_network_msg";//网络消息表
    public static final String SPORTS_PLAN_TB_NAME = "hy_sports_plan";//运动计划表

    /**
     * Read only when the singleton is constructed; it is not final so setApplicationDB can replace
     * it, which has effect only before the first getInstance call.
     */
    private static String DB_NAME = "hy_healthy.db";
    /**
     * Shared helper, created lazily and never replaced once set, so later changes to DB_NAME do
     * not reach it.
     */
    private static SQLiteHelper Instance;

    /**
     * Builds the helper on the first call from the given context and the current DB_NAME, then
     * returns that same object on every later call, ignoring the context passed in.
     */
    public static SQLiteHelper getInstance(Context context) {
        if (Instance == null) {
            Instance = new SQLiteHelper(context);
        }
        return Instance;
    }

    /**
     * Replaces the default file name with app_name followed by _sports.db; for example "demo"
     * gives demo_sports.db, and a null app_name gives null_sports.db through string concatenation.
     * It must run before the first getInstance call, because an existing Instance keeps the name
     * it was built with.
     */
    public static void setApplicationDB(String app_name) {
        DB_NAME = app_name + "_sports.db";
        HyLog.e("setApplicationDB app_name = " + DB_NAME);
    }

    /**
     * Uses whatever DB_NAME holds at construction time together with BaseVersion; getInstance
     * relies on this constructor.
     */
    public SQLiteHelper(Context context) {
        this(context, DB_NAME, null, BaseVersion);
    }

    /**
     * Lets a caller choose file, cursor factory and version. An object built this way is separate
     * from the singleton, and its onDeleteUser still works on the singleton's database rather than
     * its own.
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs on a database with no tables, and again after each reset path has dropped every table.
     * The statements use plain CREATE TABLE, so calling this while any of the tables exists
     * throws; that is why every caller drops all twenty first. Each id INTEGER PRIMARY KEY is
     * SQLite's rowid alias, so an insert without an id gets the next rowid. Columns declare no
     * defaults or constraints: a row that omits a column holds NULL. FLOAT columns take REAL
     * affinity. The heart rate table also carries a blood_oxygen column, separate from the blood
     * oxygen table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Location 运动轨迹
        db.execSQL("CREATE TABLE " + LOCATION_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "points_time INTEGER,"
                + "points_x FLOAT,"
                + "points_y FLOAT,"
                + "points_speed FLOAT,"
                + "points_direct FLOAT," +
                "points_record_syn INTEGER," +
                "points_record_mode INTEGER" +
                ");");
        // Create tables
        db.execSQL("CREATE TABLE " + VERSION_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "version_manuf_code INTEGER,"
                + "version_code INTEGER,"
                + "version_store_path TEXT,"
                + "version_description_cn TEXT,"
                + "version_description_en TEXT" + ");");

        //sleep Data 睡眠数据表
        db.execSQL("CREATE TABLE " + SLEEP_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "sleep_day INTEGER,"
                + "sleep_data_cloud_sync INTEGER,"
                + "user_deep_sleep_long INTEGER,"
                + "user_light_sleep_long INTEGER,"
                + "user_wake_up_long INTEGER,"
                + "user_sleep_long INTEGER,"
                + "sleep_time_duration INTEGER,"
                + "user_sleep TEXT" + ");");

        //sleep Data 睡眠charts数据表
        db.execSQL("CREATE TABLE " + SLEEP_CHIPS_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "sleep_chips_start_time INTEGER,"
                + "sleep_chips_day INTEGER,"
                + "sleep_chips_attri INTEGER,"
                + "sleep_chips_type INTEGER" + ");");

        //sports Data 运动数据表
        db.execSQL("CREATE TABLE " + SPORTS_CHIPS_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "sports_chips_start_time INTEGER,"
                + "sports_chips_day INTEGER,"
                + "sports_chips_long INTEGER,"
                + "sports_chips_steps INTEGER" + ");");

        //HeartRate 心率数据表
        db.execSQL("CREATE TABLE " + HEART_RATE_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "heart_rate_time INTEGER,"
                + "blood_oxygen INTEGER,"
                + "heart_rate_type INTEGER,"
                + "heart_rate_day INTEGER,"
                + "heart_rate_data_cloud_sync INTEGER,"
                + "heart_rate INTEGER" + ");");

        //Blood 血压数据表
        db.execSQL("CREATE TABLE " + BLOOD_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "blood_time INTEGER,"
                + "blood_type INTEGER,"
                + "blood_day INTEGER,"
                + "blood_data_cloud_sync INTEGER,"
                + "dbp INTEGER,"
                + "sbp INTEGER" + ");");

        //Blood Oxygen 血氧饱和度数据表
        db.execSQL("CREATE TABLE " + BLOOD_OXYGEN_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "bloodoxygen_time INTEGER,"
                + "bloodoxygen_type INTEGER,"
                + "bloodoxygen_day INTEGER,"
                + "bloodoxygen_data_cloud_sync INTEGER,"
                + "blood_oxygen INTEGER" + ");");

        // SportsData 运动数据表
        db.execSQL("CREATE TABLE " + SPORTS_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "sports_data_start_time INTEGER,"
                + "sports_data_end_time INTEGER,"
                + "sports_data_day INTEGER,"
                + "sports_data_long INTEGER,"
                + "sports_data_steps INTEGER," +
                "sports_data_cloud_sync INTEGER," +
                "sports_data_attributes INTEGER" + ");");


        // SettingsData 用户设定数据表
        db.execSQL(
                "CREATE TABLE " + SETTINGS_TB_NAME + " (id INTEGER PRIMARY KEY, " + "settings_user_account TEXT,"
                        + "settings_alarms TEXT,"
                        + "settings_distance_unit INTEGER,"
                        + "settings_weight_unit INTEGER,"
                        + "settings_goal_remind INTEGER,"
                        + "settings_goal_number INTEGER,"
                        + "settings_weight_aim INTEGER,"
                        + "settings_phone_call INTEGER,"
                        + "settings_mms_remind INTEGER,"
                        + "settings_music_control INTEGER,"
                        + "settings_find_phone INTEGER,"
                        + "settings_drinking_water INTEGER,"
                        + "settings_anti_lost INTEGER,"
                        + "settings_auto_heartRate_test INTEGER,"
                        + "settings_heartRate_reminder INTEGER,"
                        + "settings_reminder_qq INTEGER,"
                        + "settings_reminder_wechat INTEGER,"
                        + "settings_reminder_email INTEGER,"
                        + "settings_reminder_facebook INTEGER,"
                        + "settings_reminder_twitter INTEGER,"
                        + "settings_reminder_whatsapp INTEGER,"
                        + "settings_reminder_instagram INTEGER,"
                        + "settings_reminder_line INTEGER,"
                        + "settings_reminder_skype INTEGER,"
                        + "settings_sedentary_enable INTEGER,"
                        + "settings_sedentary_long INTEGER," +
                        "settings_syn_state INTEGER," +
                        "settings_sport_max_heartrate INTEGER," +
                        "settings_sport_heartrate_state INTEGER," +
                        "settings_vibrate INTEGER," +
                        "settings_display INTEGER," +
                        "settings_brightness INTEGER," +
                        "settings_sedentary_start_time TEXT," +
                        "settings_sedentary_end_time TEXT," +
                        "settings_sleep_mode TEXT," +
                        "settings_raising_light INTEGER" +
                        ");");


        // User data表
        db.execSQL("CREATE TABLE " + USER_TB_NAME + " (id INTEGER PRIMARY KEY, " + "user_account TEXT,"
                + "user_login INTEGER,"
                + "user_syn INTEGER,"
                + "user_first_name TEXT,"
                + "user_sex INTEGER,"
                + "user_birthday TEXT,"
                + "user_height INTEGER,"
                + "user_weight INTEGER,"
                + "user_portrait TEXT,"
                + "user_country TEXT,"
                + "user_industries TEXT,"
                + "user_job TEXT,"
                + "user_bind_scale_address TEXT,"
                + "user_bind_scale_name TEXT,"
                + "user_bind_scale_type INTEGER,"
                + "user_Bind_Device_device_address TEXT,"
                + "user_Bind_Device_device_name TEXT,"
                + "user_Bind_Device_device_sn TEXT,"
                + "user_Bind_Device_device_version TEXT" + ");");


        // Create tables
        db.execSQL("CREATE TABLE " + HISTORY_SPORTS_TB_NAME + " (id INTEGER PRIMARY KEY, "
                        + "user_account TEXT,"
                        + "sports_data_day INTEGER,"
                        + "aerobic_sports_long INTEGER,"
                        + "aerobic_sports_steps INTEGER,"
                        + "run_sports_data_long FLOAT,"
                        + "run_sports_data_steps FLOAT,"
                        + "walk_sports_data_long FLOAT,"
                        + "walk_sports_data_steps FLOAT,"
                        + "total_sports_data_long INTEGER,"
                        + "total_sports_data_steps INTEGER," +
                        "sports_history_data_cloud_sync INTEGER"
                        + ");"
        );

        // Create tables
        db.execSQL("CREATE TABLE " + HISTORY_PAI_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "pai_history_time INTEGER,"
                + "pai_history_day INTEGER,"
                + "pai_history_total_score INTEGER,"
                + "pai_history_gran_score INTEGER,"
                + "pai_history_score_high INTEGER,"
                + "pai_history_score_mid INTEGER,"
                + "pai_history_score_low INTEGER,"
                + "pai_history_score_low_time INTEGER,"
                + "pai_history_score_mid_time INTEGER,"
                + "pai_history_score_high_time INTEGER,"
                + "pai_history_score_distance FLOAT,"
                + "pai_history_score_calorie FLOAT,"
                + "pai_history_score_sleep FLOAT,"
                + "pai_history_score_steps INTEGER"
                + ");"
        );

        // Like most tables, rows are scoped by a user_account TEXT column. The settings table
        // names it settings_user_account. The version and network message tables have no account
        // column, so their rows are shared by all accounts. No table has a UNIQUE or foreign key
        // constraint.
        db.execSQL("CREATE TABLE " + PAI_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "pai_time INTEGER,"
                + "pai_time_day INTEGER,"
                + "pai_time_hour INTEGER,"
                + "pai_score INTEGER,"
                + "pai_score_time INTEGER,"
                + "pai_syn INTEGER,"
                + "pai_score_type INTEGER" + ");");

        // Nothing in the schema keeps this to one settings row per account, so several rows for
        // the same user_account can be stored.
        db.execSQL("CREATE TABLE " + PAI_SETTING_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "pai_setting_resting_heart_rate INTEGER,"
                + "pai_setting_max_heart_rate INTEGER,"
                + "pai_setting_pai_mode INTEGER" + ");");

        // Pairs many measured FLOAT values with INTEGER *_standard columns. The column
        // user_nike_name is spelled as it stands and also appears in the weight user table, so
        // queries must match that exact spelling.
        db.execSQL("CREATE TABLE " + BODY_DATA_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "user_nike_name TEXT,"
                + "body_data_weight_standard INTEGER,"
                + "body_data_bmi_standard INTEGER,"
                + "body_data_body_fat_percent_standard INTEGER,"
                + "body_data_muscle_weight_standard INTEGER,"
                + "body_data_water_percent_standard INTEGER,"
                + "body_data_ht_bone_standard INTEGER,"
                + "body_data_ht_vfal_standard INTEGER,"
                + "body_data_bmr_standard INTEGER,"
                + "body_data_protein_standard INTEGER,"
                + "body_data_sub_fat_standard INTEGER,"
                + "body_data_lean_weight_standard INTEGER,"
                + "body_data_body_type_standard INTEGER,"
                + "body_data_body_age_standard INTEGER,"
                + "body_data_body_score_standard INTEGER,"
                + "body_data_time INTEGER,"
                + "body_data_day INTEGER,"
                + "body_data_weight FLOAT,"
                + "body_data_impedance INTEGER,"
                + "body_data_bmi FLOAT,"
                + "body_data_body_fat_percent FLOAT,"
                + "body_data_muscle_percent FLOAT,"
                + "body_data_water_percent FLOAT,"
                + "body_data_ht_bone FLOAT,"
                + "body_data_body_fat_weight FLOAT,"
                + "body_data_muscle_weight FLOAT,"
                + "body_data_protein FLOAT,"
                + "body_data_sub_fat FLOAT,"
                + "body_data_lean_weight FLOAT,"
                + "body_data_standard_weight FLOAT,"
                + "body_data_control_weight FLOAT,"
                + "body_data_fat_level INTEGER,"
                + "body_data_health_level INTEGER,"
                + "body_data_ht_vfal INTEGER,"
                + "body_data_bmr INTEGER,"
                + "body_data_body_type INTEGER,"
                + "body_data_body_age INTEGER,"
                + "body_data_body_score INTEGER,"
                + "body_data_sync INTEGER"
                + ");");

        // Unlike the other columns, key_scale_type lacks the scale_data_ prefix, so queries must
        // use that exact name. Impedance is FLOAT here but INTEGER in the body data table.
        db.execSQL("CREATE TABLE " + SCALE_DATA_SELECTED_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "scale_data_time INTEGER,"
                + "key_scale_type INTEGER,"
                + "scale_data_weight FLOAT,"
                + "scale_data_impedance FLOAT,"
                + "scale_data_selected INTEGER" + ");");


        // Repeats several column names of the user table (user_sex, user_birthday, user_height,
        // user_weight, user_portrait, user_syn), so a query joining the two must qualify them with
        // the table name to avoid an ambiguous-column error.
        db.execSQL("CREATE TABLE " + WEIGHT_USER_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "user_nike_name TEXT,"
                + "user_birthday TEXT,"
                + "user_portrait TEXT,"
                + "user_sex INTEGER,"
                + "user_height INTEGER,"
                + "user_weight INTEGER,"
                + "user_weight_aim INTEGER,"
                + "user_age INTEGER,"
                + "user_delete INTEGER,"
                + "user_syn INTEGER" + ");");


        // Has no account column, so message rows serve every account. Like the version table, it
        // stores cn and en text side by side.
        db.execSQL("CREATE TABLE " + NETWORK_MSG_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "network_phone_type INTEGER,"
                + "network_msg_type INTEGER,"
                + "network_msg_time INTEGER,"
                + "network_msg_id INTEGER,"
                + "network_msg_remind INTEGER,"
                + "network_msg_force_show INTEGER,"
                + "network_msg_title_cn TEXT,"
                + "network_msg_title_en TEXT,"
                + "network_msg_explains_cn TEXT,"
                + "network_msg_explains_en TEXT,"
                + "network_msg_version_code INTEGER" + ");");

        // Last table created. A table added after it also needs a DROP in onDeleteUser, in
        // onDowngrade and in both drop lists of onUpgrade, or the next reset fails when CREATE
        // TABLE finds it still present.
        db.execSQL("CREATE TABLE " + SPORTS_PLAN_TB_NAME + " (id INTEGER PRIMARY KEY, "
                + "user_account TEXT,"
                + "sports_plan_type INTEGER,"
                + "sports_plan_result INTEGER,"
                + "sports_plan_start_time INTEGER,"
                + "sports_plan_end_time INTEGER,"
                + "sports_plan_days INTEGER,"
                + "sports_plan_period INTEGER,"
                + "sports_plan_train_period INTEGER,"
                + "sports_plan_sync INTEGER,"
                + "sports_plan_distance INTEGER" + ");");
    }

    /**
     * Clears every stored record, not just one user's: all twenty tables are dropped and recreated
     * empty for all accounts. It works on the singleton's database obtained through getInstance,
     * and that getWritableDatabase call may itself run onCreate or onUpgrade first if the file was
     * not open yet.
     */
    public void onDeleteUser(Context context) {
        SQLiteDatabase db = SQLiteHelper.getInstance(context).getWritableDatabase();
        // Each DROP uses IF EXISTS, so a table that is already missing raises no error and cannot
        // stop the sequence before onCreate.
        String sql1 = "DROP TABLE IF EXISTS " + USER_TB_NAME;
        String sql2 = "DROP TABLE IF EXISTS " + SETTINGS_TB_NAME;
        String sql3 = "DROP TABLE IF EXISTS " + SPORTS_TB_NAME;
        String sql4 = "DROP TABLE IF EXISTS " + SPORTS_CHIPS_TB_NAME;
        String sql5 = "DROP TABLE IF EXISTS " + HEART_RATE_TB_NAME;
        String sql6 = "DROP TABLE IF EXISTS " + BLOOD_TB_NAME;
        String sql6_1 = "DROP TABLE IF EXISTS " + BLOOD_OXYGEN_TB_NAME;
        String sql7 = "DROP TABLE IF EXISTS " + SLEEP_CHIPS_TB_NAME;
        String sql8 = "DROP TABLE IF EXISTS " + SLEEP_TB_NAME;

        String sql9 = "DROP TABLE IF EXISTS " + VERSION_TB_NAME;
        String sql10 = "DROP TABLE IF EXISTS " + LOCATION_TB_NAME;
        String sql11 = "DROP TABLE IF EXISTS " + HISTORY_SPORTS_TB_NAME;
        String sql12 = "DROP TABLE IF EXISTS " + PAI_TB_NAME;
        String sql13 = "DROP TABLE IF EXISTS " + HISTORY_PAI_TB_NAME;
        String sql14 = "DROP TABLE IF EXISTS " + PAI_SETTING_TB_NAME;
        String sql15 = "DROP TABLE IF EXISTS " + BODY_DATA_TB_NAME;
        String sql16 = "DROP TABLE IF EXISTS " + SCALE_DATA_SELECTED_TB_NAME;
        String sql17 = "DROP TABLE IF EXISTS " + WEIGHT_USER_TB_NAME;
        String sql18 = "DROP TABLE IF EXISTS " + NETWORK_MSG_TB_NAME;
        String sql19 = "DROP TABLE IF EXISTS " + SPORTS_PLAN_TB_NAME;
        // No transaction is opened here. An exception from any statement propagates out, leaving
        // the tables dropped so far missing, and onCreate is not reached.
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
        db.execSQL(sql5);
        db.execSQL(sql6);
        db.execSQL(sql6_1);
        db.execSQL(sql7);
        db.execSQL(sql8);

        db.execSQL(sql9);
        db.execSQL(sql10);
        db.execSQL(sql11);
        db.execSQL(sql12);
        db.execSQL(sql13);
        db.execSQL(sql14);
        db.execSQL(sql15);
        db.execSQL(sql16);
        db.execSQL(sql17);
        db.execSQL(sql18);
        db.execSQL(sql19);
        // Recreates all twenty tables empty. The stored schema version is not changed, so the file
        // stays at its current version.
        onCreate(db);
    }

    /**
     * Any open with a stored version above BaseVersion lands here and rebuilds every table with
     * the current schema, losing all rows whatever oldVersion and newVersion are. Overriding
     * matters because SQLiteOpenHelper's default onDowngrade throws, and the database would then
     * fail to open. Example: a file stored at version 16 and opened with BaseVersion 15 is rebuilt
     * empty.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same twenty drops in the same order as onDeleteUser, but run on the db the framework
        // passes in rather than one fetched through getInstance.
        String sql1 = "DROP TABLE IF EXISTS " + USER_TB_NAME;
        String sql2 = "DROP TABLE IF EXISTS " + SETTINGS_TB_NAME;
        String sql3 = "DROP TABLE IF EXISTS " + SPORTS_TB_NAME;
        String sql4 = "DROP TABLE IF EXISTS " + SPORTS_CHIPS_TB_NAME;
        String sql5 = "DROP TABLE IF EXISTS " + HEART_RATE_TB_NAME;
        String sql6 = "DROP TABLE IF EXISTS " + BLOOD_TB_NAME;
        String sql6_1 = "DROP TABLE IF EXISTS " + BLOOD_OXYGEN_TB_NAME;
        String sql7 = "DROP TABLE IF EXISTS " + SLEEP_CHIPS_TB_NAME;
        String sql8 = "DROP TABLE IF EXISTS " + SLEEP_TB_NAME;

        String sql9 = "DROP TABLE IF EXISTS " + VERSION_TB_NAME;
        String sql10 = "DROP TABLE IF EXISTS " + LOCATION_TB_NAME;
        String sql11 = "DROP TABLE IF EXISTS " + HISTORY_SPORTS_TB_NAME;
        String sql12 = "DROP TABLE IF EXISTS " + PAI_TB_NAME;
        String sql13 = "DROP TABLE IF EXISTS " + HISTORY_PAI_TB_NAME;
        String sql14 = "DROP TABLE IF EXISTS " + PAI_SETTING_TB_NAME;
        String sql15 = "DROP TABLE IF EXISTS " + BODY_DATA_TB_NAME;
        String sql16 = "DROP TABLE IF EXISTS " + SCALE_DATA_SELECTED_TB_NAME;
        String sql17 = "DROP TABLE IF EXISTS " + WEIGHT_USER_TB_NAME;
        String sql18 = "DROP TABLE IF EXISTS " + NETWORK_MSG_TB_NAME;
        String sql19 = "DROP TABLE IF EXISTS " + SPORTS_PLAN_TB_NAME;
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
        db.execSQL(sql5);
        db.execSQL(sql6);
        db.execSQL(sql6_1);
        db.execSQL(sql7);
        db.execSQL(sql8);

        db.execSQL(sql9);
        db.execSQL(sql10);
        db.execSQL(sql11);
        db.execSQL(sql12);
        db.execSQL(sql13);
        db.execSQL(sql14);
        db.execSQL(sql15);
        db.execSQL(sql16);
        db.execSQL(sql17);
        db.execSQL(sql18);
        db.execSQL(sql19);
        // After this returns, the framework records newVersion as the stored version.
        onCreate(db);
    }

    /**
     * Called by the framework when the stored version is below BaseVersion. Files at 13 and 14 are
     * migrated in place, older files are rebuilt, and a migration step that throws leads to a full
     * rebuild. Example: 12 to 15 rebuilds everything empty; 13 to 15 adds a sleep column and the
     * blood oxygen table; 14 to 15 adds only the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Declared once so that both the branch for versions below 13 and the failure path at the
        // end can assign the same names.
        String sql1;
        String sql2;
        String sql3;
        String sql4;
        String sql5;
        String sql6;
        String sql6_1;
        String sql7;
        String sql8;

        String sql9;
        String sql10;

        String sql11;

        String sql12;
        String sql13;
        String sql14;

        String sql15;
        String sql16;
        String sql17;
        String sql18;
        String sql19;

        // Logs both versions on every upgrade before any branch, so the log shows which path a
        // given file took.
        HyLog.e("SQL-------> onUpgrade  oldVersion = " + oldVersion + "   newVersion = " + newVersion);
        // Files below 13 get no migration: every table is dropped and recreated, losing its rows,
        // and the method returns before the switch.
        if (oldVersion < 13) {
            sql1 = "DROP TABLE IF EXISTS " + USER_TB_NAME;
            sql2 = "DROP TABLE IF EXISTS " + SETTINGS_TB_NAME;
            sql3 = "DROP TABLE IF EXISTS " + SPORTS_TB_NAME;
            sql4 = "DROP TABLE IF EXISTS " + SPORTS_CHIPS_TB_NAME;
            sql5 = "DROP TABLE IF EXISTS " + HEART_RATE_TB_NAME;
            sql6 = "DROP TABLE IF EXISTS " + BLOOD_TB_NAME;
            sql6_1 = "DROP TABLE IF EXISTS " + BLOOD_OXYGEN_TB_NAME;
            sql7 = "DROP TABLE IF EXISTS " + SLEEP_CHIPS_TB_NAME;
            sql8 = "DROP TABLE IF EXISTS " + SLEEP_TB_NAME;

            sql9 = "DROP TABLE IF EXISTS " + VERSION_TB_NAME;
            sql10 = "DROP TABLE IF EXISTS " + LOCATION_TB_NAME;
            sql11 = "DROP TABLE IF EXISTS " + HISTORY_SPORTS_TB_NAME;

            sql12 = "DROP TABLE IF EXISTS " + PAI_TB_NAME;
            sql13 = "DROP TABLE IF EXISTS " + HISTORY_PAI_TB_NAME;
            sql14 = "DROP TABLE IF EXISTS " + PAI_SETTING_TB_NAME;
            sql15 = "DROP TABLE IF EXISTS " + BODY_DATA_TB_NAME;
            sql16 = "DROP TABLE IF EXISTS " + SCALE_DATA_SELECTED_TB_NAME;
            sql17 = "DROP TABLE IF EXISTS " + WEIGHT_USER_TB_NAME;
            sql18 = "DROP TABLE IF EXISTS " + NETWORK_MSG_TB_NAME;
            sql19 = "DROP TABLE IF EXISTS " + SPORTS_PLAN_TB_NAME;
            db.execSQL(sql1);
            db.execSQL(sql2);
            db.execSQL(sql3);
            db.execSQL(sql4);
            db.execSQL(sql5);
            db.execSQL(sql6);
            db.execSQL(sql6_1);
            db.execSQL(sql7);
            db.execSQL(sql8);

            db.execSQL(sql9);
            db.execSQL(sql10);
            db.execSQL(sql11);
            db.execSQL(sql12);
            db.execSQL(sql13);
            db.execSQL(sql14);

            db.execSQL(sql15);
            db.execSQL(sql16);
            db.execSQL(sql17);
            db.execSQL(sql18);
            db.execSQL(sql19);
            // The rebuilt schema already contains sleep_time_duration and the blood oxygen table,
            // so the 13 and 14 steps are not needed afterwards.
            onCreate(db);
            return;
        }

        // Holds the exception from a failed migration step. It stays null only when every step
        // that ran succeeded, and that is the only case in which the method returns without a
        // rebuild.
        Exception upgradeException = null;
        // Cases fall through in version order. A file at 13 runs the 13 step and then the 14 step;
        // a file at 14 runs only the 14 step. Any other oldVersion goes to default and returns
        // without any change.
        switch (oldVersion) {
            case 13:
                try {
                    // Existing sleep rows get 10 in the new column, and later inserts that omit it
                    // also get 10. A freshly created table declares the column without a default,
                    // so there such inserts store NULL instead.
                    db.execSQL("ALTER TABLE " + SLEEP_TB_NAME + " ADD sleep_time_duration integer default 10");
                    HyLog.e("ALTER TABLE " + SLEEP_TB_NAME + " ADD sleep_time_duration integer default 10");
                } catch (Exception e) {
                    upgradeException = e;
                    // Leaves the switch at once, so the 14 step is skipped and the rebuild below
                    // runs with this exception set.
                    break;
                }
                // version 13 also needs the blood oxygen table
            case 14:
                try {
                    // IF NOT EXISTS lets this step succeed when the table is already present. The
                    // column list matches the one in onCreate, so migrated and fresh files end up
                    // with the same table.
                    db.execSQL("CREATE TABLE if not exists " + BLOOD_OXYGEN_TB_NAME + " (id INTEGER PRIMARY KEY, "
                            + "user_account TEXT,"
                            + "bloodoxygen_time INTEGER,"
                            + "bloodoxygen_type INTEGER,"
                            + "bloodoxygen_day INTEGER,"
                            + "bloodoxygen_data_cloud_sync INTEGER,"
                            + "blood_oxygen INTEGER" + ");");
                    HyLog.e("CREATE TABLE if not exists " + BLOOD_OXYGEN_TB_NAME + " (id INTEGER PRIMARY KEY, "
                            + "user_account TEXT,"
                            + "bloodoxygen_time INTEGER,"
                            + "bloodoxygen_type INTEGER,"
                            + "bloodoxygen_day INTEGER,"
                            + "bloodoxygen_data_cloud_sync INTEGER,"
                            + "blood_oxygen INTEGER" + ");");
                } catch (Exception e) {
                    upgradeException = e;
                }
                // Ends the 14 case whether or not the catch ran, so control always reaches the
                // exception check below.
                break;
            default:
                return;
        }

        // Success ends here, leaving existing rows in place.
        if (upgradeException == null) {
            return;
        }

        // Upgrade failed: rebuild all tables
        HyLog.e("onUpgrade Exception " + upgradeException);
        // Same twenty drops and onCreate as the branch for versions below 13. One failed step
        // therefore costs every stored row, not only the rows of the table that failed.
        sql1 = "DROP TABLE IF EXISTS " + USER_TB_NAME;
        sql2 = "DROP TABLE IF EXISTS " + SETTINGS_TB_NAME;
        sql3 = "DROP TABLE IF EXISTS " + SPORTS_TB_NAME;
        sql4 = "DROP TABLE IF EXISTS " + SPORTS_CHIPS_TB_NAME;
        sql5 = "DROP TABLE IF EXISTS " + HEART_RATE_TB_NAME;
        sql6 = "DROP TABLE IF EXISTS " + BLOOD_TB_NAME;
        sql6_1 = "DROP TABLE IF EXISTS " + BLOOD_OXYGEN_TB_NAME;
        sql7 = "DROP TABLE IF EXISTS " + SLEEP_CHIPS_TB_NAME;
        sql8 = "DROP TABLE IF EXISTS " + SLEEP_TB_NAME;

        sql9 = "DROP TABLE IF EXISTS " + VERSION_TB_NAME;
        sql10 = "DROP TABLE IF EXISTS " + LOCATION_TB_NAME;
        sql11 = "DROP TABLE IF EXISTS " + HISTORY_SPORTS_TB_NAME;

        sql12 = "DROP TABLE IF EXISTS " + PAI_TB_NAME;
        sql13 = "DROP TABLE IF EXISTS " + HISTORY_PAI_TB_NAME;
        sql14 = "DROP TABLE IF EXISTS " + PAI_SETTING_TB_NAME;
        sql15 = "DROP TABLE IF EXISTS " + BODY_DATA_TB_NAME;
        sql16 = "DROP TABLE IF EXISTS " + SCALE_DATA_SELECTED_TB_NAME;
        sql17 = "DROP TABLE IF EXISTS " + WEIGHT_USER_TB_NAME;
        sql18 = "DROP TABLE IF EXISTS " + NETWORK_MSG_TB_NAME;
        sql19 = "DROP TABLE IF EXISTS " + SPORTS_PLAN_TB_NAME;
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
        db.execSQL(sql5);
        db.execSQL(sql6);
        db.execSQL(sql6_1);
        db.execSQL(sql7);
        db.execSQL(sql8);

        db.execSQL(sql9);
        db.execSQL(sql10);
        db.execSQL(sql11);
        db.execSQL(sql12);
        db.execSQL(sql13);
        db.execSQL(sql14);

        db.execSQL(sql15);
        db.execSQL(sql16);
        db.execSQL(sql17);
        db.execSQL(sql18);
        db.execSQL(sql19);
        // An exception thrown by these statements or by onCreate is not caught here. It propagates
        // out of onUpgrade to the code that opened the database.
        onCreate(db);
    }

    /**
     * Renames a column in the user table only, on the db passed in. Both names are placed into the
     * SQL as given. The rename is not tied to BaseVersion, and onCreate still creates the old name
     * on fresh installs.
     */
    public void updateColumn(SQLiteDatabase db, String oldColumn, String newColumn, String type) {
        try {
            String update = "ALTER TABLE " + USER_TB_NAME + " RENAME COLUMN " + oldColumn + " TO " + newColumn;
            db.execSQL(update);
        } catch (Exception e) {
            // Any failure, such as an old column that does not exist, is printed and swallowed, so
            // the caller cannot tell whether the rename happened.
            e.printStackTrace();
        }
    }

}
