package com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Turns the GATT events of the SUOTA session into local broadcasts: "ConnectionState" (state),
 * and "BluetoothGattUpdate" with step 0 (services found), 1 (descriptor written), 2 (characteristic
 * written, extra "characteristic") and 3 (status notification, extra "value").
 */
public class GattCallback extends BluetoothGattCallback {
    private final Context context;

    public GattCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private Intent update(int step) {
        return new Intent("BluetoothGattUpdate").putExtra("step", step);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        }
        send(new Intent("ConnectionState").putExtra("state", newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            send(update(0));
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        send(update(1).putExtra("status", status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        send(update(2).putExtra("characteristic", characteristic.getUuid().toString())
                .putExtra("status", status));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (GattHelper.SERV_STATUS.equals(characteristic.getUuid()) && value != null && value.length > 0) {
            send(update(3).putExtra("value", value[0] & 0xff));
        }
    }
}
