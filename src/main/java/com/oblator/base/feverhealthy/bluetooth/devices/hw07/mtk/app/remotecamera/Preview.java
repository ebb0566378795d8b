/*
 * Shows the camera's live preview in a SurfaceView centred inside this ViewGroup and streams that
 * preview, plus captured photos, to a remote device. The activity passes a Camera to setCamera,
 * which loads the supported sizes and requests layout. onMeasure then picks preview and picture
 * sizes for the view, and surfaceChanged applies them, installs a frame callback and starts the
 * preview. At most about three frames a second become 240x240 JPEG thumbnails for
 * DataSyncController. A capture runs startAutoFocus, then the autofocus callback, then
 * takePicture, whose callback sends a thumbnail, saves the full photo and restarts the preview.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.remotecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.main.StorageSpaceChecker;
import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.ctrl.sync.DataSyncController;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * A simple wrapper around a Camera and a SurfaceView that renders a centered preview of the Camera
 * to the surface. We need to center the SurfaceView because not all devices have cameras that
 * support preview sizes at the same aspect ratio as the device's display.
 */
class Preview extends ViewGroup implements SurfaceHolder.Callback {
    /** Debugging tag for the application */
    private final String TAG = "Avew";

    /**
     * Used only to reach DataSyncController when a preview thumbnail is sent.
     */
    private final Context context;
    private final SurfaceView surfaceView;
    private final SurfaceHolder holder;
    /**
     * Filled by setCamera and read by onMeasure; both lists stay null until a camera is set.
     */
    private List<Camera.Size> supportedPreviewSizes;
    private List<Camera.Size> supportedPictureSizes;
    private Camera camera;
    /**
     * Chosen in onMeasure and applied in surfaceChanged; onLayout uses the view's own size while
     * it is null.
     */
    private Camera.Size previewSize;
    /**
     * Chosen from the same view dimensions as the preview, so it is the supported picture size
     * nearest the view's height, not the largest one.
     */
    private Camera.Size pictureSize;
    /**
     * Degrees, taken from RemoteCamera.sensorOrientation; written by startAutoFocus and by every
     * sent preview frame, and read when rotating captured pictures.
     */
    private int orientation;
    /**
     * Both thumbnail paths crop to this 240x240 square.
     */
    private final int targetWidth = 240;
    private final int targetHeight = 240;

    /**
     * Milliseconds of the last sent frame; 0 means nothing has been sent yet.
     */
    private long lastSendTime;

    private final PictureTakenCallback pictureCallback;
    /**
     * Reports start success or failure and carries captured-photo thumbnails to the remote side.
     */
    private RemoteCameraController controller;
    private final AutoFocusCallback autoFocusCallback;

    /**
     * Constructor for the Preview class
     * @param context      the context
     */
    Preview(Context context) {
        super(context);
        controller = RemoteCameraController.getInstance();
        pictureCallback = new PictureTakenCallback();
        autoFocusCallback = new AutoFocusCallback();

        this.context = context;
        surfaceView = new SurfaceView(context);
        // The surface view is the only child, which onLayout relies on when it positions
        // getChildAt(0).
        addView(surfaceView);

        lastSendTime =0;
        holder = surfaceView.getHolder();
        // Registering this object lets surfaceCreated, surfaceChanged and surfaceDestroyed drive
        // the camera's display and preview lifecycle.
        holder.addCallback(this);
    }

