package com.oblator.base.feverhealthy.util;

import android.content.Context;

/**
 * The screen's width and the status bar's height, in pixels.
 */
public class ScreenUtil2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
