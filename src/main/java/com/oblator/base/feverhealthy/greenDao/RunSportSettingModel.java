/*
 * Holds one user's run settings in memory: voice prompts, map style, which run figures to show,
 * screen and music behaviour, a maximum heart rate warning, and a run goal. Each field starts with
 * a default and has a plain getter and setter. No setter checks its value, so any range must be
 * enforced by callers.
 */
package com.oblator.base.feverhealthy.greenDao;

public class RunSportSettingModel {
    /**
     * Package access with no default, so uid stays null until setUid is called.
     */
    String uid;

    //语音包
    private boolean enable = true;
    /**
     * A new model defaults to voice prompts on, package 2 and type 1.
     */
    private int VoicePackage = 2;
    private int VoiceType = 1;
    /**
     * Prompt intervals default to 1 and 10; this class states no units for them.
     */
    private float voiceKM = 1;
    private float voiceDuration = 10;
    //地图样式
    private int MapType = 1;
    //运动数据

    private boolean kmEnable = true;//距离
    /**
     * Like kmEnable above it, each display toggle defaults to on.
     */
    private boolean durationEnable = true;//时长
    private boolean paceEnable = true;//步速
    private boolean hrEnable = true;//心率

    /**
     * The lock screen display and keep-screen-on options default to on, and music accompaniment
     * defaults to off.
     */
    private boolean lockShowOn = true;//锁屏显示
    private boolean screenON = true;//屏幕常亮
    private boolean musicAccompanying = false;//音乐伴奏

    //设置最大心率
    private boolean hrWarning = false;
    /**
     * The warning is off by default and maxHr defaults to 120; setMaxHr stores any int, including
     * zero or a negative value.
     */
    private int maxHr = 120;

    //跑步目标
    private int GoalType = 0;
    /**
     * GoalType and every goal value start at 0. Each goal kind keeps a preset and a custom value
     * side by side, and nothing in this class chooses between them.
     */
    private float goalKMValue = 0;
    private float customKMValue = 0;
    private float goalDurationValue = 0;
    private float customDurationValue = 0;
    private float goalCalValue = 0;
    private float customCalValue = 0;

    public float getCustomCalValue() {
        return customCalValue;
    }

    public float getCustomDurationValue() {
        return customDurationValue;
    }

    public float getCustomKMValue() {
        return customKMValue;
    }

    public float getGoalCalValue() {
        return goalCalValue;
    }

    public float getGoalDurationValue() {
        return goalDurationValue;
    }

    public float getGoalKMValue() {
        return goalKMValue;
    }

    public int getGoalType() {
        return GoalType;
    }

    public int getMapType() {
        return MapType;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public String getUid() {
        return uid;
    }

    public float getVoiceDuration() {
        return voiceDuration;
    }

    public float getVoiceKM() {
        return voiceKM;
    }

    public int getVoicePackage() {
        return VoicePackage;
    }

    public int getVoiceType() {
        return VoiceType;
    }

    public boolean isDurationEnable() {
        return durationEnable;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isHrEnable() {
        return hrEnable;
    }

    public boolean isHrWarning() {
        return hrWarning;
    }

    public boolean isKmEnable() {
        return kmEnable;
    }

    public boolean isLockShowOn() {
        return lockShowOn;
    }

    public boolean isMusicAccompanying() {
        return musicAccompanying;
    }

    public boolean isPaceEnable() {
        return paceEnable;
    }

    public boolean isScreenON() {
        return screenON;
    }

    public void setCustomCalValue(float customCalValue) {
        this.customCalValue = customCalValue;
    }

    public void setCustomDurationValue(float customDurationValue) {
        this.customDurationValue = customDurationValue;
    }

    public void setCustomKMValue(float customKMValue) {
        this.customKMValue = customKMValue;
    }

    public void setDurationEnable(boolean durationEnable) {
        this.durationEnable = durationEnable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGoalCalValue(float goalCalValue) {
        this.goalCalValue = goalCalValue;
    }

    public void setGoalDurationValue(float goalDurationValue) {
        this.goalDurationValue = goalDurationValue;
    }

    public void setGoalKMValue(float goalKMValue) {
        this.goalKMValue = goalKMValue;
    }

    /**
     * The capitalized fields such as GoalType, MapType, VoicePackage and VoiceType differ from
     * their parameter names only in case, so their setters can assign without this.
     */
    public void setGoalType(int goalType) {
        GoalType = goalType;
    }

    public void setHrEnable(boolean hrEnable) {
        this.hrEnable = hrEnable;
    }

    public void setHrWarning(boolean hrWarning) {
        this.hrWarning = hrWarning;
    }

    public void setKmEnable(boolean kmEnable) {
        this.kmEnable = kmEnable;
    }

    public void setLockShowOn(boolean lockShowOn) {
        this.lockShowOn = lockShowOn;
    }

    public void setMapType(int mapType) {
        MapType = mapType;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public void setMusicAccompanying(boolean musicAccompanying) {
        this.musicAccompanying = musicAccompanying;
    }

    public void setPaceEnable(boolean paceEnable) {
        this.paceEnable = paceEnable;
    }

    public void setScreenON(boolean screenON) {
        this.screenON = screenON;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoiceDuration(float voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public void setVoiceKM(float voiceKM) {
        this.voiceKM = voiceKM;
    }

    public void setVoicePackage(int voicePackage) {
        VoicePackage = voicePackage;
    }

    public void setVoiceType(int voiceType) {
        VoiceType = voiceType;
    }
}
