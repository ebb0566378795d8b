package com.caltenex.bong.upgrade.library.http;

import com.caltenex.bong.upgrade.library.response.ResponseHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET with query parameters on a worker thread; the handler gets the body on success, else the
 * failure.
 */
public class HttpClient2 {
    public static void request(final String url, final Map<String, String> params, final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse2 response = new HttpResponse2();
                try {
                    StringBuilder sb = new StringBuilder(url);
                    if (params != null) {
                        char sep = url.contains("?") ? '&' : '?';
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                            sep = '&';
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    response.code = conn.getResponseCode();
                    response.contentLength = conn.getContentLength();
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        response.inputStream = conn.getInputStream();
                        handler.dispatchParsedResult(response);
                        return;
                    }
                    response.errorStream = conn.getErrorStream();
                } catch (Exception e) {
                    response.exception = e;
                }
                handler.dispatchResponse(response);
            }
        }).start();
    }
}
