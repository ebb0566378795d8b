/*
 * Lists scale models as clickable rows; tapping one puts its model string into the static
 * AppStrings.value and opens BindingPrepareActivity, which receives the choice only through that
 * shared field. The back row finishes the screen. onCreate adds the activity to
 * AppActivityManager's pending-finish list before setting the layout.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BindDeviceGuid.BindingPrepareActivity;
import com.oblator.base.feverhealthy.util.AppStrings;

public class SelectScaleActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_hs11;
    private LinearLayout ll_hs26;
    private LinearLayout ll_hs23;
    private LinearLayout ll_hs25;
    private LinearLayout ll_hs10;
    private LinearLayout ll_hs03;
    private LinearLayout ll_hs01;
    private LinearLayout ll_hs02;
    private LinearLayout ll_hs17;
    private LinearLayout ll_hs12;
    private LinearLayout ll_hs13;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the screen is on the pending-finish list even if
        // inflating the layout fails.
        AppActivityManager.getInstance().addPendingFinish(this);
        setContentView(R.layout.activity_select_scale);

        ll_hs11 = findViewById(R.id.ll_hs11);
        ll_hs26 = findViewById(R.id.ll_hs26);
        ll_hs23 = findViewById(R.id.ll_hs23);
        ll_hs25 = findViewById(R.id.ll_hs25);
        ll_hs10 = findViewById(R.id.ll_hs10);
        ll_hs03 = findViewById(R.id.ll_hs03);
        ll_hs01 = findViewById(R.id.ll_hs01);
        ll_hs02 = findViewById(R.id.ll_hs02);
        ll_hs17 = findViewById(R.id.ll_hs17);
        ll_hs12 = findViewById(R.id.ll_hs12);
        ll_hs13 = findViewById(R.id.ll_hs13);
        // All eleven rows share this activity as the listener, and onClick tells them apart by
        // view id.
        ll_hs11.setOnClickListener(this);
        ll_hs26.setOnClickListener(this);
        ll_hs23.setOnClickListener(this);
        ll_hs25.setOnClickListener(this);
        ll_hs10.setOnClickListener(this);
        ll_hs03.setOnClickListener(this);
        ll_hs01.setOnClickListener(this);
        ll_hs02.setOnClickListener(this);
        ll_hs17.setOnClickListener(this);
        ll_hs12.setOnClickListener(this);
        ll_hs13.setOnClickListener(this);

        int buildType = MyApplication.buildType;

        // The back row joins the same listener; its case only calls finish.
        findViewById(R.id.rl_connect_device_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // There is no default case, so a click from a view whose id is not listed does nothing.
        // Each model case writes AppStrings.value before startActivity, so the value is in place
        // before BindingPrepareActivity starts.
        switch (view.getId()) {
            case R.id.rl_connect_device_back:
                finish();
                break;
            case R.id.ll_hs01:
                // The string is stored in the static field as it stands; adding a model needs a
                // new layout row, a findViewById plus listener line in onCreate, and a matching
                // case here.
                AppStrings.value = "HS01";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs02:
                AppStrings.value = "HS02";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs03:
                AppStrings.value = "HS03";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs10:
                AppStrings.value = "HS10";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs11:
                AppStrings.value = "HS11";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs12:
                AppStrings.value = "HS12";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs13:
                AppStrings.value = "HS13";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs17:
                AppStrings.value = "HS17";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs23:
                AppStrings.value = "HS23";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs25:
                AppStrings.value = "HS25";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hs26:
                AppStrings.value = "HS26";
                startActivity(new Intent(SelectScaleActivity.this, BindingPrepareActivity.class));
                break;
        }
    }
}
