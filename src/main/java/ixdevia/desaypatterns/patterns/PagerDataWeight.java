package ixdevia.desaypatterns.patterns;

/**
 * 首页体重卡片数据 体重 BMI 身体得分
 */
public class PagerDataWeight {
    private float weight;
    private float BMI;
    private int bodyScore;

    public PagerDataWeight(float weight, float BMI, int bodyScore) {
        this.weight = weight;
        this.BMI = BMI;
        this.bodyScore = bodyScore;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBMI() {
        return BMI;
    }

    public void setBMI(float BMI) {
        this.BMI = BMI;
    }

    public int getBodyScore() {
        return bodyScore;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }
}
