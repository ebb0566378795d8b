/*
 * Stores one PAI settings row per user account in the pai_settings table, holding resting heart
 * rate, maximum heart rate and mode. insertPaiSettings is the write entry point: it asks
 * isPaiSettingExist whether a row with the account is there, then calls updateSettings or the
 * private insertSetting, so callers get insert-or-update keyed on the account. getPaiSetting reads
 * that row back into a PaiSettings. Every method works on the database opened in the constructor,
 * and each query stores its cursor in the shared cursor field and closes it before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.PaiSettings;

/**
 * Pai 设置
 */
public class PaiSettingDataOperator {
    /**
     * 用户账户
     */
    public static final String KEY_USER_ACCOUNT = "user_account";

    /**
     * 静息心率
     */
    public static final String KEY_PAI_SETTING_RESTING_HR = "pai_setting_resting_heart_rate";

    /**
     * 最大心率
     */
    public static final String KEY_PAI_SETTING_MAX_HR = "pai_setting_max_heart_rate";

    /**
     * Pai 模式
     */
    public static final String KEY_PAI_SETTING_MODE= "pai_setting_pai_mode";


    /**
     * Used only to fetch the helper in the constructor.
     */
    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Opened once here and reused by every read and write in this class.
     */
    private SQLiteDatabase db;
    /**
     * Shared between the query methods; each one overwrites it and closes it before returning, so
     * no cursor outlives its method.
     */
    private Cursor cursor;

    public PaiSettingDataOperator(Context context) {
        mContext=context;
        dbHelper= SQLiteHelper.getInstance(mContext);
        db= dbHelper.getWritableDatabase();
    }

    /**
     * 插入pai设置
     * @param paiSettings
     * @return
     */
    private boolean insertSetting(PaiSettings paiSettings){
        // Reached only from insertPaiSettings after the existence check, so it runs only for an
        // account with no row yet.
        ContentValues valuesInsert = new ContentValues();
        valuesInsert.put(KEY_USER_ACCOUNT, paiSettings.getUserAccount());
        valuesInsert.put(KEY_PAI_SETTING_RESTING_HR, paiSettings.getRestingHeartRate());
        valuesInsert.put(KEY_PAI_SETTING_MAX_HR, paiSettings.getMaxHeartRate());
        valuesInsert.put(KEY_PAI_SETTING_MODE, paiSettings.getPaiMode());
        HyLog.e("insertPaiData account = " + paiSettings.getUserAccount() + ",Resting = " + paiSettings.getRestingHeartRate()
                + ",max = " + paiSettings.getMaxHeartRate() + ",mode = " + paiSettings.getPaiMode());
        // insert returns the new row ID, or -1 on failure, so result > 0 means a row was written.
        long result =db.insert("pai_settings",null, valuesInsert);
        return result > 0;
    }

    /**
     * 更新pai设置
     * @param paiSettings
     * @return
     */
    public boolean updateSettings(PaiSettings paiSettings){

        // Writes all four columns, including the account itself; because the where clause matches
        // that same account, the stored account stays unchanged.
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put(KEY_USER_ACCOUNT, paiSettings.getUserAccount());
        valuesUpdate.put(KEY_PAI_SETTING_RESTING_HR, paiSettings.getRestingHeartRate());
        valuesUpdate.put(KEY_PAI_SETTING_MAX_HR, paiSettings.getMaxHeartRate());
        valuesUpdate.put(KEY_PAI_SETTING_MODE, paiSettings.getPaiMode());
        // update returns the number of matched rows. Zero, as for an account with no row, gives
        // false; if several rows share the account, all of them are overwritten.
        long result = db.update("pai_settings",
                valuesUpdate,
                "user_account=?",  new String[]{paiSettings.getUserAccount()});
        HyLog.e("updateSettings account = " + paiSettings.getUserAccount() + ",Resting = " + paiSettings.getRestingHeartRate()
                + ",max = " + paiSettings.getMaxHeartRate() + ",mode = " + paiSettings.getPaiMode());
        return result > 0;
    }

    /**
     * 获取用户的PaiSetting,每个用户只会存在一份
     * @param userAccount
     * @return
     */
    public PaiSettings getPaiSetting(String userAccount){
        HyLog.e("getPaiSetting  account= " + userAccount);
        // A null or empty account returns null without querying, which is the same result as an
        // account with no stored settings.
        if (userAccount == null || userAccount.equals("")){
            HyLog.e("getPaiByLastWeek account = " + userAccount);
            return null;
        }
        cursor = db.rawQuery("select *from pai_settings where user_account =?", new String[]{userAccount});
        HyLog.e("getDayPaiByDays cursor.getCount() = " + cursor.getCount());
        PaiSettings paiSettings = null;
        // Only the first matching row is read; with no row, paiSettings stays null.
        if(cursor.moveToFirst()) {
            // The object is built from the parameter account, not from the account read out of the
            // row.
            paiSettings = new PaiSettings(userAccount);
            String account = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            int resting = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SETTING_RESTING_HR));
            int max = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SETTING_MAX_HR));
            int mode = cursor.getInt(cursor.getColumnIndex(KEY_PAI_SETTING_MODE));
            paiSettings.setRestingHeartRate(resting);
            paiSettings.setPaiMode(mode);
            paiSettings.setMaxHeartRate(max);
            cursor.moveToPrevious();
        }
        cursor.close();
        return paiSettings;
    }

    /**
     * 判断是否已经存在Setting
     * @param paiSettings
     * @return
     */
    public boolean isPaiSettingExist(PaiSettings paiSettings){
        if( paiSettings == null){
            HyLog.e("isPaiSettingExist  = " + paiSettings);
            return false;
        }
        cursor = db.rawQuery("select * from pai_settings where user_account =? ",
                new String[]{paiSettings.getUserAccount()});
        // Matches on the account only, so a row counts as existing even when its heart rates or
        // mode differ from the passed settings.
        boolean result =cursor.getCount() > 0;
        cursor.close();
        HyLog.e("isPaiSettingExist ,paiSettings.account = " + paiSettings.getUserAccount()
                 + ",paiSettings.max = " + paiSettings.getMaxHeartRate()
                 + ",paiSettings.resting = " + paiSettings.getRestingHeartRate()
                 + ",paiSettings.mode = " + paiSettings.getPaiMode()
                 + ",result = " + result);
        return result;
    }

    /**
     * 传入设置：如果不存在，则新增设置，若存在，则更新设置
     * @param paiSettings
     * @return
     */
    public boolean insertPaiSettings(PaiSettings paiSettings) {
        // Null settings return false without touching the database.
        if (paiSettings == null){
            HyLog.e("insertPaiSettings = " + paiSettings);
            return false;
        }
        // 如果存在，更新该设置,否则新增设置
        if (isPaiSettingExist(paiSettings)){
            HyLog.e("history pai记录已经存在,更新setting");
            return updateSettings(paiSettings);
        }else {
            // 插入新设置
            return insertSetting(paiSettings);
        }
    }

}
