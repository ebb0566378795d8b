package ixdevia.desaypatterns.patterns;

/**
 * 闹钟 是否开启 周期("0000000"，每位一天) 时间("0800") 标签
 */
public class IxdeviaAlarm {
    private boolean alarm_enable;
    private String cycle_time;
    private String alarm_time;
    private String alarm_lable;

    public IxdeviaAlarm(boolean enable, String cycleTime, String alarmTime, String lable) {
        this.setEnable(enable);
        this.setCycleTime(cycleTime);
        this.setAlarmTime(alarmTime);
        this.setLable(lable);
    }

    public boolean getEnable() {
        return alarm_enable;
    }

    public void setEnable(boolean enable) {
        this.alarm_enable = enable;
    }

    public String getCycleTime() {
        return cycle_time;
    }

    public void setCycleTime(String cycleTime) {
        this.cycle_time = cycleTime;
    }

    public String getAlarmTime() {
        return alarm_time;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarm_time = alarmTime;
    }

    public String getLable() {
        return alarm_lable;
    }

    public void setLable(String lable) {
        this.alarm_lable = lable;
    }
}
