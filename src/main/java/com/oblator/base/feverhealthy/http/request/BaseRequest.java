/*
 * Holds the state that a request builder fills in: the URL, the parameters, a manufacturer code
 * that defaults to "-1" and the built OkHttp Request. The inner CallExecutor sends that Request
 * asynchronously.
 */
package com.oblator.base.feverhealthy.http.request;

import android.text.TextUtils;

import com.oblator.base.feverhealthy.http.HttpManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseRequest {


    protected Request request;

    protected Map<String, String> params;
    protected String url;
    protected String manufCode = "-1";


    public class CallExecutor {
        public void enqueue(Callback callback) {
            OkHttpClient mOKHttpClient;
            // URLs containing the geo lookup address get their own client with a 10 s connect and
            // 20 s read timeout; every other URL goes through the shared client from HttpManager.
            if (!TextUtils.isEmpty(url) && url.contains("https://ipinfo.io/geo")) {
                 mOKHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                        .build();
            } else {
                mOKHttpClient = HttpManager.getInstance().getClient();
            }
            // request must already have been set by a subclass's build step before enqueue is
            // called.
            mOKHttpClient.newCall(request).enqueue(callback);
        }
    }
}
