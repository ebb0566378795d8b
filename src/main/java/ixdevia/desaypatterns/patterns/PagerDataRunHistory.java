package ixdevia.desaypatterns.patterns;

/**
 * 首页跑步卡片数据
 */
public class PagerDataRunHistory {
    private int totalDistance;
    private int calorie;

    public PagerDataRunHistory() {
    }

    public PagerDataRunHistory(int totalDistance, int calorie) {
        this.totalDistance = totalDistance;
        this.calorie = calorie;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }
}
