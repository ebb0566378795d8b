package com.oblator.base.feverhealthy.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permissions and switches the band needs: location (BLE scans and runs), the location
 * service itself, Bluetooth, and the notification listener that forwards notifications.
 */
public class LocationPermissionUtil {

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * Asks for one permission; once the user has refused it for good (no rationale left) and
     * openSettings is set, the app's settings page opens instead.
     */
    public static void requestPermissionWithRationale(Activity activity, int requestCode, String permission, boolean openSettings) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return;
        SharedPreferences asked = activity.getSharedPreferences("permission_asked", Context.MODE_PRIVATE);
        if (openSettings && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && asked.getBoolean(permission, false)) {
            PermissionJumper.jumpToPermissionPage(activity);
            return;
        }
        asked.edit().putBoolean(permission, true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Whether the phone's location service is on. */
    public static boolean checkGpsPermission(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the location settings while the location service is off; returns whether it is on. */
    public static boolean promptEnableGps(Activity activity) {
        boolean on = checkGpsPermission(activity);
        if (!on) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        return on;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Whether the user has let the app read notifications. */
    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) return false;
        for (String name : listeners.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && context.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
