package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.View;

import com.oblator.base.feverhealthy.R;

/**
 * Explains what PAI is. Opened from the PAI settings and from the PAI topics menu; back closes.
 */
public class WhatIsPaiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_is_pai);
        findViewById(R.id.what_is_pai_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
