/*
 * Full-screen activity that hosts Preview and runs the local camera for a remotely controlled
 * session. onCreate requests the camera permission, finishes at once unless CameraSessionState
 * marks a session active, registers for remote commands and the accelerometer, and builds the
 * preview. onResume opens the camera, with one retry, and reports the outcome through the
 * controller. Accelerometer readings are reduced to one of four angles in the static
 * sensorOrientation that Preview reads. A remote close, or leaving the foreground other than for
 * the permission dialog, ends the activity and releases the camera.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.remotecamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.oblator.base.feverhealthy.MyApplication;
import com.mediatek.camera.service.RemoteCameraController;

public class RemoteCamera extends Activity implements CameraSessionState.CameraControlListener {
    private final String logTag= "AppManager/Camera";

    private Preview preview;
    private Camera camera;
    private int numberOfCameras;
    private RemoteCameraController controller = RemoteCameraController.getInstance();

    /**
     * Set when the remote side asked to close, so onPause does not send the destroy notice back.
     */
    private boolean notifiedToClose = false;
    /**
     * Set by finish so onPause and onCreate know teardown has begun.
     */
    private boolean finishing = false;
    private int permissionRequestCode =90;
    /**
     * True while the permission dialog is up; onResume then skips opening the camera and onPause
     * skips teardown.
     */
    private boolean permissionPending = false;

    /**
     * One of 0, 90, 180 or 270 (0 until first set), written on the main thread by the handler
     * below and read by Preview.
     */
    static int sensorOrientation;
    /**
     * Set in onCreate; Preview uses it for the media scan after saving a photo.
     */
    public static Context activityContext;

    private void requestCameraPermission(){
        // Only asks when not yet granted, so with a granted permission the flag stays false and
        // onResume opens the camera at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                !=PackageManager.PERMISSION_GRANTED){
            permissionPending = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Cleared for any answer, since grantResults is not read; a denial surfaces later as
            // Camera.open throwing in onResume.
            permissionPending = false;
        }
    }

    /* callback for the CameraControlListener, Remote device request to close the camera */
    @Override
    public void onRemoteClose() {
        notifiedToClose = true;
        CameraSessionState.remoteCloseRequested = true;
        finish();
    }

    @Override
    public void onAutoFocusRequested() {
        if(preview!=null) {
            preview.startAutoFocus(sensorOrientation);
        }
    }

    @Override
    public void finish(){
        Log.i(logTag, "finish");
        finishing = true;
        // The camera is null when finish runs before onResume, so preview is touched only once a
        // camera exists.
        if (camera != null) {
            camera.setPreviewCallback(null);
            preview.setCamera(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Unregisters through the same application-context SensorManager that onCreate registered
        // with.
        Context mContex = MyApplication.getInstance().getApplicationContext();SensorManager sensorManager =
                (SensorManager) mContex.getSystemService(SENSOR_SERVICE);
        sensorManager.unregisterListener(orientationListener);
        CameraSessionState.remoteCloseRequested = false;
        super.finish();
    }

    class OrientationListener implements SensorEventListener {
        private final Handler handler;

        public OrientationListener(Handler handler) {
            this.handler = handler;
        }

        public void onSensorChanged(SensorEvent event) {
            Log.i(logTag, "Sensor Change event:");
            // Readings are negated before the angle is computed.
            float x= -event.values[0], y = -event.values[1], z = -event.values[2];
            int screenRotate;
            // An angle is computed only when the in-plane part is large enough, x²+y² at least a
            // quarter of z²; otherwise the device lies near flat and -1 is sent.
            if(4 * (x * x + y * y) >= z * z){
                float rad = (float )Math.atan2(-y, x);
                // Converts radians to degrees, and the loops bring the result into 0..359. Gravity
                // along +x reads x = -9.8, y = 0, so atan2 gives 180 and 90-180 = -90 becomes 270,
                // which the handler maps to 90.
                int degree = 90 - Math.round(rad * 57.29578f);
                while (degree >= 360) {
                    degree -= 360;
                }
                while (degree < 0){
                    degree += 360;
                }
                screenRotate = degree;
            }else
                screenRotate = -1;
            if (handler != null)
                handler.obtainMessage(123, screenRotate, 0).sendToTarget();
        }

        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler orientationHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 123:
                    // Buckets the angle into quarters: 46..134 gives 270, 136..224 gives 180,
                    // 226..314 gives 90, and 1..44 or 316..359 give 0. Exact boundaries (0, 45,
                    // 135, 225, 315) and -1 match no branch and keep the previous value.
                    int angle = message.arg1;
                    Log.i(logTag, "Sensor Change orientation:" + String.valueOf(angle));
                    if (angle > 45 && angle < 135) {
                        sensorOrientation = 270;
                    } else if (angle > 135 && angle < 225) {
                        sensorOrientation = 180;
                    } else if (angle > 225 && angle < 315) {
                        sensorOrientation = 90;
                    } else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) {
                        sensorOrientation = 0;
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Declared after the handler so the handler is already set when this initialiser runs.
     */
    private final OrientationListener orientationListener = new OrientationListener(orientationHandler);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "onCreate");
        super.onCreate(savedInstanceState);

        requestCameraPermission();
        // Without an active session the activity finishes before any listener, view or camera is
        // set up.
        if (!CameraSessionState.sessionActive && !finishing) {
            // should not running
            finish();
            return;
        }

        finishing = false;
        activityContext=this;
        // Routes onRemoteClose and onAutoFocusRequested here; onPause clears it.
        CameraSessionState.setControlListener(this);
        //build window
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SensorManager sensorManager =
                (SensorManager) MyApplication.getInstance().getApplicationContext().getSystemService(SENSOR_SERVICE);
        // Passing the handler delivers sensor events on the main thread, where the orientation
        // handler also runs.
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI, orientationHandler);
        // requestWindowFeature has to come before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preview = new Preview(this);
        setContentView(preview);

        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy: isNotifiedToCloseByBTDialer is:" + notifiedToClose);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(logTag, "onPause: isNotifiedToCloseByBTDialer is:" + notifiedToClose);
        // The permission dialog pauses the activity, which then resumes with the answer.
        if (permissionPending && !finishing) {
            return;
        }
        // Leaving the foreground otherwise always closes the camera and ends the activity.
        if (finishing == false) {
            // if not finish by already send close to remote
            finish();
        }

        // The destroy notice goes to the remote side only when it did not ask to close itself;
        // either way the listener and shared flags are reset.
        if (notifiedToClose == true) {
            notifiedToClose = false;
        } else {
            controller.sendOnDestory();
        }
        CameraSessionState.setControlListener(null);
        CameraSessionState.cameraOpened = false;
        CameraSessionState.remoteCloseRequested = false;
    }

    @Override
    protected void onResume() {
        Log.i(logTag, "onResume");
        super.onResume();
        if (permissionPending) {
            return;
        }
        int i = 0;
        while (true) {
            try {
                // Camera.open returning null ends the activity at once with a failed start; a
                // thrown exception gets one retry after a one-second pause, and a second throw
                // also reports failure and finishes.
                if (i < 2 && (camera = Camera.open()) == null) {
                    Log.i(logTag, "Can't open the camera");
                    notifiedToClose = false;
                    controller.sendOnStart(false);
                    CameraSessionState.sessionActive = false;
                    finish();
                    return;
                }
            }
            catch(Exception ex){
                Log.i(logTag, "onResume, i = " + i + ", e = " + ex);
                // retry once after a short delay if the first open attempt failed
                if (i == 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                    continue;
                }
                notifiedToClose = false;
                controller.sendOnStart(false);
                CameraSessionState.sessionActive = false;
                finish();
                return;
            }
            break;
        }

        // Giving the camera to the preview loads its sizes and requests layout; clearing
        // sessionActive makes a later onCreate finish unless the session is marked active again.
        if( preview != null){
            preview.setCamera(camera);
            controller.sendOnStart(true);
            CameraSessionState.cameraOpened = true;
            CameraSessionState.remoteCloseRequested = false;
            CameraSessionState.sessionActive = false;
        }
    }
}
