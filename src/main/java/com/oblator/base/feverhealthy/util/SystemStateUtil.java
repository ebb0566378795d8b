/*
 * Small helpers for system state. They post an event, open the location settings screen, check SDK
 * levels, and report whether Bluetooth and GPS are on.
 */
package com.oblator.base.feverhealthy.util;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.oblator.base.feverhealthy.model.IntValue;

import org.greenrobot.eventbus.EventBus;

public class SystemStateUtil {
    public static void postLocationEvent(Activity activity) {
        // Posts an IntValue of 200 on the default EventBus for subscribers to match on. Nothing is
        // posted for a null activity.
        if (activity != null)
            EventBus.getDefault().post(new IntValue(200));
    }

    public static void openLocationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    public static boolean isAndroid12OrLater() {
        // S is API level 31 (Android 12), and TIRAMISU below is 33 (Android 13).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isBluetoothEnabled(Context context) {//蓝牙开启判断
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without a Bluetooth adapter reports false instead of throwing.
        return bluetoothManager.getAdapter() != null ? bluetoothManager.getAdapter().isEnabled() : false;
    }

    public static boolean isGpsEnabled(Context context) {//位置开启判断
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // 判断GPS模块是否开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
