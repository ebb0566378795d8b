package ixdevia.desaypatterns.patterns;

/**
 * 首页跑步卡片数据
 */
public class PagerDataRunHistory {
    private int totalDistance;
    private int calorie;

    public PagerDataRunHistory(int totalDistance, int calorie) {
        this.totalDistance = totalDistance;
        this.calorie = calorie;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public int getCalorie() {
        return calorie;
    }
}
