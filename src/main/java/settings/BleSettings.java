package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 蓝牙相关的设置：写入间隔，以及手表提醒选项的保存
 */
public class BleSettings {
    /** 两次特征值写入之间的间隔，毫秒 */
    public static long writeDelay = 20L;

    private static final String PREFS_NAME = "ble_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