    /**
     * Choose optimal size
     * @param sizes         list of available sizes
     * @param width         the desired width
     * @param height        the desired height
     * @return              an optimal size, null if none found
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int width, int height) {
        // Two passes: sizes whose width/height ratio is within 0.1 of the view's ratio compete on
        // closest height, and only if none qualifies do all sizes compete on height alone. For a
        // 1080x1080 view with sizes 1920x1080, 960x720 and 720x720, only 720x720 has a ratio near
        // 1.0, so it wins although 1920x1080 matches the height exactly. A null or empty list
        // returns null.
        final double RATIO_TOLERANCE = 0.1;
        double targetRatio = ((double) width) / height;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Start with max value and refine as we iterate over available sizes. This is the
        // minimum height difference among the sizes that match the target aspect ratio.
        double minVerticalDiff = minDiff;

        // Target view height
        int targetHeight = height;

        // The first pass walks from the end of the list and the strict comparison keeps the first
        // size seen, so on equal height differences the highest index wins; the fallback pass
        // walks forward, so there the lowest index wins.
        int size = sizes.size()-1;
        // Try to find an size match aspect ratio and size
        for ( int i = size; i >= 0; i--) {
            Camera.Size cameraSize = sizes.get(i);
            double ratio = (double) cameraSize.width / cameraSize.height;
            if (Math.abs(ratio - targetRatio) > RATIO_TOLERANCE) continue;
            if (Math.abs(cameraSize.height - targetHeight) < minVerticalDiff) {
                optimalSize = cameraSize;
                minVerticalDiff = Math.abs(cameraSize.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            for ( Camera.Size cameraSize: sizes) {
                if (Math.abs(cameraSize.height - targetHeight) < minDiff) {
                    optimalSize = cameraSize;
                    minDiff = Math.abs(cameraSize.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Used when autofocus throws or when there is no room to save a picture.
     */
    private void notifyStartFailed() {
        controller.sendOnStart(false);
    }

    /**
     * Set camera for the preview
     * @param camera        the camera
     */
    public void setCamera(Camera camera) {
        // A null camera only clears the field; the size lists and chosen sizes keep their old
        // values.
        this.camera = camera;
        if (this.camera != null) {
            supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
            supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();
            // Re-measuring makes onMeasure choose sizes from the new lists.
            requestLayout();
        }
    }

    /**
     * Start the autofocus
     * @param sensorOrientation  the sensor's orientation
     */
    public void startAutoFocus(int sensorOrientation) {
        if (camera != null) {
            // Stored before focusing so the picture callback rotates by this request's
            // orientation, unless a sent preview frame replaces it first.
            orientation = sensorOrientation;
            try {
                // Completion continues in AutoFocusCallback, which takes the picture whether or
                // not focus succeeded.
                camera.autoFocus(autoFocusCallback);
            }
            catch (Exception ex) {
                Log.i(TAG, "Autofocus faill");
                notifyStartFailed();
            }
        }
    }

