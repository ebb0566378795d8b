/*
 * Shows a help web page in a JavaScript bridge web view, with a loading progress bar and two rows
 * that open the feedback screen or a phone call dialog. initView sets the cache mode, progress
 * tracking and bridge client, loads the page, and registers an openPdfPage handler through which
 * the page can open OtaHelpActivity. onClick closes the screen or starts the chosen action.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.NetworkApi;

public class HelpActivityEng extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_phone_call, rl_feedback;
    private ProgressBar pb_web;
    private BridgeWebView help_web;

    /**
     * Both addresses are built from NetworkApi's base URL when the activity object is created.
     * MyApplication.buildType then picks which one loads.
     */
    private String DEBUG_Address = NetworkApi.getBaseUrl() + "/webshtml/other/helpStatic/index.html";
    private String RELEASE_ADDRESS = NetworkApi.getBaseUrl() + "/webshtml/other/helpStatic/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_activity_eng);
        initView();
    }

    private void initView() {
        help_web = ViewFinder.findView(this, R.id.help_web);
        rl_phone_call = findViewById(R.id.rl_phone_call);
        rl_feedback = findViewById(R.id.rl_feedback);
        pb_web = findViewById(R.id.pb_web);
        findViewById(R.id.help_back).setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_phone_call.setOnClickListener(this);

        WebSettings webSettings = help_web.getSettings();
        // Debug builds keep LOAD_NO_CACHE, so the page is fetched fresh each time, and other
        // builds switch to LOAD_DEFAULT. JavaScript has to be on for the page to reach the bridge
        // handler below.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.isDebug) {
            help_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        help_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil2.logInfo("newProgress:" + newProgress);
                pb_web.setProgress(newProgress);
                // The bar stays visible while loading and is hidden once progress reaches 100.
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });
        // The bridge client passes page messages to the registered handlers. These two overrides
        // only call through to it.
        help_web.setWebViewClient(new BridgeWebViewClient(help_web) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // A buildType of 2 loads RELEASE_ADDRESS, and any other value loads DEBUG_Address.
        if (MyApplication.buildType == 2){
            help_web.loadUrl(RELEASE_ADDRESS);
        }else {
            help_web.loadUrl(DEBUG_Address);
        }

        // When the page calls openPdfPage, OtaHelpActivity opens. The data passed in is ignored,
        // and no reply goes back through the callback function.
        help_web.registerHandler("openPdfPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HyLog.e("帮助页 调用openPdfPage");
                Intent intent = new Intent(HelpActivityEng.this, OtaHelpActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.help_back) {
            finish();
        } else {
            switch (id) {
                case R.id.rl_feedback:
                    startActivity(new Intent(this, FeedBackActivity.class));
                    break;
                case R.id.rl_phone_call:
                    // The confirm handler dials the returned content and does nothing when it is
                    // null. The dialog is shown over this screen with a translucent style under
                    // the "fix_type" tag.
                    final PhoneCallFragment phoneCallFragment = new PhoneCallFragment();
                    phoneCallFragment.setConfirmHandler(new PhoneCallFragment.Handler() {
                        @Override
                        public void process(String content) {
                            if (content != null) {
                                phoneCallFragment.dialPhone(content);
                            }
                        }
                    });
                    phoneCallFragment.setStyle(0, R.style.Translucent_Origin);
                    phoneCallFragment.show(getSupportFragmentManager(), "fix_type");
                    break;
            }
        }
    }
}
