package ixdevia.desaypatterns.patterns;

/**
 * 首页运动卡片数据
 */
public class PagerDataSports {
    private int todaySteps;
    private float distance;
    private float calorie;
    private int progress;
    private int reachGoals;

    public int getTodaySteps() {
        return todaySteps;
    }

    public void setTodaySteps(int todaySteps) {
        this.todaySteps = todaySteps;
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

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getReachGoals() {
        return reachGoals;
    }

    public void setReachGoals(int reachGoals) {
        this.reachGoals = reachGoals;
    }
}
