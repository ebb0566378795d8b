/*
 * Writes an object's toString at info level under the tag MY only while enabled is set; otherwise,
 * or for null, it returns -1.
 */
package com.caltenex.bong.upgrade.library.log;

import android.util.Log;

public final class Logger {

    private static final String TAG = "MY";

    private static boolean enabled;

    private Logger() {

    }

    public static int log(Object object) {
        if (enabled && object != null) {
            return Log.i(TAG, object.toString());
        }

        return -1;
    }
}
