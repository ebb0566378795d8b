/*
 * Lets the logged-in user choose automatic or manual heart rate measurement with two checkboxes
 * that exclude each other. initData loads the stored UserSettings and ticks one of the two boxes,
 * and onCheckedChanged keeps the pair exclusive while the screen is open. Both the on-screen back
 * button and the system back key end in setToDevice, which stores the auto box state, sends it to
 * the band over BLE and finishes the activity. With no logged-in user nothing is loaded or saved,
 * and the screen only closes.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class HeartRateMonitorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox checkBox_auto, checkBox_manual;
    private UserInfo loginUser;
    private ImageButton btn_back;

    private SettingDataOperator settingDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_monitor);

        initView();
        initData();
    }

    private void initView() {

        checkBox_auto = findViewById(R.id.checkbox_auto);
        checkBox_manual = findViewById(R.id.checkbox_manual);
        btn_back = findViewById(R.id.btn_back);

        checkBox_auto.setOnCheckedChangeListener(this);
        checkBox_manual.setOnCheckedChangeListener(this);

        btn_back.setOnClickListener(this);
    }

    /**
     * If no user is logged in, both boxes keep their layout state. settingDataOperator is created
     * here and is used again later by setToDevice.
     */
    private void initData() {
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);

        if (loginUser != null) {
            UserSettings data = settingDataOperator.getUserSettings(loginUser.getUserAccount());

            // A true auto flag ticks only the auto box. Any other value, including the default
            // false, ticks only the manual box.
            if (data.getAutoHeartRateTest()) {
                checkBox_manual.setChecked(false);
                checkBox_auto.setChecked(true);
            } else {
                checkBox_auto.setChecked(false);
                checkBox_manual.setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking either box clears the other. The saved value depends on
        // the auto box alone.
        switch (compoundButton.getId()) {
            case R.id.checkbox_auto:
                if (isChecked) {
                    checkBox_manual.setChecked(false);
                }
                break;
            case R.id.checkbox_manual:
                if (isChecked) {
                    checkBox_auto.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setToDevice();
    }

    /**
     * Builds a new UserSettings holding only the account and the auto flag, stores it under the
     * auto heart rate key, and then sends the same flag to the band. If both boxes are unticked,
     * false is saved, the same as choosing manual. finish runs whether or not a user is logged in.
     */
    private void setToDevice() {
        if (loginUser != null) {
            UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
            userSettings.setAutoHeartRateTest(checkBox_auto.isChecked());
            settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, userSettings);

            new BleCommandSender(this).sendAutoHeartRateEnabled(checkBox_auto.isChecked());
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setToDevice();
                break;
        }
    }
}
