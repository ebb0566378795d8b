/*
 * Wraps one private SharedPreferences file, named after the app package, behind a lazily created
 * singleton with typed getters and setters. The first getInstance call opens the file into a
 * static field that every method reads, static ones included. Before that call, reads return their
 * defaults and writes do nothing. Structured values such as settings models, third-party results
 * and tokens are stored as fastjson strings and parsed back on read. Per-account settings append
 * the logged-in user's account to the key, so they depend on HyUserUtil.loginUser.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.oblator.base.feverhealthy.greenDao.PhysiologySettings;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialCustomSettings;
import com.oblator.base.feverhealthy.ui.bean.MobResult;
import com.oblator.lenovo.strava.utils.TokenKeys;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.MapLocationPoint;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightPlan;

import java.util.Date;

/**
 * App内 SharedPreferences 存储的工具类, 对外提供存取对象的实例
 */
public class PreferenceStore {
    /** 单例全局 **/
    private static PreferenceStore instance = null;
    /**
     * Static so the static Strava methods can reach it as well. It stays null until the first
     * getInstance call.
     */
    private static SharedPreferences preferences = null;

    /**
     * The context is used only while preferences is still null, so later constructions reuse the
     * file already opened.
     */
    private PreferenceStore(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * Builds the single instance on the first call. Any context passed on later calls is ignored.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * A missing key and an unopened store both give an empty string, never null.
     */
    public String getString(String key) {
        return preferences != null ? preferences.getString(key, "") : "";
    }

    public Integer getInt(String key, int defValue) {
        return preferences != null ? preferences.getInt(key, defValue) : defValue;
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns. A few setters below
     * use apply, which writes in the background.
     */
    public void putInt(String key, int value){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * The key appends the MAC, so each device has its own flag. A device with no stored flag reads
     * as true.
     */
    public boolean isMacResultChecked(String mac) {
        return preferences != null ? preferences.getBoolean("CHECK_MAC_RESULT_" + mac, true) : true;
    }

    public boolean isPrivacyPolicyShown() {
        return preferences != null ? preferences.getBoolean("privacy_policy_show", true) : true;
    }

    public boolean isNewProductHintShown() {
        return preferences != null ? preferences.getBoolean("new_product_hint_show", true) : true;
    }

    /**
     * Each caller key gets its own flag under the SMART_REMIND_STATE_ prefix, and unset flags read
     * as true.
     */
    public boolean isSmartRemindState(String key) {
        return preferences != null ? preferences.getBoolean("SMART_REMIND_STATE_" + key, true) : true;
    }

    /**
     * Unlike the flags above, this one reads as false until it is set.
     */
    public boolean isUserDataCollect() {
        return preferences != null ? preferences.getBoolean("user_data_collect", false) : false;
    }

    /**
     * Static, so it works without an instance, but it sees stored data only after getInstance has
     * opened the store. Until then it reads false.
     */
    public static boolean isStravaFitInserted(){
        if (preferences != null)
            return preferences.getBoolean("strava_fit_insert", false);
        return false;
    }

    /**
     * Writes nothing if getInstance has not run yet.
     */
    public static void setStravaFitInserted(boolean flag){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("strava_fit_insert", flag);
            editor.commit();
        }
    }

    public boolean isRemoteServiceInstalled() {
        return preferences != null ? preferences.getBoolean("hy_remote_service_install", true) : false;
    }

    public boolean isRemoteServiceRun() {
        return preferences != null ? preferences.getBoolean("hy_remote_service_run", true) : true;
    }

    public boolean isRemoteServiceUpdated() {
        return preferences != null ? preferences.getBoolean("hy_remote_service_update", true) : false;
    }

    public void setRemoteServiceInstalled(boolean flag) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hy_remote_service_install", flag);
            editor.commit();
        }
    }

