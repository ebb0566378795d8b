package com.branorel.sdk.http;

/**
 * The answer of the SDK's server to one request; statusCode is -1 when it can't be reached.
 */
public abstract class HttpResponseHandler {
    public abstract void onResponse(int statusCode, String response);
}
