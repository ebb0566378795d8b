/*
 * Writes error and info messages under the tag "hy" only while debugEnabled is true, which by
 * default holds when MyApplication.buildType is not 2.
 */
package com.oblator.base.feverhealthy.util;

import android.util.Log;

import com.oblator.base.feverhealthy.MyApplication;

public class LogUtil2 {
    public static boolean debugEnabled = MyApplication.buildType != 2;
    private static String tag = "hy";

    public static void logError(String str) {
        if (debugEnabled) Log.e(tag, str);
    }

    public static void logInfo(String str) {
        if (debugEnabled) Log.i(tag, str);
    }
}
