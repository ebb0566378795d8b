package ixdevia.desaypatterns.patterns;

/**
 * 睡眠数据 帐号 睡眠内容 时间段 是否已同步 浅睡 深睡 清醒 睡眠总时长 每个状态的分钟数
 * The detail of the sleep content holds one state per timeDuration minutes (10 unless given).
 */
public class DataSleep {
    private String user_account;
    private SleepContent sleep_content;
    private DataTime sleep_time;
    private boolean is_sleep_sync_server = false;
    private int light_sleep_long;
    private int deep_sleep_long;
    private int wake_up_long;
    private int sleep_long;
    private int time_duration;

    public DataSleep(String account, SleepContent content, DataTime mTime, boolean isServerSync,
                     int lightSleepLong, int deepSleepLong, int wakeUpLong, int sleepLong) {
        this(account, content, mTime, isServerSync, lightSleepLong, deepSleepLong, wakeUpLong, sleepLong, 10);
    }

    public DataSleep(String account, SleepContent content, DataTime mTime, boolean isServerSync,
                     int lightSleepLong, int deepSleepLong, int wakeUpLong, int sleepLong, int timeDuration) {
        this.user_account = account;
        this.sleep_content = content;
        this.sleep_time = mTime;
        this.setIsSleepSyncServer(isServerSync);
        this.light_sleep_long = lightSleepLong;
        this.deep_sleep_long = deepSleepLong;
        this.wake_up_long = wakeUpLong;
        this.sleep_long = sleepLong;
        this.time_duration = timeDuration;
    }

    public String getUserAccount() {
        return user_account;
    }

    public SleepContent getSleepContent() {
        return sleep_content;
    }

    public DataTime getTime() {
        return sleep_time;
    }

    public boolean getIsSleepSyncServer() {
        return is_sleep_sync_server;
    }

    public void setIsSleepSyncServer(boolean isServerSync) {
        this.is_sleep_sync_server = isServerSync;
    }

    public int getLightSleepLong() {
        return light_sleep_long;
    }

    public int getDeepSleepLong() {
        return deep_sleep_long;
    }

    public int getWakeUpLong() {
        return wake_up_long;
    }

    public int getSleepLong() {
        return sleep_long;
    }

    public int getTimeDuration() {
        return time_duration;
    }
}
