/*
 * Shows the privacy agreement in a web view and keeps the user on this screen until they accept
 * it. The agreement box can only be ticked once isReadFinish is set. That happens when the page is
 * scrolled near its end, at once on API levels below 23, or 20 seconds after initView runs. The
 * continue button checks the agreement box first and then the data-collection box, and opens a
 * dialog for whichever is missing. Otherwise it stores consent, calls initSDK and moves on, while
 * the back key is consumed so back cannot close the guide.
 */
package com.oblator.base.feverhealthy.ui.Activities.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;

public class PrivacyGuideActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private BridgeWebView privacy_web;
    private CheckBox privacy_cb;
    private CheckBox agree_collect_cb;
    private AlertDialog collectDialog;
    private AlertDialog newMsgDialog;
    private LinearLayout privacy_get_it_bt;
    /**
     * Gate for ticking privacy_cb; it is only ever set to true in this class, so once unlocked it
     * stays unlocked.
     */
    private boolean isReadFinish = false;

    /**
     * Runs initSDK before opening the start screen; both consent paths call this and then
     * finish(), so the guide leaves the back stack.
     */
    private void gotoStartActivity() {
        HyLog.e("jump gotoStartActivity");
        MyApplication.getInstance().initSDK();
        startActivity(new Intent(PrivacyGuideActivity.this, HyStartActivity.class));
    }

    private void initView() {
        privacy_cb =  findViewById(R.id.privacy_cb);
        agree_collect_cb = findViewById(R.id.agree_collect_cb);
        privacy_get_it_bt = findViewById(R.id.privacy_get_it_bt);
        privacy_web = findViewById(R.id.privacy_web);
        privacy_get_it_bt.setOnClickListener(this);
        String url = "https://www.app-docs.example/webshtml/appfile/newPrivacyAgreement.html";
        privacy_web.loadUrl(url);
        HyLog.e("load url = " + url);
        privacy_cb.setOnCheckedChangeListener(this);
        // View.setOnScrollChangeListener exists only from API 23, so older devices skip the scroll
        // check and count the text as read straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            privacy_web.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Content height times the zoom scale gives the page height in view pixels.
                    // Example: content 2000 at scale 1.5 gives 3000, and a 1000-pixel view
                    // scrolled to 1950 reaches 2950; the gap of 50 is within 100, so the text
                    // counts as read.
                    float webViewContentHeight = privacy_web.getContentHeight() * privacy_web.getScale();//webview的高度
                    float webViewCurrentHeight = (privacy_web.getHeight() + privacy_web.getScrollY());//当前webview的高度
                    if ((webViewContentHeight - webViewCurrentHeight) <= 100) {
                        HyLog.e("WebView滑动到了底端");
                        isReadFinish = true;
                    }
                }
            });
        } else {
            isReadFinish = true;
        }
        // Fallback so the box cannot stay locked: after 20000 ms the flag is set whether or not
        // the page was scrolled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isReadFinish = true;
            }
        }, 20000);
    }

    /**
     * Asks the user to confirm continuing without data collection; the dialog object is built once
     * and reused, but its layout is inflated and its listeners bound again each time it opens.
     */
    private void showCollectDialog() {
        if (collectDialog == null) {
            collectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            collectDialog.setCanceledOnTouchOutside(false);
        }
        if (!collectDialog.isShowing()) {
            // show() comes before setContentView because AlertDialog installs its own layout the
            // first time it is shown, which would replace content set earlier.
            collectDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            collectDialog.setContentView(view);
            RelativeLayout cancelLayout = view.findViewById(R.id.collect_cancel);
            RelativeLayout doneLayout = view.findViewById(R.id.collect_done);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectDialog.dismiss();
                }
            });
            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming here still lets the user in, with data collection stored as
                    // refused.
                    collectDialog.dismiss();
                    PreferenceStore.getInstance(PrivacyGuideActivity.this).setPrivacyPolicyShown(false);
                    PreferenceStore.getInstance(PrivacyGuideActivity.this).setUserDataCollect(false);
                    gotoStartActivity();
                    finish();
                }
            });
        }
    }

    /**
     * Tells the user the agreement box must be ticked; its only button just closes the dialog.
     */
    private void showNewMsgDialog() {
        if (newMsgDialog == null) {
            newMsgDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            newMsgDialog.setCanceledOnTouchOutside(false);
        }
        if (!newMsgDialog.isShowing()) {
            newMsgDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_privacy_check, null);
            newMsgDialog.setContentView(view);
            RelativeLayout doneLayout = view.findViewById(R.id.privacy_rl_done);
            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newMsgDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.privacy_cb:
                if (isReadFinish) {
                    HyLog.e("WebView滑动到了底端");
                } else {
                    if (isChecked) {
                        Toast.makeText(this, getResources().getString(R.string.privacy_read_over_tip), Toast.LENGTH_SHORT).show();
                        buttonView.setChecked(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_get_it_bt:
                // A missing agreement tick is checked before a missing collection tick, so with
                // both boxes unticked only the agreement dialog appears.
                HyLog.e("privacy_cb.isChecked() = " + privacy_cb.isChecked() + ",agree_collect_cb.isChecked() = " + agree_collect_cb.isChecked());
                if (!(privacy_cb.isChecked())) {
                    showNewMsgDialog();
                } else if (!agree_collect_cb.isChecked()) {
                    showCollectDialog();
                } else {
                    // Both boxes ticked: writes false to the policy-shown preference and true to
                    // data collection before leaving.
                    PreferenceStore.getInstance(PrivacyGuideActivity.this).setPrivacyPolicyShown(false);
                    PreferenceStore.getInstance(PrivacyGuideActivity.this).setUserDataCollect(true);
                    gotoStartActivity();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_bg_white));
        setContentView(R.layout.activity_privacy_layout);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
