package app.update.core;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import app.update.DownloadInfo;
import app.update.DownloadListener;
import app.update.internal.CacheCallback;
import ota.util.OtaLog;

/**
 * The offered package and its local copy in files/update.pkg.
 */
public class UpdateInfo {
    public static final int STATUS_AVAILABLE = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOADED = 3;
    public static final int STATUS_FAILED = -1;

    private final UpdateResponse response;
    private final File file;

    public UpdateInfo(UpdateResponse response, File dir) {
        this.response = response;
        this.file = new File(dir, "update.pkg");
    }

    public DownloadInfo getInfo() {
        return response;
    }

    public UpdateResponse getResponse() {
        return response;
    }

    /**
     * Downloads the package, reporting progress, and keeps it only when its size and MD5 match.
     */
    public boolean download(DownloadListener listener, CacheCallback callback) {
        callback.onStatus(STATUS_DOWNLOADING, 0);
        Bundle extra = new Bundle();
        int code = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(response.getUrl()).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                long sum = response.getSize() > 0 ? response.getSize() : conn.getContentLength();
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                long cur = 0;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        md5.update(buf, 0, n);
                        cur += n;
                        if (listener != null) listener.onProgress(cur, sum, extra);
                    }
                    out.close();
                    in.close();
                }
                if (verified(cur, toHex(md5.digest()))) {
                    response.setPath(file.getAbsolutePath());
                    extra.putString("path", file.getAbsolutePath());
                    callback.onStatus(STATUS_DOWNLOADED, callback.sizeOf(file));
                    if (listener != null) listener.onComplete(extra);
                    return true;
                }
                file.delete();
            }
            conn.disconnect();
        } catch (Exception e) {
            OtaLog.error(e);
            file.delete();
        } finally {
            if (conn != null) conn.disconnect();
        }
        callback.onStatus(STATUS_FAILED, code);
        if (listener != null) listener.onError(code, extra);
        return false;
    }

    /**
     * STATUS_DOWNLOADED while the verified package is stored, else STATUS_AVAILABLE.
     */
    public int getStatus(CacheCallback callback) {
        return response.getPath() != null && file.exists()
                && (response.getSize() <= 0 || file.length() == response.getSize())
                ? STATUS_DOWNLOADED : STATUS_AVAILABLE;
    }

    private boolean verified(long size, String md5) {
        return (response.getSize() <= 0 || size == response.getSize())
                && (response.getHash().isEmpty() || response.getHash().equalsIgnoreCase(md5));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
