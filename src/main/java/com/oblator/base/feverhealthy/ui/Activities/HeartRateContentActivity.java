/*
 * Shows heart-rate pages in a ViewPager backed by HeartRatePageNewAdapter, with a header button
 * that opens HeartRateSettingActivity. The adapter is built in onCreate and again in every
 * onResume, so returning from settings shows freshly built pages positioned at the adapter's mSize
 * index.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.ui.adapter.HeartRatePageNewAdapter;
import com.oblator.corn.hystatusbar.StatusBarCompat;

public class HeartRateContentActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout heart_detail_setting;
    private ViewPager vp_heart_rate;
    private TextView tv_heart_rate_title;
    private HeartRatePageNewAdapter heartRatePageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before the layout is inflated, so the screen opens already
        // tinted.
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.heart_history_status_color));
        setContentView(R.layout.activity_heart_rate);
        initView();
        setListener();
        setAdapter();
    }

    private void initView() {
        heart_detail_setting = findViewById(R.id.heart_detail_setting);
        vp_heart_rate = findViewById(R.id.vp_heart_rate);
        tv_heart_rate_title = findViewById(R.id.tv_heart_rate_title);
        // Long-text locales get a smaller 15sp title so the header text fits.
        if (LanguageUtil.isLongTextLocale(this)) {
            tv_heart_rate_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    private void setAdapter() {
        heartRatePageAdapter = new HeartRatePageNewAdapter(this);
        vp_heart_rate.setAdapter(heartRatePageAdapter);

        // The pager opens at the index held in the adapter's static mSize rather than at page 0.
        vp_heart_rate.setCurrentItem(HeartRatePageNewAdapter.mSize);
    }


    private void setListener() {
        heart_detail_setting.setOnClickListener(this);
        findViewById(R.id.heart_rate_content_back).setOnClickListener(this);
    }

    private void startHeartSettingActivity() {
        Intent intent = new Intent(this, HeartRateSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_detail_setting:
                startHeartSettingActivity();
                break;
            case R.id.heart_rate_content_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter replaces the old one on each resume. On first launch this runs right after
        // onCreate, so the pages are built twice.
        setAdapter();
    }

}
