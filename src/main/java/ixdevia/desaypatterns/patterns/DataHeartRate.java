package ixdevia.desaypatterns.patterns;

/**
 * 心率数据 帐号 时间 类型 心率值 是否已同步 血氧
 */
public class DataHeartRate {
    private String user_account;
    private DataTime heart_rate_time;
    private int heart_rate_type;
    private int heart_rate_value;
    private boolean is_sync_server = false;
    private int blood_oxygen = 0;

    public DataHeartRate(String account, DataTime mTime, int type, int value, boolean isServerSync) {
        this(account, mTime, type, value, isServerSync, 0);
    }

    public DataHeartRate(String account, DataTime mTime, int type, int value, boolean isServerSync,
                         int bloodOxygen) {
        this.user_account = account;
        this.setHeartRateTime(mTime);
        this.heart_rate_type = type;
        this.heart_rate_value = value;
        this.setIsSyncServer(isServerSync);
        this.setBlood_oxygen(bloodOxygen);
    }

    public String getUserAccount() {
        return user_account;
    }

    public DataTime getTime() {
        return heart_rate_time;
    }

    public void setHeartRateTime(DataTime mTime) {
        this.heart_rate_time = mTime;
    }

    public int getHeartRateType() {
        return heart_rate_type;
    }

    public int getHeartRateValue() {
        return heart_rate_value;
    }

    public boolean getIsSyncServer() {
        return is_sync_server;
    }

    public void setIsSyncServer(boolean isServerSync) {
        this.is_sync_server = isServerSync;
    }

    public int getBlood_oxygen() {
        return blood_oxygen;
    }

    public void setBlood_oxygen(int blood_oxygen) {
        this.blood_oxygen = blood_oxygen;
    }
}
