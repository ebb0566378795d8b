package ixdevia.desaypatterns.patterns;

/**
 * 运动数据 帐号 时间段 步数 属性 是否已同步
 */
public class DataSports {
    private String user_account;
    private DataTime sports_time;
    private int sports_steps;
    private int sports_attri;
    private boolean is_sports_sync_server = false;

    public DataSports(String account, DataTime mTime, int steps, int attri, boolean isServerSync) {
        this.user_account = account;
        this.sports_time = mTime;
        this.sports_steps = steps;
        this.sports_attri = attri;
        this.setIsSportsSyncServer(isServerSync);
    }

    public String getUserAccount() {
        return user_account;
    }

    public DataTime getTime() {
        return sports_time;
    }

    public int getSteps() {
        return sports_steps;
    }

    public int getSportAttri() {
        return sports_attri;
    }

    public boolean getIsSportsSyncServer() {
        return is_sports_sync_server;
    }

    public void setIsSportsSyncServer(boolean isServerSync) {
        this.is_sports_sync_server = isServerSync;
    }
}
