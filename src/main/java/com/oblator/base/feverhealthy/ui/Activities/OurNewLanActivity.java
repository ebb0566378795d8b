/*
 * Shows a web page served from the network API's base URL inside a WebView. A progress bar is
 * visible while each page loads, and the new-product hint flag is cleared once a page finishes.
 * The intent's type string decides where leaving goes: "1" just closes, while other values (back
 * button) or "2" (back key) open HyStartActivity first.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.HyStartActivity;

import ixdevia.dsnetwork.NetworkApi;

public class OurNewLanActivity extends Activity {
    private WebView mWebView;
    private ProgressBar prs_prs;
    /**
     * Read from Intent.getType(); compared only with "1" and "2".
     */
    private String type;

    /**
     * Relies on initview having already found mWebView and prs_prs, which is why onCreate calls
     * initview first.
     */
    private void init() {
        this.mWebView.loadUrl(NetworkApi.getBaseUrl() + "/portrait/PartnerMarket/market.html");
        this.mWebView.setWebViewClient(new WebViewClient() {
            // Loads each link in this same WebView, so navigation stays inside the activity.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                prs_prs.setVisibility(View.INVISIBLE);
                // Every finished page, including in-page navigations, resets the stored hint flag
                // to false.
                PreferenceStore.getInstance(OurNewLanActivity.this).setNewProductHintShown(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                prs_prs.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initview() {
        this.type = getIntent().getType();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than "1", including null, returns to HyStartActivity before
                // closing.
                if ("1".equals(OurNewLanActivity.this.type)) {
                    OurNewLanActivity.this.finish();
                } else {
                    OurNewLanActivity.this.startActivity(new Intent(OurNewLanActivity.this, HyStartActivity.class));
                    OurNewLanActivity.this.finish();
                }
            }
        });
        this.mWebView = findViewById(R.id.wb_onl);
        this.prs_prs = findViewById(R.id.prs_prs);
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(true);
        this.mWebView.requestFocusFromTouch();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_new_lan);
        initview();
        init();
        // Clears the hint flag on entry; the page-finished callback clears it again.
        if (PreferenceStore.getInstance(this).isNewProductHintShown()) {
            PreferenceStore.getInstance(this).setNewProductHintShown(false);
        }
    }

    /**
     * Back with web history steps back in the page and consumes the key. Otherwise, for type "2",
     * any key reaching this point opens HyStartActivity and finishes before default handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            return true;
        }
        if ("2".equals(this.type)) {
            startActivity(new Intent(this, HyStartActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
