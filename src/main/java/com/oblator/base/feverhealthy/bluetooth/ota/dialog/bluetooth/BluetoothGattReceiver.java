package com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ixdevia.desaypatterns.patterns.HyLog;

/**
 * Base of the receivers for the local broadcasts that GattCallback sends.
 */
public class BluetoothGattReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HyLog.e("BluetoothGattReceiver action = " + intent.getAction());
    }
}
