package com.oblator.base.feverhealthy.bluetooth.ota.device.tools.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the OTA tools panel.
 */
public class PrefsHelper {
    /** The weakest signal (dBm) at which a scanned band is listed. */
    public static final String RSSI_KEY = "RSSI";
    private static final String FILE = "ota_tools";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }
}
