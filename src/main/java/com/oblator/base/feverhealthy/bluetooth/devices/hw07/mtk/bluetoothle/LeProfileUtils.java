package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.bluetoothle;

import android.content.Context;

import com.mediatek.leprofiles.LocalBluetoothLEManager;

/**
 * LE 配置文件（防丢、电量）的初始化
 */
public class LeProfileUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        LocalBluetoothLEManager.getInstance();
    }
}
