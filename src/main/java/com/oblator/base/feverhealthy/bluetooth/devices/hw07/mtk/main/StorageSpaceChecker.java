package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.main;

import android.os.StatFs;

/**
 * 存储剩余空间，单位 KB
 */
public class StorageSpaceChecker {
    public static long getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes() / 1024L;
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }
}
