package ixdevia.desaypatterns.patterns;

/**
 * 首页心率卡片数据
 */
public class PagerDataHeartRate {
    private int heartRateCurrent;
    private long heartRateCurrentTime;
    private int heartRateAvg;
    private int heartRateMax;
    private int heartRateMin;
    private int runHeartRateAvg;

    public int getHeartRateCurrent() {
        return heartRateCurrent;
    }

    public void setHeartRateCurrent(int heartRateCurrent) {
        this.heartRateCurrent = heartRateCurrent;
    }

    public long getHeartRateCurrentTime() {
        return heartRateCurrentTime;
    }

    public void setHeartRateCurrentTime(long heartRateCurrentTime) {
        this.heartRateCurrentTime = heartRateCurrentTime;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public int getHeartRateMin() {
        return heartRateMin;
    }

    public void setHeartRateMin(int heartRateMin) {
        this.heartRateMin = heartRateMin;
    }

    public int getRunHeartRateAvg() {
        return runHeartRateAvg;
    }

    public void setRunHeartRateAvg(int runHeartRateAvg) {
        this.runHeartRateAvg = runHeartRateAvg;
    }
}
