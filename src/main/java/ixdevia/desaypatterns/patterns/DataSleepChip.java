package ixdevia.desaypatterns.patterns;

/**
 * 睡眠碎片 帐号 时间 类型 附加属性
 */
public class DataSleepChip {
    private String user_account;
    private SleepChipsTime sleep_chips_time;
    private int sleep_chips_type;
    private int sleep_chips_attri;

    public DataSleepChip(String account, SleepChipsTime mTime, int type, int attri) {
        this.user_account = account;
        this.sleep_chips_time = mTime;
        this.sleep_chips_type = type;
        this.sleep_chips_attri = attri;
    }

    /**
     * A sleep detail code is the number of a chip type from 1 to 12, the types that go into a
     * sleep's detail string.
     */
    public static boolean isSleepChip(String code) {
        try {
            int type = Integer.parseInt(code.trim());
            return type > 0 && type < 13;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getUserAccount() {
        return user_account;
    }

    public SleepChipsTime getTime() {
        return sleep_chips_time;
    }

    public int getSleepChipsType() {
        return sleep_chips_type;
    }

    public int getSleepChipsAttri() {
        return sleep_chips_attri;
    }
}
