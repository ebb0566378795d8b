/*
 * Adjusts the status bar and how the activity's content sits relative to it. It can make the bar
 * translucent so content draws beneath it, or give the bar a solid color and pad the content below
 * it. The helpers act on the window and on the first child of android.R.id.content, which is the
 * layout set by setContentView, so they should run after the content view is set. The translucency
 * and color helpers do nothing on versions below the API levels they check.
 */
package com.oblator.base.feverhealthy.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

public class StatusBarUtil {
    // 设置内容根视图是否适应系统窗口
    public static void setFitsSystemWindows(boolean isFits, Activity activity) {
        // Unlike the color helpers, this does no null check on the child, so the content view must
        // already be set.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        View contentView = rootView.getChildAt(0);
        contentView.setFitsSystemWindows(isFits);
    }
    // 状态栏透明，内容延伸到状态栏下
    public static void setTranslucentStatus(Activity activity) {
        // On API 21 and above, the two layout flags let content extend under the status bar while
        // keeping insets stable as bars show or hide. API 19–20 only get the translucent flag, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    // 设置状态栏颜色，内容根视图适应系统窗口
    public static void setStatusBarColor(int statusColor, Activity activity) {
        // The order below matters: Window.setStatusBarColor only takes effect once the translucent
        // flag is cleared and the window draws system bar backgrounds. Nothing happens below API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 设置状态栏颜色
            window.setStatusBarColor(statusColor);
            // 设置根视图偏移
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            View contentView = rootView.getChildAt(0);
            // Skipped when no content view has been set yet, so the color is still applied.
            if (contentView != null) {
                ViewCompat.setFitsSystemWindows(contentView, true);
            }
        }
    }
    // 设置状态栏颜色，可指定内容根视图是否适应系统窗口
    public static void setStatusBarColorFitting(int statusColor, Activity activity, boolean fitting) {
        // Same steps as setStatusBarColor, but fitting=false lets content draw under the colored
        // bar instead of being padded below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 设置状态栏颜色
            window.setStatusBarColor(statusColor);
            // 设置根视图偏移
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            View contentView = rootView.getChildAt(0);
            if (contentView != null) {
                ViewCompat.setFitsSystemWindows(contentView, fitting);
            }
        }
    }
}
