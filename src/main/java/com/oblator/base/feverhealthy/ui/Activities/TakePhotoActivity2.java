package com.oblator.base.feverhealthy.ui.Activities;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.oblator.base.feverhealthy.hyUtils.camera.CameraSurfaceView;

/**
 * Camera for bands that can't trigger the shutter: the preview fills the screen and a tap on it
 * takes the photo.
 */
public class TakePhotoActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CameraSurfaceView cameraView = new CameraSurfaceView(this, Camera.CameraInfo.CAMERA_FACING_BACK);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePhoto();
            }
        });
        setContentView(cameraView);
    }
}
