/*
 * Shows the privacy agreement page in a BridgeWebView, loading a fixed web address when the screen
 * is built; the back button finishes the activity.
 */
package com.oblator.base.feverhealthy.ui.Activities.privacy;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.desaypatterns.patterns.HyLog;

//隐私-免责声明
public class AcPrivacyDisClaimer extends BaseActivity implements View.OnClickListener {
    private BridgeWebView privacy_disclaimer_web;
    private TextView tv_disclaimer_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_disclaimer);
        initView();
    }

    private void initView() {
        findViewById(R.id.privacy_disclaimer_back).setOnClickListener(this);
        privacy_disclaimer_web = findViewById(R.id.privacy_disclaimer_web);
        tv_disclaimer_title = findViewById(R.id.tv_disclaimer_title);
        // The same address is written to the log right after loading starts.
        privacy_disclaimer_web.loadUrl("https://www.health-app.example/webshtml/appfile/privacyAgreement.html");
        HyLog.e("load url : https://www.health-app.example/webshtml/appfile/privacyAgreement.html");

        // Compact languages get a smaller 14sp title so it fits.
        if (LanguageUtil.isCompactLanguage(this)){
            tv_disclaimer_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_disclaimer_back:
                finish();
                break;
        }
    }
}
