package com.oblator.base.feverhealthy.common;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oblator.base.feverhealthy.util.LocaleUtil;

/**
 * Object the web (H5) pages reach as "Android": they ask it for the app's language so the page
 * shows in the same one.
 */
public class BleTimeUtil {
    private final WebView webView;

    public BleTimeUtil(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getLocalLanguage() {
        return LocaleUtil.getLanguage(webView.getContext());
    }
}
