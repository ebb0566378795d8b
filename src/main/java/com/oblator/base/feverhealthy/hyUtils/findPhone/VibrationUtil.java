/*
 * Vibrates the device once for the given number of milliseconds through the system vibrator
 * service.
 */
package com.oblator.base.feverhealthy.hyUtils.findPhone;

import android.content.Context;
import android.os.Vibrator;

public class VibrationUtil {
    public static void vibrate(Context context,long milliseconds){
        // 获取手机震动器
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 启动震动
        vibrator.vibrate(milliseconds);

    }
}
