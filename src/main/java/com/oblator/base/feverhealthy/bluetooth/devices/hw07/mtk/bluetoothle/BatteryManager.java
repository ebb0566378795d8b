package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.bluetoothle;

import android.content.Context;

import com.mediatek.leprofiles.bas.BatteryChangeListener;

/**
 * 手表电量：保存最近一次上报的电量，并把电量变化交给注册的监听
 */
public class BatteryManager {

    public interface BatteryCallback {
        void onBatteryLevel(int level);
    }

    private static BatteryManager instance;
    private Context context;
    private int batteryLevel = -1;
    private BatteryChangeListener batteryChangeListener;
    private BatteryCallback batteryCallback;

    public static synchronized BatteryManager getInstance() {
        if (instance == null) {
            instance = new BatteryManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setBatteryChangeListener(BatteryChangeListener listener) {
        this.batteryChangeListener = listener;
    }

    public void setBatteryLevel(int level) {
        this.batteryLevel = level;
    }

    public BatteryCallback getBatteryCallback() {
        return batteryCallback;
    }
}
