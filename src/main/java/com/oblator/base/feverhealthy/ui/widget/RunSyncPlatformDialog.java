package com.oblator.base.feverhealthy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;

/**
 * Shows how a run's upload to another platform (Google Fit, Strava) goes: loading, success with a
 * button that opens the platform's app (setJumpIntent), or failure.
 */
public class RunSyncPlatformDialog extends Dialog {
    public final int STATE_LOADING = 0;
    public final int STATE_SUCCESS = 1;
    public final int STATE_FAILD = 2;

    private final TextView message;
    private final Button openButton;
    private String jumpPackage;

    public RunSyncPlatformDialog(final Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        message = new TextView(context);
        openButton = new Button(context);
        openButton.setText(R.string.run_sync_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = jumpPackage == null ? null : context.getPackageManager().getLaunchIntentForPackage(jumpPackage);
                if (intent != null) {
                    context.startActivity(intent);
                }
                dismiss();
            }
        });
        layout.addView(message);
        layout.addView(openButton);
        setContentView(layout);
        setState(STATE_LOADING);
    }

    /** The package of the platform's app that the success button opens. */
    public void setJumpIntent(String packageName) {
        this.jumpPackage = packageName;
    }

    public void setState(int state) {
        setCancelable(state != STATE_LOADING);
        openButton.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            message.setText(R.string.user_sync_prompt);
        } else if (state == STATE_SUCCESS) {
            message.setText(R.string.run_sync_success);
        } else {
            message.setText(R.string.run_sync_failed);
        }
    }
}
