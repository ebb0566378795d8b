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

    public String getCallbackId() { return callbackId; }
    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
    public String getResponseId() { return responseId; }
    public void setResponseId(String responseId) { this.responseId = responseId; }
    public String getResponseData() { return responseData; }
    public void setResponseData(String responseData) { this.responseData = responseData; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getHandlerName() { return handlerName; }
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

    public static Message toObject(String jsonStr) {
        Message m = new Message();
        try {
            JSONObject json = new JSONObject(jsonStr);
            m.callbackId = json.optString("callbackId", null);
            m.responseId = json.optString("responseId", null);
            m.responseData = json.optString("responseData", null);
            m.data = json.optString("data", null);
            m.handlerName = json.optString("handlerName", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }
}
