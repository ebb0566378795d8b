/*
 * Downloads a URL asynchronously with OkHttp and saves the body under savePath, named after the
 * text that follows the URL's last '/'. The listener gets onSuccess or onFailed, then onComplete
 * after either, and all of them run on OkHttp's callback thread.
 */
package com.oblator.base.feverhealthy.download;

import android.content.Context;
import android.util.Log;

import com.oblator.base.feverhealthy.util.StorageDirs;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class OkHttpDownloader {

    public static void download(String url, String savePath, DownloadListener listener) {
        enqueueDownload(url, savePath, listener);
    }
    public static void enqueueDownload(final String url, final String savePath, final DownloadListener listener) {
        final long startTime = System.currentTimeMillis();

        Log.i("DOWNLOAD","startTime="+startTime);
        Request request = new Request.Builder().url(url).build();
        // A new client is built for each download, so no connection pool or settings are shared
        // between calls.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD","download failed");
                if(listener!=null){
                    listener.onFailed();
                    listener.onComplete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // Non-2xx status codes are turned into an exception so they take the same
                    // failure path as write errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // Everything after the last '/' is kept, query string included:
                    // host/pkg/view.zip?v=2 is saved as view.zip?v=2.
                    String filename = url.substring(url.lastIndexOf("/") + 1);
                    // savePath must already exist, because no directory is created here.
                    sink = Okio.buffer(Okio.sink(new File(savePath, filename)));
                    sink.writeAll( response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD","download success");
                    Log.i("DOWNLOAD","totalTime="+(System.currentTimeMillis()-startTime));
                    if(listener!=null){
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD","download failed");
                    if(listener!=null){
                        listener.onFailed();
                    }
                } finally {
                    // Runs after success or failure, so on this path onComplete also follows
                    // onSuccess or onFailed.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                    if(listener!=null){
                        listener.onComplete();
                    }

                }
            }
        });
    }

    /**
     * Returns the TAB_HY_VIEW_DEVELOPMENT directory.
     */
    public static String getDownloadDir(Context context){
        return StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_HY_VIEW_DEVELOPMENT);
    }

    public interface DownloadListener {
        void onSuccess();
        void onFailed();
        void onComplete();
    }
}
