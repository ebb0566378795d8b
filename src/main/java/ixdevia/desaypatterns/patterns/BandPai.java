/*
 * Holds one immutable record: a PaiTime, a score, a score type and how long that score lasts. The
 * constructor fills every field through private setters, and only getters are public, so nothing
 * can change a BandPai after it is built.
 */
package ixdevia.desaypatterns.patterns;

public class BandPai {
    private PaiTime paiTime;
    private int score = 0;
    // 分数类型
    private int score_type = SCORE_TYPE_LOW;
    /**
     * score_type is meant to hold one of these three values, but the constructor stores any int it
     * is given without checking.
     */
    public static final int SCORE_TYPE_LOW = 0;
    public static final int SCORE_TYPE_MID = 1;
    public static final int SCORE_TYPE_HIGH = 2;
    //分数保持时长
    private int score_time = 0;

    public BandPai(PaiTime paiTime, int score, int score_type, int score_time) {
        this.setScore(score);
        this.setPaiTime(paiTime);
        this.setScoreType(score_type);
        this.setScoreTime(score_time);
    }

    private void setPaiTime(PaiTime time) {
        this.paiTime = time;
    }

    private void setScore(int score) {
        this.score = score;
    }

    private void setScoreTime(int time) {
        score_time = time;
    }

    private void setScoreType(int type) {
        score_type = type;
    }

    public PaiTime getPaiTime() {
        return this.paiTime;
    }

    public int getScore() {
        return this.score;
    }

    public int getScoreTime() {
        return this.score_time;
    }

    public int getScoreType() {
        return this.score_type;
    }
}
