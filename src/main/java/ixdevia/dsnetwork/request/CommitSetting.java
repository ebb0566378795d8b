/*
 * Holds a user's settings, mostly as strings, plus one boolean and a list of ServerAlarm entries.
 * Each getter returns its field and each setter stores the value as given, with no parsing or
 * checks. toString prints a readable subset of the fields.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitSetting {
    /**
     * Every String setting is null until its setter runs. No format is imposed, so any value the
     * caller passes is kept as is.
     */
    private String aim;
    private String wearHabit;
    private String heartRateMonitor;
    private String alarm;
    private String sms;
    private String caller;
    private String sleep;
    private String music;
    private String weightUnit;
    private String distanceUnit;
    private String antiLost;
    private String sedentary;
    /**
     * The only primitive setting: it defaults to false rather than null, so an unset value cannot
     * be told apart from an explicit false.
     */
    private boolean drink;
    private String findPhone;
    private String heartRateRemind;
    private String runningHeartRateRemind;
    private String motor;
    private String smartReminder;
    private String username;
    private String pai;
    private String dateDisplay;

    /**
     * Prints 15 of the fields as name='value' pairs; a null field appears as 'null' inside the
     * quotes, e.g. alarm='null'. drink, heartRateRemind, runningHeartRateRemind, motor, pai,
     * dateDisplay and alarmList are left out, so two objects differing only in those give the same
     * string.
     */
    @Override
    public String toString() {
        return "CommitSetting{" +
                "username='" + username + '\'' +
                ", alarm='" + alarm + '\'' +
                ", caller='" + caller + '\'' +
                ", sedentary='" + sedentary + '\'' +
                ", music='" + music + '\'' +
                ", sleep='" + sleep + '\'' +
                ", aim='" + aim + '\'' +
                ", distanceUnit='" + distanceUnit + '\'' +
                ", weightUnit='" + weightUnit + '\'' +
                ", sms='" + sms + '\'' +
                ", findPhone='" + findPhone + '\'' +
                ", heartRateMonitor='" + heartRateMonitor + '\'' +
                ", antiLost='" + antiLost + '\'' +
                ", wearHabit='" + wearHabit + '\'' +
                ", smartReminder='" + smartReminder + '\'' +
                '}';
    }

    /**
     * An ordinary instance field even though it is declared after toString. It is null until
     * setAlarmList, and getAlarmList hands back the same list, so edits through it change this
     * object.
     */
    private List<ServerAlarm> alarmList ;

    public String getAim() {
        return aim;
    }

    public String getAlarm() {
        return alarm;
    }

    public List<ServerAlarm> getAlarmList() {
        return alarmList;
    }

    public String getAntiLost() {
        return antiLost;
    }

    public String getCaller() {
        return caller;
    }

    public String getDateDisplay() {
        return dateDisplay;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getFindPhone() {
        return findPhone;
    }

    public String getHeartRateMonitor() {
        return heartRateMonitor;
    }

    public String getHeartRateRemind() {
        return heartRateRemind;
    }

    public String getMotor() {
        return motor;
    }

    public String getMusic() {
        return music;
    }

    public String getPai() {
        return pai;
    }

    public String getRunningHeartRateRemind() {
        return runningHeartRateRemind;
    }

    public String getSedentary() {
        return sedentary;
    }

    public String getSleep() {
        return sleep;
    }

    public String getSmartReminder() {
        return smartReminder;
    }

    public String getSms() {
        return sms;
    }

    public String getUsername() {
        return username;
    }

    public String getWearHabit() {
        return wearHabit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    /**
     * Uses the is prefix that JavaBean naming gives boolean properties, so bean-based tools see it
     * as the property drink.
     */
    public boolean isDrink() {
        return drink;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setAlarmList(List<ServerAlarm> alarmList) {
        this.alarmList = alarmList;
    }

    public void setAntiLost(String antiLost) {
        this.antiLost = antiLost;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setDateDisplay(String dateDisplay) {
        this.dateDisplay = dateDisplay;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    /**
     * Passing false here leaves the object in the same state as never calling it.
     */
    public void setDrink(boolean drink) {
        this.drink = drink;
    }

    public void setFindPhone(String findPhone) {
        this.findPhone = findPhone;
    }

    public void setHeartRateMonitor(String heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    public void setHeartRateRemind(String heartRateRemind) {
        this.heartRateRemind = heartRateRemind;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setPai(String pai) {
        this.pai = pai;
    }

    public void setRunningHeartRateRemind(String runningHeartRateRemind) {
        this.runningHeartRateRemind = runningHeartRateRemind;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public void setSmartReminder(String smartReminder) {
        this.smartReminder = smartReminder;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    /**
     * username is kept alongside the settings and printed first by toString. No check ties it to
     * any other field.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }
}
