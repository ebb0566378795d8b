/*
 * Menu screen for PAI descriptions with a back button and three rows. Back closes the screen and
 * the what-PAI row opens WhatIsPaiActivity.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.oblator.base.feverhealthy.R;

public class PaiDescribeSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for a description type; the codes are consecutive: how-it-works 1, use 2, what-is
     * 3.
     */
    public static final String PAI_INTENT_TYPE = "pai_describe_type";
    public static final int PAI_INTENT_TYPE_HOW_WORK = 1;
    public static final int PAI_INTENT_TYPE_USE_PAI = PAI_INTENT_TYPE_HOW_WORK + 1;
    public static final int PAI_INTENT_TYPE_WHAT_PAI = PAI_INTENT_TYPE_USE_PAI + 1;
    private ImageButton pai_describe_select_back;
    private RelativeLayout pai_describe_select_pai_work;
    private RelativeLayout pai_describe_select_use_pai;
    private RelativeLayout pai_describe_select_what_pai;

    /**
     * Each row and the back button share this activity as click listener, so onClick dispatches on
     * view id.
     */
    private void initView() {
        pai_describe_select_back = findViewById(R.id.pai_describe_select_back);
        pai_describe_select_pai_work = findViewById(R.id.pai_describe_select_pai_work);
        pai_describe_select_use_pai = findViewById(R.id.pai_describe_select_use_pai);
        pai_describe_select_what_pai = findViewById(R.id.pai_describe_select_what_pai);
        pai_describe_select_back.setOnClickListener(this);
        pai_describe_select_pai_work.setOnClickListener(this);
        pai_describe_select_use_pai.setOnClickListener(this);
        pai_describe_select_what_pai.setOnClickListener(this);
    }

    /**
     * Only the back button and the what-PAI row have cases here; clicks on the other two rows
     * match no case and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pai_describe_select_back:
                finish();
                break;
            case R.id.pai_describe_select_what_pai:
                startActivity(new Intent(this, WhatIsPaiActivity.class));
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pai_describe_select);
        initView();
    }

    /**
     * Adds nothing beyond the superclass behaviour, as does onResume below.
     */
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }
}
