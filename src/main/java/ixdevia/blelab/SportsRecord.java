package ixdevia.blelab;

import java.util.Date;

/**
 * 专项运动记录：类型 0 开始，1 结束，2 计步，3 暂停/继续
 */
public class SportsRecord {
    public int type;
    public Date time;
    public int sportType;
    public int runTime;
    public int calorie;

    public SportsRecord(int type, Date time, int sportType, int runTime, int calorie) {
        this.type = type;
        this.time = time;
        this.sportType = sportType;
        this.runTime = runTime;
        this.calorie = calorie;
    }

    @Override
    public String toString() {
        return "SportsRecord{type=" + type + ", time=" + time + ", sportType=" + sportType
                + ", runTime=" + runTime + ", calorie=" + calorie + "}";
    }
}
