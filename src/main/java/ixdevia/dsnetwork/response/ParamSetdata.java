/*
 * Holds device settings, mostly as strings, along with a ServerAlarm list and one boolean drink
 * flag. Most strings start empty, the two heart-rate reminders start as numbers in text, and motor
 * and dateDisplay start null. Readers must therefore handle both empty and null values. Each
 * getter and setter returns or stores its value as is, with no parsing or checks.
 */
package ixdevia.dsnetwork.response;

import ixdevia.dsnetwork.request.ServerAlarm;

import java.util.List;

public class ParamSetdata {
    /**
     * alarm is a string and alarmList is a list; they are set independently, and nothing here
     * keeps them in step.
     */
    private String alarm="";
    /**
     * alarmList has no initializer, so it is null rather than empty until setAlarmList runs.
     */
    private List<ServerAlarm> alarmList;
    private String caller="";
    private String sedentary="";
    private String music="";
    private String sleep="";
    private String aim="";
    private String distanceUnit="";
    private String weightUnit="";
    private String smartReminder="";
    private String sms="";
    private String wearHabit="";
    private String antiLost="";
    private String heartRateMonitor="";
    private String findPhone="";
    private String pai="";
    /**
     * The reminder thresholds are text, not ints, defaulting to "75" and "150", so a caller must
     * parse them. For example, Integer.parseInt(getHeartRateRemind()) gives 75 on a fresh object.
     */
    private String heartRateRemind="75";
    private String runningHeartRateRemind="150";
    /**
     * drink is the only boolean setting and is read through isDrink rather than a get method.
     */
    private boolean drink=false;
    /**
     * motor and dateDisplay default to null, unlike the empty-string defaults above. A caller
     * testing for an empty string would miss their unset state.
     */
    private String motor=null;
    private String dateDisplay=null;

    public ParamSetdata() {
    }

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

    public String getWearHabit() {
        return wearHabit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public boolean isDrink() {
        return drink;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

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

    public void setDrink(boolean drink) {
        this.drink = drink;
    }

    public void setFindPhone(String findPhone) {
        this.findPhone = findPhone;
    }

    public void setHeartRateMonitor(String heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    /**
     * Any string is accepted here, including null or non-numeric text; nothing checks that it
     * holds a number.
     */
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

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }
}
