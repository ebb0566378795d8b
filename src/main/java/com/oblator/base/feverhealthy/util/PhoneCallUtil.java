/*
 * Ends the current phone call, choosing the mechanism by Android version and granted permission.
 * hangUp is the entry point. On API 28 and above it uses TelecomManager when ANSWER_PHONE_CALLS is
 * granted; below that it calls endCall when CALL_PHONE is granted. Without the needed permission
 * it only sends an 'android.hangup.phone' broadcast for some receiver to act on. endCall invokes
 * endCall on the ITelephony binder obtained by reflection; if that does not report success, it
 * runs a shell 'service call' command on a background thread.
 */
package com.oblator.base.feverhealthy.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.android.internal.telephony.ITelephony;

import ixdevia.desaypatterns.patterns.HyLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * used to end calls
 */

public class PhoneCallUtil {

    /**
     * Returns false without trying on API levels above 28. Otherwise it returns true either when
     * the reflective call reports success or as soon as the shell fallback is queued. The shell
     * outcome is never checked, so true does not prove the call ended.
     */
    public static  boolean endCall(final Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            HyLog.e("androd 10 not support endCall,return");
            return false;
        }

        boolean isSuc = false;
        // Null when any reflection step fails, which sends control straight to the shell fallback.
        ITelephony iTelephony = getTelephonyService(context);
        if (iTelephony != null) {
            try {
                // endCall is gone from ITelephony in the newer SDKs this builds against; it is
                // looked up on the running phone's interface.
                isSuc = (Boolean) ITelephony.class.getMethod("endCall").invoke(iTelephony);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isSuc) {
            // A one-off single-thread executor keeps Runtime.exec off the caller's thread.
            // shutdown still lets the queued task run, then releases the thread once it finishes.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    PhoneCallUtil.endCallByShell();
                }
            });
            executor.shutdown();

            isSuc = true;
        }

        return isSuc;
    }

    /**
     * TelecomManager.endCall requires ANSWER_PHONE_CALLS, hence that check on the newer branch.
     * Neither branch reports success back; endCall's boolean result is dropped and the broadcast
     * gets no reply.
     */
    public static void hangUp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(context,  Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                context.sendBroadcast(new Intent("android.hangup.phone"));
                HyLog.i(" no CALL_PHONE permission ANSWER_PHONE_CALLS");
            } else {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    HyLog.i("endCall");
                    telecomManager.endCall();
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                context.sendBroadcast(new Intent("android.hangup.phone"));
                HyLog.i(" no CALL_PHONE permission CALL_PHONE");
            } else {
                PhoneCallUtil.endCall(context);
            }
        }
    }

    // 通过 shell 命令挂断电话
    private static boolean endCallByShell() {
        // Returns true once the process starts, without waiting for it or reading its exit code;
        // only a failure to launch yields false. endCall's runnable ignores this result anyway.
        Runtime runtime = Runtime.getRuntime();
        try {
            String cmd = "service call phone " + 5 + " \n";
            runtime.exec(cmd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过反射获取 ITelephony
     */
    private static ITelephony getTelephonyService(Context context) {
        // Class.forName on the instance's own class name resolves its runtime class.
        // getDeclaredMethod searches only that exact class, not its superclasses, so a subclass
        // that does not itself declare getITelephony makes this return null. setAccessible allows
        // the call when the method is not public.
        ITelephony mTelephonyService = null;
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> mClassTelephony = Class.forName(mTelephonyManager.getClass().getName());
            Method mMethodGetITelephony = mClassTelephony.getDeclaredMethod("getITelephony");
            mMethodGetITelephony.setAccessible(true);
            mTelephonyService = (ITelephony) mMethodGetITelephony.invoke(mTelephonyManager);
            return mTelephonyService;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

}
