package ixdevia.desaypatterns.patterns;

import android.content.Context;
import android.util.Log;

/**
 * 日志 Logs under the tag "HyLog" (or a given tag) while DEBUG is on.
 */
public class HyLog {
    private static final String TAG = "HyLog";
    private static boolean DEBUG = true;
    private static Context mContext;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
