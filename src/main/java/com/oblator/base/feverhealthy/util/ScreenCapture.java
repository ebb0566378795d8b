package com.oblator.base.feverhealthy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenCapture {

    private static ScreenCapture instance;

    /**
     * Lazily created single shared instance.
     */
    public static ScreenCapture getInstance() {
        if (instance == null) {
            instance = new ScreenCapture();
        }
        return instance;
    }

    private int ScreenWidth,ScreenHeight, ScreenDensity;

    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    /**
     * Caches the display size and density first, because onActivityResult builds the virtual
     * display from these fields. This must be called before onActivityResult.
     */
    public void requestCapturePermission(Activity activity){
        // 记录屏幕尺寸后申请录屏权限
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        Display display = activity.getWindowManager().getDefaultDisplay();
        ScreenWidth = display.getWidth();
        ScreenHeight = display.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Truncated to an int, e.g. 2.75 becomes 2.
        ScreenDensity = (int) metrics.density;

        // The result comes back under request code 256.
        activity.startActivityForResult(new Intent(projectionManager.createScreenCaptureIntent()), 256);
    }

    /**
     * requestCode is not checked, so the activity should forward only its code-256 result here.
     * Anything other than RESULT_OK leaves the projection unset.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 用授权结果创建镜像屏幕的虚拟显示
            imageReader = ImageReader.newInstance(ScreenWidth, ScreenHeight, 0x1, 2);
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            virtualDisplay = mediaProjection.createVirtualDisplay("mediaprojection", ScreenWidth, ScreenHeight, ScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        }
    }


}
