/*
 * Confirmation screen shown before a sport session. Cancel closes it. Continue optionally switches
 * a connected, recognised band into sport mode and then opens RunPreActivity with the current
 * sport type.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.ui.fragment.FragmentTrainingNew;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

public class NoticeActivity extends Activity implements View.OnClickListener {
    private BleCommandSender mBtCommandExecutor;

    /**
     * The band command is sent only when a user is logged in, has a bound device that
     * Producter.isIxdeviaDevice accepts, and the connection state equals 2. RunPreActivity opens
     * in every case, and this screen finishes so back skips it.
     */
    private void beginToRun() {
        UserInfo info = HyUserUtil.loginUser;
        if (info != null && info.getBindDevice() != null && Producter.isIxdeviaDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
            //连接状态
            int connState = HyBluetoothLoaderService.getConnectState();
            if (connState == 2) {
                HyLog.e("enableSpecialCampaign currentSportType = " + FragmentTrainingNew.currentSportType);
                mBtCommandExecutor.sendSportMode(true, FragmentTrainingNew.currentSportType);
            }
        }
        Intent intent = new Intent(this, RunPreActivity.class);
        // Passes the same static sport type used for the band command, so both sides agree.
        intent.putExtra("sportType", FragmentTrainingNew.currentSportType);
        startActivity(intent);
        finish();
    }

    private void setListener() {
        // Created here, before any click can reach beginToRun, which uses it.
        mBtCommandExecutor = new BleCommandSender(this);
        BaseTextView btn_cancle = findViewById(R.id.btn_cancle);
        BaseTextView btn_continue = findViewById(R.id.btn_continue);
        btn_cancle.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_continue:
                beginToRun();
                break;
            default:
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_notice);
        setListener();
    }
}
