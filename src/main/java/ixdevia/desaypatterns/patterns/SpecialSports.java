/*
 * Holds one sports record for an account: steps, distance, calories, pace, speed, average heart
 * rate, a DataTime and an upload flag. The constructor fills them all, and public setters can
 * change any of them later. The upload state is kept as an int, 1 for uploaded and 0 for not,
 * converted from the constructor's boolean.
 */
package ixdevia.desaypatterns.patterns;

public class SpecialSports {
    private String userAccount;
    private long sports_steps=0l;//总步数
    private float sports_distance=0f;//距离
    private float sports_calorie=0f;//卡路里/千卡
    private float sports_pace=0f;//配速
    private float sports_speed=0f;//速度
    private DataTime mDataTime;
    private int heartRate_avg=0;//平均心跳数
    /**
     * The default 1 never survives construction, because the constructor sets this from its
     * uploaded argument.
     */
    private int sports_syn=1;//0未上传服务器 1上传服务器

    public SpecialSports(String userAccount,DataTime dataTime
            , long sports_steps, float sports_distance, float sports_calorie
            , float sports_pace, float sports_speed, int heartRateAvg,boolean uploaded,int uuid) {
        this.setUserAccount(userAccount);
        this.setSportsSteps(sports_steps);
        this.setSportsDistance(sports_distance);
        this.setSportsCalorie(sports_calorie);
        this.setSportsPace(sports_pace);
        this.setSportsSpeed(sports_speed);
        this.setHeartRateAvg(heartRateAvg);
        // uploaded true gives 1 and false gives 0; getSportsSyn returns this int rather than a
        // boolean.
        this.setSportsSyn(uploaded?1:0);
        this.setmDataTime(dataTime);
    }

    public int getHeartRateAvg() {
        return heartRate_avg;
    }

    public float getSportsCalorie() {
        return sports_calorie;
    }

    public float getSportsDistance() {
        return sports_distance;
    }

    public float getSportsPace() {
        return sports_pace;
    }

    public float getSportsSpeed() {
        return sports_speed;
    }

    public long getSportsSteps() {
        return sports_steps;
    }

    public int getSportsSyn() {
        return sports_syn;
    }

    /**
     * Returns the DataTime reference stored by setmDataTime, or null if none was given.
     */
    public DataTime getTime() {
        return mDataTime;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRate_avg = heartRateAvg;
    }

    public void setSportsCalorie(float sports_calorie) {
        this.sports_calorie = sports_calorie;
    }

    public void setSportsDistance(float sports_distance) {
        this.sports_distance = sports_distance;
    }

    public void setSportsPace(float sports_pace) {
        this.sports_pace = sports_pace;
    }

    public void setSportsSpeed(float sports_speed) {
        this.sports_speed = sports_speed;
    }

    public void setSportsSteps(long sports_steps) {
        this.sports_steps = sports_steps;
    }

    public void setSportsSyn(int sports_syn) {
        this.sports_syn = sports_syn;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setmDataTime(DataTime mDataTime) {
        this.mDataTime = mDataTime;
    }
}
