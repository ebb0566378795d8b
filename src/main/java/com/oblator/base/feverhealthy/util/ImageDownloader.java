/*
 * Downloads an image over HTTP, decodes it to a bitmap, and re-encodes it as a quality-100 JPEG in
 * the app's picture storage directory, returning the saved file's path. saveImageFromUrl drives
 * the whole flow and gets its input from openUrlStream. When the connection fails, openUrlStream
 * returns null instead of throwing. The later steps still run on that null result, so a path is
 * returned even when nothing was downloaded.
 */
package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

    /**
     * Returns the target file's path whether or not the download and decode worked. When the
     * bitmap is null, the file is still opened for writing, which truncates any existing content,
     * so an empty file is left at the returned path.
     */
    public static String saveImageFromUrl(String strPathUrl, Context context){
        InputStream is = openUrlStream(strPathUrl);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        FileUtil.closeQuietly(is);
        File dir = new File(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name used below is the text after the last '/', so '.../img/42.jpg' gives
        // '42.jpg'. With no '/', lastIndexOf returns -1, the substring starts at 0, and the whole
        // string becomes the name.
        HyLog.e("dir = " + dir.toString());
        // 文件名取自 URL 的最后一段
        File bitmapFile = new File(dir.getPath(), strPathUrl.substring(strPathUrl.lastIndexOf("/") + 1));
        HyLog.e("bitmapFile = " + bitmapFile.toString());

        // A createNewFile failure is only logged. The FileOutputStream below creates a missing
        // file itself when it can, and reports FileNotFoundException when it cannot.
        if (!bitmapFile.exists()) {
            try {
                bitmapFile.createNewFile();
            } catch (IOException e) {
                HyLog.e("IOException = " + e.toString());
            }
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(bitmapFile);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//质量压缩100
            }
            fos.close();

        } catch (FileNotFoundException e) {
            HyLog.e("FileNotFoundException = " + e.toString());
        } catch (IOException e) {
            HyLog.e("FileNotFoundException = " + e.toString());
        } finally {
            // Covers the paths where the constructor or compress throws before the explicit close
            // runs.
            FileUtil.closeQuietly(fos);
        }
        return bitmapFile.toString();
    }
    /**
     * Opens the response body of a default GET request. Any failure is logged and null is
     * returned, including a bad URL, no network, or an error status that makes getInputStream
     * throw.
     */
    private static InputStream openUrlStream(String strUrl) {
        URL url = null;
        InputStream is = null;
        try {
            url = new URL(strUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            is = con.getInputStream(); // throws IOException
        } catch (final Exception e) {
            e.printStackTrace();
            HyLog.e("getStreamFromURL e = " + e.toString());
        }
        return is;
    }
}
