/*
 * Parses a response as its whole body text, decoded as UTF-8, and yields null when the body can't
 * be read.
 */
package com.caltenex.bong.upgrade.library.response;

import com.caltenex.bong.upgrade.library.http.HttpResponse2;

public abstract class StringResponseHandler extends ResponseHandler {

    /**
     * 将服务器返回的输入流字符串以字符串类型返回
     *
     * @param httpResponse
     */
    @Override
    public Object parseResponse(HttpResponse2 httpResponse) {
        return readString(httpResponse);
    }

    public String readString(HttpResponse2 httpResponse) {
        String result = null;
        try {
            result = ResponseHandler.readStream(httpResponse.inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
