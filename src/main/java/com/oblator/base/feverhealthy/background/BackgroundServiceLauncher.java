package com.oblator.base.feverhealthy.background;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The companion keep-alive app: a separate package that restarts the band service with
 * serviceAction. The band service pings it on every heartbeat; startMode counts the heartbeats
 * left before the companion counts as gone.
 */
public class BackgroundServiceLauncher {
    public static final String debugTag = "BackgroundService";
    public static final String servicePackage = "com.oblator.base.backgroundservice";
    public static final String serviceAction = "com.oblator.base.backgroundservice.START_BAND_SERVICE";

    /** Whether the companion is installed. */
    public static boolean isRunning = false;
    public static int startMode = 0;
    /** The companion's version, sent with its start command. */
    public static int installedVersionCode = 0;

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Tells the companion that the band service is alive; nothing happens when it is missing. */
    public static void startNotifyService(Context context) {
        if (!isRunning) return;
        Intent intent = new Intent(serviceAction);
        intent.setPackage(servicePackage);
        intent.putExtra("package", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
