package com.oblator.base.feverhealthy.greenDao;

import java.util.List;

/**
 * 跑步记录 开始/结束时间 心率 距离 月份 卡路里 日期 帐号 配速 时长 运动类型 目标 截图 同步状态 是否结束 目标值，以及轨迹、心率、配速、步频、步幅、速度、海拔的逐点列表
 */
public class RunHistoryEntity {
    private Long id;
    private Long timeStart;
    private Long timeEnd;
    private int heartRate;
    private int totalDistance;
    private int month;
    private int calorie;
    private String date;
    private String userAccount;
    private int pace;
    private int runTime;
    private String sportsType;
    private int sportsGoal;
    private String runShot;
    private int sync;
    private boolean isFinish;
    private float runGoal;
    private List<String> locations;
    private List<String> hrs;
    private List<String> paces;
    private List<String> stepfrequencys;
    private List<String> strides;
    private List<String> speed;
    private List<String> altitude;

    public RunHistoryEntity() {
    }

    public RunHistoryEntity(Long id, Long timeStart, Long timeEnd, int heartRate, int totalDistance, int month, int calorie, String date, String userAccount, int pace, int runTime, String sportsType, int sportsGoal, String runShot, int sync, boolean isFinish, float runGoal, List<String> locations, List<String> hrs, List<String> paces, List<String> stepfrequencys, List<String> strides, List<String> speed, List<String> altitude) {
        this.id = id;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.heartRate = heartRate;
        this.totalDistance = totalDistance;
        this.month = month;
        this.calorie = calorie;
        this.date = date;
        this.userAccount = userAccount;
        this.pace = pace;
        this.runTime = runTime;
        this.sportsType = sportsType;
        this.sportsGoal = sportsGoal;
        this.runShot = runShot;
        this.sync = sync;
        this.isFinish = isFinish;
        this.runGoal = runGoal;
        this.locations = locations;
        this.hrs = hrs;
        this.paces = paces;
        this.stepfrequencys = stepfrequencys;
        this.strides = strides;
        this.speed = speed;
        this.altitude = altitude;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimeStart() {
        return this.timeStart;
    }

    public void setTimeStart(Long timeStart) {
        this.timeStart = timeStart;
    }

    public Long getTimeEnd() {
        return this.timeEnd;
    }

    public void setTimeEnd(Long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getTotalDistance() {
        return this.totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getCalorie() {
        return this.calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getPace() {
        return this.pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getRunTime() {
        return this.runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public String getSportsType() {
        return this.sportsType;
    }

    public void setSportsType(String sportsType) {
        this.sportsType = sportsType;
    }

    public int getSportsGoal() {
        return this.sportsGoal;
    }

    public void setSportsGoal(int sportsGoal) {
        this.sportsGoal = sportsGoal;
    }

    public String getRunShot() {
        return this.runShot;
    }

    public void setRunShot(String runShot) {
        this.runShot = runShot;
    }

    public int getSync() {
        return this.sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public boolean getIsFinish() {
        return this.isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public float getRunGoal() {
        return this.runGoal;
    }

    public void setRunGoal(float runGoal) {
        this.runGoal = runGoal;
    }

    public List<String> getLocations() {
        return this.locations;
    }

    public void setLocations(List<String> locations) {
        this.locations = locations;
    }

    public List<String> getHrs() {
        return this.hrs;
    }

    public void setHrs(List<String> hrs) {
        this.hrs = hrs;
    }

    public List<String> getPaces() {
        return this.paces;
    }

    public void setPaces(List<String> paces) {
        this.paces = paces;
    }

    public List<String> getStepfrequencys() {
        return this.stepfrequencys;
    }

    public void setStepfrequencys(List<String> stepfrequencys) {
        this.stepfrequencys = stepfrequencys;
    }

    public List<String> getStrides() {
        return this.strides;
    }

    public void setStrides(List<String> strides) {
        this.strides = strides;
    }

    public List<String> getSpeed() {
        return this.speed;
    }

    public void setSpeed(List<String> speed) {
        this.speed = speed;
    }

    public List<String> getAltitude() {
        return this.altitude;
    }

    public void setAltitude(List<String> altitude) {
        this.altitude = altitude;
    }
}
