/*
 * Shows a bundled HTML page from the app's assets in a WebView. The "type" intent extra picks the
 * page: "2" loads the privacy policy and any other value loads the terms of use. The back button
 * closes the screen.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.oblator.base.feverhealthy.R;

public class TuppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupp);
        Intent intent = getIntent();
        WebView wvWv;
        String strurl;
        String typee = intent.getStringExtra("type");
        // The caller must supply the "type" extra, since equals is called on it directly.
        if (typee.equals("2")) {
            strurl = "file:///android_asset/vfit_privacy_policy_TR.html";
        }else {
            strurl = "file:///android_asset/vfit_term_of_use_TR.html";
        }

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wvWv = findViewById(R.id.wv_wv);
        wvWv.loadUrl(strurl);
    }
}
