/*
 * Stores, looks up, updates and deletes body-composition measurements in the SQLite table
 * hy_body_data through one writable database opened at construction. Each row is keyed by account,
 * user name and measurement time in milliseconds, and carries a day number, measured values, 14
 * integer standard ratings and a sync flag. Writes first rename the logged-in user's nickname to
 * "main_scale_user", so that user's rows live under that fixed name, and most reads apply the same
 * rename to their user-name argument. Queries share a single cursor field, and every method closes
 * it before returning. The sync flag supports an upload cycle: getUnSyncBodyData collects rows
 * still marked 0, and onCommitSuccess rewrites them with the flag set to 1.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All reads rebuild BodyData objects column by column from "select *" rows, so a column added to
 * the table must be written in insertBody and updateBodyData and read in each query method, or it
 * will be lost on the way back.
 */
public class BodyDataOperator {
    /**
     * Account, user name and time together form the key that the delete, update and
     * existence-check WHERE clauses match on; each of them names all three columns.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_USER_NIKE_NAME = "user_nike_name";
    /**
     * Holds the measurement instant as epoch milliseconds from BodyDataTime's Date; the range
     * queries and the key matches compare against this column.
     */
    public static final String KEY_BODY_DATA_TIME = "body_data_time";
    /**
     * Holds the value of BodyDataTime.getDay() at write time; only the date-based getBodyData
     * filters on it, and reads never load it back into BodyData.
     */
    public static final String KEY_BODY_DATA_DAY = "body_data_day";

    /**
     * Measured and derived values. Impedance, visceral fat, BMR, body type, age, score and the two
     * levels are read back as int; the rest are read back as float.
     */
    public static final String KEY_BODY_DATA_WEIGHT = "body_data_weight";
    public static final String KEY_BODY_DATA_IMPEDANCE = "body_data_impedance";
    public static final String KEY_BODY_DATA_BMI = "body_data_bmi";
    public static final String KEY_BODY_DATA_BODY_FAT_PERCENT = "body_data_body_fat_percent";
    public static final String KEY_BODY_DATA_MUSCLE_PERCENT = "body_data_muscle_percent";
    public static final String KEY_BODY_DATA_WATER_PERCENT = "body_data_water_percent";
    public static final String KEY_BODY_DATA_HT_BONE = "body_data_ht_bone";
    public static final String KEY_BODY_DATA_HT_VFAL = "body_data_ht_vfal";
    public static final String KEY_BODY_DATA_BMR = "body_data_bmr";
    public static final String KEY_BODY_DATA_BODY_FAT_WEIGHT = "body_data_body_fat_weight";
    public static final String KEY_BODY_DATA_MUSCLE_WEIGHT = "body_data_muscle_weight";
    public static final String KEY_BODY_DATA_PROTEIN = "body_data_protein";
    public static final String KEY_BODY_DATA_SUB_FAT = "body_data_sub_fat";
    public static final String KEY_BODY_DATA_LEAN_WEIGHT = "body_data_lean_weight";
    public static final String KEY_BODY_DATA_BODY_TYPE = "body_data_body_type";
    public static final String KEY_BODY_DATA_BODY_AGE = "body_data_body_age";
    public static final String KEY_BODY_DATA_BODY_SCORE = "body_data_body_score";
    public static final String KEY_BODY_DATA_STANDARD_WEIGHT = "body_data_standard_weight";
    public static final String KEY_BODY_DATA_CONTROL_WEIGHT = "body_data_control_weight";
    public static final String KEY_BODY_DATA_FAT_LEVEL = "body_data_fat_level";
    public static final String KEY_BODY_DATA_HEALTH_LEVEL = "body_data_health_level";

    /**
     * Standard ratings, one per measure, stored and read as int and passed to BodyDataStandard in
     * a fixed positional order of 14 values.
     */
    public static final String KEY_BODY_DATA_WEIGHT_STANDARD = "body_data_weight_standard";
    public static final String KEY_BODY_DATA_BMI_STANDARD = "body_data_bmi_standard";
    public static final String KEY_BODY_DATA_BODY_FAT_STANDARD = "body_data_body_fat_percent_standard";
    public static final String KEY_BODY_DATA_MUSCLE_STANDARD = "body_data_muscle_weight_standard";
    public static final String KEY_BODY_DATA_WATER_PERCENT_STANDARD = "body_data_water_percent_standard";
    public static final String KEY_BODY_DATA_HT_BONE_STANDARD = "body_data_ht_bone_standard";
    public static final String KEY_BODY_DATA_HT_VFAL_STANDARD = "body_data_ht_vfal_standard";
    public static final String KEY_BODY_DATA_BMR_STANDARD = "body_data_bmr_standard";
    public static final String KEY_BODY_DATA_PROTEIN_STANDARD = "body_data_protein_standard";
    public static final String KEY_BODY_DATA_SUB_FAT_STANDARD = "body_data_sub_fat_standard";
    public static final String KEY_BODY_DATA_LEAN_WEIGHT_STANDARD = "body_data_lean_weight_standard";
    public static final String KEY_BODY_DATA_BODY_TYPE_STANDARD = "body_data_body_type_standard";
    public static final String KEY_BODY_DATA_BODY_AGE_STANDARD = "body_data_body_age_standard";
    public static final String KEY_BODY_DATA_BODY_SCORE_STANDARD = "body_data_body_score_standard";

