/*
 * Presents a list of setup rows (location permission, notification access, installing a background
 * service, and background-run settings) and hides each row once its condition holds. onResume
 * rechecks these conditions, so the list updates after the user comes back from a settings screen.
 * onClick sends each row to a system settings screen, a permission request, or the
 * background-service install flow. That flow reads the latest stored version record with key 2001
 * through DeviceVersionsOperator. If the record's file exists it shows an install dialog; if the
 * file is gone it deletes the record. When the user leaves through the back key or the back row,
 * checkResult clears the preference hint flag, but only once both location permission and
 * notification access are granted.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.background.BackgroundFlags;
import com.oblator.base.feverhealthy.background.BackgroundServiceLauncher;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ToastUtil3;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onResume sets these rows to GONE once their condition holds. Nothing in this class makes
     * them visible again.
     */
    private RelativeLayout permission_gps, permission_notify, permission_install_service;
    private TextView boot_permission_text;
    private boolean download = false;    //是否开始下载
    /**
     * Created lazily by showUpgradeDialog and reused on later taps, so repeated taps do not stack
     * dialogs.
     */
    private AlertDialog backgroundServiceDialog;
    /**
     * Latest stored version record for the background service. It is null when no record exists,
     * or after its file was found missing and the record was deleted.
     * installBackgroundServiceDialog reloads it on demand.
     */
    private BandVersion backgroundServiceVersion;
    private DeviceVersionsOperator mDeviceVersionsOperator;
    private boolean installRun = false; /*跳转去安装*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permisson_show);
        initView();
    }


    /**
     * Runs once from initView and again from installBackgroundServiceDialog whenever the cached
     * record is null. A record stored after the screen opened is therefore picked up on the next
     * tap.
     */
    private void initBandVersion() {
        mDeviceVersionsOperator = new DeviceVersionsOperator(this);
        backgroundServiceVersion = mDeviceVersionsOperator.getBandLatestVersion(2001);
        if (backgroundServiceVersion != null) {
            HyLog.e("backgroundServiceVersion.path = " + backgroundServiceVersion.getVersionPath() + ",code = " + backgroundServiceVersion.getVersionCode());
        }
    }

    private void initView() {
        permission_gps = findViewById(R.id.permission_gps);
        permission_notify = findViewById(R.id.permission_notify);
        permission_install_service = findViewById(R.id.permission_install_service);
        boot_permission_text = findViewById(R.id.boot_permission_text);

        permission_gps.setOnClickListener(this);
        permission_notify.setOnClickListener(this);
        permission_install_service.setOnClickListener(this);
        findViewById(R.id.permission_back).setOnClickListener(this);
        findViewById(R.id.permission_battery).setOnClickListener(this);
        findViewById(R.id.permission_getting_up).setOnClickListener(this);
        // The boot/battery label is drawn in the accent colour only while the background flag is
        // off.
        if(!BackgroundFlags.enabled){
            boot_permission_text.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        // Joins the boot and battery strings with a slash into one label.
        boot_permission_text.setText(getResources().getString(R.string.permission_boot) + "/" + getResources().getString(R.string.permission_battery));
        initBandVersion();
    }



    /**
     * Checks only WRITE_EXTERNAL_STORAGE; it decides which toast the download branch shows.
     */
    private boolean checkWritePermission() {
        return ContextCompat.checkSelfPermission(PermissionActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both location permission and notification access must hold. If either is missing, the stored
     * flag keeps its current value.
     */
    private void checkResult() {
        if (LocationPermissionUtil.hasLocationPermission(PermissionActivity.this) &&
                LocationPermissionUtil.isNotificationListenerEnabled(PermissionActivity.this)) {
            PreferenceStore.getInstance(this).setPermissionHintShown(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before super, because super finishes the activity.
        checkResult();
        super.onBackPressed();
    }

    private void jumpToBattery() {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // The resolveActivity check skips the launch on devices with no activity for this action,
        // so startActivity cannot fail with ActivityNotFoundException.
        if (getPackageManager().resolveActivity(intent, 0) != null) // 查看是否存在能接的住的Activity。
        {
            startActivity(intent);
        }
    }

    /**
     * go to detail setting for background
     */
    private void gotoRunInBackground() {
        Intent intent = new Intent(this, com.oblator.base.feverhealthy.ui.Activities.hyActivities.runInBg.RunInBackgroundActivity.class);
        startActivity(intent);
    }

    /**
     * open system settings
     */
    private void openNotificationAccess() {
        // Opens the system notification-listener settings by action string. No result comes back;
        // onResume sees the new state when the user returns.
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    private void requestPermissions() {
        // Request code 1021. onRequestPermissionsResult only forwards the result to super.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1021);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every return from a settings screen. Rows are only ever hidden here, never
        // shown again.
        if (LocationPermissionUtil.checkGpsPermission(this)) {
            permission_gps.setVisibility(View.GONE);
        }
        if (LocationPermissionUtil.isNotificationListenerEnabled(this)) {
            permission_notify.setVisibility(View.GONE);
        }


        // Refreshes the shared static isRunning from whether the service package is installed.
        // installBackgroundServiceDialog reads this value on the next tap.
        BackgroundServiceLauncher.isRunning = BackgroundServiceLauncher.isAppInstalled(this, BackgroundServiceLauncher.servicePackage);
        if (BackgroundServiceLauncher.isRunning) {
            permission_install_service.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_gps:
                // Requests coarse location with request code 1033, passing true through to the
                // helper.
                LocationPermissionUtil.requestPermissionWithRationale(PermissionActivity.this, 1033, Manifest.permission.ACCESS_COARSE_LOCATION, true);
                break;
            case R.id.permission_notify:
                showConfirmDialog();
                break;
            case R.id.permission_install_service:
                installBackgroundServiceDialog();
                break;

            // The battery row and the getting-up row both open the same RunInBackgroundActivity.
            case R.id.permission_battery:
                gotoRunInBackground();
                break;
            case R.id.permission_back:
                checkResult();
                finish();
                break;
            case R.id.permission_getting_up:
                gotoRunInBackground();
                break;
        }
    }

    private void showConfirmDialog() {
        openNotificationAccess();
    }

    /**
     * 后台服务安装对话框
     */
    private void installBackgroundServiceDialog() {

        // Retries the lookup in case no record existed when the screen was created.
        if (backgroundServiceVersion == null) {
            initBandVersion();
        }
        // The install path needs three things: the service is not installed, a record exists, and
        // its path is non-empty. In any other case (already installed, no record, or an empty
        // path) the else branch runs instead.
        if (!BackgroundServiceLauncher.isRunning  //本地没有安装
                && backgroundServiceVersion != null && !StringUtils.isEmpty(backgroundServiceVersion.getVersionPath())) {/*数据库有存储记录*/
            HyLog.e("backgroundServiceVersion.path = " + backgroundServiceVersion.getVersionPath() + ",code = " + backgroundServiceVersion.getVersionCode());
            File backgroundServiceFile = new File(backgroundServiceVersion.getVersionPath());
            // If the file exists, the install prompt opens. If it is missing, the stale record is
            // deleted and the cache cleared, so the next tap queries again.
            if (backgroundServiceFile.exists()) {
                //升级
                showUpgradeDialog(backgroundServiceVersion);
            } else {
                HyLog.e("installBackgroundServiceDialog 文件不存在 ");
                if (mDeviceVersionsOperator != null) {
                    mDeviceVersionsOperator.deleteVersion(backgroundServiceVersion);
                    backgroundServiceVersion = null;
                    if (!download) {
                        download = true;
                    }
                }
            }
        } else {
            // With write permission, only the syncing toast is shown. Without it, the permission
            // is requested and a need-permission toast is shown.
            if (checkWritePermission()) {
                if (!download) {
                    download = true;
                }
                ToastUtil3.show(getString(R.string.syncing_already));
            } else {
                requestPermissions();
                ToastUtil3.show(getString(R.string.need_permission));
            }
        }
    }

    private void showUpgradeDialog(BandVersion bandVersion) {
        if (backgroundServiceDialog == null) {
            backgroundServiceDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        // Returns early if the dialog is already up, so a second tap does not inflate the layout
        // again.
        if (backgroundServiceDialog.isShowing()) return;
        backgroundServiceDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_install_dialog, null);
        // The custom layout is set after show(). An AlertDialog installs its own content when it
        // is first shown, which would replace a layout set earlier.
        backgroundServiceDialog.setContentView(view);
        RelativeLayout cancel = view.findViewById(R.id.install_rl_cancel);
        RelativeLayout install = view.findViewById(R.id.install_rl_install);
        LinearLayout remindLy = view.findViewById(R.id.install_remind_ly);

        // The reminder section of the shared install layout is hidden in this dialog.
        remindLy.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundServiceDialog.isShowing()) backgroundServiceDialog.dismiss();
            }
        });
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the user chose install, then closes the dialog.
                installRun = true;
                if (backgroundServiceDialog.isShowing()) backgroundServiceDialog.dismiss();
            }
        });
    }


}