    public void setRemoteServiceRun(boolean flag) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hy_remote_service_run", flag);
            editor.commit();
        }
    }

    public void setRemoteServiceUpdate(boolean flag) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hy_remote_service_update", flag);
            editor.commit();
        }
    }
    /**
     * Shared cache for the body data display value. Null means it has not been loaded yet.
     */
    public static String cachedBodyDataShow;
    /**
     * Reads the stored value once and keeps it. If nothing is stored, it falls back to the
     * logged-in user's nickname and caches that as well. After that, the store is not read again
     * until setBodyDataShow replaces the cache.
     */
    public String getBodyDataShow() {
        if (cachedBodyDataShow == null) {
            if (preferences != null) {
                cachedBodyDataShow = preferences.getString("body_data_show", null);
            }
        }
        if (cachedBodyDataShow == null) {
            cachedBodyDataShow = HyUserUtil.loginUser.getUserNikeName();
        }
        return cachedBodyDataShow;
    }

    /**
     * Updates the cache first, so getBodyDataShow returns the new value even when the store is not
     * open.
     */
    public void setBodyDataShow(String show) {
        cachedBodyDataShow = show;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("body_data_show", show);
            editor.commit();
        }
    }

    /**
     * A null path is ignored, which leaves any earlier path in place.
     */
    public void setQcDialCustomImagePath(String path){
        if (preferences != null && path != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("QC_DIAL_CUSTOM_IMAGE_PATH", path);
            editor.commit();
        }
    }

    public String getQcDialCustomImagePath(){
        return preferences != null ? preferences.getString("QC_DIAL_CUSTOM_IMAGE_PATH", null) : "";
    }

    public void putString(String key, String value){
        if (preferences != null ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String getGuidImageMd5() {
        return preferences != null ? preferences.getString("hy_guid_image_md5", null) : null;
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so this method
     * does not wait for the disk.
     */
    public void setGuidImageMd5(String md5){
        if (preferences != null ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("hy_guid_image_md5", md5);
            editor.apply();
        }
    }

    public void setUserDataCollect(boolean collect){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("user_data_collect", collect);
            editor.commit();
        }
    }

    /**
     * Parses the JSON written by saveMobResult. Returns null when nothing was saved or the store
     * is not open.
     */
    public MobResult getMobResult() {
        MobResult mobResult = null;
        if (preferences != null) {
            String jsonResult = preferences.getString("MOBINFO_", null);
            if (jsonResult != null) {
                mobResult = JSON.parseObject(jsonResult, MobResult.class);
            }
        }
        return mobResult;
    }

    /**
     * Returns the result of commit, so false means either the store is not open or the write
     * failed.
     */
    public Boolean saveMobResult(MobResult mobResult) {//保存第三方信息到JSON中
        boolean commitStatus = false;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            String jsonString = JSON.toJSONString(mobResult);
            editor.putString("MOBINFO_", jsonString);
            commitStatus = editor.commit();
        }
        return commitStatus;
    }

    /**
     * Pairs with isMacResultChecked through the same CHECK_MAC_RESULT_ prefix followed by the MAC.
     */
    public void setCheckMacResult(String mac, boolean result){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("CHECK_MAC_RESULT_" + mac, result);
            editor.commit();
        }
    }

    public void setSmartRemindState(String key, boolean state){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SMART_REMIND_STATE_" + key, state);
            editor.commit();
        }
    }

    public void setPermissionHintShown(boolean result){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hy_permission_hint", result);
            editor.commit();
        }
    }

    public void setPrivacyPolicyShown(boolean result){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("privacy_policy_show", result);
            editor.commit();
        }
    }

    public void setNewProductHintShown(boolean result){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("new_product_hint_show", result);
            editor.commit();
        }
    }

    /**
     * Unset or unopened reads as type 1.
     */
    public int getDateFormatType() {
        return preferences != null ? preferences.getInt("DATE_FORMAT_TYPE", 1) : 1;
    }

    public void setDateFormatType(int type){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("DATE_FORMAT_TYPE", type);
            editor.commit();
        }
    }

    /**
     * The key is PHYSIOLOGY_SETTINGS followed by the account; for example, account 1001 gives
     * PHYSIOLOGY_SETTINGS1001. With no logged-in user, or no saved entry, a new default object is
     * returned. Null is returned only when the store is not open.
     */
    public PhysiologySettings getPhysiologySettings(){
        PhysiologySettings settings = null;
        if (preferences != null){
          if (HyUserUtil.loginUser != null) {
              String strSettings = preferences.getString("PHYSIOLOGY_SETTINGS" + HyUserUtil.loginUser.getUserAccount(), null);
              if (strSettings == null) {
                  settings = new PhysiologySettings();
              } else {
                  settings = JSON.parseObject(strSettings, PhysiologySettings.class);
              }
          }else{
              settings = new PhysiologySettings();
          }
        }
        return settings;
    }

    /**
     * Writes the account into the model's uid before serializing, so the stored JSON carries its
     * owner. With no logged-in user, nothing is saved.
     */
    public void savePhysiologySettings(PhysiologySettings physiologySettings){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            UserInfo loginUser = HyUserUtil.loginUser;
            if (loginUser != null) {
                physiologySettings.setUid(loginUser.getUserAccount());
                editor.putString("PHYSIOLOGY_SETTINGS" + HyUserUtil.loginUser.getUserAccount(), JSON.toJSONString(physiologySettings));
                editor.commit();
            }
        }
    }

    /**
     * Same per-account scheme as getPhysiologySettings, using the run_setting_model prefix.
     */
    public RunSportSettingModel getRunSportSettings(){
        RunSportSettingModel settings = null;
        if (preferences != null){
            if (HyUserUtil.loginUser != null) {
                String strSettings = preferences.getString("run_setting_model" + HyUserUtil.loginUser.getUserAccount(), null);
                if (strSettings == null) {
                    settings = new RunSportSettingModel();
                } else {
                    settings = JSON.parseObject(strSettings, RunSportSettingModel.class);
                }
            }else{
                settings = new RunSportSettingModel();
            }
        }
        return settings;
    }

    /**
     * Sets the uid and stores under the run_setting_model key for the current account. Nothing is
     * saved without a logged-in user.
     */
    public void saveRunSportSettings(RunSportSettingModel model){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            UserInfo loginUser = HyUserUtil.loginUser;
            if (loginUser != null) {
                model.setUid(loginUser.getUserAccount());
                editor.putString("run_setting_model" + HyUserUtil.loginUser.getUserAccount(), JSON.toJSONString(model));
                editor.commit();
            }
        }
    }

    /**
     * Returns a default object when the store is not open or nothing is saved; otherwise it parses
     * the saved JSON. The key is shared by all accounts.
     */
    public DialCustomSettings getDialSettings(){
        DialCustomSettings settings = new DialCustomSettings();
        if (preferences != null) {
            String strSettings = preferences.getString("DIAL_SETTINGS", null);
            if (strSettings == null) {
                settings = new DialCustomSettings();
            }else{
                settings = JSON.parseObject(strSettings, DialCustomSettings.class);
            }
        }
        return settings;
    }

    /**
     * A null settings object is ignored rather than stored.
     */
    public void saveDialSettings(DialCustomSettings settings){
        if (preferences != null && settings != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("DIAL_SETTINGS", JSON.toJSONString(settings));
            editor.commit();
        }
    }

    /**获取历史最后记录的定位*/
    public MapLocationPoint getHistoryLocation() {
        // Parses the comma-joined text written by setHistoryLocation; for example, 22.5,113.9
        // splits into latitude 22.5 and longitude 113.9. It builds a point with all other fields
        // set to zero. Text without a comma, or text that fails to parse, gives null.
        MapLocationPoint lastMapLocationPoint = null;
        String historyPoint = null;
        if (preferences != null){
            historyPoint = preferences.getString("hy_map_last_location", null);//获取本地保存的地图最后显示的位置坐标
            HyLog.e("google_map_debug","getHistoryLocation historyPoint = " + historyPoint);
            if (historyPoint != null && historyPoint.contains(",")) {//如果之前有保存过
                try {
                    String[] locations = historyPoint.split(",");
                    double latitude = Double.valueOf(locations[0]);
                    double longitude = Double.valueOf(locations[1]);
                    lastMapLocationPoint = new MapLocationPoint(0, latitude, longitude, 0, 0, 0, 0);
                } catch (Exception e) {

                }
            }
        }
        return lastMapLocationPoint;
    }

    /**
     * Joins the two doubles into one latitude,longitude string, the format getHistoryLocation
     * splits on. It is saved with apply, so the write finishes in the background.
     */
    public void setHistoryLocation(double latitude,double longitude){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            String lastLocation = latitude + "," + longitude;
            editor.putString("hy_map_last_location", lastLocation);
            editor.apply();
            HyLog.e("google_map_debug","setHistoryLocation MAP_LAST_LOCATION = " + lastLocation);
        }
    }

    /**
     * The key string ends with a space, and getRunLastMinuteDistance reads exactly the same
     * string, so the two must be changed together.
     */
    public void setRunLastMinuteDistance(int distance){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("RUN_LAST_MINUTE_DISTANCE ", distance);
            editor.commit();
        }
    }

    public int getRunLastMinuteDistance(){
        if (preferences != null) {
            return preferences.getInt("RUN_LAST_MINUTE_DISTANCE ", 0);
        }else{
            return 0;
        }
    }

    public void setSyncRunToPlatform(boolean sync){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sync_run_to_platform", sync);
            editor.commit();
        }
    }

    public boolean isSyncRunToPlatform(){
        return preferences != null ? preferences.getBoolean("sync_run_to_platform", false) : false;
    }

    /**
     * Cache for the scale key. A value of 0 counts as not loaded, so while the stored value is 0,
     * every call reads the store again.
     */
    public static long cachedScaleConnectKey;
    public long getScaleConnectKey() {
        if (cachedScaleConnectKey == 0) {
            if (preferences != null) {
                cachedScaleConnectKey = preferences.getLong("scale_connect_key", 0);
            }
        }
        return cachedScaleConnectKey;
    }

    /**
     * Updates the cache before writing, so the new key is returned even when the store is not
     * open.
     */
    public void setScaleConnectKey(long key) {
        cachedScaleConnectKey = key;
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("scale_connect_key", key);
            editor.commit();
        }
    }

    /**
     * Unset fields read as target -1, current 0 and spacing 0. The same values are used when the
     * store is not open, so callers always get a plan object.
     */
    public WeightPlan getWeightPlan(){
        WeightPlan weightPlan = new WeightPlan();
        float targetWeight = -1;
        float currentWeight = 0 ;
        float weightSpacing = 0;
        if (preferences != null){
            targetWeight = preferences.getFloat("hy_plan_target_weight", -1);
            currentWeight = preferences.getFloat("hy_plan_current_weight", 0);
            weightSpacing = preferences.getFloat("hy_plan_weight_Spacing", 0);
        }
        weightPlan.setWeightTarget(targetWeight);
        weightPlan.setWeightCurrent(currentWeight);
        weightPlan.setWeightSpacing(weightSpacing);
        return weightPlan;
    }

    /**
     * All three floats go through one editor and one apply, so they are saved together.
     */
    public void saveWeightPlan(WeightPlan weightPlan){
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat("hy_plan_target_weight", weightPlan.getWeightTarget());
            editor.putFloat("hy_plan_current_weight", weightPlan.getWeightCurrent());
            editor.putFloat("hy_plan_weight_Spacing", weightPlan.getWeightSpacing());
            editor.apply();
        }
    }

    public void setLastWeatherTime(long time){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("LAST_GET_WEATHER_TIME", time);
            editor.commit();
        }
    }

    /**
     * Stored as a long, and reads as 0 when never set or when the store is not open.
     */
    public long getLastWeatherTime(){
        return preferences != null ? preferences.getLong("LAST_GET_WEATHER_TIME", 0) : 0;
    }

    public void setDialCheck(int id){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("hy_dial_check", id);
            editor.commit();
        }
    }

    /**
     * Reads as 1 when nothing has been stored.
     */
    public int getDialCheck(){
        return preferences != null ? preferences.getInt("hy_dial_check", 1) : 1;
    }

    /**
     * Serializes the whole token object to JSON under one key. getStravaToken parses it back and
     * returns null if nothing was saved.
     */
    public void saveStravaToken(TokenKeys token){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("hy_strava_token_json", JSON.toJSONString(token));
            editor.commit();
        }
    }

    public TokenKeys getStravaToken() {
        TokenKeys tokenKeys = null;
        if (preferences != null) {
            String jsonResult = preferences.getString("hy_strava_token_json", null);
            if (jsonResult != null) {
                tokenKeys = JSON.parseObject(jsonResult, TokenKeys.class);
            }
        }
        return tokenKeys;
    }

    private static final String PRE_SYN_TIME = "syn_time";
    /**
     * Formats the current time with SystemContant.timeFormat7E on every call, and returns that
     * when the key is unset or the store is not open.
     */
    public String getSyncTime(){
        String time = SystemContant.timeFormat7E.format(new Date());
        return preferences != null ? preferences.getString(PRE_SYN_TIME, time) : time;
    }

    public void setGoogleFitInsert(boolean isInsert){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("google_fit_insert", isInsert);
            editor.commit();
        }
    }

    /**
     * Reads as false until setGoogleFitInsert stores a value.
     */
    public boolean isGoogleFitInsert(){
        return preferences != null ? preferences.getBoolean("google_fit_insert", false) : false;
    }
}