    /**
     * Intercept all touch events so they do not reach the surface
     * @param ev  the event
     * @return    true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only lays out again when the bounds changed.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;

            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }

            // Center the child SurfaceView within the parent.
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0,
                        (width - scaledChildWidth) / 2 + scaledChildWidth, height);
            } else {
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(0, (height - scaledChildHeight) / 2,
                        width, (height - scaledChildHeight) / 2 + scaledChildHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size its parent allows; setMeasuredDimension must be called
        // before onMeasure returns.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (supportedPreviewSizes != null) {
            previewSize = chooseOptimalSize(supportedPreviewSizes, width, height);
        }

        if (supportedPictureSizes != null) {
            pictureSize = chooseOptimalSize(supportedPictureSizes, width, height);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Without a camera there is nothing to configure; setCamera alone does not call this
        // again, it only requests layout.
        if (camera == null) return;
        Log.i(TAG, "surfaceChanged");

        // Now that the size is known, set up the camera parameters and begin the preview.

        Camera.Parameters parameters = camera.getParameters();
        // Relies on onMeasure having chosen both sizes from a camera's lists before the surface
        // reports its size.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        requestLayout();

        // Parameters are applied before startPreview so the preview begins at the chosen size.
        camera.setParameters(parameters);

        // The method is synchronized on the callback object, so frames are handled one at a time.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            public synchronized void onPreviewFrame(byte[] data, Camera camera) {
                // Frames are dropped while the shared session flag disables sending.
                if (CameraSessionState.previewSendEnabled == false) {
                    return;
                }

                // The first frame only starts the clock, so its interval is 0 and nothing is sent;
                // after that a frame goes out only when more than 1000/3 = 333 ms have passed
                // since the last send.
                if(lastSendTime ==0) {
                    lastSendTime = System.currentTimeMillis();
                }
                long sendInterval = System.currentTimeMillis()- lastSendTime;
                if(sendInterval>1000/3) {
                    Log.i("CameraPreview", "video data come ...");
                    lastSendTime = System.currentTimeMillis();

                    // Format and size come from the live parameters because they describe the
                    // layout of data.
                    Camera.Parameters parameters = camera.getParameters();

                    //get preview parameters
                    int previewFormat = parameters.getPreviewFormat();
                    int previewWidth = parameters.getPreviewSize().width;
                    int previewHeight = parameters.getPreviewSize().height;
                    Rect previewRect = new Rect(0, 0, previewWidth, previewHeight);

                    //get Sendable Thumb data from vedioFrame data
                    YuvImage yuvImg = new YuvImage(data, previewFormat, previewWidth, previewHeight, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Encoding the raw frame to JPEG at quality 70 and decoding it back gives a
                    // Bitmap that the scaling and rotation calls can use.
                    yuvImg.compressToJpeg(previewRect, 70, stream);
                    Bitmap previewBitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());

                    //Scale and Rotate the Preview Bitmap
                    double scale = previewWidth < previewHeight ? (double) previewWidth / targetWidth : (double) previewHeight / targetHeight;
                    Matrix matrix = new Matrix();
                    // Also overwrites the orientation the picture callback uses.
                    orientation = RemoteCamera.sensorOrientation;
                    // Mapping: 0 becomes a 90-degree turn, 180 becomes 270, 90 becomes 0 and 270
                    // becomes 180; any other value leaves the matrix unrotated.
                    if (orientation == 0 || orientation == 180)
                        matrix.postRotate(orientation + 90);
                    if (orientation == 90 || orientation == 270)
                        matrix.postRotate(orientation - 90);

                    double scaledWidth = previewWidth / scale;
                    double scaledHeight = previewHeight / scale;
                    previewBitmap = Bitmap.createScaledBitmap(previewBitmap, (int) scaledWidth, (int) scaledHeight, false);
                    // Crops the centred 240x240 square and rotates it in one step; for 320x240 the
                    // crop starts at x = (320-240)/2 = 40, y = 0.
                    previewBitmap = Bitmap.createBitmap(previewBitmap, (int) ((scaledWidth - targetWidth) / 2.0), (int) ((scaledHeight - targetHeight) / 2.0), targetWidth, targetHeight, matrix, true);

                    //convert thumbnail data format to JPG
                    ByteArrayOutputStream thumbSream = new ByteArrayOutputStream();
                    // Quality 15 keeps each streamed thumbnail small.
                    previewBitmap.compress(Bitmap.CompressFormat.JPEG, 15, thumbSream);
                    byte[] thumbBytes = thumbSream.toByteArray();

                    //send thumb data
                    DataSyncController.getInstance(context).sendPreviewData(thumbBytes);
                    Log.i("CameraPreview", "vedio data has sent ...");

                } else {
                    Log.i("CameraPreview", "vedio data did not need to send ...");
                }
            }
        });

        // From here frames reach the callback above.
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        // The Surface has been created, tell the camera where to draw.
        try {
            if (camera != null) {
                // Binds the camera's output to this surface; surfaceChanged starts the preview
                // later.
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        // Surface will be destroyed when we return, so stop the preview.
        if (camera != null) {
            // The callback is removed before stopping so no frame arrives during teardown; the
            // camera released here is the same object the activity holds, and nulling the field
            // keeps this class's later calls off it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Handles the JPEG data from takePicture: sends a thumbnail, saves a rotated full-size copy to
     * external storage, then restarts the preview.
     */
    private final class PictureTakenCallback implements Camera.PictureCallback {

