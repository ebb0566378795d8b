/*
 * Stand-in for the MediaTek LE profiles SDK (not served by any registry): holds the proximity
 * (anti-lost) parameters the app sets.
 */
package com.mediatek.leprofiles;

public class LocalBluetoothLEManager {
    private static LocalBluetoothLEManager instance;

    public boolean alertEnabled;
    public boolean rangeAlertEnabled;
    public int rangeType;
    public int rangeValue;
    public boolean disconnectAlertEnabled;
    public int tolerance;
    public int interval;

    public static synchronized LocalBluetoothLEManager getInstance() {
        if (instance == null) {
            instance = new LocalBluetoothLEManager();
        }
        return instance;
    }

    public void updatePxpParams(boolean alertEnabled, boolean rangeAlertEnabled, int rangeType, int rangeValue,
                                boolean disconnectAlertEnabled, int tolerance, int interval) {
        this.alertEnabled = alertEnabled;
        this.rangeAlertEnabled = rangeAlertEnabled;
        this.rangeType = rangeType;
        this.rangeValue = rangeValue;
        this.disconnectAlertEnabled = disconnectAlertEnabled;
        this.tolerance = tolerance;
        this.interval = interval;
    }
}
