package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.os.Handler;

import com.chipsea.healthscale.CsAlgoBuilderEx;
import com.chipsea.healthscale.ScaleActivateStatusEvent;

import ixdevia.desaypatterns.patterns.HyLog;

public class BodyAlgoHolder {

    private static BodyAlgoHolder instance;
    public static CsAlgoBuilderEx algoBuilder;

    /**
     * Only the first call builds the algorithm object. The context from later calls is ignored.
     */
    private BodyAlgoHolder(Context context) {
        algoBuilder = new CsAlgoBuilderEx(context);
        HyLog.e("XYCsBuilder algoBuilderEx = " + algoBuilder);
    }

    public static BodyAlgoHolder getInstance(Context context) {
        if (instance == null) {
            instance = new BodyAlgoHolder(context);
        }
        return instance;
    }

    public void authorize(final String address) {
        HyLog.e("Authorize address = " + address);
        // Skips when already authorized, so repeated calls are cheap.
        if (algoBuilder != null && !algoBuilder.getAuthStatus()) {
            // The Handler binds to the calling thread's Looper, which must exist. The request runs
            // on that thread later, not inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The callbacks only log. Callers learn the outcome by polling isAuthorized.
                    algoBuilder.Authorize(address, new ScaleActivateStatusEvent() {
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

    public boolean isAuthorized() {
        if (algoBuilder != null) {
            return algoBuilder.getAuthStatus();
        }
        return false;
    }

}
