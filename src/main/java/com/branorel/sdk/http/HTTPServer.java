package com.branorel.sdk.http;

import com.branorel.sdk.ota.Constans;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's requests one after another on a worker thread and hands each answer to its
 * handler there.
 */
public class HTTPServer {
    /** The SDK's server; -Dixdevia.qingcheng=http://127.0.0.1:PORT/ (read at each request) points it at a server on this machine. */
    public static String baseUrl = Constans.Url.BaseUrl;
    private static HTTPServer instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized HTTPServer getInstance() {
        if (instance == null) {
            instance = new HTTPServer();
        }
        return instance;
    }

    public void doRequest(final BasicPostRequest request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String text = null;
                HttpURLConnection conn = null;
                OutputStream out = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(System.getProperty("ixdevia.qingcheng", baseUrl) + request.path).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("X-Diff-Time", String.valueOf(request.diffTime));
                    out = conn.getOutputStream();
                    out.write(request.body.getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                    in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; in != null && (n = in.read(b)) != -1; ) buf.write(b, 0, n);
                    text = buf.toString("UTF-8");
                } catch (Exception e) {
                    code = -1;
                    text = String.valueOf(e.getMessage());
                    if (conn != null) conn.disconnect();
                } finally {
                    try { if (out != null) out.close(); } catch (Exception ignored) { }
                    try { if (in != null) in.close(); } catch (Exception ignored) { }
                }
                request.handler.onResponse(code, text);
            }
        });
    }
}
