/*
 * Answers whether given apps are on the device by asking the PackageManager for each package's
 * ApplicationInfo. Each public check passes one fixed package name to the shared private lookup,
 * which returns true when the lookup succeeds and false otherwise.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInstallUtil {

    /**
     * These are the package names the public checks pass to isAppInstalled. The lookup matches
     * them exactly, so a changed or mistyped name makes its check return false.
     */
    private static String facebookPackage = "com.facebook.katana";
    private static String twitterPackage = "com.twitter.android";
    private static String weiboPackage = "com.sina.weibo";
    private static String qqPackage = "com.tencent.mobileqq";
    private static String wechatPackage = "com.tencent.mm";

    /**
     * 判断应用是否已安装
     *
     * @param context     当前的上下文对象
     * @param packageName 手机中应用的包名
     * @return isInstalled
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        ApplicationInfo packageInfo;
        // A null or empty name returns false at once, without querying the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return isInstalled;
        }
        try {
            // This flag also lets the lookup find apps that were removed while their data was
            // kept, so those count as installed. An unknown name throws NameNotFoundException,
            // which becomes false below.
            packageInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            isInstalled = false;
        } else {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * 判断是否安装Facebook
     */
    public static boolean isFacebookInstalled(Context context) {
        return isAppInstalled(context, facebookPackage);
    }

    /**
     * 判断是否安装qq
     */
    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, qqPackage);
    }

    /**
     * 判断是否安装twitter
     */
    public static boolean isTwitterInstalled(Context context) {
        return isAppInstalled(context, twitterPackage);
    }

    /**
     * 判断是否安装wechat
     */
    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context, wechatPackage);
    }

    /**
     * 判断是否安装weibo
     */
    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context, weiboPackage);
    }

}
