package ixdevia.dsnetwork.request;

import ixdevia.desaypatterns.patterns.IxdeviaAlarm;

/**
 * An alarm as the server keeps it: enable is 1 or 0, cycleTime one digit a weekday, alarmTime
 * "HHmm".
 */
public class ServerAlarm {
    private int enable;
    private String cycleTime;
    private String alarmTime;
    private String label;

    public ServerAlarm() {
    }

    public ServerAlarm(IxdeviaAlarm alarm) {
        this.enable = alarm.getEnable() ? 1 : 0;
        this.cycleTime = alarm.getCycleTime();
        this.alarmTime = alarm.getAlarmTime();
        this.label = alarm.getLable();
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(String cycleTime) {
        this.cycleTime = cycleTime;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
