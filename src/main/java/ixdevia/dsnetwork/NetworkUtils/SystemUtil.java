/*
 * Static helpers that read device state through Android system services: whether GPS and Wi-Fi are
 * enabled, whether an active network is available, and which of three language codes the current
 * locale maps to. Each call asks the system afresh and nothing is stored between calls. A private
 * instance method also checks whether a given activity is the top activity of the running task.
 */
package ixdevia.dsnetwork.NetworkUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Locale;

/**
 * 系统属性
 * 0:en,1:cn,2:fr
 */

public class SystemUtil {

    private boolean isTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        // Asks for just the top running task and matches its top activity's class name against the
        // activity's local class name by substring.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = taskInfos.get(0).topActivity.getClassName();
        if (cmpNameTemp.contains(activity.getLocalClassName())) {
            return true;
        }
        return false;
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));

        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * 网络是否通
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null, which is reported as not connected.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static boolean isWifiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 语言类型
     * 0:en,1:cn,2:fr
     */
    public static int getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only these exact locales match, so a locale with another country, such as zh_HK or
        // fr_CA, falls through to English.
        if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {//zh
            return 1;
        } else if (Locale.FRANCE.equals(locale) || Locale.FRENCH.equals(locale)) {//fr
            return 2;
        } else {//en
            return 0;
        }
    }
}
