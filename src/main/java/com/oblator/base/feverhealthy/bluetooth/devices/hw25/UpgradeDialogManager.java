/*
 * Decides from a downloaded firmware package whether to offer an upgrade, and drives the dialog
 * that can start one. checkUpgrade stores the package and its file size in HW25CommandHelper's
 * static fields, reads a version name from the file name, and compares version codes before
 * calling showUpgradeDialog or showing an already-latest toast. showUpgradeDialog adds its own
 * guards, replaces any earlier dialog, and on confirm sends a start frame to the band and opens
 * the DFU screen. State moves through static fields in HW25CommandHelper, OtaState and HyUserUtil
 * rather than between the methods.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw25;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltenex.bong.upgrade.library.trans.MYFirmwareFileHelper;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu.OfficialDfuActivity;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.DensityUtil2;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import app.config.BandBleManager;

import band.hw25.HW25CommandHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance owns the one upgrade dialog. checkUpgrade decides whether to offer an
 * upgrade, and showUpgradeDialog displays it.
 */
public class UpgradeDialogManager {

    private final static String TAG = "com.oblator.base.feverhealthy.bluetooth.devices.hw25.e";

    private static UpgradeDialogManager instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static UpgradeDialogManager getInstance() {
        if (instance == null) {
            instance = new UpgradeDialogManager();
        }
        return instance;
    }

    /**
     * Replaced by the third dash-separated part of the package file name whenever checkUpgrade can
     * parse one.
     */
    public String currentVersion = "1.7.2";

    /**
     * Kept so a later showUpgradeDialog call can dismiss the old dialog and the button handlers
     * can close it.
     */
    AlertDialog dialog = null;

    private void showUpgradeDialog(final Context context, final BandVersion version) {

        final DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
        // Skips the dialog when the device's update code is at or above the package's; if either
        // side is null the check is skipped.
        if (deviceVersion != null && version != null && deviceVersion.getUpdateCode() >= version.getVersionCode()) {
            HyLog.e(TAG, "versionNow = " + deviceVersion.getUpdateCode() + ",version database = " + version.getVersionCode());
            return;
        }

        HyLog.e(TAG, "OtaUtil.OtaRun = " + OtaState.otaInProgress);
        // No dialog while an upgrade runs; the confirm button below sets this flag.
        if (OtaState.otaInProgress) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog was just created and not yet shown, so this branch always runs.
        if (!dialog.isShowing()) {
            dialog.show();
            View updata = LayoutInflater.from(context).inflate(R.layout.layout_dialog_updata, null);
            // Set after show() because AlertDialog installs its own layout when first shown, which
            // would replace an earlier view.
            dialog.setContentView(updata);

            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = DensityUtil2.dp2px(context, 310);
            dialog.getWindow().setAttributes(p);

            ListView listview = updata.findViewById(R.id.list_view);
            RelativeLayout cancel = updata.findViewById(R.id.rl_cancel);
            RelativeLayout done = updata.findViewById(R.id.rl_done);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upgrades only for a logged-in user with a bound device on a MoYoung-protocol
                    // band; otherwise the button just closes the dialog.
                    UserInfo userInfo = HyUserUtil.loginUser;
                    if (userInfo != null && userInfo.getBindDevice() != null) {
                        if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                            File file = new File(version.getVersionPath());
                            HyLog.e(TAG, file.getAbsolutePath() + " ,固件本地大小:" + file.length());
                            MYFirmwareFileHelper helper = new MYFirmwareFileHelper(file);
                            // The start frame is built from the local firmware file and sent to
                            // the band before the DFU screen opens.
                            byte[] data = helper.startDfu();

                            HyLog.e(TAG, "showUpgradeDialog:" + BytesLogUtil.bytes2Hex(data));
                            HW25CommandHelper.getInstance().sendFrameAlt(data);

                            Intent intent = new Intent(context, OfficialDfuActivity.class);
                            intent.putExtra("hy_ota_device_name", HyUserUtil.loginUser.getBindDevice().getDeviceName());
                            intent.putExtra("hy_ota_device_address", HyUserUtil.loginUser.getBindDevice().getDeviceAddress());
                            context.startActivity(intent);
                            // Blocks further upgrade dialogs until something clears it.
                            OtaState.otaInProgress = true;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }


                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            List<String> contents = new ArrayList<>();
            // One description, Chinese or English by device language, fills the list.
            if (LanguageUtil.isChinese(context)) {
                contents.add(version.getVersionDescriptionCn());
            } else {
                contents.add(version.getVersionDescriptionEn());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.layout_upgrade_textview);
            adapter.add(contents.get(0));
            listview.setAdapter(adapter);
        }
    }

    public void checkUpgrade(Context context, BandVersion version, boolean fromUser) {
        // No package: a user-started check reports already latest; an automatic one stays silent.
        if (version == null && fromUser) {
            Toast.makeText(context, context.getString(R.string.version_latest), Toast.LENGTH_LONG).show();
            return;
        } else if (version != null) {
            try {
                HyLog.e(TAG, "固件 bandVersion" + version.toString());
                HyLog.e(TAG, "固件 版本 showUpgradeDialog(version); version path:" + version.getVersionPath());
                File file = new File(version.getVersionPath());

                // File.length() returns 0 for a missing file, so rawMax is then 0.
                HyLog.e(TAG, "下载的服务器固件大小:" + file.length());
                // Set before the checks below, so these hold the package even when no dialog
                // appears.
                HW25CommandHelper.bandVersion = version;
                HW25CommandHelper.rawMax = file.length();
                // Example: a path ending in A-B-1.8.0-x.bin gives file name A-B-1.8.0 and version
                // 1.8.0; with fewer than three dash parts nothing follows, not even a toast.
                String[] pathParts = version.getVersionPath().split("/");
                if (pathParts.length > 0) {
                    String fileName = pathParts[pathParts.length - 1];
                    String[] nameParts = fileName.split("-");
                    if (nameParts.length > 2) {
                        fileName = nameParts[0] + "-" + nameParts[1] + "-" + nameParts[2];
                        String newVersion = nameParts[2];
                        currentVersion = newVersion;

                        HyLog.e(TAG, "固件 版本名字:" + fileName);
                        HyLog.e(TAG, "bandVersion.getVersionCode() " + version.getVersionCode() + " , " +
                                "HW25CommandHelper.versionCode :" + HW25CommandHelper.parsedVersion + " ," +
                                " MyApplication.HY_HEALTHY_VISION :" + MyApplication.buildType);
                        if (HW25CommandHelper.enabled) {
                            return;
                        }
                        // A parsed version of 0 means none was read, so no comparison is made.
                        if (HW25CommandHelper.parsedVersion == 0) {
                            HyLog.e(TAG, "未获取到版本号");
                            return;
                        }
                        // Build type 0 offers the dialog even for equal versions, others only for
                        // a newer one: package 120 against device 120 shows it only for type 0.
                        if (MyApplication.buildType == 0) {
                            if (version.getVersionCode() >= HW25CommandHelper.parsedVersion) {
                                showUpgradeDialog(context, version);
                                HyLog.e("showUpgradeDialog debug");
                            } else {
                                Toast.makeText(context, context.getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (version.getVersionCode() > HW25CommandHelper.parsedVersion) {
                                showUpgradeDialog(context, version);
                                HyLog.e("showUpgradeDialog");
                            } else {
                                Toast.makeText(context, context.getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as from a null version path, is printed and not rethrown.
                e.printStackTrace();
            }
        }
    }
}
