package com.oblator.base.feverhealthy.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

/**
 * The run settings menu: heart rate warning, map type and voice prompts, each on its own screen.
 */
public class RunSettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_setting);
        findViewById(R.id.tv_setting_heart).setOnClickListener(this);
        findViewById(R.id.tv_setting_map).setOnClickListener(this);
        findViewById(R.id.tv_setting_speech).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_heart:
                startActivity(new Intent(this, RunSettingHeartActivity.class));
                break;
            case R.id.tv_setting_map:
                startActivity(new Intent(this, RunSettingMapActivity.class));
                break;
            case R.id.tv_setting_speech:
                startActivity(new Intent(this, RunSettingSpeechActivity.class));
                break;
        }
    }
}
