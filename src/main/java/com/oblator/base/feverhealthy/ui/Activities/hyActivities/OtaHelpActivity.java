/*
 * Shows an OTA help page in a BridgeWebView, with a back button that closes the screen. onCreate
 * binds the views and picks a URL based on MyApplication.buildType. initData then configures the
 * web view before loading that URL. A WebChromeClient drives the progress bar from load progress
 * and hides it once loading reaches 100.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.util.StatusBarUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.dsnetwork.NetworkApi;

public class OtaHelpActivity extends BaseActivity implements
        View.OnClickListener {
    private BridgeWebView main_social_web;
    private ProgressBar pb_web;
    /**
     * Both URLs are built from NetworkApi.getBaseUrl() when the activity object is created, before
     * onCreate runs.
     */
    private String otaHelpUrl_DEBUG = NetworkApi.getBaseUrl() + "/webshtml/other/helpStatic/otadetail.html";
    private String otaHelpUrl_CN_RELEASE = NetworkApi.getBaseUrl() + "/webshtml/other/helpStatic/otadetail.html";
    private boolean debug =false;
    @Override
    public  void onClick(View view){
        switch (view.getId()) {
            case R.id.social_detail_back://返回
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_ota);
        StatusBarUtil.setStatusBarColor(Color.parseColor("#f8f8f8"), this);
        initView();
        setListener();
        // buildType 0 selects the debug URL; any other value selects the release one.
        debug = MyApplication.buildType == 0 ? true : false;
        String url = debug ? otaHelpUrl_DEBUG : otaHelpUrl_CN_RELEASE;
        initData(url);
    }

    private void setListener() {
        findViewById(R.id.social_detail_back).setOnClickListener(this);
    }

    private void initData(final String url) {
        // Settings and clients are applied before loadUrl so that they take effect for the first
        // page load.
        initWebView();
        main_social_web.loadUrl(url);
    }

    private void initView() {

        main_social_web = findViewById(R.id.main_social_web);
        pb_web = findViewById(R.id.pb_web);
    }

    private void initWebView() {
        WebSettings webSettings = main_social_web.getSettings();
        // 无缓存
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);

        // This check uses AppConfig.isDebug, which is a separate flag from the buildType check in
        // onCreate.
        if(!AppConfig.isDebug){
            main_social_web.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, so the version check keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0以上开启混合模式加载
            main_social_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        main_social_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                //加载完成隐藏进度条
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each override here just calls the default WebViewClient behaviour, so the web view
        // handles navigation itself.
        main_social_web.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


    }



}
