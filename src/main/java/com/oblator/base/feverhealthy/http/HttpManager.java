/*
 * Keeps one eagerly created shared manager whose OkHttpClient is built lazily on the first
 * getClient call and reused after that; newRequestBuilder returns a fresh RequestBuilder for each
 * request.
 */
package com.oblator.base.feverhealthy.http;

import com.oblator.base.feverhealthy.http.request.RequestBuilder;

import okhttp3.OkHttpClient;

public class HttpManager {

    public static String logTag = "HTTP";

    private static HttpManager sharedInstance = new HttpManager();

    private OkHttpClient client;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return  sharedInstance;
    }
    public OkHttpClient getClient() {
        if (null == client) {
            client = new OkHttpClient();
        }
        return client;
    }


    public static RequestBuilder newRequestBuilder() {
        return new RequestBuilder();
    }
}
