/*
 * Shows the training guide web page in a bridge web view on a page of the home pager. onCreate
 * inflates the root view only once per instance. onCreateView, however, looks up the web view and
 * progress bar and calls initWebView every time, which loads the page again. The page can reach
 * the app through a BleTimeUtil object named "Android" and through an "openAppPage" bridge
 * handler. That handler passes the static domain and the page's path to AppConfig.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.common.BleTimeUtil;

import ixdevia.dsnetwork.NetworkApi;

public class FragmentTrainingGuide extends HyTrainingBaseFragment implements View.OnClickListener {
    private View view = null;
    private BridgeWebView mWebView;
    private ProgressBar pb_web;
    private boolean debug = AppConfig.debugMode;
    /**
     * This field is static, so every instance shares it. It is first set when the class loads and
     * is set again in onCreate.
     */
    public static String domain = NetworkApi.getBaseUrl();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == view) {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_training_guide, (ViewGroup) getActivity().findViewById(R.id.home_viewpager), false);
        }

        // The build type replaces the value debug received from AppConfig.debugMode.
        if (MyApplication.buildType == 0) {
            debug = true;
        } else {
            debug = false;
        }
        if (debug) {
            domain = NetworkApi.getBaseUrl();
        } else {
            domain = NetworkApi.getBaseUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from any earlier container before being returned, because a
        // View can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mWebView = view.findViewById(R.id.main_social_web);
        pb_web = view.findViewById(R.id.pb_web);
        initWebView();
        return view;
    }

    private void initWebView() {
        // The cache mode starts as LOAD_NO_CACHE and is switched to LOAD_DEFAULT when
        // AppConfig.cacheEnabled is false.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.cacheEnabled) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, mixed HTTP and HTTPS content follows compatibility mode instead
            // of the default, which blocks it.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.loadUrl(domain + "/webshtml/health/index.html#/guidelist");
        mWebView.addJavascriptInterface(new BleTimeUtil(mWebView), "Android");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });
        // The path from the page is passed to AppConfig together with the shared domain, and the
        // callback is not answered.
        mWebView.registerHandler("openAppPage", new BridgeHandler() {
            @Override
            public void handler(String path, CallBackFunction function) {
                AppConfig.getInstance().openPage(getActivity(), domain, path);
            }
        });
    }

    /**
     * This returns null until onCreateView has run.
     */
    public WebView getWebView() {
        return this.mWebView;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void update() {
        super.update();
    }
}
