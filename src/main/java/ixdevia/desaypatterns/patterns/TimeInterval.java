package ixdevia.desaypatterns.patterns;

/**
 * 时间区间 开始和结束（毫秒）
 */
public class TimeInterval {
    private long start;
    private long end;

    public TimeInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
