/*
 * Shows a help chat web page in a JavaScript bridge web view with a progress bar, and lets the
 * page ask the app to open OtaHelpActivity through the "openPdfPage" bridge handler. onCreate
 * colors the status bar, sets the layout and calls initView, which configures the web view, picks
 * the address by MyApplication.buildType and loads it. Clicks go to onClick, which can also open
 * the feedback screen or a phone-call dialog.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ViewFinder;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.FeedBackActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.OtaHelpActivity;
import com.oblator.base.feverhealthy.ui.fragment.PhoneCallFragment;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.NetworkApi;

public class ReplyRobotActivity extends BaseActivity implements View.OnClickListener {
    private BridgeWebView help_web;
    private ProgressBar pb_web;
    /**
     * Both addresses are built once, when the activity object is created, from
     * NetworkApi.getBaseUrl() followed by a path with a "#" fragment.
     */
    private String DEBUG_Address = NetworkApi.getBaseUrl() + "/webshtml/health/#/chatmachine";
    private String RELEASE_ADDRESS = NetworkApi.getBaseUrl() + "/webshtml/health/#/chatmachine";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_back:
                finish();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(ReplyRobotActivity.this, FeedBackActivity.class));
                break;
            case R.id.rl_phone_call:
                // A new dialog is created on each click; its confirm handler dials the text it
                // receives and ignores a null one.
                final PhoneCallFragment phoneCallFragment = new PhoneCallFragment();
                phoneCallFragment.setConfirmHandler(new PhoneCallFragment.Handler() {
                    @Override
                    public void process(String message) {
                        if (message != null) {
                            phoneCallFragment.dialPhone(message);
                        }
                    }
                });
                // Style 0 is DialogFragment.STYLE_NORMAL, combined with the Translucent_Origin
                // theme; the dialog is shown under the tag "fix_type".
                phoneCallFragment.setStyle(0, R.style.Translucent_Origin);
                phoneCallFragment.show(getSupportFragmentManager(), "fix_type");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1eaff2"));
        setContentView(R.layout.activity_reply_robot);
        initView();
    }

    private void initView() {
        help_web = (BridgeWebView) ViewFinder.findView(this, R.id.help_web);
        pb_web = findViewById(R.id.pb_web);
        findViewById(R.id.help_back).setOnClickListener(this);
        WebSettings webSettings_help = help_web.getSettings();
        // The no-cache mode set here stays only in debug builds; otherwise the default cache mode
        // replaces it.
        webSettings_help.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.debugMode) {
            help_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // JavaScript is needed for the bridge to pass messages to and from the page, and DOM
        // storage lets the page use localStorage.
        webSettings_help.setJavaScriptEnabled(true);
        webSettings_help.setDomStorageEnabled(true);
        help_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil2.logInfo("newProgress:" + newProgress);
                pb_web.setProgress(newProgress);
                // The bar stays visible for any progress below 100 and is hidden once the page
                // reports a full load.
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });

        // The client is a BridgeWebViewClient tied to help_web, and both overrides call super so
        // that the bridge's own page handling still runs.
        help_web.setWebViewClient(new BridgeWebViewClient(help_web) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);


            }
        });
        // A buildType of 2 loads RELEASE_ADDRESS, and every other value loads DEBUG_Address.
        if (MyApplication.buildType == 2) {
            help_web.loadUrl(RELEASE_ADDRESS);
        } else {
            help_web.loadUrl(DEBUG_Address);

        }

        // When the page calls "openPdfPage" through the bridge, the app opens OtaHelpActivity
        // whatever data the page passes.
        help_web.registerHandler("openPdfPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HyLog.e("帮助页 调用openPdfPage");
                Intent intent = new Intent(ReplyRobotActivity.this, OtaHelpActivity.class);
                startActivity(intent);
            }
        });


    }
}
