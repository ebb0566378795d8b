package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Process-wide cache of display values. Fields keep their defaults until resetDensity runs, e.g.
 * density stays 1.0, so dp2px(10) returns 10.
 */
public class DisplayUtil {

    public static float density = 1.0f;
    public static float scaledDensity;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int densityDpi = 0;
    public static int statusBarHeight = 0;
    /**
     * Fallback slop in pixels, used when ViewConfiguration can't be read.
     */
    public static int touchSlop = 15;
    public static int navigationBarHeight;

    private static int realWidth;
    private static int realHeight;

    private static int navigationBarWidth;
    private static int navigationBarRealHeight;

    public static int orientation = Configuration.ORIENTATION_UNDEFINED;
    public static int statusBarHeightPx;

    private static Class displayClass;
    private static Method getRealHeightMethod;

    /**
     * 初始化参数
     */
    public static void resetDensity(Context context) {
        if (context != null && context.getResources() != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            densityDpi = dm.densityDpi;
            // Set only on large screens: full height minus usable height, e.g. 2400 - 2280 = 120.
            if (ScreenUtil.isLargeScreen(context)){
                navigationBarHeight = getScreenHeight(context) - screenHeight;
            }
            // Catches Error rather than Exception, so a failed system lookup doesn't end
            // initialisation.
            try {
                ViewConfiguration configuration = ViewConfiguration.get(context);
                if (configuration != null) {
                    touchSlop = configuration.getScaledTouchSlop();
                }
                getStatusBarHeight(context);
            } catch (Error error) {
                Log.i("DrawUtil", "resetDensity has error" + error.getMessage());
            }
            statusBarHeightPx=getStatusBarHeight(context);
        }
        // Runs even with a null context; only orientation is then recomputed, from the last cached
        // sizes.
        resetRealSize(context);
    }

    /**
     * Reads screenWidth and screenHeight, so it must run after resetDensity has filled them.
     */
    private static void resetRealSize(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // 获取屏幕原始尺寸(包括虚拟功能键)
            try {
                if (displayClass == null) {
                    displayClass = Class.forName("android.view.Display");
                }

                Point realSize = new Point();
                // getRealSize includes the system bars, so each difference below is the area they
                // take.
                Method mGetRealSize = displayClass.getMethod("getRealSize", Point.class);
                mGetRealSize.invoke(display, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
                navigationBarWidth = realWidth - screenWidth;
                navigationBarRealHeight = realHeight - screenHeight;
            } catch (Exception e) {
                // 上述方法异常时，默认NavigationBar没有显示，设置为0
                realWidth = screenWidth;
                realHeight = screenHeight;
                navigationBarRealHeight = 0;
            }
        }

        orientation = getOrientation();
    }

    public static int getOrientation() {
        return realWidth > screenWidth ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenHeight(Context context) {
        int rawHeight = 0;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            try {
                if (displayClass == null) {
                    displayClass = Class.forName("android.view.Display");
                }
                if (getRealHeightMethod == null) {
                    getRealHeightMethod = displayClass.getMethod("getRealHeight");
                }
                // 获取屏幕原始尺寸高度(包括虚拟功能键高度)
                rawHeight = (Integer) getRealHeightMethod.invoke(display);
            } catch (Exception e) {
                // 反射失败时使用 screenHeight
            }
        }
        // A result of 0 falls back to the usable height, which is itself 0 before resetDensity
        // runs.
        return rawHeight == 0 ? screenHeight : rawHeight;
    }

    /**
     * 获取遮挡高度
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the lookup fails; the cached statusBarHeight changes only on success.
        int height = 0;
        try{
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int  resourceId =  Integer.parseInt(field.get(obj).toString());
            height= context.getResources().getDimensionPixelSize(resourceId);
            statusBarHeight = height;
        }catch(Exception e1){
            e1.printStackTrace();
        }
        return height;
    }

    /**
     * Rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5, giving 28.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Truncates instead: 10dp at density 2.75 gives 27.
     */
    public static int dp2pxRaw(float dp) {
        return (int) (dp*density);
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + .5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / density + .5f);
    }


    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Height of the glyph bounds of this exact text, so it varies with ascenders and descenders in
     * the string.
     */
    public static int getTextHeight(Paint mPaint, String text) {
        Rect mBounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        return mBounds.height();
    }
}
