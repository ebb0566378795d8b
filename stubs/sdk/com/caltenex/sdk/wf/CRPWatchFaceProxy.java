/*
 * Stand-in for the MoYoung watch-face SDK (no registry serves it): asks the vendor's watch-face
 * store (storeUrl, a setting) for a page of faces or one face, on a worker thread, and answers
 * on the main thread.
 */
package com.caltenex.sdk.wf;

import android.os.Handler;
import android.os.Looper;

import com.caltenex.sdk.wf.bean.CRPWatchFaceInfo;
import com.caltenex.sdk.wf.bean.WatchFaceJson;
import com.caltenex.sdk.wf.callback.CRPWatchFaceCallback;
import com.caltenex.sdk.wf.callback.CRPWatchFaceStoreCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class CRPWatchFaceProxy {
    /** The vendor's watch-face store; tests point it at this machine. */
    public static String storeUrl = "https://watchface.vendor.example/api/";
    private final Handler main = new Handler(Looper.getMainLooper());

    public void queryWatchFaceStore(List<Integer> categories, String firmwareVersion, int perPage, int pageIndex,
                                    final CRPWatchFaceStoreCallback callback) {
        StringBuilder cats = new StringBuilder();
        for (Integer c : categories) cats.append(cats.length() > 0 ? "," : "").append(c);
        final String url;
        try {
            url = storeUrl + "faces?categories=" + cats + "&firmware=" + URLEncoder.encode(firmwareVersion, "UTF-8")
                    + "&perPage=" + perPage + "&pageIndex=" + pageIndex;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    final CRPWatchFaceInfo info = WatchFaceJson.page(get(url));
                    main.post(new Runnable() { public void run() { callback.onWatchFaceStoreChange(info); } });
                } catch (final Exception e) {
                    main.post(new Runnable() { public void run() { callback.onError(String.valueOf(e.getMessage())); } });
                }
            }
        }).start();
    }

    public void queryWatchFace(final int id, final CRPWatchFaceCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final CRPWatchFaceInfo.WatchFaceBean face = WatchFaceJson.face(get(storeUrl + "faces/" + id));
                    main.post(new Runnable() { public void run() { callback.onWatchFaceChange(face); } });
                } catch (final Exception e) {
                    main.post(new Runnable() { public void run() { callback.onError(String.valueOf(e.getMessage())); } });
                }
            }
        }).start();
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (conn.getResponseCode() != 200) throw new java.io.IOException("HTTP " + conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        in.close();
        return new JSONObject(buf.toString("UTF-8"));
    }
}
