/*
 * Shows the user agreement in a web view, reusing the disclaimer layout with its title replaced,
 * and closes when the back row is tapped.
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

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    private BridgeWebView privacy_disclaimer_web;
    private TextView tv_disclaimer_title;

    private void initView() {
        // The back row is not kept in a field; onClick matches it by id, so registering the
        // listener is all that is needed.
        findViewById(R.id.privacy_disclaimer_back).setOnClickListener(this);
        privacy_disclaimer_web = findViewById(R.id.privacy_disclaimer_web);
        tv_disclaimer_title = findViewById(R.id.tv_disclaimer_title);
        // The shared layout carries its own title, so it is overwritten here to read as the user
        // agreement.
        tv_disclaimer_title.setText(getString(R.string.user_agreement));
        String url = "https://www.app-docs.example/webshtml/appfile/userAgreement.html";
        privacy_disclaimer_web.loadUrl(url);
        HyLog.e("load url : " + url);
        // Same rule as the privacy screens: when LanguageUtil.needsSmallTitle returns true the
        // title is drawn at 14sp.
        if (LanguageUtil.needsSmallTitle(UserAgreementActivity.this)) {
            tv_disclaimer_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_disclaimer_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_disclaimer);
        initView();
    }
}
