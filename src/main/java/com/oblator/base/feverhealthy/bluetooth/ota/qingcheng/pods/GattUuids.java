/*
 * Holds the service, write and notify characteristic UUIDs the connector matches, plus the client
 * configuration descriptor it writes to enable notifications.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.pods;

import java.util.UUID;

public class GattUuids {

    public static final UUID SERVICE_UUID = UUID.fromString("00004859-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("000072ff-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("000065ff-0000-1000-8000-00805f9b34fb");

    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
