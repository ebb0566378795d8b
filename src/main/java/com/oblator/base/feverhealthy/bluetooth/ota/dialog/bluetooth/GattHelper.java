package com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * GATT operations of the SUOTA session: the SUOTA service and its characteristics.
 */
public class GattHelper {
    public static final UUID SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static void disconnectGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /** Writes value to the characteristic; false when the service or characteristic is missing. */
    public static boolean write(BluetoothGatt gatt, UUID uuid, byte[] value, boolean noResponse) {
        BluetoothGattCharacteristic c = characteristic(gatt, uuid);
        if (c == null) {
            return false;
        }
        c.setWriteType(noResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        c.setValue(value);
        return gatt.writeCharacteristic(c);
    }

    /** Turns on the status notifications of the SUOTA service. */
    public static boolean enableStatusNotification(BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = characteristic(gatt, SERV_STATUS);
        if (c == null || !gatt.setCharacteristicNotification(c, true)) {
            return false;
        }
        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
        if (d == null) {
            return false;
        }
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(d);
    }
}
