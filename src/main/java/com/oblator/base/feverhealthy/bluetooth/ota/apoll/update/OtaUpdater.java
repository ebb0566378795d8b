package com.oblator.base.feverhealthy.bluetooth.ota.apoll.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytedor.fota.GmFotaService;
import com.cytedor.handler.GmBasicHandler;

import java.io.File;

/**
 * HW31 firmware check and download through the device-management client (GmFotaService).
 */
public class OtaUpdater {
    private static OtaUpdater instance;
    private OtaCallback callback;
    private Context context;

    public static synchronized OtaUpdater getInstance() {
        if (instance == null) {
            instance = new OtaUpdater();
        }
        return instance;
    }

    private final GmFotaService.IGmFotaCallBack fotaCallback = new GmFotaService.IGmFotaCallBack() {
        @Override
        public void onProgress() {
            callback.onError("check in progress");
        }

        @Override
        public void onNetError() {
            callback.onError("network error");
        }

        @Override
        public void onSysError() {
            callback.onError("system error");
        }

        @Override
        public void onDownloading(int percent) {
            if (percent >= 100) {
                callback.onFileDownloaded(new File(context.getFilesDir(), GmBasicHandler.DL_DP_FILE_NAME).getPath());
                callback.onSuccess("下载成功");
            }
        }

        @Override
        public void onSuccess(GmFotaService update) {
            if (update == null || update.dlVer == null) {
                callback.onFinish("no new version");
            } else {
                callback.onSuccess(update.dlVer + "¥" + update.dlSize);
            }
        }

        @Override
        public void onDebug(String msg) {
        }
    };

    /** Checks for firmware newer than version for this device; the answer goes to callback. */
    public void upgrade(final Context context, OtaCallback callback, final String devId,
                        final String version, final String brand, final String model) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        // initGmFota binds its UI handler to the calling thread's looper, so it runs on the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GmFotaService.initGmFota(OtaUpdater.this.context, devId, brand, model, version);
                GmFotaService.startCheckFw(fotaCallback);
            }
        });
    }

    /** Accepts the offered package; onFileDownloaded then gives its path. */
    public void download() {
        GmFotaService.upgradePkgDownload(fotaCallback);
    }

    /** Reports the install as done to the device-management server. */
    public void logResult() {
        GmFotaService.updateFinished(true);
    }
}
