/*
 * Gives one entry point per band protocol family (WeiKe, MoYoung, Hy). Each calls
 * BandBleManager.initBle with a different BleDataCache UUID as the send target.
 */
package app.config;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import ixdevia.blelab.BleDataCache;
import ixdevia.blelab.BluetoothConnector;

public class BandStarter {

    public static void initWeiKeBand(BluetoothConnector connector, BluetoothGatt gatt, Handler eventHandler) {
        // Only the string form of the UUID is kept, so BandBleManager compares and forwards text,
        // not UUID objects.
        BandBleManager.initBle(connector, gatt, eventHandler, BleDataCache.nordicRxCharacteristic.toString());
    }

    public static void initMoYoungBand(BluetoothConnector connector, BluetoothGatt gatt, Handler eventHandler) {
        BandBleManager.initBle(connector, gatt, eventHandler, BleDataCache.serviceFee2.toString());
    }

    public static void initHyBand(BluetoothConnector connector, BluetoothGatt gatt, Handler eventHandler) {
        BandBleManager.initBle(connector, gatt, eventHandler, BleDataCache.service72ff.toString());
    }

}
