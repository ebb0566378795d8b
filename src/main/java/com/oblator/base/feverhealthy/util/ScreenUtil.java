/*
 * Decides once per process whether the screen counts as large, using the density and dimensions
 * kept in DisplayUtil, and caches the result.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.os.Build;

public class ScreenUtil {

    public static boolean hasKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private static boolean computeLargeScreen(){
        float density = DisplayUtil.density;
        // A density of 1.5 or higher, or an unset density of 0 or less, is never large. Otherwise
        // both sides must exceed 480 by 800 in either orientation, so 600x1024 at density 1.0 is
        // large.
        if(density >= 1.5 || density <= 0)return false;
        if (DisplayUtil.screenWidth < DisplayUtil.screenHeight) {
            if (DisplayUtil.screenWidth > 480 && DisplayUtil.screenHeight > 800)
                return true;
        } else {
            if (DisplayUtil.screenWidth > 800 && DisplayUtil.screenHeight > 480)
                return true;
        }
        return false;
    }
    private static boolean screenChecked;
    private static boolean screenLarge;
    public static boolean isLargeScreen(Context c){
        if(!screenChecked){
            screenChecked = true;
            screenLarge = computeLargeScreen();
        }
        return screenLarge;
    }
}
