package com.oblator.base.feverhealthy.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import com.oblator.base.feverhealthy.R;

import java.io.File;

/**
 * Takes or picks a picture and crops it. The results come back to the activity's
 * onActivityResult: 5001 after the camera (the shot is at cameraUri), 5002 after the gallery (the
 * picked Uri is the intent data), 5003 after the crop (the image is at getResultUri()). The
 * permission request answers under 2000.
 */
public class PhotoPicker {
    public static final int REQUEST_CAMERA = 5001;
    public static final int REQUEST_GALLERY = 5002;
    public static final int REQUEST_CROP = 5003;
    public static final int REQUEST_PERMISSION = 2000;

    public static Uri cameraUri;
    public static Uri galleryUri;
    private static Uri resultUri;

    public static Uri getResultUri() {
        return resultUri;
    }

    private static Uri newImageUri(Context context, String prefix) {
        File dir = new File(PhotoConfig.directory != null ? PhotoConfig.directory : context.getExternalCacheDir().getPath());
        dir.mkdirs();
        return Uri.fromFile(new File(dir, prefix + System.currentTimeMillis() + ".jpg"));
    }

    public static void requestCameraPermission(Activity activity) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION);
    }

    /** Lets the user choose between the camera and the gallery. */
    public static void showSetPhotoDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.photo_camera), activity.getString(R.string.photo_album)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    pickImageFromCamera(activity);
                                } else {
                                    pickImageFromGallery(activity);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The shot goes to cameraUri, which is also the result until a crop is made. */
    public static void pickImageFromCamera(Activity activity) {
        cameraUri = newImageUri(activity, "camera_");
        resultUri = cameraUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void pickImageFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Keeps the picked image as the crop source and prepares the file the result goes to. */
    public static void prepareOutputUri(Context context, Uri pickedUri) {
        galleryUri = pickedUri;
        resultUri = newImageUri(context, "picked_");
    }

    /** Crops source to width x height through the system cropper; the image lands at getResultUri(). */
    public static void cropImage(Activity activity, Uri source, int width, int height) {
        if (resultUri == null || resultUri.equals(source)) {
            resultUri = newImageUri(activity, "crop_");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void deleteImageUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        } else {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /** Decodes the file at path at 1/sampleSize of its size; null when it can't be read. */
    public static Bitmap decodeBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
