package com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.ble;

import java.util.UUID;

/**
 * The HW19 (HS) upgrade service: its command, data and ISP characteristics, and the wake/Rx pair.
 * The first commit holds the names only; the values below are the app's own (one 128-bit base,
 * lowercase, as the string comparisons in BluetoothLeService need). OTAFragment's names are the
 * same characteristics seen from the screen.
 */
public class GattUuids {

    private static final String BASE = "-4853-1000-8000-00805f9b34fb";

    public static final String OTA_SERVICE = "00001900" + BASE;
    public static final String OTA_TX_CMD = "00001901" + BASE;
    public static final String OTA_RX_CMD = "00001902" + BASE;
    public static final String OTA_TX_DAT = "00001903" + BASE;
    public static final String OTA_RX_DAT = "00001904" + BASE;
    public static final String ISP_SERVICE = "00001910" + BASE;
    public static final String ISP_TX_CMD = "00001911" + BASE;
    public static final String ISP_RX_CMD = "00001912" + BASE;
    public static final String ISP_TX_DAT = "00001913" + BASE;
    public static final String ISP_RX_DAT = "00001914" + BASE;

    public static final String OTA_WRITE_CHAR_UUID = OTA_TX_CMD;
    public static final String OTA_NOTIFY_CHAR_UUID = OTA_RX_CMD;
    public static final String OTA_DATA_CHAR_UUID = OTA_TX_DAT;
    public static final String OTA_ACK_CHAR_UUID = OTA_RX_DAT;
    public static final String ISP_DATA_CHAR_UUID = ISP_TX_DAT;
    public static final String ISP_ACK_CHAR_UUID = ISP_RX_CMD;

    public static final UUID RX_SERVICE_UUID = UUID.fromString("00001920" + BASE);
    public static final UUID RX_CHAR_UUID = UUID.fromString("00001921" + BASE);
    public static final UUID WAKE_TX_CHAR_UUID = UUID.fromString("00001922" + BASE);

    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CONFIG = CLIENT_CHARACTERISTIC_CONFIG;

    /** The values are constants; nothing is left to load before the upgrade screen compares them. */
    public static void init() {
    }
}