    /**
     * Stored as 1 for synced and 0 for not synced; getUnSyncBodyData selects rows where this
     * equals the string "0".
     */
    public static final String KEY_BODY_DATA_SYNC = "body_data_sync";
    /**
     * SQL ordering keywords. The query methods in this class write " DESC" or " ASC" inline
     * instead of using these constants.
     */
    public static final String DATA_ORDER_DESC = "DESC";
    public static final String DATA_ORDER_ASC = "ASC";
    /**
     * Helper obtained through SQLiteHelper.getInstance, which hands back the database that this
     * class reads and writes.
     */
    private SQLiteHelper dbHelper;
    /**
     * A single writable handle used for both reads and writes for the life of this operator.
     */
    private SQLiteDatabase db;
    /**
     * Shared by every query method. Each query assigns it, reads it and closes it before
     * returning, so it only ever refers to the last cursor opened.
     */
    private Cursor cursor;
    /**
     * Kept from the constructor. No method in this class reads it after it is set.
     */
    private Context mContext;

    /**
     * Opens the writable database at once, so constructing an operator costs a database open. Any
     * failure to open surfaces here, not on first use.
     */
    public BodyDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }



    /**
     * Builds a full ContentValues row from the BodyData and inserts it. It does no duplicate check
     * of its own; insertBodyData runs isBodyDataExist first and calls this only when no row with
     * the same key is found.
     */
    private boolean insertBody(BodyData mBodyData) {
        // Records of the logged-in user are stored under a fixed user name
        if (HyUserUtil.loginUser != null) {
            // getUserName() must be non-null here, or equals throws. insertBodyData rejects a null
            // name before reaching this point. Renaming the caller's object also means the caller
            // sees "main_scale_user" afterwards.
            if (mBodyData.getUserName().equals(HyUserUtil.loginUser.getUserNikeName())) {
                mBodyData.setUserName("main_scale_user");
            }
        }
        // Every column is written explicitly, including the key columns, so the stored row mirrors
        // the object field by field.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mBodyData.getUserAccount());
        values.put(KEY_USER_NIKE_NAME, mBodyData.getUserName());
        // The Date is turned into epoch milliseconds. This exact long, sent as a string, is what
        // later deletes, updates and existence checks must match.
        values.put(KEY_BODY_DATA_TIME, mBodyData.getTime().getDate().getTime());
        // Stores the day value computed by BodyDataTime, which the date query later matches
        // against DataTime.getDayFromDate.
        values.put(KEY_BODY_DATA_DAY, mBodyData.getTime().getDay());
        values.put(KEY_BODY_DATA_WEIGHT, mBodyData.getWeight());
        values.put(KEY_BODY_DATA_IMPEDANCE, mBodyData.getImpedance());
        values.put(KEY_BODY_DATA_BMI, mBodyData.getBmi());
        values.put(KEY_BODY_DATA_BODY_FAT_PERCENT, mBodyData.getBodyFatPercent());
        values.put(KEY_BODY_DATA_BODY_FAT_WEIGHT, mBodyData.getBodyFatWeight());
        values.put(KEY_BODY_DATA_MUSCLE_PERCENT, mBodyData.getMusclePercent());
        values.put(KEY_BODY_DATA_MUSCLE_WEIGHT, mBodyData.getMuscleWeight());
        values.put(KEY_BODY_DATA_WATER_PERCENT, mBodyData.getWaterPercent());
        values.put(KEY_BODY_DATA_HT_BONE, mBodyData.getHtBone());
        values.put(KEY_BODY_DATA_HT_VFAL, mBodyData.getHtVFAL());
        values.put(KEY_BODY_DATA_PROTEIN, mBodyData.getProtein());
        values.put(KEY_BODY_DATA_SUB_FAT, mBodyData.getSubFat());
        values.put(KEY_BODY_DATA_LEAN_WEIGHT, mBodyData.getLeanWeight());
        values.put(KEY_BODY_DATA_BODY_TYPE, mBodyData.getBodyType());
        values.put(KEY_BODY_DATA_BODY_AGE, mBodyData.getBodyAge());
        values.put(KEY_BODY_DATA_BODY_SCORE, mBodyData.getBodyScore());
        // The BMR column is filled from getHtBMR, and reads pass it back in the bmr position of
        // the BodyData constructor.
        values.put(KEY_BODY_DATA_BMR, mBodyData.getHtBMR());
        values.put(KEY_BODY_DATA_STANDARD_WEIGHT, mBodyData.getStandardWeight());
        values.put(KEY_BODY_DATA_CONTROL_WEIGHT, mBodyData.getControlWeight());
        values.put(KEY_BODY_DATA_FAT_LEVEL, mBodyData.getFatLevel());
        values.put(KEY_BODY_DATA_HEALTH_LEVEL, mBodyData.getHealthLevel());

        // getBodyDataStandard() must return non-null, because each of the 14 lines dereferences
        // it.
        values.put(KEY_BODY_DATA_WEIGHT_STANDARD, mBodyData.getBodyDataStandard().getWeightStandard());
        values.put(KEY_BODY_DATA_BMI_STANDARD, mBodyData.getBodyDataStandard().getBmiStandard());
        values.put(KEY_BODY_DATA_BODY_FAT_STANDARD, mBodyData.getBodyDataStandard().getBodyFatStandard());
        values.put(KEY_BODY_DATA_MUSCLE_STANDARD, mBodyData.getBodyDataStandard().getMuscleStandard());
        values.put(KEY_BODY_DATA_WATER_PERCENT_STANDARD, mBodyData.getBodyDataStandard().getWaterStandard());
        values.put(KEY_BODY_DATA_HT_BONE_STANDARD, mBodyData.getBodyDataStandard().getHtBoneStandard());
        values.put(KEY_BODY_DATA_HT_VFAL_STANDARD, mBodyData.getBodyDataStandard().getHtVFALStandard());
        values.put(KEY_BODY_DATA_BMR_STANDARD, mBodyData.getBodyDataStandard().getHtBMRStandard());
        values.put(KEY_BODY_DATA_PROTEIN_STANDARD, mBodyData.getBodyDataStandard().getProteinStandard());
        values.put(KEY_BODY_DATA_SUB_FAT_STANDARD, mBodyData.getBodyDataStandard().getSubFatStandard());
        values.put(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD, mBodyData.getBodyDataStandard().getLeanWeightStandard());
        values.put(KEY_BODY_DATA_BODY_TYPE_STANDARD, mBodyData.getBodyDataStandard().getBodyTypeStandard());
        values.put(KEY_BODY_DATA_BODY_AGE_STANDARD, mBodyData.getBodyDataStandard().getBodyAgeStandard());
        values.put(KEY_BODY_DATA_BODY_SCORE_STANDARD, mBodyData.getBodyDataStandard().getBodyScoreStandard());

        // The boolean is flattened to 1 or 0 because the unsynced query and the reads compare
        // against those integers.
        values.put(KEY_BODY_DATA_SYNC, mBodyData.getSync() ? 1 : 0);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
        // counts as success.
        return db.insert("hy_body_data", null, values) > 0;
    }

    /**
     * Deletes the row whose account, stored user name and exact millisecond time equal the given
     * object's. It returns true when at least one row went, and false when nothing matched, for
     * example because the time differs by a single millisecond.
     */
    public boolean deleteBodyData(BodyData mBodyData) {
        HyLog.e("deleteBodyData ");
        if (HyUserUtil.loginUser != null) {
            // Same rename as on insert, so a row stored under "main_scale_user" is found when the
            // caller passes the nickname. The caller's object keeps the new name.
            if (mBodyData.getUserName().equals(HyUserUtil.loginUser.getUserNikeName())) {
                mBodyData.setUserName("main_scale_user");
            }
        }
        // Selection arguments must be strings, so the millisecond time is turned into text with +
        // "".
        return db.delete("hy_body_data", KEY_USER_ACCOUNT +
                        "=? and " + KEY_USER_NIKE_NAME +
                        "=? and " + KEY_BODY_DATA_TIME +
                        "=?", new String[]{mBodyData.getUserAccount(), mBodyData.getUserName(), mBodyData.getTime().getDate().getTime() + ""})
                > 0;

    }

    /**
     * Returns the rows of one account and user name whose time lies strictly inside the interval,
     * newest first. Unlike the other readers it does not rename the user name, so rows of the
     * logged-in user only come back when "main_scale_user" is passed.
     */
    public List<BodyData> getBodyData(String account, String userName,  TimeInterval mTimeInterval) {
        List<BodyData> mBodyDataList = new ArrayList<BodyData>();
        // A null or empty account short-circuits to an empty list before the database is touched.
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return mBodyDataList;
        }

        // Both bounds are exclusive. With start 1000 and end 2000, rows at 1000 and 2000 are left
        // out and a row at 1500 is returned. The bounds are compared with stored epoch
        // milliseconds, so the interval must use the same unit.
        String rawQuery = "select * from " + "hy_body_data" + " where " +KEY_USER_ACCOUNT + " =? and "+ KEY_USER_NIKE_NAME + " =? and "+ KEY_BODY_DATA_TIME + " >? and "+ KEY_BODY_DATA_TIME + " <? ORDER BY "+KEY_BODY_DATA_TIME+" DESC";
        cursor = db.rawQuery(rawQuery,
                new String[]{account, userName, mTimeInterval.getStart() + "", mTimeInterval.getEnd() + ""});

        // moveToFirst is false on an empty result, which leaves the list empty. Otherwise the loop
        // runs getCount() times and advances with moveToNext after each row.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Columns are found by name on every row, so the order of columns in the table
                // does not matter, only that each named column exists.
                String sync_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String sync_user_nike_name = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                float bodyFatWeight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));
                float standard_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_STANDARD_WEIGHT));
                float control_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_CONTROL_WEIGHT));
                int fatLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_FAT_LEVEL));
                int healthLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HEALTH_LEVEL));

                int bodyType = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                int bodyAge = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                int bodyScore = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                int weightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                int bmiStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                int fatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                int muscleStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                int waterStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                int htBoneStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                int htVfalStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                int bmrStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                int proteinStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                int subFatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                int leanWeightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));

                int bodyTypeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                int bodyAgeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                int bodyScoreStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));


                // BodyDataStandard takes its 14 ints positionally in this order. Two ratings
                // swapped here would compile and silently swap values.
                BodyDataStandard mBodyDataStandard = new BodyDataStandard(weightStandard, bmiStandard, fatStandard,
                        muscleStandard, waterStandard, htBoneStandard, htVfalStandard, bmrStandard,
                        proteinStandard, subFatStandard, leanWeightStandard, bodyTypeStandard, bodyAgeStandard  , bodyScoreStandard);

                // The time is rebuilt from the stored milliseconds alone. The stored day column is
                // not read.
                BodyDataTime mBodyDataTime = new BodyDataTime(new Date(time));
                // The stored integer turns back into a boolean through sync == 1, so any value
                // other than 1 reads as unsynced.
                int sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                // Arguments are positional, and the order differs from the reads above: lean
                // weight comes before muscle weight, and body type before body fat weight. Many
                // neighbours are floats, so a swap would not fail to compile.
                mBodyDataList.add(new BodyData(sync_account, sync_user_nike_name,
                        mBodyDataTime,
                        weight, impedance,
                        bmi, body_fat_percent,
                        muscle_percent, water_percent,
                        ht_bone, ht_vfal, bmr,
                        protein, sub_fat,
                        lean_weight, muscle_weight,
                        bodyType, bodyFatWeight,
                        bodyAge, bodyScore,
                        standard_weight, control_weight,
                        fatLevel, healthLevel,
                        mBodyDataStandard,
                        sync == 1));
                // The loop advances by hand, because the for counter only bounds the number of
                // rows and never indexes the cursor.
                cursor.moveToNext();
            }
        }
        // The cursor is closed only on normal return. An exception while reading a row leaves the
        // shared field pointing at an open cursor.
        cursor.close();
        return mBodyDataList;
    }

    /**
     * Returns every row of the account and user stored before the current moment, in ascending or
     * descending time order as isDesc says, with no limit on count.
     */
    public List<BodyData> getBodyDataByDayLast(String account, String userName, boolean isDesc) {
        List<BodyData> mBodyDataList = new ArrayList<BodyData>();
        // A null or empty account returns an empty list before any name mapping is done.
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return mBodyDataList;
        }

        String userNNike = userName;
        // A null userName is also mapped to "main_scale_user". When userName is non-null,
        // HyUserUtil.loginUser is dereferenced with no null check, so a logged-in user must be
        // set.
        if (userName == null || userName.equals(HyUserUtil.loginUser.getUserNikeName())) {
            userNNike = "main_scale_user";
        }

        // "Before now" is taken from the device clock at call time, so rows with a time later than
        // now are left out.
        Date endData = new Date();

        // Only the ORDER BY direction depends on isDesc. The account, name and time filters stay
        // the same either way.
        String rawQuery = "select * from " + "hy_body_data" + " where " +KEY_USER_ACCOUNT + " =? and "+ KEY_USER_NIKE_NAME + " =? and "+ KEY_BODY_DATA_TIME + " <? ORDER BY "+KEY_BODY_DATA_TIME + (isDesc ? " DESC" : " ASC");
        cursor = db.rawQuery(rawQuery,
                new String[]{account, userNNike,  endData.getTime() + ""});

        // Rows are decoded exactly as in the time-interval query, including the same positional
        // argument order for both constructors.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String sync_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String sync_user_nike_name = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                float bodyFatWeight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));

                int bodyType = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                int bodyAge = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                int bodyScore = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                float standard_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_STANDARD_WEIGHT));
                float control_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_CONTROL_WEIGHT));
                int fatLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_FAT_LEVEL));
                int healthLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HEALTH_LEVEL));

                int weightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                int bmiStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                int fatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                int muscleStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                int waterStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                int htBoneStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                int htVfalStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                int bmrStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                int proteinStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                int subFatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                int leanWeightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));

                int bodyTypeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                int bodyAgeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                int bodyScoreStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));


                // Same 14-value positional order as in every other reader.
                BodyDataStandard mBodyDataStandard = new BodyDataStandard(weightStandard, bmiStandard, fatStandard,
                        muscleStandard, waterStandard, htBoneStandard, htVfalStandard, bmrStandard,
                        proteinStandard, subFatStandard, leanWeightStandard, bodyTypeStandard, bodyAgeStandard , bodyScoreStandard);

                BodyDataTime mBodyDataTime = new BodyDataTime(new Date(time));
                int sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                // The sync flag comes back as a boolean here too, so callers can tell which rows
                // still await upload.
                mBodyDataList.add(new BodyData(sync_account, sync_user_nike_name,
                        mBodyDataTime,
                        weight, impedance,
                        bmi, body_fat_percent,
                        muscle_percent, water_percent,
                        ht_bone, ht_vfal, bmr,
                        protein, sub_fat,
                        lean_weight, muscle_weight,
                        bodyType, bodyFatWeight,
                        bodyAge, bodyScore,
                        standard_weight, control_weight,
                        fatLevel, healthLevel,
                        mBodyDataStandard,
                        sync == 1));
                // Advances to the next row, because the loop counter only limits the number of
                // iterations.
                cursor.moveToNext();
            }
        }
        // Closing here leaves the shared cursor field pointing at a closed cursor until the next
        // query replaces it.
        cursor.close();
        return mBodyDataList;
    }

    /**
     * Returns up to size most recent rows of the account and user stored before now, newest first.
     */
    public List<BodyData> getBodyDataBySize(String account, String userName, int size) {
        List<BodyData> mBodyDataList = new ArrayList<BodyData>();
        if (account == null || account.equals("")) {
            HyLog.e("getSleep account = " + account);
            return mBodyDataList;
        }

        String userNNike = userName;
        // Same mapping and precondition as getBodyDataByDayLast: a non-null userName needs
        // HyUserUtil.loginUser to be set.
        if (userName == null || userName.equals(HyUserUtil.loginUser.getUserNikeName())) {
            userNNike = "main_scale_user";
        }


        Date endData = new Date();

        // size is put straight into the SQL text. With 3, at most the three newest rows before now
        // come back; 0 yields an empty list; a negative number means no limit in SQLite, so every
        // matching row comes back.
        String rawQuery = "select * from " + "hy_body_data" + " where " +KEY_USER_ACCOUNT + " =? and "+ KEY_USER_NIKE_NAME + " =? and "+ KEY_BODY_DATA_TIME + " <? " +"ORDER BY "+KEY_BODY_DATA_TIME+" DESC limit "+size;
        cursor = db.rawQuery(rawQuery,
                new String[]{account, userNNike,endData.getTime() + ""});

        // Each row turns into a BodyData in the same way as in the other list readers.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String sync_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String sync_user_nike_name = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                float bodyFatWeight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));

                int bodyType = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                int bodyAge = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                int bodyScore = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                float standard_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_STANDARD_WEIGHT));
                float control_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_CONTROL_WEIGHT));
                int fatLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_FAT_LEVEL));
                int healthLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HEALTH_LEVEL));

                int weightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                int bmiStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                int fatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                int muscleStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                int waterStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                int htBoneStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                int htVfalStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                int bmrStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                int proteinStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                int subFatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                int leanWeightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));

                int bodyTypeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                int bodyAgeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                int bodyScoreStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));


                // Same positional BodyDataStandard order as elsewhere.
                BodyDataStandard mBodyDataStandard = new BodyDataStandard(weightStandard, bmiStandard, fatStandard,
                        muscleStandard, waterStandard, htBoneStandard, htVfalStandard, bmrStandard,
                        proteinStandard, subFatStandard, leanWeightStandard, bodyTypeStandard, bodyAgeStandard , bodyScoreStandard);

                BodyDataTime mBodyDataTime = new BodyDataTime(new Date(time));
                int sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                mBodyDataList.add(new BodyData(sync_account, sync_user_nike_name,
                        mBodyDataTime,
                        weight, impedance,
                        bmi, body_fat_percent,
                        muscle_percent, water_percent,
                        ht_bone, ht_vfal, bmr,
                        protein, sub_fat,
                        lean_weight, muscle_weight,
                        bodyType, bodyFatWeight,
                        bodyAge, bodyScore,
                        standard_weight, control_weight,
                        fatLevel, healthLevel,
                        mBodyDataStandard,
                        sync == 1));
                cursor.moveToNext();
            }
        }
        // The list follows cursor order, so index 0 holds the newest row.
        cursor.close();
        return mBodyDataList;
    }

    /**
     * Collects every row of the account whose sync flag is 0, across all user names, newest first.
     * The result is what an upload would send, and it is the list onCommitSuccess expects back.
     */
    public List<BodyData> getUnSyncBodyData(String account) {
        List<BodyData> mBodyDataList = new ArrayList<BodyData>();
        // A null or empty account yields an empty list and logs the value.
        if (account == null || account.equals("")) {
            HyLog.e("getUnSyncBodyData account = " + account);
            return mBodyDataList;
        }

        // The flag is matched against the string "0", the same integer insertBody writes for an
        // unsynced row. There is no user-name filter, so rows of every user under the account come
        // back.
        cursor = db.rawQuery("select * from " + "hy_body_data" + " where " +KEY_USER_ACCOUNT + " =? and "+ KEY_BODY_DATA_SYNC + " =? ORDER BY "+KEY_BODY_DATA_TIME+" DESC",
                new String[]{account, "0"});
        // The count is logged before iteration. getCount runs the query far enough to count the
        // rows.
        HyLog.e("getUnSyncBodyData cursor.getCount() = " + cursor.getCount());

        // Rows are decoded as in the other list readers. Each returned object has sync false,
        // because only flag-0 rows are selected.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String sync_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String sync_user_nike_name = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                float bodyFatWeight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));

                int bodyType = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                int bodyAge = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                int bodyScore = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                float standard_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_STANDARD_WEIGHT));
                float control_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_CONTROL_WEIGHT));
                int fatLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_FAT_LEVEL));
                int healthLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HEALTH_LEVEL));

                int weightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                int bmiStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                int fatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                int muscleStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                int waterStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                int htBoneStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                int htVfalStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                int bmrStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                int proteinStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                int subFatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                int leanWeightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));

                int bodyTypeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                int bodyAgeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                int bodyScoreStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));


                // Same positional order for the standard ratings.
                BodyDataStandard mBodyDataStandard = new BodyDataStandard(weightStandard, bmiStandard, fatStandard,
                        muscleStandard, waterStandard, htBoneStandard, htVfalStandard, bmrStandard,
                        proteinStandard, subFatStandard, leanWeightStandard, bodyTypeStandard, bodyAgeStandard , bodyScoreStandard);

                BodyDataTime mBodyDataTime = new BodyDataTime(new Date(time));
                // Always 0 here because of the WHERE filter, so every object is built with sync
                // false.
                int sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                mBodyDataList.add(new BodyData(sync_account, sync_user_nike_name,
                        mBodyDataTime,
                        weight, impedance,
                        bmi, body_fat_percent,
                        muscle_percent, water_percent,
                        ht_bone, ht_vfal, bmr,
                        protein, sub_fat,
                        lean_weight, muscle_weight,
                        bodyType, bodyFatWeight,
                        bodyAge, bodyScore,
                        standard_weight, control_weight,
                        fatLevel, healthLevel,
                        mBodyDataStandard,
                        sync == 1));
                cursor.moveToNext();
            }
        }
        // The cursor closes before the list is handed to the caller.
        cursor.close();
        return mBodyDataList;
    }

    /**
     * Inserts a measurement only if no row with the same account, stored user name and millisecond
     * time exists. It returns false for null input, a null user name, a duplicate or a failed
     * insert, and true only when a new row was written.
     */
    public boolean insertBodyData(BodyData mBodyData) {
        // Logs and returns false on a null object.
        if (mBodyData == null) {
            HyLog.e("insertBodyData mBodyData = " + mBodyData);
            return false;
        }

        // A null user name is rejected here, before the rename below would call equals on it.
        if (mBodyData.getUserName() == null) {
            HyLog.e("mBodyData.name = " + mBodyData.getUserName());
            return false;
        }

        // The rename must happen before the existence check. Otherwise the check would look under
        // the nickname and miss a row already stored under "main_scale_user", and the same
        // measurement would be inserted twice.
        if (HyUserUtil.loginUser != null) {
            if (mBodyData.getUserName().equals(HyUserUtil.loginUser.getUserNikeName())) {
                mBodyData.setUserName("main_scale_user");
            }
        }

        // A duplicate key is reported as false, the same result as a failed insert, so callers
        // cannot tell the two apart from the return value.
        if (isBodyDataExist(mBodyData)) {
            return false;
        }
        // insertBody repeats the rename, but the name has already been replaced, so the stored key
        // matches what the check looked for.
        return insertBody(mBodyData);
    }

    /**
     * Reports whether a row with this account, time and user name exists. It does not rename the
     * user name itself, so callers must pass the stored name, as insertBodyData does.
     */
    public boolean isBodyDataExist(BodyData mBodyData) {
        boolean isExist = false;
        // The arguments go in the order of the placeholders: account, time in milliseconds as
        // text, then user name. That is not the order the columns appear in the key elsewhere.
        cursor = db.rawQuery("select * from " + "hy_body_data" + " where " +KEY_USER_ACCOUNT +
                        " =? and "+ KEY_BODY_DATA_TIME + " =? and "+  KEY_USER_NIKE_NAME + " =? ",
                new String[]{mBodyData.getUserAccount(), mBodyData.getTime().getDate().getTime()+"", mBodyData.getUserName()});
        // Only the row count matters. Any count of one or more means the key is taken.
        int count = cursor.getCount();
        if (count > 0)
            isExist = true;
        // Closed before returning, so the shared cursor does not stay open after the check.
        cursor.close();
        HyLog.e("isBodyDataExist = " + isExist);
        return isExist;
    }

    /**
     * Marks each row the upload sent as synced, updating it by its account, name and time key,
     * whatever its user name. Rows stored while the upload ran stay unsynced for the next upload.
     * The update results are only logged.
     */
    public void onCommitSuccess(List<BodyData> mBodyDataList) {
        // Each object in the list is changed in place. After the loop the caller's objects report
        // sync true even where the update matched no row.
        for (BodyData mBodyData : mBodyDataList) {
            // The flag must be set before the update, because updateBodyData writes the object's
            // current sync value into the row.
            mBodyData.setSync(true);
            // updateBodyData also renames a nickname to "main_scale_user" on each object before
            // matching, so the caller's objects may come back renamed.
            HyLog.e("body数据onCommitSuccess result = " + updateBodyData(mBodyData)+",data.Sync = "+mBodyData.getSync());
        }

    }

    /**
     * Overwrites every column of the row matching the object's account, stored user name and
     * millisecond time. It returns true if at least one row changed and false if none matched; it
     * never inserts a missing row.
     */
    public boolean updateBodyData(BodyData mBodyData) {
        HyLog.e("updateBodyData ");
        // The same rename as on insert and delete, so the WHERE clause below finds the row stored
        // under "main_scale_user".
        if (HyUserUtil.loginUser != null) {
            if (mBodyData.getUserName().equals(HyUserUtil.loginUser.getUserNikeName())) {
                mBodyData.setUserName("main_scale_user");
            }
        }
        // All columns are rewritten, not just the changed ones, so every field of the object must
        // hold its intended value before this call.
        ContentValues values = new ContentValues();

        // The key columns are set to the values the WHERE clause matches on, so they stay the same
        // for the updated row.
        values.put(KEY_USER_ACCOUNT, mBodyData.getUserAccount());
        values.put(KEY_USER_NIKE_NAME, mBodyData.getUserName());
        values.put(KEY_BODY_DATA_TIME, mBodyData.getTime().getDate().getTime());
        values.put(KEY_BODY_DATA_DAY, mBodyData.getTime().getDay());
        values.put(KEY_BODY_DATA_WEIGHT, mBodyData.getWeight());
        values.put(KEY_BODY_DATA_IMPEDANCE, mBodyData.getImpedance());
        values.put(KEY_BODY_DATA_BMI, mBodyData.getBmi());
        values.put(KEY_BODY_DATA_BODY_FAT_PERCENT, mBodyData.getBodyFatPercent());
        values.put(KEY_BODY_DATA_BODY_FAT_WEIGHT, mBodyData.getBodyFatWeight());
        values.put(KEY_BODY_DATA_MUSCLE_PERCENT, mBodyData.getMusclePercent());
        values.put(KEY_BODY_DATA_MUSCLE_WEIGHT, mBodyData.getMuscleWeight());
        values.put(KEY_BODY_DATA_WATER_PERCENT, mBodyData.getWaterPercent());
        values.put(KEY_BODY_DATA_HT_BONE, mBodyData.getHtBone());
        values.put(KEY_BODY_DATA_HT_VFAL, mBodyData.getHtVFAL());
        values.put(KEY_BODY_DATA_PROTEIN, mBodyData.getProtein());
        values.put(KEY_BODY_DATA_SUB_FAT, mBodyData.getSubFat());
        values.put(KEY_BODY_DATA_LEAN_WEIGHT, mBodyData.getLeanWeight());
        values.put(KEY_BODY_DATA_BODY_TYPE, mBodyData.getBodyType());
        values.put(KEY_BODY_DATA_BODY_AGE, mBodyData.getBodyAge());
        values.put(KEY_BODY_DATA_BODY_SCORE, mBodyData.getBodyScore());
        values.put(KEY_BODY_DATA_BMR, mBodyData.getHtBMR());
        values.put(KEY_BODY_DATA_STANDARD_WEIGHT, mBodyData.getStandardWeight());
        values.put(KEY_BODY_DATA_CONTROL_WEIGHT, mBodyData.getControlWeight());
        values.put(KEY_BODY_DATA_FAT_LEVEL, mBodyData.getFatLevel());
        values.put(KEY_BODY_DATA_HEALTH_LEVEL, mBodyData.getHealthLevel());

        // As on insert, getBodyDataStandard() must be non-null.
        values.put(KEY_BODY_DATA_WEIGHT_STANDARD, mBodyData.getBodyDataStandard().getWeightStandard());
        values.put(KEY_BODY_DATA_BMI_STANDARD, mBodyData.getBodyDataStandard().getBmiStandard());
        values.put(KEY_BODY_DATA_BODY_FAT_STANDARD, mBodyData.getBodyDataStandard().getBodyFatStandard());
        values.put(KEY_BODY_DATA_MUSCLE_STANDARD, mBodyData.getBodyDataStandard().getMuscleStandard());
        values.put(KEY_BODY_DATA_WATER_PERCENT_STANDARD, mBodyData.getBodyDataStandard().getWaterStandard());
        values.put(KEY_BODY_DATA_HT_BONE_STANDARD, mBodyData.getBodyDataStandard().getHtBoneStandard());
        values.put(KEY_BODY_DATA_HT_VFAL_STANDARD, mBodyData.getBodyDataStandard().getHtVFALStandard());
        values.put(KEY_BODY_DATA_BMR_STANDARD, mBodyData.getBodyDataStandard().getHtBMRStandard());
        values.put(KEY_BODY_DATA_PROTEIN_STANDARD, mBodyData.getBodyDataStandard().getProteinStandard());
        values.put(KEY_BODY_DATA_SUB_FAT_STANDARD, mBodyData.getBodyDataStandard().getSubFatStandard());
        values.put(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD, mBodyData.getBodyDataStandard().getLeanWeightStandard());
        values.put(KEY_BODY_DATA_BODY_TYPE_STANDARD, mBodyData.getBodyDataStandard().getBodyTypeStandard());
        values.put(KEY_BODY_DATA_BODY_AGE_STANDARD, mBodyData.getBodyDataStandard().getBodyAgeStandard());
        values.put(KEY_BODY_DATA_BODY_SCORE_STANDARD, mBodyData.getBodyDataStandard().getBodyScoreStandard());

        // This is the value onCommitSuccess relies on: with sync set to true first, the row is
        // stored with 1 and no longer comes back from getUnSyncBodyData.
        values.put(KEY_BODY_DATA_SYNC, mBodyData.getSync() ? 1 : 0);

        // Matched on the same three key columns as delete. A time that differs by even one
        // millisecond from the stored one makes this return false.
        return db.update("hy_body_data", values, KEY_USER_ACCOUNT +
                "=? and " + KEY_USER_NIKE_NAME + "=? and " + KEY_BODY_DATA_TIME + "=?", new String[]{mBodyData.getUserAccount(),
                mBodyData.getUserName() ,
                mBodyData.getTime().getDate().getTime()+""}) > 0;
    }

    /**
     * Returns the single most recent row of the account and user stored before now, or null when
     * the account is null or empty or no row matches.
     */
    public BodyData getBodyData(String account, String userName) {
        // The rename runs before the account check, so a non-null userName needs
        // HyUserUtil.loginUser to be set even when the account is empty. The parameter itself is
        // reassigned, and the caller's string is not affected.
        if (userName == null || userName.equals(HyUserUtil.loginUser.getUserNikeName())) {
            userName = "main_scale_user";
        }

        HyLog.e("account = " + account + ",userName = " + userName);
        // Returns null, not an empty result, for a missing account, so callers must check for
        // null.
        if (account == null || account.equals("")) {
            HyLog.e("getBodyData account = " + account);
            return null;
        }

        // Rows with a time later than the device clock at call time are left out.
        Date endData = new Date();

        // limit 1 with descending order picks the newest qualifying row. Of rows at 1000, 3000 and
        // 2000, the one at 3000 is returned.
        String rawQuery = "select * from " + "hy_body_data" + " where " +KEY_USER_ACCOUNT + " =? and "+ KEY_USER_NIKE_NAME + " =? and "+ KEY_BODY_DATA_TIME + " <? ORDER BY "+KEY_BODY_DATA_TIME+" DESC limit 1";
        cursor = db.rawQuery(rawQuery,
                new String[]{account, userName,  endData.getTime() + ""});
        HyLog.e("getBodyData cursor.getCount() = " + cursor.getCount());

        BodyData mBodyData = null;
        // With no rows, moveToFirst is false and the method returns the initial null.
        if (cursor.moveToFirst()) {
            String sync_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String sync_user_nike_name = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
            long time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
            float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
            int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
            float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
            float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
            float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
            float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
            float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
            int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
            int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
            float bodyFatWeight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
            float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
            float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
            float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
            float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));

            int bodyType = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
            int bodyAge = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
            int bodyScore = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

            float standard_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_STANDARD_WEIGHT));
            float control_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_CONTROL_WEIGHT));
            int fatLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_FAT_LEVEL));
            int healthLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HEALTH_LEVEL));

            int weightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
            int bmiStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
            int fatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
            int muscleStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
            int waterStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
            int htBoneStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
            int htVfalStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
            int bmrStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
            int proteinStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
            int subFatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
            int leanWeightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));

            int bodyTypeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
            int bodyAgeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
            int bodyScoreStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));


            // Same 14-value positional order as in the list readers.
            BodyDataStandard mBodyDataStandard = new BodyDataStandard(weightStandard, bmiStandard, fatStandard,
                    muscleStandard, waterStandard, htBoneStandard, htVfalStandard, bmrStandard,
                    proteinStandard, subFatStandard, leanWeightStandard, bodyTypeStandard, bodyAgeStandard , bodyScoreStandard);

            // The time comes back only from the stored milliseconds. The day column is not read.
            BodyDataTime mBodyDataTime = new BodyDataTime(new Date(time));
            int sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
            mBodyData = new BodyData(sync_account, sync_user_nike_name,
                    mBodyDataTime,
                    weight, impedance,
                    bmi, body_fat_percent,
                    muscle_percent, water_percent,
                    ht_bone, ht_vfal, bmr,
                    protein, sub_fat,
                    lean_weight, muscle_weight,
                    bodyType, bodyFatWeight,
                    bodyAge, bodyScore,
                    standard_weight, control_weight,
                    fatLevel, healthLevel,
                    mBodyDataStandard,
                    sync == 1);
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return mBodyData;
    }

    /**
     * Returns all rows of the account and user whose stored day value equals the day that
     * DataTime.getDayFromDate derives from date, in the time order isDesc selects.
     */
    public List<BodyData> getBodyData(String account, String userName, Date date, boolean isDesc) {
        // The day is computed before the account check, so date is used even when the method then
        // returns an empty list. A row matches only if BodyDataTime.getDay() gave it the same
        // number when it was written.
        long currentDay = DataTime.getDayFromDate(date);
        List<BodyData> mBodyDataList = new ArrayList<BodyData>();
        // A null or empty account returns an empty list.
        if (account == null || account.equals("")) {
            HyLog.e("getHeartRate account = " + account);
            return mBodyDataList;
        }

        String userNNike = userName;
        // Same rename and the same need for a logged-in user when userName is non-null.
        if (userName == null || userName.equals(HyUserUtil.loginUser.getUserNikeName())) {
            userNNike = "main_scale_user";
        }

        // The filter is on the day column rather than a time range, so the result depends on how
        // the day number was computed at write time, not on the stored milliseconds.
        String rawQuery ="select * from " + "hy_body_data" + " where " +KEY_USER_ACCOUNT + " =?  and "+ KEY_USER_NIKE_NAME + " =?  and "+ KEY_BODY_DATA_DAY + " =? " +"ORDER BY "+KEY_BODY_DATA_TIME +(isDesc ? " DESC" : " ASC");
        // The day is sent as text with + "" like every other bound in this class.
        cursor = db.rawQuery(rawQuery,
                new String[]{account,userNNike,  currentDay+""});

        // Decoding matches the other list readers, so a change to the row layout must be made here
        // as well.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String sync_account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String sync_user_nike_name = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float body_fat_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_PERCENT));
                float muscle_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_PERCENT));
                float water_percent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float ht_bone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int ht_vfal = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));
                float bodyFatWeight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_WEIGHT));
                float muscle_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_WEIGHT));
                float protein = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN));
                float sub_fat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT));
                float lean_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT));

                int bodyType = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE));
                int bodyAge = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE));
                int bodyScore = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE));

                float standard_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_STANDARD_WEIGHT));
                float control_weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_CONTROL_WEIGHT));
                int fatLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_FAT_LEVEL));
                int healthLevel = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HEALTH_LEVEL));

                int weightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT_STANDARD));
                int bmiStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMI_STANDARD));
                int fatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT_STANDARD));
                int muscleStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE_STANDARD));
                int waterStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT_STANDARD));
                int htBoneStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE_STANDARD));
                int htVfalStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL_STANDARD));
                int bmrStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR_STANDARD));
                int proteinStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_PROTEIN_STANDARD));
                int subFatStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SUB_FAT_STANDARD));
                int leanWeightStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_LEAN_WEIGHT_STANDARD));

                int bodyTypeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_TYPE_STANDARD));
                int bodyAgeStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_AGE_STANDARD));
                int bodyScoreStandard = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BODY_SCORE_STANDARD));


                // Same positional order for the standard ratings.
                BodyDataStandard mBodyDataStandard = new BodyDataStandard(weightStandard, bmiStandard, fatStandard,
                        muscleStandard, waterStandard, htBoneStandard, htVfalStandard, bmrStandard,
                        proteinStandard, subFatStandard, leanWeightStandard, bodyTypeStandard, bodyAgeStandard , bodyScoreStandard);

                BodyDataTime mBodyDataTime = new BodyDataTime(new Date(time));
                int sync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                // Same positional BodyData argument order as in every other reader.
                mBodyDataList.add(new BodyData(sync_account, sync_user_nike_name,
                        mBodyDataTime,
                        weight, impedance,
                        bmi, body_fat_percent,
                        muscle_percent, water_percent,
                        ht_bone, ht_vfal, bmr,
                        protein, sub_fat,
                        lean_weight, muscle_weight,
                        bodyType, bodyFatWeight,
                        bodyAge, bodyScore,
                        standard_weight, control_weight,
                        fatLevel, healthLevel,
                        mBodyDataStandard,
                        sync == 1));
                cursor.moveToNext();
            }
        }
        // The cursor is closed before return. The list may be empty but is never null.
        cursor.close();
        return mBodyDataList;
    }


}
