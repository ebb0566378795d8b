package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保持 MTK 手表连接的后台服务
 */
public class MainService extends Service {
    private static boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
