/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): SDK start-up.
 */
package com.realsil.sdk.dfu;

import android.content.Context;

public class c_2 {
    public static boolean debug;

    public static void a(Context context, boolean debugEnabled) {
        debug = debugEnabled;
    }
}
