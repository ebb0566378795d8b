/*
 * Groups the fixed values that the OTA and watch-face code share: request paths, the Bluetooth
 * UUIDs of a serial-port service and its notify and write characteristics, an action string, and
 * integer error codes.
 */
package com.branorel.sdk.ota;

import java.util.UUID;

public class Constans {
    public static class Url {
        public static final String BaseUrl = "https://api.vendor.example/v1/";
        public static final String MarketUrl = "device-file/list-watch-face?token=YOUR_API_TOKEN";
        public static final String OTA = "app-update/last-ota?token=YOUR_API_TOKEN";
    }

    public static class BluetoothUUID {
        /**
         * The three serial-port UUIDs differ only in their first group; notify and write are
         * characteristics of this service.
         */
        public static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
        public static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
        public static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");
        public static final UUID GATT_NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    }

    public static class Action {
        public static final String Time = "com.qc.time";
    }

    public static class ErrorCode {
        /**
         * Each code is a distinct value from 1001 to 1005, so one int passed to a fail or error
         * callback identifies the cause.
         */
        public static int FileInitError = 1001;
        public static int GattNull = 1002;
        public static int Disconnect = 1003;
        public static int FileError = 1004;
        public static int FileNotExists = 1005;
    }
}
