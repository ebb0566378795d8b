package com.oblator.lenovo.strava.authenticaton.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblator.lenovo.strava.R;

/**
 * Shows Strava's authorisation page and waits for the redirect: its code is returned with
 * RESULT_OK under RESULT_CODE; a refusal or Back returns RESULT_CANCELED.
 */
public class StravaLoginActivity extends Activity {
    public static final String EXTRA_LOGIN_URL = "StravaLoginActivity.EXTRA_LOGIN_URL";
    public static final String EXTRA_REDIRECT_URL = "StravaLoginActivity.EXTRA_REDIRECT_URL";
    public static final String RESULT_CODE = "StravaLoginActivity.RESULT_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strava_login);
        final View progress = findViewById(R.id.pb_progress);
        final String redirect = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        WebView webView = findViewById(R.id.login_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url, redirect);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_LOGIN_URL));
    }

    /** Ends the login when url is the redirect; true when it did. */
    boolean handleUrl(String url, String redirect) {
        if (redirect == null || !url.startsWith(redirect)) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_CODE, code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        return true;
    }
}
