package ixdevia.desaypatterns.patterns;

/**
 * 血氧饱和度数据 帐号 时间 类型 值 是否已同步
 */
public class DataBloodOxygen {
    private String user_account;
    private DataTime blood_oxygen_time;
    private int blood_oxygen_type;
    private int blood_oxygen_value;
    private boolean is_blood_oxygen_sync_server = false;

    public DataBloodOxygen(String account, DataTime mTime, int type, int value, boolean isServerSync) {
        this.user_account = account;
        this.blood_oxygen_time = mTime;
        this.blood_oxygen_type = type;
        this.blood_oxygen_value = value;
        this.is_blood_oxygen_sync_server = isServerSync;
    }

    public String getUserAccount() {
        return user_account;
    }

    public DataTime getBloodOxygenTime() {
        return blood_oxygen_time;
    }

    public int getBloodOxygenType() {
        return blood_oxygen_type;
    }

    public int getBloodOxygenValue() {
        return blood_oxygen_value;
    }

    public boolean isBloodOxygenSyncServer() {
        return is_blood_oxygen_sync_server;
    }
}
