package com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.listener;

import android.bluetooth.BluetoothGatt;

import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.pods.HyCqConnector;

/**
 * Callbacks for one connector: GATT connection, disconnection, received bytes and MTU changes.
 */
public interface OtaGattListener {
    void onGattConnected(HyCqConnector connector, BluetoothGatt gatt);

    void onDisconnected(HyCqConnector connector);

    void onDataReceived(byte[] data);

    void onMtuChanged(int mtu);
}
