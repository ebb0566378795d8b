package com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.listener;

import android.bluetooth.BluetoothGatt;

import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.pods.HyCqConnector;

/**
 * Callbacks for one connector: GATT connection, device readiness, received bytes and progress.
 */
public interface OtaGattListener {
    void onGattConnected(HyCqConnector connector, BluetoothGatt gatt);

    void onDeviceReady(HyCqConnector connector);

    void onDataReceived(byte[] data);

    void onStatusChanged(int progress);
}
