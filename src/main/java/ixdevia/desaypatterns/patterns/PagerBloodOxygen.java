package ixdevia.desaypatterns.patterns;

/**
 * 首页血氧卡片数据 时间 值
 */
public class PagerBloodOxygen {
    private long time;
    private int value;

    public PagerBloodOxygen(long time, int value) {
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }
}
