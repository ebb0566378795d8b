package ixdevia.desaypatterns.patterns;

/**
 * 首页PAI卡片数据
 */
public class PagerDataPAI {
    private int paiTotal;
    private int paiTodayEarn;
    private int paiGoal;

    public int getPaiTotal() {
        return paiTotal;
    }

    public void setPaiTotal(int paiTotal) {
        this.paiTotal = paiTotal;
    }

    public int getPaiTodayEarn() {
        return paiTodayEarn;
    }

    public void setPaiTodayEarn(int paiTodayEarn) {
        this.paiTodayEarn = paiTodayEarn;
    }

    public int getPaiGoal() {
        return paiGoal;
    }

    public void setPaiGoal(int paiGoal) {
        this.paiGoal = paiGoal;
    }
}