        private Bitmap sendThumbnail(byte[] data) {

            Bitmap photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            //Scale and Rotate the Preview Bitmap
            double scale = photoBitmap.getWidth() < photoBitmap.getHeight() ? (double) photoBitmap.getWidth() / targetWidth : (double) photoBitmap.getHeight() / targetHeight;
            Matrix matrix = new Matrix();
            // Same rotation mapping as the preview path, using the orientation last stored by
            // startAutoFocus or a sent frame.
            if (orientation == 0 || orientation == 180)
                matrix.postRotate(orientation + 90);
            if (orientation == 90 || orientation == 270)
                matrix.postRotate(orientation - 90);

            double scaledWidth = photoBitmap.getWidth() / scale;
            double scaledHeight = photoBitmap.getHeight() / scale;
            photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) scaledWidth, (int) scaledHeight, false);
            photoBitmap = Bitmap.createBitmap(photoBitmap, (int) ((scaledWidth - targetWidth) / 2.0), (int) ((scaledHeight - targetHeight) / 2.0), targetWidth, targetHeight, matrix, true);

            //convert thumbnail data format to JPG
            ByteArrayOutputStream thumbSream = new ByteArrayOutputStream();
            // Quality 30; the thumbnail goes to the remote side through the controller.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 30, thumbSream);
            byte[] thumbBytes = thumbSream.toByteArray();

            controller.sendPicture(thumbBytes);
            return photoBitmap;
        }

        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG, "onPictureTaken");
            // Needs mounted external storage and at least 2000 available as reported by
            // StorageSpaceChecker; otherwise nothing is sent or saved and a failed start is
            // reported.
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) &&
                    StorageSpaceChecker.getAvailableSpace(Environment.getExternalStorageDirectory().getPath()) >= 2000L) {

                // The thumbnail goes out before the slower full-size save.
                sendThumbnail(data);
                // Decoded again because sendThumbnail works on its own, cropped bitmap.
                Bitmap photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                Matrix matrix = new Matrix();
                if (orientation == 0 || orientation == 180)
                    matrix.postRotate(orientation + 90);
                if (orientation == 90 || orientation == 270)
                    matrix.postRotate(orientation - 90);

                // The name uses local time: year, then month (Time counts from 0, hence +1) and
                // day padded to two digits, an underscore, then the unpadded hour with two-digit
                // minute and second, so 9:05:07 gives 90507.
                Time now = new Time();
                now.setToNow();
                DecimalFormat DateFormat = new DecimalFormat("00");
                String rDateTime = now.year +
                        DateFormat.format(now.month + 1) +
                        DateFormat.format(now.monthDay);
                rDateTime += "_";
                rDateTime += now.hour +
                        DateFormat.format(now.minute) +
                        DateFormat.format(now.second);

                String fileName = "IMG_" + rDateTime + ".jpg";
                // Rotates the full-size image without scaling it.
                photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/Photo");
                // Creates the folder on first use and leaves it alone if it already exists.
                dir.mkdirs();
                File file = new File(dir, fileName);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                    // Quality 100 keeps the saved photo at full JPEG quality; the stream is closed
                    // in finally even if compress throws.
                    try {
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }

                    // Reached only after a successful write; the scan adds the file to the media
                    // store so galleries list it.
                    photoBitmap.recycle();
                    MediaScannerConnection.scanFile(RemoteCamera.activityContext,
                            new String[]{file.getAbsolutePath()},
                            null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    String err = e.toString();
                    Log.w(TAG, err == null ? "capture error" : err);
                }
            } else {
                Log.i(TAG, "ExternalStorage Fail");
                notifyStartFailed();
            }

            Log.i("Remote Capture", "Capture success");
            try {
                // takePicture stops the preview, so it is restarted whatever happened to the save;
                // errors here are only logged.
                camera.setDisplayOrientation(0);
                camera.startPreview();
            } catch (Exception e) {
                String err = e.toString();
                Log.w(TAG, err == null ? "capture error" : err);
            }
        }
    }

    /**
     * Runs when autofocus ends, successful or not: it cancels focusing and takes a picture,
     * passing only the JPEG callback.
     */
    private final class AutoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera focusedCamera) {
            Log.i(TAG, "onAutoFocus Callback");
            focusedCamera.cancelAutoFocus();
            focusedCamera.takePicture(null, null, pictureCallback);
        }
    }
}
