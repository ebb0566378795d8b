package ixdevia.desaypatterns.patterns;

import java.util.Date;

/**
 * 历史运动数据 帐号 日 是否已同步 有氧/走路/跑步/总 的步数与时长
 */
public class DataHistorySports {
    private String user_account;
    private long sports_day;
    private boolean is_sync = false;
    private int aerobic_sports_steps;
    private int aerobic_sports_long;
    private int walk_sports_steps;
    private int walk_sports_long;
    private int run_sports_steps;
    private int run_sports_long;
    private int total_sports_steps;
    private int total_sports_long;

    public DataHistorySports(String account, Date date, boolean isSync,
                             int aerobicSteps, int aerobicLong,
                             int walkSteps, int walkLong,
                             int runSteps, int runLong,
                             int totalSteps, int totalLong) {
        this.user_account = account;
        this.sports_day = DataTime.getDayFromDate(date);
        this.setSync(isSync);
        this.aerobic_sports_steps = aerobicSteps;
        this.aerobic_sports_long = aerobicLong;
        this.walk_sports_steps = walkSteps;
        this.walk_sports_long = walkLong;
        this.run_sports_steps = runSteps;
        this.run_sports_long = runLong;
        this.total_sports_steps = totalSteps;
        this.total_sports_long = totalLong;
    }

    public String getUserAccount() {
        return user_account;
    }

    public long getSportsDay() {
        return sports_day;
    }

    public boolean getSync() {
        return is_sync;
    }

    public void setSync(boolean isSync) {
        this.is_sync = isSync;
    }

    public int getAerobicSportsSteps() {
        return aerobic_sports_steps;
    }

    public int getAerobicSportsLong() {
        return aerobic_sports_long;
    }

    public int getWalkSportsSteps() {
        return walk_sports_steps;
    }

    public int getWalkSportsLong() {
        return walk_sports_long;
    }

    public int getRunSportsSteps() {
        return run_sports_steps;
    }

    public int getRunSportsLong() {
        return run_sports_long;
    }

    public int getTotalSportsSteps() {
        return total_sports_steps;
    }

    public int getTotalSportsLong() {
        return total_sports_long;
    }
}
