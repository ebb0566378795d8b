package com.oblator.base.feverhealthy.bluetooth.ota.apoll;

import java.util.UUID;

/**
 * The HW31 OTA service: notifications come on the service characteristic, frames go to the write
 * characteristic.
 */
public class GattUuids {
    public static final UUID SERVICE_UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001");
    public static final UUID SERVICE_CHARACTERISTIC_UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0002");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0001");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
