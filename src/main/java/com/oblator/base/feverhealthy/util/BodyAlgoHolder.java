/*
 * Keeps one CsAlgoBuilderEx for the whole app and drives its activation. create builds the holder
 * and the builder once. bindMac starts activation for a scale address when the builder is not yet
 * authorized, and isReady reports the builder's authorization status.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.os.Handler;

import com.chipsea.healthscale.CsAlgoBuilderEx;
import com.chipsea.healthscale.ScaleActivateStatusEvent;

import ixdevia.desaypatterns.patterns.HyLog;

public class BodyAlgoHolder {

    private static BodyAlgoHolder instance;
    /**
     * This field is static and public, so other code reaches the builder directly. It stays null
     * until create has run once.
     */
    public static CsAlgoBuilderEx builder;

    private BodyAlgoHolder(Context context) {
        builder = new CsAlgoBuilderEx(context);
        HyLog.e("XYCsBuilder algoBuilderEx = " + builder);
    }

    /**
     * Only the first call's context is used; later calls return the same holder and ignore their
     * argument.
     */
    public static BodyAlgoHolder create(Context context) {
        if (instance == null) {
            instance = new BodyAlgoHolder(context);
        }
        return instance;
    }

    public void bindMac(final String address) {
        HyLog.e("Authorize address = " + address);
        // The request is skipped when the builder is already authorized, so calls after a
        // successful activation do nothing.
        if (builder != null && !builder.getAuthStatus()) {
            // new Handler() binds to the calling thread's Looper, so bindMac must be called from a
            // thread that has one, such as the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The callbacks only log. Callers learn the outcome by polling isReady.
                    builder.Authorize(address, new ScaleActivateStatusEvent() {
                        @Override
                        public void onActivateSuccess() {
                            HyLog.e("Authorize onActivateSuccess HS11激活成功");
                        }

                        @Override
                        public void onActivateFailed() {
                            HyLog.e("Authorize onActivateFailed HS11激活失败");
                        }

                        @Override
                        public void onHttpError(int statusCode, String errstr) {
                            HyLog.e("Authorize onHttpError，HS11激活，网络错误");
                        }

                    });
                }
            });
        }
    }

    public boolean isReady() {
        if (builder != null) {
            return builder.getAuthStatus();
        }
        return false;
    }

}
