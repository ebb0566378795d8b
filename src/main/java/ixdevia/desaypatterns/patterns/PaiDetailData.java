package ixdevia.desaypatterns.patterns;

/**
 * 一小时内的PAI明细 时间 总分 高/中/低强度的分数与时长
 */
public class PaiDetailData {
    private PaiTime paiTime;
    private int totalScore;
    private int highScore;
    private int midScore;
    private int lowScore;
    private int highScoreTime;
    private int midScoreTime;
    private int lowScoreTime;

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

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public int getMidScore() {
        return midScore;
    }

    public void setMidScore(int midScore) {
        this.midScore = midScore;
    }

    public int getLowScore() {
        return lowScore;
    }

    public void setLowScore(int lowScore) {
        this.lowScore = lowScore;
    }

    public int getHighScoreTime() {
        return highScoreTime;
    }

    public void setHighScoreTime(int highScoreTime) {
        this.highScoreTime = highScoreTime;
    }

    public int getMidScoreTime() {
        return midScoreTime;
    }

    public void setMidScoreTime(int midScoreTime) {
        this.midScoreTime = midScoreTime;
    }

    public int getLowScoreTime() {
        return lowScoreTime;
    }

    public void setLowScoreTime(int lowScoreTime) {
        this.lowScoreTime = lowScoreTime;
    }
}
