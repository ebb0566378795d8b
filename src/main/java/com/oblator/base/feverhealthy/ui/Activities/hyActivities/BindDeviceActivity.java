/*
 * Screen where the user picks a band, watch or scale to bind, and which on start runs a chain of
 * Bluetooth and location permission checks. The chain goes checkBlueToothState, then
 * checkBlueToothScan, then initDevice. On Android 12 or later each step asks for a runtime
 * permission, and onRequestPermissionsResult picks the next step from the request code. On older
 * versions the steps call each other directly. Tapping a device type opens the matching selection
 * screen, or first offers to unbind the device the logged-in user already has, then clears that
 * binding, disconnects it and resets the shared sync and scan state.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ota.OtaUpgradeHelper;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectBandActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectScaleActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectWatchActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.AcPrivacyDisClaimer;
import com.oblator.base.feverhealthy.util.DisplayUtil;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.PermissionJumper;
import com.oblator.base.feverhealthy.util.SystemStateUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.mediatek.wearable.WearableManager;

import app.config.BandBleManager;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Distinct request codes that tell onRequestPermissionsResult which step of the permission
     * chain answered; being final with constant values lets them serve as switch case labels.
     */
    private final int mRequestCode = 2000;
    private final int mBlueConnectCode = 3000;
    private final int mBlueScanCode = 4000;
    private final int mCheckBlueScanCode = 5000;
    /**
     * Built on the first location prompt and kept, so later prompts re-show the same dialog
     * instead of stacking new ones.
     */
    private AlertDialog gpsPermissionDialog;


    /**
     * Last Bluetooth step before the location check: on Android 12 or later it asks for
     * BLUETOOTH_SCAN and continues from the mBlueScanCode result, otherwise it goes straight to
     * initDevice.
     */
    private void checkBlueToothScan() {
        if (SystemStateUtil.isAndroid12OrLater()) {
            ActivityCompat.requestPermissions(BindDeviceActivity.this, new String[] {
                    Manifest.permission.BLUETOOTH_SCAN}, mBlueScanCode);
        } else {
            initDevice();
        }

    }

    /**
     * First step of the chain, started from onCreate. When Bluetooth is off, it first obtains
     * BLUETOOTH_CONNECT on Android 12 or later and then offers to switch Bluetooth on. When
     * Bluetooth is on, it obtains the same permission under a different code so the result moves
     * on to the scan step instead.
     */
    private void checkBlueToothState() {
        if (!LocationPermissionUtil.isBluetoothEnabled()) {
            HyLog.e("蓝牙未打开");
            if (SystemStateUtil.isAndroid12OrLater()) {
                ActivityCompat.requestPermissions(BindDeviceActivity.this, new String[] {
                        Manifest.permission.BLUETOOTH_CONNECT }, mBlueConnectCode);
            } else {
                openBlueTooth();
            }
        } else {
            if (SystemStateUtil.isAndroid12OrLater()) {
                ActivityCompat.requestPermissions(BindDeviceActivity.this, new String[] {
                        Manifest.permission.BLUETOOTH_CONNECT }, mCheckBlueScanCode);
            } else {
                checkBlueToothScan();
            }
        }

    }


    /**
     * Final step: does nothing when fine location is already granted, otherwise explains the need
     * and, on confirm, asks for it.
     */
    private void initDevice() {
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            // Only the first call builds the dialog; the button listeners refer back to the field,
            // so it must be assigned before any click can happen.
            if (gpsPermissionDialog == null) {
                gpsPermissionDialog = new AlertDialog.Builder(BindDeviceActivity.this)
                        .setCancelable(true)
                        .setTitle("")
                        .setIcon(R.drawable.ic_error_outline_black_36dp)
                        .setMessage(getResources().getString(R.string.permission_tip_background_location))
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtil3.show(getString(R.string.allow_gps_permission_tip));
                                gpsPermissionDialog.dismiss();
                                // On Android 12 or later the Bluetooth permissions go in the same
                                // request as location. Every result comes back under mRequestCode,
                                // where a single denial brings up the settings dialog.
                                if (SystemStateUtil.isAndroid12OrLater()) {
                                    ActivityCompat.requestPermissions(BindDeviceActivity.this,
                                            new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.BLUETOOTH_SCAN,
                                                    Manifest.permission.BLUETOOTH_CONNECT,
                                                    Manifest.permission.BLUETOOTH_ADVERTISE},
                                            mRequestCode);
                                } else {
                                    ActivityCompat.requestPermissions(BindDeviceActivity.this,
                                            new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_FINE_LOCATION}, mRequestCode);
                                }

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gpsPermissionDialog.dismiss();

                            }
                        }).show();
            } else if (!gpsPermissionDialog.isShowing()) {
                gpsPermissionDialog.show();
            }
        }
    }

    /**
     * Bottom sheet saying Bluetooth is off. Confirm asks the system to enable Bluetooth and moves
     * the chain on; cancel or a tap outside ends the chain here.
     */
    private void openBlueTooth() {
        final View popView = getLayoutInflater().inflate(R.layout.pop_exit, null);
        final Dialog delDialog = new Dialog(this, R.style.BaseDialog);
        TextView tv_title = popView.findViewById(R.id.tv_title);
        TextView tv_content = popView.findViewById(R.id.tv_content);
        final TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
        final TextView tv_confirm = popView.findViewById(R.id.tv_confirm);

        //标题
        tv_title.setText(getResources().getString(R.string.other));
        tv_content.setText(getResources().getString(R.string.message_bluetooth_off));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                delDialog.dismiss();

                // The scan step runs right after launching the enable request, without waiting for
                // the user's answer to it.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 100);
                checkBlueToothScan();
            }
        });

        delDialog.setContentView(popView);

        delDialog.setCancelable(true);
        delDialog.setCanceledOnTouchOutside(true);

        // Stretches the dialog to full width with 16 dp padding on each side and pins it to the
        // bottom of the screen.
        Window dialogWindow = delDialog.getWindow();
        int padding = DisplayUtil.dp2px(this, 16);
        dialogWindow.getDecorView().setPadding(padding, padding, padding, padding);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // Skips showing while the activity is finishing, so no dialog window is attached to a
        // closing screen.
        if (!isFinishing() && !delDialog.isShowing()) {
            delDialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addPendingFinish(this);
        setContentView(R.layout.activity_bind_device);
        initView();
        setListener();
        // Runs after initView and setListener, so the device buttons already work while the
        // permission prompts are up.
        checkBlueToothState();
    }

    private void setListener() {
        ll_connect_band.setOnClickListener(this);
        ll_connect_watch.setOnClickListener(this);
        ll_connect_scale.setOnClickListener(this);
        bind_guide_select_type_quit.setOnClickListener(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each case decides whether the chain moves on or stops at the settings dialog; a code not
        // listed here is ignored.
        switch (requestCode) {
            case mBlueConnectCode:
                // Reads the current grant state rather than grantResults, so a permission that was
                // already granted also lets the chain go on.
                boolean connectGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                HyLog.e("Code","111111111111111111："+ connectGranted);
                if (!connectGranted) {
                    permissionDialog();
                } else {
                    openBlueTooth();
                }
                break;
            case mBlueScanCode:
                boolean scanGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                HyLog.e("Code","22222222222222222："+ scanGranted);
                if (!scanGranted) {
                    permissionDialog();
                } else {
                    initDevice();
                }
                break;
            case mCheckBlueScanCode:
                boolean connectGrantedBeforeScan = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                HyLog.e("Code","5555555555555555："+ connectGrantedBeforeScan);
                if (!connectGrantedBeforeScan) {
                    permissionDialog();
                } else {
                    checkBlueToothScan();
                }
                break;
            // Any single denial shows the settings dialog. An empty result array, as when the
            // request is interrupted, leaves isAll true, so no dialog appears.
            case mRequestCode:
                HyLog.e("Code","33333333333333333333");
                boolean isAll = true;
                for (int i = 0, size = grantResults.length; i < size; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAll = false;
                    }
                }
                if (!isAll) {
                    permissionDialog();
                }
                break;
        }
    }

    /**
     * All three dialogs are created lazily on first use and reused afterwards.
     */
    private AlertDialog permissionDialog;
    private AlertDialog quitDialog;
    private  AlertDialog unbindDialog;
    /**
     * Explains that permissions are missing and offers the privacy disclaimer or the system
     * permission page; it cannot be closed by tapping outside.
     */
    private void permissionDialog() {
        if (permissionDialog == null){
            permissionDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
            View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_permission_access, null);
            // The content view is set after show() because an AlertDialog builds its own layout
            // when first shown, which would replace a view set earlier. The layout is inflated
            // again and its listeners rewired on each showing.
            permissionDialog.setContentView(v);
            RelativeLayout rl_privacy = v.findViewById(R.id.rl_privacy);
            RelativeLayout rl_done = v.findViewById(R.id.rl_done);
            rl_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDisclaimer();
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                }
            });
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either choice also dismisses this dialog, so it comes back only when a later
                    // permission result fails again.
                    PermissionJumper.jumpToPermissionPage(BindDeviceActivity.this);
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                }
            });
        }
    }



    private LinearLayout ll_connect_band;
    private LinearLayout ll_connect_watch;
    private LinearLayout ll_connect_scale;
    private LinearLayout bind_guide_select_type_quit;

    private void initView() {
        ll_connect_band = findViewById(R.id.ll_connect_band);
        ll_connect_watch = findViewById(R.id.ll_connect_watch);
        ll_connect_scale=findViewById(R.id.ll_connect_scale);
        bind_guide_select_type_quit=findViewById(R.id.bind_guide_select_type_quit);
    }

    private void gotoDisclaimer() {
        Intent intent = new Intent(this, AcPrivacyDisClaimer.class);
        startActivity(intent);
    }


    //设备类型定义 本类中需要使用
    final int TYPE_SCALE=0;
    /**
     * Device kinds handed from onClick to showUnbindTip and then to unbind, where they pick the
     * binding to clear and the selection screen to open; band and watch share one binding slot.
     */
    final int TYPE_BAND=1;
    final int TYPE_WATCH=2;

    /**
     * With no logged-in user the check falls through and the selection screen opens directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //连接手环
            case R.id.ll_connect_band:
                // Band and watch both test getBindDevice, so an existing watch also triggers the
                // unbind prompt when a band is chosen, and the other way round.
                if(HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice()!=null){
                    showUnbindTip(TYPE_BAND);
                }else {
                    Intent intent_band = new Intent(this, SelectBandActivity.class);
                    startActivity(intent_band);
                }
                break;
            //连接手表
            case R.id.ll_connect_watch:
                if(HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice()!=null){
                    showUnbindTip(TYPE_WATCH);
                }else {
                    Intent intent_watch = new Intent(this, SelectWatchActivity.class);
                    startActivity(intent_watch);
                }
                break;
            case R.id.ll_connect_scale:
                // The scale has its own slot, getBindScale, so a bound band or watch does not
                // block binding a scale.
                if(HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindScale()!=null){
                    showUnbindTip(TYPE_SCALE);

                }else {
                    Intent intent_scale = new Intent(this, SelectScaleActivity.class);
                    startActivity(intent_scale);
                }
                break;
            case R.id.bind_guide_select_type_quit:
                quitDialog();
                break;
        }
    }

    /**
     * Confirms leaving the binding screen: one option only closes the dialog, the other closes it
     * and finishes this activity.
     */
    private void quitDialog() {
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        quitDialog.setCanceledOnTouchOutside(false);
        if (!quitDialog.isShowing()) {
            quitDialog.show();
            View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_binding_quit, null);
            quitDialog.setContentView(v);
            RelativeLayout rl_privacy = v.findViewById(R.id.rl_privacy);
            RelativeLayout rl_done = v.findViewById(R.id.rl_done);
            rl_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quitDialog != null) {
                        quitDialog.dismiss();
                    }

                }
            });
            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quitDialog != null) {
                        quitDialog.dismiss();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * 提示是否解绑原有设备解绑
     */
    private void showUnbindTip(int deviceType) {
        if (unbindDialog == null) {
            unbindDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();

        }
        unbindDialog.setCanceledOnTouchOutside(false);
        if (!unbindDialog.isShowing()) {
            // The prompt is built fresh from a new builder each time, and Continue passes the
            // captured device type on to unbind.
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.tips_bind_new))
                    .setPositiveButton(getResources().getString(R.string.run_continue), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        unbind(deviceType);
                    }).setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        }
    }

    /**
     * Ends the current binding of the given kind and then opens the matching selection screen.
     * Example with TYPE_WATCH: the bind device is cleared and saved, maxImageSize becomes 801,
     * band sync is enabled, the band disconnect is sent, and SelectWatchActivity starts.
     */
    private void unbind(int type) {
        UserDataOperator userDataOperator = new UserDataOperator(this);
        NetworkManager mNetworkManager=new NetworkManager(this);
        BleCommandSender mBleCommandSender=new BleCommandSender(this);
        // The user is read from storage rather than from HyUserUtil.loginUser, so the stored
        // record is the one that gets changed and saved.
        UserInfo mUserInfo=userDataOperator.getLoginUser();
        String MacAddress=null;
        // With no stored user the binding and network steps are skipped, but disconnecting, the
        // state resets and navigation below still run.
        if (mUserInfo != null) {
            switch (type){
                case TYPE_SCALE:
                    //解绑体脂秤
                    HyLog.e("解绑之前，mUserInfo.bindDevice="+mUserInfo.getBindScale());
                    // The name of the device being removed is kept before the binding is cleared,
                    // because it is needed for the bindMac call below; it stays null if nothing
                    // was bound.
                    if ( mUserInfo.getBindScale() != null) {
                        MacAddress = mUserInfo.getBindScale().getScaleName();
                    }
                    mUserInfo.setBindScale(null);
                    userDataOperator.updateUserInfo(mUserInfo, UserDataOperator.USER_INFO_BIND_SCALE);
                    break;
                case  TYPE_BAND:
                case  TYPE_WATCH:
                    //解绑手环or手表
                    HyLog.e("解绑之前，mUserInfo.bindDevice="+mUserInfo.getBindDevice());
                    if (mUserInfo.getBindDevice() != null) {
                        MacAddress = mUserInfo.getBindDevice().getDeviceName();
                    }
                    mUserInfo.setBindDevice(null);
                    userDataOperator.updateUserInfo(mUserInfo, UserDataOperator.USER_INFO_BIND_DEVICE);
                    break;
            }
            // Refreshes the in-memory login user so onClick sees the cleared binding on the next
            // tap.
            HyUserUtil.setLoginUser(mUserInfo);
            // Passes the account and the removed device name to bindMac. For a type outside the
            // three constants, nothing is cleared and the name is still null.
            mNetworkManager.bindMac(mUserInfo.getUserAccount(), MacAddress, null);
        }

        boolean isScale = false;
        if (type == TYPE_SCALE){
            isScale = true;
        }else if (type == TYPE_BAND){
            isScale = false;
        }else if (type == TYPE_WATCH){
            isScale = false;
        }
        // A scale is disconnected through the scale command; bands and watches use the band
        // command and turn band sync back on first.
        if (isScale) {
            ImageConfig.maxImageSize = 815;
            mBleCommandSender.sendDisconnectScale();
        } else {
            ImageConfig.maxImageSize = 801;
            HyBluetoothLoaderService.setSyncEnabled(true);
            mBleCommandSender.sendDisconnectBand();
        }
        // For HX07 band types the remembered OTA device address and the stored OTA MAC are both
        // cleared.
        if (!isScale && Producter.isHX07(BandBleManager.currentBandType)) {
            OtaUpgradeHelper.deviceAddress=null;
            ExtraInfoOperator.addHW19OTAMacAddress("");
        }
        // MTK-protocol devices are also disconnected through WearableManager, when an instance
        // exists.
        if (!isScale && Producter.isMTKProtocol(BandBleManager.currentBandType)){
            if (WearableManager.getInstance()!=null){
                WearableManager.getInstance().disconnect();
            }
        }
        if (!isScale) {
            ImageConfig.maxImageSize = 801;
        }
        // Shared sync and scanner state are reset before the new selection screen starts, so it
        // begins from a clean state.
        resetSyncProgress();
        BleScanner.getInstance(this).reset();
        Intent intent = null;
        // A type outside the three constants leaves intent null, so no screen is opened.
        switch (type){
            case TYPE_SCALE:
                intent = new Intent(this, SelectScaleActivity.class);
                break;
            case  TYPE_BAND:
                intent = new Intent(this, SelectBandActivity.class);
                break;
            case  TYPE_WATCH:
                intent = new Intent(this, SelectWatchActivity.class);
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
    }
    /**
     * Puts the shared SyncState back to not finished and not syncing, with progress -200.
     */
    private void resetSyncProgress() {
        SyncState.getInstance().setFinished(false);
        SyncState.getInstance().setProgress(-200);
        SyncState.getInstance().setSyncing(false);
    }

}
