/*
 * Decides whether to offer a firmware upgrade and starts the DFU flow when the user accepts. Both
 * public entry points pick a BandVersion and store it in the static bandVersion. It is either the
 * latest stored version for the HX07 manufacturer code or one passed in. The dialog appears only
 * if that version's firmware file exists on disk and its version code is above the static version.
 * Accepting calls startDfuUpgrade, which sets OtaState.upgrading. While that flag is true, both
 * entry points return at once.
 */
package com.oblator.base.feverhealthy.bluetooth.ota;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu.OfficialDfuActivity;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.ToastUtil3;

import app.executor.TaskExecutor;
import band.command.BandCommandSender;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Upgrade state lives in static fields shared by all instances. bandVersion is set by
 * loadLatestVersion or showUpgradeDialog and is read when the DFU activity starts.
 */
public class OtaUpgradeHelper {
    /**
     * Lazily created shared instance. The constructor is public, so other instances can exist, but
     * all of them share the static fields below.
     */
    private static OtaUpgradeHelper instance;
    private final String logTag;
    public static String deviceName = "";
    public static String deviceAddress = "";
    public static String otaModel = "HW19OTA";
    /**
     * The offered firmware must exceed this version code. showVersionDialog skips the dialog when
     * the offered code is equal or lower.
     */
    public static int version;
    public static BandVersion bandVersion;

    public OtaUpgradeHelper() {
        this.logTag = "hy_ota";
    }

    public static OtaUpgradeHelper getInstance() {
        if (instance == null) {
            instance = new OtaUpgradeHelper();
        }
        return instance;
    }

    /**
     * Shows the upgrade dialog with localized release notes, and its Done button starts the DFU
     * upgrade. For example, with version set to 40, an offered code of 40 returns without a dialog
     * and 41 shows it.
     */
    private void showVersionDialog(Context context, BandVersion version) {
        HyLog.e("bandVersion.verison = " + version.getVersionCode() + ",HW19OTAHelper.version = " + OtaUpgradeHelper.version);
        if (version.getVersionCode() <= OtaUpgradeHelper.version) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.BaseDialog).create();
        // Tapping outside does not close the dialog; the Cancel and Done handlers below dismiss
        // it.
        dialog.setCanceledOnTouchOutside(false);

        if (!dialog.isShowing()) {
            dialog.show();
            // The custom layout is set after show(), replacing the content the AlertDialog
            // installs when it is first shown.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_updata, null);
            dialog.setContentView(view);

            ListView listView = view.findViewById(R.id.list_view);
            RelativeLayout cancel = view.findViewById(R.id.rl_cancel);
            RelativeLayout done = view.findViewById(R.id.rl_done);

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
                    // Connect mode is switched and the upgrade started only when a user is logged
                    // in and has a bound device. The dialog is dismissed in either case.
                    UserInfo user = HyUserUtil.loginUser;
                    if (user != null && user.getBindDevice() != null) {
                        HyBluetoothLoaderService.setConnectMode(5003);
                        startDfuUpgrade(context);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });

            // The list holds a single entry: the Chinese notes when the device language is
            // Chinese, otherwise the English notes.
            List<String> dataStrings = new ArrayList<String>();
            if (LanguageUtil.isChinese(context)) {
                dataStrings.add(version.getVersionDescriptionCn());
            } else {
                dataStrings.add(version.getVersionDescriptionEn());
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.layout_upgrade_textview);

            for (int i = 0; i < dataStrings.size(); i++) {
                arrayAdapter.add(dataStrings.get(i));
            }
            listView.setAdapter(arrayAdapter);
        }
    }

    /**
     * Runs inside a TaskExecutor task. It marks the upgrade as running, asks the band to enter its
     * bootloader, waits one second, then opens the DFU activity with the stored firmware path.
     * bandVersion must be non-null here, or reading its path throws NullPointerException.
     */
    public void startDfuUpgrade(final Context context) {
        HyLog.e("hy_ota", "HX07Upgrade...");
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                // Set before any command is sent, so both dialog entry points return early from
                // now on.
                OtaState.upgrading = true;
                BandCommandSender.getInstance().enterBootloader();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(context, OfficialDfuActivity.class);
                intent.putExtra("hy_ota_device_name", "HX07");
                intent.putExtra("hy_ota_device_address", ExtraInfoOperator.getHW19OTAAddress());
                intent.putExtra("hy_ota_file_path", OtaUpgradeHelper.bandVersion.getVersionPath());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Replaces bandVersion with the latest stored version for the HX07 manufacturer code, which
     * may be null. Nothing changes when no user is logged in or the manufacturer string is empty.
     * A non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    public void loadLatestVersion(Context context) {
        DeviceVersionsOperator operator = new DeviceVersionsOperator(context);
        UserInfo info = HyUserUtil.loginUser;
        if (info != null) {
            String productName = "HX07";
            int manufCode;
            String manufacturer = Producter.deviceTypeToManufacturer(productName);
            if (!StringUtils.isEmpty(manufacturer)) {
                manufCode = Integer.parseInt(manufacturer);
                bandVersion = operator.getBandLatestVersion(manufCode);
            }
        }
    }

    /**
     * Offers the latest stored HX07 firmware. If none is stored, it requests a download and asks
     * the user to retry later. If one is stored but its file is missing, nothing is shown.
     */
    public void showHw19UpgradeDialog(Context context) {
        if (OtaState.upgrading) return;
        HyLog.e("hy_ota", "showHW19UpgradeDialog...");
        loadLatestVersion(context);
        if (bandVersion != null) {
            HyLog.e("固件 版本 showUpgradeDialog(version); version path:" + bandVersion.getVersionPath());
            File file = new File(bandVersion.getVersionPath());
            if (file.exists()) {
                HyLog.e("下载的服务器固件大小:" + file.length());
                showVersionDialog(context, bandVersion);
            }
        } else {
            new NetworkManager(context).downloadVersion(Producter.CHENGYUProtocol.MANUF_CODE_HX07, "");
            ToastUtil3.show("No version,Please try it after two minute!");
        }
    }

    /**
     * Offers the given version; a null version is reported as already current through a toast. A
     * version whose manufacturer code differs from HX07's is replaced by the latest stored HX07
     * version. If that lookup yields null, nothing is shown.
     */
    public void showUpgradeDialog(Context context , BandVersion version) {
        if (OtaState.upgrading) return;
        HyLog.e("hy_ota", "showHW19UpgradeDialog... version = " + version);
        if (version == null) {
            Toast.makeText(context, context.getString(R.string.version_latest), Toast.LENGTH_LONG).show();
        } else {
            bandVersion = version;
            if (version.getManufCode() != Producter.CHENGYUProtocol.MANUF_CODE_HX07) {
                loadLatestVersion(context);
            }
            if (bandVersion != null) {
                File file = new File(bandVersion.getVersionPath());
                HyLog.e("固件 版本 showUpgradeDialog(version); version path:" + bandVersion.getVersionPath() + ",file.exists() = " + file.exists());
                if (file.exists()) {
                    HyLog.e("下载的服务器固件大小:" + file.length());
                    showVersionDialog(context, bandVersion);
                }
            }
        }
    }
}
