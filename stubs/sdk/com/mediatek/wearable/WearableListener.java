/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): the listener the app
 * registers with WearableManager.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onModeSwitch(int mode);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onConnectChange(int oldState, int newState);
}
