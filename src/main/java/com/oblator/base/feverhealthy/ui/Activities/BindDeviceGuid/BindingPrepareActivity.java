/*
 * First step of the bind guide, offering a back action and a next action. On next it sends the
 * user to BindingPermissionActivity if Bluetooth is off or location access is missing. Otherwise
 * it goes straight to the product's bind screen using the same routing as the permission step. It
 * adds itself to AppActivityManager's pending-finish list in onCreate, so the
 * finishPendingActivities call after either route is what closes it, together with any other
 * screens registered there.
 */
package com.oblator.base.feverhealthy.ui.Activities.BindDeviceGuid;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.util.AppStrings;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.SystemStateUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HW07ScanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyBindScaleActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyBindWatchActivity;

import ixdevia.desaypatterns.patterns.Producter;

/* 绑定设备之前准备,两种情况：第一种未打开蓝牙未授权，第二种打开蓝牙已授权 */
public class BindingPrepareActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is how the next button closes the screen, since neither branch of
        // onClick calls finish() directly.
        AppActivityManager.getInstance().addPendingFinish(this);
        setContentView(R.layout.activity_binding_prepare);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is swallowed, so the rl_select_band_back view is the only way back out.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.rl_select_band_back).setOnClickListener(this);
        findViewById(R.id.Binding_prepare_next_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_band_back:
                finish();
                break;
            case R.id.Binding_prepare_next_bt:
                // Either missing condition is enough to take the permission route, which repeats
                // the product routing itself once both conditions are met.
                if (!SystemStateUtil.isBluetoothEnabled(this) || !LocationPermissionUtil.hasLocationPermission(this)) {
                    startActivity(new Intent(this, BindingPermissionActivity.class));
                    AppActivityManager.getInstance().finishPendingActivities();
                } else {
                    // MTK watches or bands need Hw07DataManager initialised before
                    // HW07ScanActivity starts; other watches or bands go to HyBindWatchActivity,
                    // and scales go to HyBindScaleActivity.
                    if (Producter.isWatch(AppStrings.value) || Producter.isBand(AppStrings.value)) {
                        if (Producter.isMTKProtocol(AppStrings.value)) {
                            Hw07DataManager.getInstance().init(getApplicationContext());
                            Intent intent = new Intent(this, HW07ScanActivity.class);
                            startActivity(intent);
                        } else
                            startActivity(new Intent(this, HyBindWatchActivity.class));

                    } else if (Producter.isScale(AppStrings.value))
                        startActivity(new Intent(this, HyBindScaleActivity.class));
                    // Called even when no product branch matched, which closes the guide without
                    // opening a bind screen.
                    AppActivityManager.getInstance().finishPendingActivities();
                }
                break;
            default:
                break;
        }

    }


}
