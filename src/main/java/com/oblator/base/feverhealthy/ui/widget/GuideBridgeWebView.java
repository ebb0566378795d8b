/*
 * A web view for JavaScript bridge pages that adds no behaviour of its own. Each override only
 * calls the same BridgeWebView method, so client creation, the startup message list, page loading
 * with a callback, sending data and the default handler all act exactly as in the base class.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.Message;

import java.util.List;

public class GuideBridgeWebView extends BridgeWebView {

    public GuideBridgeWebView(Context context) {
        super(context);
    }

    public GuideBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns whatever client the base class builds. Changing this is how a different bridge
     * client would be installed.
     */
    @Override
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return super.generateBridgeWebViewClient();
    }

    @Override
    public List<Message> getStartupMessage() {
        return super.getStartupMessage();
    }

    @Override
    public void loadUrl(String url, CallBackFunction returnCallback) {
        super.loadUrl(url, returnCallback);
    }

    /**
     * Both send overloads pass the data, and the optional response callback, straight to the base
     * class.
     */
    @Override
    public void send(String data) {
        super.send(data);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        super.send(data, responseCallback);
    }

    @Override
    public void setDefaultHandler(BridgeHandler defaultHandler) {
        super.setDefaultHandler(defaultHandler);
    }

    @Override
    public void setStartupMessage(List<Message> startupMessage) {
        super.setStartupMessage(startupMessage);
    }

}
