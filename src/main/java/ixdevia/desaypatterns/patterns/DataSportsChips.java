package ixdevia.desaypatterns.patterns;

/**
 * 运动碎片数据 帐号 时间段 步数
 */
public class DataSportsChips {
    private String user_account;
    private DataTime sports_chip_time;
    private int sports_chip_steps;

    public DataSportsChips(String account, DataTime mTime, int steps) {
        this.user_account = account;
        this.sports_chip_time = mTime;
        this.sports_chip_steps = steps;
    }

    public String getUserAccount() {
        return user_account;
    }

    public DataTime getTime() {
        return sports_chip_time;
    }

    public int getSportsChipSteps() {
        return sports_chip_steps;
    }
}
