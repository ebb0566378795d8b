package ixdevia.desaypatterns.patterns;

/**
 * 设备电量 手环/手表 与 体脂秤 的最近一次读数
 */
public class DeviceBattery {
    public static int BandOrWatchBattery = 0;
    public static int ScaleBattery = 0;
}
