package com.oblator.base.feverhealthy.bluetooth.ota.apoll;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GATT link of the HW31 update. Events go out as broadcasts to this app only:
 * ACTION_GATT_CONNECTED / DISCONNECTED / SERVICES_DISCOVERED, ACTION_DATA_AVAILABLE (notification
 * bytes as hex, "00 01 ") and EXTRA_DATA_MTU (the negotiated MTU).
 */
public class ApolloBluetoothLeService extends Service {
    private static final String PREFIX = "com.example.bluetooth.le.";
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;

    public class LocalBinder extends Binder {
        public ApolloBluetoothLeService getService() {
            return ApolloBluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        return super.onUnbind(intent);
    }

    private void broadcast(String action, String extra, String value) {
        Intent intent = new Intent(PREFIX + action).setPackage(getPackageName());
        if (extra != null) intent.putExtra(PREFIX + extra, value);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("ACTION_GATT_CONNECTED", null, null);
                g.requestMtu(247);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("ACTION_GATT_DISCONNECTED", null, null);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("EXTRA_DATA_MTU", "EXTRA_DATA_MTU", String.valueOf(mtu));
            }
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("ACTION_GATT_SERVICES_DISCOVERED", null, null);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            if (value == null || value.length == 0) return;
            StringBuilder sb = new StringBuilder();
            for (byte b : value) sb.append(String.format("%02X ", b));
            broadcast("ACTION_DATA_AVAILABLE", "EXTRA_DATA", sb.toString());
        }
    };

    /** Gets the Bluetooth adapter that connect uses. */
    public boolean startDiscovery() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String address) {
        if (adapter == null || address == null) return false;
        if (gatt != null) {
            gatt.close();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(this, false, callback);
        return gatt != null;
    }

    /** The discovered services with this uuid. */
    public List<BluetoothGattService> getGattServices(UUID uuid) {
        List<BluetoothGattService> list = new ArrayList<>();
        if (gatt != null) {
            for (BluetoothGattService s : gatt.getServices()) {
                if (s.getUuid().equals(uuid)) list.add(s);
            }
        }
        return list;
    }

    public boolean writeData(BluetoothGattCharacteristic c, boolean noResponse, byte[] data) {
        if (gatt == null || c == null) return false;
        c.setWriteType(noResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        c.setValue(data);
        return gatt.writeCharacteristic(c);
    }

    public boolean enableNotification(BluetoothGattCharacteristic c, boolean enable) {
        if (gatt == null || c == null || !gatt.setCharacteristicNotification(c, enable)) return false;
        BluetoothGattDescriptor d = c.getDescriptor(GattUuids.CLIENT_CONFIG);
        if (d == null) return false;
        d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(d);
    }
}
