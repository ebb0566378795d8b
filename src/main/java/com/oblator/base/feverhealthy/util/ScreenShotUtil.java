/*
 * Captures a view as a bitmap, writes it as a PNG under the app's cache folder on external
 * storage, and offers a send chooser for text with an optional image. saveViewAsImage chains
 * captureView and saveBitmap. It returns the written path, or an empty string when no file was
 * written. That string can go straight into shareContent, which treats an empty or null path as
 * text only. A handler on the main looper is also kept for callers that need to post work to the
 * UI thread.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ixdevia.desaypatterns.patterns.HyLog;

import dolphin.tools.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotUtil {
    /**
     * Every save writes to this same name, so a new capture replaces the previous one.
     */
    private static String shareImageName = "share.png";
    /**
     * Created at class load and tied to the main looper, whichever thread first touches the class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String saveViewAsImage(View view) {
        String appName = AppUtil.getAppName(view.getContext());
        // For example, an app name of 'Fever' gives <external storage>/Fever/cache/. The trailing
        // separator lets the file name be appended directly.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + appName + File.separator + "cache" + File.separator;
        Bitmap bitmap = captureView(view);
        String pathTemp = "";
        if (bitmap != null) {
            try {
                File d = new File(path);
                if (!d.exists()) {
                    d.mkdirs();
                }
                pathTemp = path + shareImageName;
                if (!saveBitmap(bitmap, pathTemp)) {
                    return "";
                }
            } catch (final Exception e) {
                e.printStackTrace();
                HyLog.e("getBitmappath e = " + e.toString());
            }
        }
        return pathTemp;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns false on any write failure, which saveViewAsImage turns into an empty path. PNG is
     * lossless, so the quality argument 88 has no effect on the output.
     */
    private static boolean saveBitmap(Bitmap myBitmap, String filePath) {
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            myBitmap.compress(Bitmap.CompressFormat.PNG, 88, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            HyLog.e("savePic e = " + e.toString());
            return false;
        }
        return true;
    }

    public static void shareContent(String msg, String title, String content, String imagePath ,Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Three cases: a null or empty path sends text only; an existing regular file adds the
        // stream and a mixed type; a path naming no such file leaves both the type and the stream
        // unset.
        if (imagePath == null || imagePath.equals("")) {
            intent.setType("text/plain");
        } else {
            File f = new File(imagePath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/*,text/plain");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置标记
        context.startActivity(Intent.createChooser(intent, msg));
    }

    /**
     * Copies the drawing cache while it is still enabled, so the returned bitmap does not depend
     * on the view's cache after it is turned off.
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
