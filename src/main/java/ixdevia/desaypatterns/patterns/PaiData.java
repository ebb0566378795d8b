package ixdevia.desaypatterns.patterns;

/**
 * PAI运算数据 帐号 时间 分数 类型 时长 是否已同步
 */
public class PaiData {
    private String user_account;
    private PaiTime pai_time;
    private int score;
    private int score_type;
    private int score_time;
    private boolean syn = false;

    public PaiData(String account, PaiTime paiTime, int score, int scoreType, int scoreTime, boolean syn) {
        this.user_account = account;
        this.pai_time = paiTime;
        this.score = score;
        this.score_type = scoreType;
        this.score_time = scoreTime;
        this.setSyn(syn);
    }

    public String getUserAccount() {
        return user_account;
    }

    public PaiTime getPaiTime() {
        return pai_time;
    }

    public int getScore() {
        return score;
    }

    public int getScoreType() {
        return score_type;
    }

    public int getScoreTime() {
        return score_time;
    }

    public boolean getSyn() {
        return syn;
    }

    public void setSyn(boolean syn) {
        this.syn = syn;
    }
}
