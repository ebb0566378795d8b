package com.oblator.base.feverhealthy.ui.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.ota.BandDataSyncManager;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.PhotoListener;
import com.oblator.base.feverhealthy.hyUtils.camera.CameraSurfaceView;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import ixdevia.desaypatterns.patterns.Producter;

/**
 * 遥控拍照：显示相机预览，手环按下拍照键时拍一张；HY 手环进入时切到拍照模式，离开时退出。
 * 其他协议的手环通过各自的同步助手回调，IXDEVIA 手环通过本地广播事件 1025。
 */
public class TakePhotoActivity extends Activity {

    public static boolean isTakingPhoto = false;

    private CameraSurfaceView cameraView;

    private final PhotoListener photoListener = new PhotoListener() {
        @Override
        public void onTakePhoto() {
            runOnUiThread(() -> cameraView.takePhoto());
        }

        @Override
        public void onFinish() {
            runOnUiThread(() -> finish());
        }
    };

    private final BroadcastReceiver bleEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("ixdevia_broad_cast_event1", -1) == 1025) {
                cameraView.takePhoto();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTakingPhoto = true;
        cameraView = new CameraSurfaceView(this, Camera.CameraInfo.CAMERA_FACING_BACK);
        setContentView(cameraView);
        ProtocolSyncHelper.getInstance().setTakePhotoListener(photoListener);
        Hw25DataSyncHelper.getInstance().setTakePhotoListener(photoListener);
        BandDataSyncManager.getInstance().setTakePhotoListener(photoListener);
        LocalBroadcastManager.getInstance(this).registerReceiver(bleEventReceiver, new IntentFilter("ixdevia_ble_event"));
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            HyBandManager.getInstance().setCameraMode(1);
        }
    }

    @Override
    protected void onDestroy() {
        isTakingPhoto = false;
        ProtocolSyncHelper.getInstance().setTakePhotoListener(null);
        Hw25DataSyncHelper.getInstance().clearTakePhotoListener();
        BandDataSyncManager.getInstance().clearTakePhotoListener();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleEventReceiver);
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            HyBandManager.getInstance().setCameraMode(0);
        }
        super.onDestroy();
    }
}
