package com.oblator.base.feverhealthy.greenDao;

/**
 * 生理期设置 (kept as JSON by PreferenceStore) 开关 周期天数 经期天数 提醒时间 上次经期开始 各提醒模式
 */
public class PhysiologySettings {
    private String uid;
    private boolean enable;
    private int dayCycle = 28;
    private int dayPeriod = 7;
    private int remindHour = 9;
    private int remindMin;
    private long lastRemindStart;
    private boolean modePeriod;
    private boolean modeOvulation;
    private boolean modeOvulationDay;
    private boolean modeEnd;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getDayCycle() {
        return dayCycle;
    }

    public void setDayCycle(int dayCycle) {
        this.dayCycle = dayCycle;
    }

    public int getDayPeriod() {
        return dayPeriod;
    }

    public void setDayPeriod(int dayPeriod) {
        this.dayPeriod = dayPeriod;
    }

    public int getRemindHour() {
        return remindHour;
    }

    public void setRemindHour(int remindHour) {
        this.remindHour = remindHour;
    }

    public int getRemindMin() {
        return remindMin;
    }

    public void setRemindMin(int remindMin) {
        this.remindMin = remindMin;
    }

    public long getLastRemindStart() {
        return lastRemindStart;
    }

    public void setLastRemindStart(long lastRemindStart) {
        this.lastRemindStart = lastRemindStart;
    }

    public boolean isModePeriod() {
        return modePeriod;
    }

    public void setModePeriod(boolean modePeriod) {
        this.modePeriod = modePeriod;
    }

    public boolean isModeOvulation() {
        return modeOvulation;
    }

    public void setModeOvulation(boolean modeOvulation) {
        this.modeOvulation = modeOvulation;
    }

    public boolean isModeOvulationDay() {
        return modeOvulationDay;
    }

    public void setModeOvulationDay(boolean modeOvulationDay) {
        this.modeOvulationDay = modeOvulationDay;
    }

    public boolean isModeEnd() {
        return modeEnd;
    }

    public void setModeEnd(boolean modeEnd) {
        this.modeEnd = modeEnd;
    }
}
