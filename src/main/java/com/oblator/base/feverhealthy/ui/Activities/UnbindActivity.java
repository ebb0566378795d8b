/*
 * Removes the user's bound band or watch, or bound scale, and then returns to the main tab screen.
 * The "scale" intent extra, read once in onCreate, picks the device kind for the whole screen: the
 * hint text and image in initView, and which binding unbind clears. Tapping unbind_bt clears the
 * binding on the stored user, publishes that user as the login user, and reports the removed
 * device name through NetworkManager.bindMac. It then sends a Bluetooth disconnect, clears
 * band-specific OTA and MTK state, resets sync progress and the scanner, and opens
 * TabMainActivity. The helpers are created in onCreate before any click can reach unbind.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ota.OtaUpgradeHelper;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.mediatek.wearable.WearableManager;

import app.config.BandBleManager;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

/**
 * 解绑界面
 */
public class UnbindActivity extends BaseActivity implements View.OnClickListener {

    private BleCommandSender mBtCommandExecutor;
    private NetworkManager mNetWorkManager;
    private UserDataOperator mUserDataOperator ;

    /**
     * True selects the scale path everywhere. It defaults to false when the extra is absent, which
     * means the band path.
     */
    private boolean bScaleType = false;
    private ImageView unbind_hint_img;

    private void initView() {
        unbind_hint_img = findViewById(R.id.unbind_hint_img);
        TextView tvTip = findViewById(R.id.tip);
        // The scale path uses fixed text and a fixed image. The band path picks the watch or
        // wristband image from Producter.isWatch on the bound device name. With no logged-in user,
        // the image is left unset.
        if(bScaleType){
            tvTip.setText(R.string.unbinding_scale_tip);
            unbind_hint_img.setBackground(getResources().getDrawable(R.drawable.untied_scales_ic));
        }else {
            UserInfo user = HyUserUtil.loginUser;
            if (user != null) {
                if(Producter.isWatch(user.getBindDevice().getDeviceName())){
                    unbind_hint_img.setBackground(getResources().getDrawable(R.drawable.untied_watch_ic));
                }else {
                    unbind_hint_img.setBackground(getResources().getDrawable(R.drawable.untied_wristband_ic));
                }
            }
        }
    }

    /**
     * Clears the shared SyncState singleton to not finished, not syncing, with progress -200, so
     * the next connection starts syncing from a reset state.
     */
    private void resetSyncProgress() {
        SyncState.getInstance().setFinished(false);
        SyncState.getInstance().setProgress(-200);
        SyncState.getInstance().setSyncing(false);
    }

    private void setListener() {
        HyLog.e("unbind setListener");
        findViewById(R.id.unbind_bt).setOnClickListener(this);
        findViewById(R.id.unband_back).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unband);
        mUserDataOperator = new UserDataOperator(this);
        mBtCommandExecutor = new BleCommandSender(this);
        mNetWorkManager = new NetworkManager(this);
        bScaleType = getIntent().getBooleanExtra("scale",false);
        initView();
        setListener();
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unband_back:
                finish();
                break;
            case R.id.unbind_bt:
                HyLog.e("unbind_ly onclick");
                unbind();
                break;
        }
    }

    private void unbind() {
        UserInfo mUserInfo = null ;
        if(mUserDataOperator != null){
            // Reads the user from the database rather than from HyUserUtil.loginUser, then writes
            // the change back to both.
            mUserInfo = mUserDataOperator.getLoginUser();
        }
        if(mUserInfo != null){
            // Stays null when nothing was bound, and bindMac still receives it.
            String deviceName  = null ;
            if (bScaleType) {
                HyLog.e("解绑之前，mUserInfo.bindDevice=" + mUserInfo.getBindScale());
                if (mUserInfo.getBindScale() != null) {
                    deviceName = mUserInfo.getBindScale().getScaleName();
                }
                mUserInfo.setBindScale(null);
                // The scale binding is saved with code 611 and the band binding with code 608.
                mUserDataOperator.updateUserInfo(mUserInfo, 611);
            } else {
                HyLog.e("解绑之前，mUserInfo.bindDevice=" + mUserInfo.getBindDevice());
                if (mUserInfo.getBindDevice() != null) {
                    deviceName = mUserInfo.getBindDevice().getDeviceName();
                }
                mUserInfo.setBindDevice(null);
                mUserDataOperator.updateUserInfo(mUserInfo, 608);
            }
            // Keeps the in-memory login user in step with the stored record, so readers of
            // HyUserUtil.loginUser, such as TipActivity, see no binding.
            HyUserUtil.setLoginUser(mUserInfo);
            /**
             * 解绑固件
             */
            if (mNetWorkManager != null) {
                mNetWorkManager.bindMac(mUserInfo.getUserAccount(), deviceName, null);
            }
        }

        // The disconnect steps from here on run even when no user could be loaded.
        if (bScaleType) {
            // maxImageSize becomes 815 on the scale path and 801 on the band path.
            ImageConfig.maxImageSize = 815;
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.sendDisconnectScale();
            }
        } else {
            ImageConfig.maxImageSize = 801;
            HyBluetoothLoaderService.setSyncEnabled(true);
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.sendDisconnectBand();
            }
        }

        /**
         * 解绑后清除关联的OTA地址
         */
        if (!bScaleType) {
            // Checks the static BandBleManager.currentBandType, not the removed device name. It
            // clears the OTA address both in memory and in storage, where an empty string is
            // saved.
            if (Producter.isHX07(BandBleManager.currentBandType)) {
                OtaUpgradeHelper.deviceAddress = null;
                ExtraInfoOperator.addHW19OTAMacAddress("");
            }
        }

        /**MTK的手环指令断开*/
        if (!bScaleType) {
            // MTK-protocol bands also need WearableManager disconnected, in addition to the BLE
            // disconnect sent above.
            if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                if(WearableManager.getInstance() != null){
                    WearableManager.getInstance().disconnect();
                }
            }
        }

        if (!bScaleType) {
            ImageConfig.maxImageSize = 801;
        }
        resetSyncProgress();
        // Runs after the binding is cleared and the disconnect is sent. Finishing afterwards
        // removes this screen, so back from the main tabs does not return here.
        BleScanner.getInstance(UnbindActivity.this).reset();
        startActivity(new Intent(this, TabMainActivity.class));
        finish();
    }
}
