/*
 * Shows a live camera preview on a SurfaceView and saves photos to the public Pictures directory.
 * The surface callbacks drive the camera's lifecycle: surfaceCreated opens the camera and attaches
 * it to the holder, surfaceChanged applies picture and preview sizes and starts the preview, and
 * surfaceDestroyed stops and releases the camera. takePhoto starts autofocus, and the focus
 * callback then takes the picture. The picture callback writes a JPEG, has the media scanner index
 * it, shows a toast and restarts the preview. The camera field is shared by all of these and is
 * null outside the surface's lifetime.
 */
package com.oblator.base.feverhealthy.hyUtils.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.ToastUtil3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final Activity activity;

    SurfaceHolder holder;            // 定义SurfaceHolder对象

    Camera camera;                    // 声明相机
    /**
     * Passed to Camera.open and used to work out the display orientation; switchCamera replaces
     * it.
     */
    private int cameraId;            // 当前摄像头id

    /**
     * Both screen sizes are read once in the constructor and not refreshed on rotation.
     */
    private int screenHeight;        // 屏幕高度
    private int screenWidth;        // 屏幕宽度

    private PictureCallback pictureCallback = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try{
                Display display = activity.getWindowManager().getDefaultDisplay();

                int rotation = 0;
                if (cameraId == 1){
                    rotation = display.getRotation();
                }else {
                    rotation = display.getRotation();
                }

                // The JPEG bytes are decoded and re-encoded at quality 100, so the saved file is a
                // fresh encode, not the camera's own bytes.
                Bitmap photo = BitmapFactory.decodeByteArray(data,0,data.length);

                String photoName = UUID.randomUUID().toString() + ".jpg";

                File dir = new File(getOriginalImagePath());
                File file = new File(dir + "/" + photoName);

                // The finally block closes the stream even when compress or flush throws.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // The bitmap is recycled only after the write succeeds; on an exception the catch
                // below skips it.
                photo.recycle();

                //将照片添加到媒体库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                activity.sendBroadcast(intent);
                ToastUtil3.show(activity.getString(R.string.take_photo_successed));

            }catch (Exception e) {
                e.printStackTrace();
            }

            // Preview stops after takePicture, so parameters are reapplied and preview is
            // restarted here, even when saving failed.
            try {
                updateCameraParams(CameraSurfaceView.this.camera, screenWidth, screenHeight);
                CameraSurfaceView.this.camera.startPreview();    // 再次开始预览
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // success is only logged; the picture is taken whether focus locked or not.
            Log.i("onAutoFocus", "" + success);
            try {
                CameraSurfaceView.this.camera.takePicture(null, null, pictureCallback);    // takePicture()是异步调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取合适的分辨率 */
    private Size getBestSize(List<Size> sizes, float screenRatio) {
        Log.i("SurfaceView", "screenRatio=" + screenRatio);

        // Returns the first size whose width/height equals screenRatio exactly, else the first
        // exact 4:3 size, else null. Floats are compared exactly: screenRatio 1920/1080 = 1.777…
        // matches a 1920x1080 size only because both compute the same float.
        Size selectedSize = null;
        for (Size size : sizes) {
            float ratio = (float) size.width / size.height;
            if (ratio - screenRatio == 0) {
                selectedSize = size;
                break;
            }
        }
        // 如果没有找到，那么使用4:3
        if (selectedSize == null) {
            for (Size size : sizes) {
                float ratio = (float) size.width / size.height;
                if (ratio == 4f / 3) {
                    selectedSize = size;
                    break;
                }
            }
        }
        return selectedSize;
    }

    /**
     * Only registers the surface callbacks; the camera is opened later in surfaceCreated.
     */
    public CameraSurfaceView(Activity context, int cameraId) {
        super(context);

        this.activity = context;
        this.cameraId = cameraId;    // 得到当前摄像头id

        this.holder = getHolder();        // 获得surfaceHolder引用
        holder.addCallback(this);        // holder加入回调接口
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);        // 设置类型

        initScreenSize(context);        // 初始化屏幕宽高

    }

    /**
     * 初始化屏幕宽高 */
    private void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 设置相机显示方向 */
    private void setCameraDisplayOrientation(Activity context, int cameraId) {
        // Front camera: (orientation + degrees) % 360, then mirrored, e.g. orientation 270 with
        // ROTATION_0 gives 270, then 90. Back camera: orientation 90 with ROTATION_90 gives (90 -
        // 90 + 360) % 360 = 0. Needs camera to be open already.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;    // 度
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;    // 结果
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;    // 计算前置
        } else {
            result = (info.orientation - degrees + 360) % 360;    // 计算后置
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * 更新相机参数 */
    private void updateCameraParams(Camera camera, int screenWidth, int screenHeight) {
        Camera.Parameters parameters = camera.getParameters();

        List<Size> sizes = parameters.getSupportedPictureSizes();    // 获取所有支持的照片尺寸
        // Height over width, e.g. 1920/1080 ≈ 1.78, matching the landscape width/height ratio of
        // camera sizes.
        float screenRatio = (float) screenHeight / screenWidth;

        Size size = getBestSize(sizes, screenRatio);    // 获取合适分辨率
        if (size == null) {
            // Falls back to the camera's current picture size when no size matches the screen
            // ratio or 4:3.
            size = parameters.getPictureSize();
        }

        // Example: a 4000x3000 picture gives imageRatio 0.75; with screenHeight 1920 this gives
        // 1440, which becomes the view's width below, not its height.
        int width = size.width;
        //根据实际相片的宽高比，设置View的宽高比
        float imageRatio = (float) size.height / width;
        // 根据手机屏幕高来自适应
        int height = (int) (screenHeight * imageRatio);


        parameters.setPictureSize(width, size.height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, screenHeight);
        setLayoutParams(params);

        //下面两行代码是获取预览流的尺寸
        List<Size> previewSizes = parameters.getSupportedPreviewSizes();
        Size previewSize = getBestSize(previewSizes, screenRatio);
        // When no preview size matches, the camera's current preview size is left unchanged.
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        camera.setParameters(parameters);
    }

    public String getOriginalImagePath(){
        return  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
    /**
     * 切换摄像头
     */
    public void switchCamera(int cameraId) {
        // Needs an open camera. The old camera is stopped and released before the new id is
        // opened, so the device is never held twice.
        this.cameraId = cameraId;    // 记录摄像头id
        camera.stopPreview();    // 停掉原来摄像头的预览
        camera.release();        // 释放资源
        camera = Camera.open(cameraId);        // 打开新的摄像头
        try {
            setCameraDisplayOrientation(activity, cameraId);
            camera.setPreviewDisplay(holder);        // 通过surfaceView显示取景画面
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        updateCameraParams(camera, screenWidth, screenHeight);    // 更新相机参数

        camera.startPreview();    // 开始预览
    }

    /**
     * 拍照 */
    public void takePhoto() {
        // Needs an open camera; the photo is taken later, in autoFocusCallback and then
        // pictureCallback.
        camera.autoFocus(autoFocusCallback);    //自动对焦
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps an already open camera from being opened a second time.
        if (camera == null) {
            camera = Camera.open(cameraId);        // 获取相机
            try {
                setCameraDisplayOrientation(activity, cameraId);
                camera.setPreviewDisplay(holder);        // 通过surfaceView显示取景画面
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Sizes come from the stored screen metrics; the surface's own width and height are not
        // used.
        updateCameraParams(camera, screenWidth, screenHeight);    // 更新相机参数

        camera.startPreview();    // 开始预览
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        camera.stopPreview();    // 停止预览
        camera.release();        // 释放相机
        // Setting the field to null lets surfaceCreated open the camera again when the surface
        // returns.
        camera = null;
    }
}
