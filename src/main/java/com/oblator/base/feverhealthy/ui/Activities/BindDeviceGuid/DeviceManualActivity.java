/*
 * Shows a web manual for the bound product and sends the user to TabMainActivity when they tap the
 * finish area. Only six product types have a manual page. For any other value, or a null
 * AppStrings.value, initView goes straight to the main screen and finishes this one while still
 * inside onCreate. The back key is swallowed, so the finish area is the only exit.
 */
package com.oblator.base.feverhealthy.ui.Activities.BindDeviceGuid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AppStrings;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.Producter;

public class DeviceManualActivity extends Activity implements View.OnClickListener {

    /*
     * 绑定设备说明页面，webview网络视图，加载设备图文说明页面功能描述
     */

    private BridgeWebView bind_finish_web;
    private String manualUrl;
    private LinearLayout bind_finish_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends the platform Activity rather than BaseActivity, so the status bar
        // color is set here directly, before the layout is inflated.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.main_bg_white));
        setContentView(R.layout.activity_device_manual);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the finish tap and the no-manual fallback; starting the main screen before
     * finish() keeps the user from dropping out of the app.
     */
    private void gotoMain() {
        startActivity(new Intent(this, TabMainActivity.class));
        finish();
    }


    private void initView() {
        bind_finish_web = findViewById(R.id.bind_finish_web);//加载绑定设备功能页面
        bind_finish_ly= findViewById(R.id.bind_finish_ly);
        bind_finish_ly.setOnClickListener(this);

        String value = AppStrings.value;
        // A null product value cannot be lower-cased into a page name, so it takes the same
        // fallback as an unsupported product.
        if (value != null) {
            if (Producter.isHS11(value)
                    || Producter.isHW07(value)
                    || Producter.isHW16(value)
                    || Producter.isHW25(value)
                    || Producter.isHX06H(value)
                    || Producter.isHX07(value)) {
                // The host comes from the ixdevia.server system property, with a fixed fallback
                // when the property is unset, and the product value is lower-cased for the page
                // name; for example, value HW16 loads <host>/webshtml/other/instruction/hw16.html.
                manualUrl = System.getProperty("ixdevia.server", "http://203.0.113.10") + "/webshtml/other/instruction/" + value.toLowerCase() + ".html";
                bind_finish_web.loadUrl(manualUrl);
            } else {
                gotoMain();
            }
        } else {
            gotoMain();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The finish area is the only view given a click listener in initView.
            case R.id.bind_finish_ly:
                gotoMain();
                break;
        }
    }
}
