/*
 * Lists wearable band models as clickable rows; tapping one stores its model string in the static
 * AppStrings.value and opens BindingPrepareActivity, which gets the choice from that static field,
 * not from Intent extras. The back row finishes the screen. The activity also adds itself to
 * AppActivityManager's pending-finish list in onCreate.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BindDeviceGuid.BindingPrepareActivity;
import com.oblator.base.feverhealthy.util.AppStrings;

public class SelectBandActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_hx06h;
    private LinearLayout ll_hx11;
    private LinearLayout ll_hx10s;
    private LinearLayout ll_hx10;
    private LinearLayout ll_hx10f;
    private LinearLayout ll_hx03f;
    private LinearLayout ll_hx03w;
    private LinearLayout ll_hx03;
    private LinearLayout ll_hw01;
    private LinearLayout ll_hw02;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so the manager can reach this screen from its
        // pending-finish list later in the binding flow.
        AppActivityManager.getInstance().addPendingFinish(this);
        setContentView(R.layout.activity_select_band);
        ll_hx06h = findViewById(R.id.ll_hx06h);
        ll_hx10 = findViewById(R.id.ll_hx10);
        ll_hx10s = findViewById(R.id.ll_hx10s);
        ll_hx11 = findViewById(R.id.ll_hx11);
        ll_hx03f = findViewById(R.id.ll_hx03f);
        ll_hx03w = findViewById(R.id.ll_hx03w);
        ll_hx03 = findViewById(R.id.ll_hx03);
        ll_hw01 = findViewById(R.id.ll_hw01);
        ll_hw02 = findViewById(R.id.ll_hw02);
        ll_hx10f = findViewById(R.id.ll_hx10f);

        ll_hx06h.setOnClickListener(this);
        ll_hx10.setOnClickListener(this);
        ll_hx10s.setOnClickListener(this);
        ll_hx11.setOnClickListener(this);
        ll_hx03f.setOnClickListener(this);
        ll_hx03w.setOnClickListener(this);
        ll_hx03.setOnClickListener(this);
        ll_hw01.setOnClickListener(this);
        ll_hw02.setOnClickListener(this);
        ll_hx10f.setOnClickListener(this);

        // The back row gets the same listener, so onClick handles it alongside the model rows.
        findViewById(R.id.rl_select_band_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every model case follows the same order: assign AppStrings.value first, then start
        // BindingPrepareActivity, so the next screen sees the new value when it starts. Ids not
        // listed fall to default and do nothing.
        switch (view.getId()) {
            case R.id.rl_select_band_back:
                finish();
                break;
            case R.id.ll_hx06h:
                // AppStrings.value is static and shared, so a later tap or another screen can
                // overwrite it before it is read.
                AppStrings.value = "HX06H";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx10:
                AppStrings.value = "HX10";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx10s:
                AppStrings.value = "HX10S";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx11:
                AppStrings.value = "HX11";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx03f:
                AppStrings.value = "HX03F";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx03w:
                AppStrings.value = "HX03W";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx03:
                AppStrings.value = "HX03";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw01:
                AppStrings.value = "HW01";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw02:
                AppStrings.value = "HW02";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx10f:
                AppStrings.value = "HX10F";
                startActivity(new Intent(SelectBandActivity.this, BindingPrepareActivity.class));
                break;
            default:
                break;
        }
    }
}
