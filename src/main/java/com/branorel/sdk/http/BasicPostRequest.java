package com.branorel.sdk.http;

/**
 * A JSON POST to a path of the SDK's server, with the device's clock offset to the server.
 */
public class BasicPostRequest {
    final String path;
    final String body;
    final long diffTime;
    final HttpResponseHandler handler;

    public BasicPostRequest(String path, String body, long diffTime, HttpResponseHandler handler) {
        this.path = path;
        this.body = body;
        this.diffTime = diffTime;
        this.handler = handler;
    }
}
