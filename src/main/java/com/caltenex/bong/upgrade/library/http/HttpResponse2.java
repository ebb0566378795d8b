package com.caltenex.bong.upgrade.library.http;

import java.io.InputStream;

/**
 * One answer of HttpClient2, handed to the ResponseHandler.
 */
public class HttpResponse2 {
    public int code;
    public long contentLength;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
