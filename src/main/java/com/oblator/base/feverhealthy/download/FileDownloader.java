/*
 * Downloads a file on a new thread and writes it into a directory, naming it after the last
 * segment of the URL path. Callers pass either a URL or a DeviceVer, whose app URL is used and
 * which is handed back on success. getUpgradeDir picks a target directory depending on whether
 * external storage is mounted. Callbacks run on the download thread.
 */
package com.oblator.base.feverhealthy.download;

import android.content.Context;
import android.os.Environment;

import com.oblator.base.feverhealthy.util.StorageDirs;

import ixdevia.dsnetwork.response.DeviceVer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public static void startDownload(URL url, final String savePath, final DownloadCallback callback){
        Thread thread = new DownloadThread(url, savePath, callback);
        thread.start();
    }

    public static void download(URL url, final String savePath, final DownloadCallback callback) {
        startDownload(url, savePath, callback);
    }

    /** Downloads deviceVer's file; the callback gets deviceVer back on success. */
    public static void download(DeviceVer deviceVer, String savePath, DownloadCallback callback) throws java.net.MalformedURLException {
        // A malformed app URL throws to the caller before any thread starts.
        DownloadThread thread = new DownloadThread(new URL(deviceVer.getAppurl()), savePath, callback);
        thread.deviceVer = deviceVer;
        thread.start();
    }

    private static class DownloadThread extends Thread {
        private URL url;
        private String savePath;
        private DownloadCallback callback;
        /**
         * Set only by download(DeviceVer, ...). It decides which onSuccess overload is called and
         * is what onFailed receives, so URL-only downloads report onFailed(null).
         */
        private DeviceVer deviceVer;

        public DownloadThread(URL url, String savePath, DownloadCallback callback){
            this.url = url;
            this.savePath = savePath;
            this.callback = callback;
        }

        @Override
        public void run() {
            URL httpUrl = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try{
                // Waits 200 ms before connecting; an interrupt here ends in the failure callback.
                sleep(200);
                httpUrl= url;
                conn = (HttpURLConnection) httpUrl.openConnection();
                conn.connect();
                conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(savePath);
                // mkdir creates only the last directory level; if that fails, opening the output
                // stream fails and onFailed is called.
                if(!file.exists()){
                    file.mkdir();
                }
                String path = httpUrl.getPath();
                // 47 is the character code of '/', so a path /fw/app_v2.bin gives app_v2.bin.
                String filename = path.substring(path.lastIndexOf(47) + 1, path.length());
                File saveFile =new File(savePath,filename);
                // An existing file of that name is deleted and recreated empty before writing.
                if(saveFile.exists()){
                    saveFile.delete();
                }
                if(!saveFile.exists()){
                    try {
                        saveFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                os = new FileOutputStream(saveFile);
                int bufferLength = 1024;
                int length = 0;
                byte[] bytes = new byte[bufferLength];
                // Copies in 1024-byte chunks until read signals the end of the stream.
                while ((length=is.read(bytes)) > 0){
                    os.write(bytes, 0, length);
                }
                if(callback!=null){
                    if(deviceVer!=null){
                        callback.onSuccess(deviceVer);
                    }else{
                        callback.onSuccess(saveFile.getAbsolutePath());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if(callback!=null){
                    callback.onFailed(deviceVer);
                }
            }finally {
                // Closes both streams and disconnects whether the copy succeeded or not.
                try {
                    if(is!=null)is.close();
                    if(os!=null)os.close();
                    if(conn!=null)conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the TAB_HW31_VERSION directory when external storage is mounted, otherwise a fixed
     * path under the data directory.
     */
    public static String getUpgradeDir(Context context){
        String dir;
        if(StorageUtils.isExternalStorageMounted()){
            dir = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_HW31_VERSION);
        }else{
            dir = Environment.getDataDirectory().getAbsolutePath() + "/data/vendorApp/upgrade/";
        }
        return dir;
    }

    public interface DownloadCallback{
        void onSuccess(String localPath);
        void onSuccess(DeviceVer deviceVer);
        void onFailed(DeviceVer deviceVer);
    }
}
