package ixdevia.desaypatterns.patterns;

/**
 * 一天的PAI历史数据
 */
public class PaiDayData {
    private String userAccount;
    private PaiTime paiTime;
    private int totalScore;
    private int grandScore;
    private int scoreHigh;
    private int scoreMid;
    private int scoreLow;
    private int scoreHighTime;
    private int scoreMidTime;
    private int scoreLowTime;
    private float distance;
    private float calorie;
    private int steps;
    private float sleep;

    public PaiDayData(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public PaiTime getPaiTime() {
        return paiTime;
    }

    public void setPaiTime(PaiTime paiTime) {
        this.paiTime = paiTime;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getGrandScore() {
        return grandScore;
    }

    public void setGrandScore(int grandScore) {
        this.grandScore = grandScore;
    }

    public int getScoreHigh() {
        return scoreHigh;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    public int getScoreMid() {
        return scoreMid;
    }

    public void setScoreMid(int scoreMid) {
        this.scoreMid = scoreMid;
    }

    public int getScoreLow() {
        return scoreLow;
    }

    public void setScoreLow(int scoreLow) {
        this.scoreLow = scoreLow;
    }

    public int getScoreHighTime() {
        return scoreHighTime;
    }

    public void setScoreHighTime(int scoreHighTime) {
        this.scoreHighTime = scoreHighTime;
    }

    public int getScoreMidTime() {
        return scoreMidTime;
    }

    public void setScoreMidTime(int scoreMidTime) {
        this.scoreMidTime = scoreMidTime;
    }

    public int getScoreLowTime() {
        return scoreLowTime;
    }

    public void setScoreLowTime(int scoreLowTime) {
        this.scoreLowTime = scoreLowTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getSleep() {
        return sleep;
    }

    public void setSleep(float sleep) {
        this.sleep = sleep;
    }
}
