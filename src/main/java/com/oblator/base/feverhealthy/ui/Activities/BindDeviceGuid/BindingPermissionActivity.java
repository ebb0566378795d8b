/*
 * Shows the bind guide step that asks the user to turn on Bluetooth and grant location access
 * before a device can be bound. Each onResume re-reads both states and hides the row for each one
 * already satisfied. Once both hold, it swaps the hint text and enables the next button, which
 * starts disabled in initView. The next button picks the bind screen from the shared
 * AppStrings.value product string and then finishes this screen. The hardware back key is
 * swallowed, so the screen is left only through the next button or the confirm action of the quit
 * dialog.
 */
package com.oblator.base.feverhealthy.ui.Activities.BindDeviceGuid;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.util.AppStrings;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.SystemStateUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HW07ScanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyBindScaleActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyBindWatchActivity;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.Producter;

/* 手环绑定-开启权限 */
public class BindingPermissionActivity extends BaseActivity implements View.OnClickListener {

    /* 权限 分为 蓝牙 和位置信息*/
    private RelativeLayout ble_permission_ly, gps_permission_ly;
    private Button binding_permission_next_bt;
    private TextView ble_permission_hint_text;
    /**
     * Created on the first quit tap and kept afterwards, so later taps reuse the same dialog
     * instead of building a new one each time.
     */
    private AlertDialog quitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_permission);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume, so coming back from system settings or the permission
        // prompt refreshes the rows without any extra callback.
        boolean ishasBlePermission = SystemStateUtil.isBluetoothEnabled(this);
        boolean ishasGpsPermission = LocationPermissionUtil.hasLocationPermission(this);

        // Rows are only ever hidden here; nothing in this class makes a hidden row visible again.
        if (ishasBlePermission) {
            ble_permission_ly.setVisibility(View.GONE);
        }
        if (ishasGpsPermission) {
            gps_permission_ly.setVisibility(View.GONE);
            // The next button is enabled only when both conditions hold; with Bluetooth on but
            // location denied it stays disabled and the hint text is unchanged.
            if (ishasBlePermission) {
                ble_permission_hint_text.setText(getString(R.string.connect_guide_permission_go_next));
                binding_permission_next_bt.setEnabled(true);//激活下一步按钮
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the back key keeps the user inside the guide; every other key goes to the
            // default handling.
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

    /**
     * Must run after setContentView in onCreate; the next button is disabled here so that onResume
     * is the only place that turns it on.
     */
    private void initView() {
        findViewById(R.id.bind_guide_permission_quit).setOnClickListener(this);
        findViewById(R.id.ble_permission_permit).setOnClickListener(this);
        findViewById(R.id.gps_permission_permit).setOnClickListener(this);
        binding_permission_next_bt = findViewById(R.id.binding_permission_next_bt);
        ble_permission_hint_text = findViewById(R.id.ble_permission_hint_text);
        binding_permission_next_bt.setEnabled(false);//灰置默认false，只有当打开权限时取消
        binding_permission_next_bt.setOnClickListener(this);
        ble_permission_ly = findViewById(R.id.ble_permission_ly);
        gps_permission_ly = findViewById(R.id.gps_permission_ly);
    }

    private void quitDialog() {

        if (quitDialog == null)
            quitDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();

        quitDialog.setCanceledOnTouchOutside(false);

        // The isShowing check stops a second tap from re-inflating and rebinding the layout while
        // the dialog is already up.
        if (!quitDialog.isShowing()) {
            quitDialog.show();
            // The layout is set only after show() has created the dialog window and is inflated
            // again on each show, so both listeners below are bound to the fresh views every time.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_binding_quit, null);
            quitDialog.setContentView(view);
            RelativeLayout rl_privacy = view.findViewById(R.id.rl_privacy);
            RelativeLayout rl_done = view.findViewById(R.id.rl_done);

            // rl_privacy only closes the dialog and leaves the user on this screen.
            rl_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quitDialog != null)
                        quitDialog.dismiss();
                }
            });
            // rl_done closes the dialog and then this screen, ending the guide.
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quitDialog != null)
                        quitDialog.dismiss();
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_guide_permission_quit:
                quitDialog();
                break;
            case R.id.ble_permission_permit:
                HyLog.e("onClick ble_permission_permit");
                // Only the call is made here; the Bluetooth row and the next button change state
                // in onResume, not in this handler.
                SystemStateUtil.postLocationEvent(this);
                break;
            case R.id.gps_permission_permit:
                HyLog.e("onClick gps_permission_permit");
                // The location row and the next button are updated by onResume, not by this
                // handler.
                LocationPermissionUtil.requestLocationPermission(this, 901);
                break;
            case R.id.binding_permission_next_bt:
                // Watches and bands split by protocol: MTK ones need Hw07DataManager initialised
                // with the application context before HW07ScanActivity starts, the rest go to
                // HyBindWatchActivity, and scales go to HyBindScaleActivity.
                if (Producter.isWatch(AppStrings.value) || Producter.isBand(AppStrings.value)) {
                    if (Producter.isMTKProtocol(AppStrings.value)) {
                        Hw07DataManager.getInstance().init(getApplicationContext());
                        Intent intent = new Intent(this, HW07ScanActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, HyBindWatchActivity.class));
                    }

                } else if (Producter.isScale(AppStrings.value))
                    startActivity(new Intent(this, HyBindScaleActivity.class));
                // Runs for every product, so a value matching none of the branches closes the
                // guide without starting any bind screen.
                finish();
                break;

            default:
                break;
        }

    }


}
