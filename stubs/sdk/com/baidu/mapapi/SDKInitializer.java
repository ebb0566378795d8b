// Stand-in for Baidu's map SDK initializer (a vendor map renderer that no registry serves): it only
// records that the map SDK was started with the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
