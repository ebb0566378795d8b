/*
 * Lets the logged-in user pick one of three screen orientations for the bound device and sends the
 * choice out when leaving. Three check boxes act as a radio group: onCheckedChanged unchecks the
 * other two, disables the chosen one and colors its label. Taps on the surrounding rows only check
 * a box and let that listener do the rest. The stored display value (1, 2 or 3) seeds the boxes in
 * initData. On both exits, setToDevice turns the checked box back into that value, saves it, sends
 * it over BLE and commits settings to the network.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.net.NetworkManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class DisplayModeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private CheckBox checkBox_por;
    private CheckBox checkBox_lan_left;
    private CheckBox checkBox_lan_right;
    private UserInfo loginUser;//登录用户

    private TextView display_vertical_text;
    private TextView display_left_text;
    private TextView display_right_text;
    private SettingDataOperator settingDataOperator;
    private BleCommandSender mBtCommandExecutor;
    private NetworkManager mNetWorkManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diplay_mode);

        // loginUser and settingDataOperator must be set before initData, which reads the stored
        // settings by the user's account.
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mNetWorkManager = new NetworkManager(this);
        initView();
        initData();
        setListener();
    }

    private void initData() {
        UserSettings qualifiaction = settingDataOperator.getUserSettings(loginUser.getUserAccount());
        int display = qualifiaction.getDisplay();
        // Listeners are attached before the initial setChecked calls, so a call that changes a box
        // to checked also runs onCheckedChanged and colors the labels.
        checkBox_por.setOnCheckedChangeListener(this);
        checkBox_lan_left.setOnCheckedChangeListener(this);
        checkBox_lan_right.setOnCheckedChangeListener(this);
        // Stored value 1 selects portrait and 2 the left landscape box. Any other value, such as
        // 0, falls to the right landscape box. The chosen box is disabled so it cannot be
        // unchecked by tapping it.
        if(1 == display)
        {
            checkBox_por.setChecked(true);
            checkBox_por.setEnabled(false);
            checkBox_lan_left.setChecked(false);
            checkBox_lan_left.setEnabled(true);
            checkBox_lan_right.setChecked(false);
            checkBox_lan_right.setEnabled(true);
        }else if(2 == display)
        {
            checkBox_por.setChecked(false);
            checkBox_por.setEnabled(true);
            checkBox_lan_left.setChecked(true);
            checkBox_lan_left.setEnabled(false);
            checkBox_lan_right.setChecked(false);
            checkBox_lan_right.setEnabled(true);
        }else
        {
            checkBox_por.setChecked(false);
            checkBox_por.setEnabled(true);
            checkBox_lan_left.setChecked(false);
            checkBox_lan_left.setEnabled(true);
            checkBox_lan_right.setChecked(true);
            checkBox_lan_right.setEnabled(false);
        }

    }

    private void initView() {
        checkBox_por = findViewById(R.id.checkbox_1);
        checkBox_lan_left = findViewById(R.id.checkbox_2);
        checkBox_lan_right = findViewById(R.id.checkbox_3);
        display_vertical_text = findViewById(R.id.display_vertical_text);
        display_left_text = findViewById(R.id.display_left_text);
        display_right_text = findViewById(R.id.display_right_text);
    }

    private void setListener() {
        findViewById(R.id.display_back).setOnClickListener(this);
        findViewById(R.id.display_vertical_ly).setOnClickListener(this);
        findViewById(R.id.display_left_ly).setOnClickListener(this);
        findViewById(R.id.display_right_ly).setOnClickListener(this);
    }

    /**
     * Maps the boxes back to a value: left gives 2, right gives 3, and neither gives 1. The value
     * goes into a fresh UserSettings holding only the account and display, which is saved under
     * the display key. It also goes into the shared HySettingsUtils.mUserSettings, so other code
     * sees it at once.
     */
    private void setToDevice(){
        int display;
        if(checkBox_lan_left.isChecked()){
            display = 2;
        }else if(checkBox_lan_right.isChecked()) {
            display = 3;
        }else
            display = 1;
        UserSettings settings = new UserSettings(loginUser.getUserAccount());
        settings.setDisplay(display);
        HySettingsUtils.mUserSettings.setDisplay(display);
        settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_DISPLAY,settings);
        // A new sender is made on each save. The device is told the same 1, 2 or 3 value that was
        // stored, and then the settings are committed through the network manager.
        mBtCommandExecutor = new BleCommandSender(this);
        mBtCommandExecutor.sendScreenOrientation(display);
        if (mNetWorkManager != null)
            mNetWorkManager.commitSetting();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box becoming checked does any work. The unchecks this causes on the other boxes
        // call back here with isChecked false and do nothing. Each branch re-enables the other two
        // boxes so they can be picked next.
        switch (buttonView.getId()) {
            case R.id.checkbox_1: {
                if (isChecked) {
                    checkBox_lan_left.setChecked(false);
                    checkBox_lan_left.setEnabled(true);
                    checkBox_lan_right.setChecked(false);
                    checkBox_lan_right.setEnabled(true);
                    checkBox_por.setEnabled(false);
                    display_vertical_text.setTextColor(getResources().getColor(R.color.text_green));
                    display_left_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    display_right_text.setTextColor(getResources().getColor(R.color.alarm_time));
                }
            }
            break;
            case R.id.checkbox_2:{
                if (isChecked) {
                    checkBox_por.setChecked(false);
                    checkBox_por.setEnabled(true);
                    checkBox_lan_right.setChecked(false);
                    checkBox_lan_right.setEnabled(true);
                    checkBox_lan_left.setEnabled(false);
                    display_vertical_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    display_left_text.setTextColor(getResources().getColor(R.color.text_green));
                    display_right_text.setTextColor(getResources().getColor(R.color.alarm_time));
                }
            }
            break;
            case R.id.checkbox_3:{
                if (isChecked) {
                    checkBox_por.setChecked(false);
                    checkBox_por.setEnabled(true);
                    checkBox_lan_left.setChecked(false);
                    checkBox_lan_left.setEnabled(true);
                    checkBox_lan_right.setEnabled(false);
                    display_vertical_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    display_left_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    display_right_text.setTextColor(getResources().getColor(R.color.text_green));
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back control saves and sends the current choice before closing, as the hardware
            // back key does below.
            case R.id.display_back: {
                setToDevice();
                finish();
                break;
            }
            case R.id.display_vertical_ly: {
                // Setting the box to checked triggers onCheckedChanged, which clears the other
                // two. On a box that is already checked, nothing changes.
                checkBox_por.setChecked(true);
                break;
            }
            case R.id.display_left_ly: {
                checkBox_lan_left.setChecked(true);
                break;
            }
            case R.id.display_right_ly: {
                checkBox_lan_right.setChecked(true);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the choice is saved and sent before finish. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setToDevice();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
