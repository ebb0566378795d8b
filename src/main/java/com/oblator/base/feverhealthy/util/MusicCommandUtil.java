/*
 * Static helpers for workout figures and media control. They compute speed, intensity, pace and
 * stride from distance and time, format durations and decimals as text, and send media key
 * presses. sendMusicKeyEvent dispatches a press through dispatchMediaKey. On builds that isEmui
 * detects through SystemPropertyReader, it also sends a music-service broadcast.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Formatter;

public class MusicCommandUtil {
    public static float calculateSpeed(int distance, int duration) {
        // Divides distance by duration, multiplies by 3.6, and rounds half up (mode 4) to two
        // decimals; e.g. 500 and 100 give 5.0 x 3.6 = 18.0.
        return new BigDecimal(((float) distance / duration) * 3.6f).setScale(2, 4).floatValue();
    }

    public static float calculateIntensity(float total, int activitySteps, int activeThreshold) {
        if (total <= 0) return 0.0f;
        // e.g. total 2760, activitySteps 1000, activeThreshold 100: (2.76 - 1.38) x 0.026 =
        // 0.03588, plus 0.37 gives 0.40588, times 100 is about 40.59.
        return (float) (activeThreshold * (0.37d + ((total / activitySteps - 1.38d) * 0.026d)));
    }

    public static int calculatePace(double distance, long duration) {
        if (distance <= 0.0d) return 0;
        double km = distance;
        // When the metric flag is off, the distance is scaled by 0.621 before dividing. E.g. 2000
        // and 600 give 600 / 2.0 = 300 in metric mode, and 600 / 1.242 = 483 otherwise.
        if (!UnitUtil.unit_length_Metric) km = distance * 0.621d;
        return (int) (duration / (km / 1000.0d));
    }

    /**
     * Stride length in cm estimated from the height: 0.65 of it when running (over 2.2 m/s),
     * 0.415 when walking. 0 when there is no distance or time.
     */
    public static float calcStrideLength(int distance, int duration, int height) {
        if (distance <= 0 || duration <= 0) return 0;
        // e.g. 1000 over 400 is 2.5, above 2.2, so a height of 170 gives 170 x 0.65 = 110.5.
        return height * ((float) distance / duration > 2.2f ? 0.65f : 0.415f);
    }

    private static void dispatchMediaKey(Context context, KeyEvent keyEvent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;
        try {
            // Key events are sent only on KITKAT or later. On older versions, or when no
            // AudioManager is returned, nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                audioManager.dispatchMediaKeyEvent(keyEvent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String formatMinutesSeconds(int seconds) {
        if (seconds <= 0) return "--";
        // Seconds are not zero-padded: 125 gives 2'5".
        return seconds / 60 + "'" + seconds % 60 + "\"";
    }

    public static String formatMinutesLabel(int seconds, Context context) {
        if (seconds <= 0 || context == null) return "--";
        // Left-to-right evaluation adds the two ints before appending the label. So 125 gives 3
        // and 120 also gives 3, one more than the whole minutes.
        return seconds / 60 + 1 + context.getString(R.string.min);
    }

    public static boolean isEmui() {
        try {
            // Reads build.prop anew on each call. Any value for this key means EMUI, and a read
            // failure means not.
            return SystemPropertyReader.getInstance().getProperty("ro.build.version.emui", null) != null;
        } catch (IOException ex) {
            return false;
        }
    }

    public static String truncateDecimal(String decimal) {
        String[] parts = decimal.split("\\.");
        // Cuts to two decimals without rounding and pads a single decimal with a zero: 3.14159
        // gives 3.14, 3.1 gives 3.10, and 3 is returned as is.
        if (parts.length > 1 && parts[1].length() > 1)
            return parts[0] + "." + parts[1].substring(0, 2);
        else if (parts.length > 1 && parts[1].length() == 1)
            return parts[0] + "." + parts[1].substring(0, 1) + "0";
        return decimal;
    }

    public static void sendMusicKeyEvent(Context context, int keycode) {
        try {
            long eventTime = SystemClock.uptimeMillis();
            // The up event copies the down event's times, so the receiver sees one full press.
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keycode, 0);
            dispatchMediaKey(context, downEvent);
            KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
            dispatchMediaKey(context, upEvent);

            // Only next and previous have a broadcast command; for any other keycode the method
            // returns after the key events.
            if (isEmui()) {
                String command = null;
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        command = "next";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        command = "previous";
                        break;
                }

                if (TextUtils.isEmpty(command)) return;
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", command);
                context.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            HyLog.e("sendMusicKeyEvent error : " + ex);
        }
    }

    public static String formatHms(int seconds) {
        long sec = seconds % 60;
        long min = seconds / 60 % 60;
        long h = seconds / 3600;
        // e.g. 3725 gives 01:02:05.
        return new Formatter().format("%02d:%02d:%02d", h, min, sec).toString();
    }
}
