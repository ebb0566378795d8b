// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, served only by JitPack): one message between
// the page and the app.
package com.github.lzyzsd.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
    public void setResponseId(String responseId) { this.responseId = responseId; }
    public void setResponseData(String responseData) { this.responseData = responseData; }
    public void setData(String data) { this.data = data; }
    public void setHandlerName(String handlerName) { this.handlerName = handlerName; }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
            json.putOpt("data", data);
            json.putOpt("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
