// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, served only by JitPack): a WebView whose page
// calls named Java handlers through yy://handlerName/data[?callbackId] URLs, and which sends data to
// the page's WebViewJavascriptBridge object.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void loadUrl(String url, CallBackFunction returnCallback) {
        responseCallbacks.put(url, returnCallback);
        loadUrl(url);
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        callHandler(null, data, responseCallback);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Message m = new Message();
        m.setData(data);
        m.setHandlerName(handlerName);
        if (callBack != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId);
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(Message m) {
        String json = m.toJson().replace("\\", "\\\\").replace("'", "\\'");
        evaluateJavascript("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');", null);
    }

    /** yy://handlerName/data?callbackId calls a handler; yy://return/callbackId/data answers a callback. */
    void handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getHost();
        List<String> path = uri.getPathSegments();
        if ("return".equals(name)) {
            CallBackFunction function = path.isEmpty() ? null : responseCallbacks.remove(path.get(0));
            if (function != null) {
                function.onCallBack(path.size() > 1 ? path.get(1) : null);
            }
            return;
        }
        final String callbackId = uri.getQuery();
        String data = path.isEmpty() ? null : path.get(0);
        BridgeHandler handler = messageHandlers.containsKey(name) ? messageHandlers.get(name) : defaultHandler;
        if (handler == null) return;
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) return;
                Message response = new Message();
                response.setResponseId(callbackId);
                response.setResponseData(responseData);
                dispatchMessage(response);
            }
        });
    }
}
