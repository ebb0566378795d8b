package com.oblator.base.feverhealthy.bluetooth.ota.dialog.util;

import android.bluetooth.BluetoothDevice;

/**
 * The device of the running SUOTA session; DeviceActivity sets it on connect and clears it on
 * disconnect.
 */
public class OtaDeviceHolder {
    public static BluetoothDevice device;

    public static void clear() {
        device = null;
    }
}
