/*
 * Lets the user switch automatic heart rate measurement and pick a sport maximum heart rate alarm,
 * then writes each change to local storage and to the connected band. onCreate creates loginUser
 * and settingDataOperator before initView because initView reads both. initList and initData run
 * after that, and initData replaces the value text that initView set. The auto switch reads and
 * writes the shared HySettingsUtils.mUserSettings object, while the alarm goes through a fresh
 * UserSettings. The band command is chosen by the protocol of BandBleManager.currentBandType, and
 * leaving the screen commits the settings through NetworkManager.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class HeartRateSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout rl_back, rl_hhr, rl_heartRate;
    private LinearLayout pai_heartRate_hint_ly;
    private CheckBox checkbox_autoorme;
    /**
     * Holds alarm values in bpm, 135 to 200 in steps of 5, which is 14 entries. remindDataStr
     * holds the same values with the unit at matching indexes, so one picker index selects from
     * both lists.
     */
    private List<Integer> remindData = new ArrayList<>();
    private List<String> remindDataStr = new ArrayList<>();
    /**
     * This 130 lasts only until initData replaces it with the stored sport maximum.
     */
    private int heartRateAlarm = 130;
    private BaseTextView btv_heart, btv_hrm, hhrtwo;
    private BleCommandSender mBtCommandExecutor;
    private UserInfo loginUser;
    private SettingDataOperator settingDataOperator;
    /**
     * Copied from storage in initData. While it is false, picking a value only changes the shown
     * text, and nothing is saved or sent.
     */
    private boolean sportHeartRateState = false;
    private NetworkManager mNetWorkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_setting);
        loginUser = new UserDataOperator(this).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BleCommandSender(this);
        mNetWorkManager = new NetworkManager(this);
        initView();
        initList();
        initData();
    }

    /**
     * Returns early when there is no user or no account. heartRateAlarm gets the stored value
     * unchanged, but anything below 135 is displayed as 135. For example, a stored 130 shows "135"
     * while heartRateAlarm stays 130.
     */
    private void initData() {
        if (loginUser == null) return;
        String userAcount = loginUser.getUserAccount();
        if (userAcount == null) return;
        UserSettings userSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
        sportHeartRateState = userSettings.isSportHeartRateState();
        heartRateAlarm = userSettings.getSportMaxHeartRate();
        if (heartRateAlarm < 135) {
            btv_heart.setText("135");
        } else {
            btv_heart.setText(heartRateAlarm + "");
        }

    }

    /**
     * Each step adds the bare number to remindData and the number followed by the unit resource
     * text to remindDataStr. For example, 135 adds 135 and "135" plus the unit.
     */
    private void initList() {
        for (int i = 135; i <= 200; i += 5) {
            remindData.add(i);
            remindDataStr.add(i + getResources().getString(R.string.run_setting_hr_unit));
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_hhr = findViewById(R.id.rl_hhr);
        rl_heartRate = findViewById(R.id.rl_heartRate);
        btv_heart = findViewById(R.id.btv_heart);
        btv_hrm = findViewById(R.id.btv_hrm);
        hhrtwo = findViewById(R.id.hhrtwo);
        pai_heartRate_hint_ly = findViewById(R.id.pai_heartRate_hint_ly);
        // This local reads the static HyUserUtil.loginUser, not the field. It only decides whether
        // the hint layout is shown for a Pai device.
        UserInfo loginUser = HyUserUtil.loginUser;
        if (loginUser != null) {
            BindDevice bindDevice = loginUser.getBindDevice();
            if (bindDevice != null) {
                String deviceName = bindDevice.getDeviceName();
                if (Producter.isPaiDevice(deviceName)) {
                    pai_heartRate_hint_ly.setVisibility(View.VISIBLE);
                }
            }

        }
        checkbox_autoorme = findViewById(R.id.checkbox_autoorme);
        // Runs before the listener is registered at the end of initView, so this initial
        // setChecked never reaches onCheckedChanged.
        setHearRateMonitor();
        rl_hhr.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        // Shows the reminder heart rate with a floor of 100. initData runs after this and replaces
        // the text with the sport maximum.
        if (this.loginUser != null) {
            UserSettings userSettings = settingDataOperator.getUserSettings(this.loginUser.getUserAccount());
            if (userSettings.getReminderHeartRate() < 100) {
                btv_heart.setText("100");
            } else {
                btv_heart.setText(userSettings.getReminderHeartRate() + "");
            }
        }

        if (LanguageUtil.isLongTextLanguage(this)) {
            btv_hrm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            hhrtwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        // Bands on the MTK protocol hide the heart rate row entirely.
        if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
            rl_heartRate.setVisibility(View.GONE);
        }

        checkbox_autoorme.setOnCheckedChangeListener(this);
    }


    /**
     * The box state comes from the shared HySettingsUtils.mUserSettings, not from
     * settingDataOperator. If that object is null, the box is shown unchecked, and nothing happens
     * without a logged-in user.
     */
    private void setHearRateMonitor() {
        if (loginUser != null) {
            boolean autoHeartRateTest = false;
            UserSettings data = HySettingsUtils.mUserSettings;
            if (null != data) {
                autoHeartRateTest = data.getAutoHeartRateTest();
            }
            HyLog.i("心率测试开关:" + autoHeartRateTest);
            checkbox_autoorme.setChecked(autoHeartRateTest);
            updateCheckText(autoHeartRateTest);
        }
    }

    private void showHeartRateChoose() {
        // Finds the index of heartRateAlarm in remindData. A value that is not in the list, such
        // as 130, leaves selected at 0, so the picker opens on 135.
        int selected = 0;
        for (int i = 0; i < remindData.size(); i++) {
            if (remindData.get(i) == heartRateAlarm) {
                selected = i;
                break;
            }
        }
        //刷新默认选择
        PickerDialogs.showSingleRunPicker(this, remindDataStr, getString(R.string.run_setting_hr_remind_value), selected, new PickerDialogs.IntChoiceListener() {
            @Override
            public void onChoose(int selectedIndex) {
                // The chosen number becomes a string and is parsed back into heartRateAlarm.
                // Saving, sending and syncing happen only when sportHeartRateState is true, and
                // the text view is updated either way.
                if (remindData.get(selectedIndex) != null) {
                    String value = remindData.get(selectedIndex) + "";
                    if (!value.equals("")) {
                        heartRateAlarm = Integer.parseInt(value);
                        UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                        if (sportHeartRateState) {
                            userSettings.setSportHeartRateState(true);
                            userSettings.setSportMaxHeartRate(heartRateAlarm);
                            settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_MAX_HEARTRATE, userSettings);

                            // The new maximum goes to the band through BleCommandSender and to the
                            // server through commitSetting. HY and MoYoung bands also get a
                            // protocol-specific update.
                            mBtCommandExecutor.sendSportMaxHeartRate(heartRateAlarm);

                            NetworkManager netWorkManager = new NetworkManager(HeartRateSettingActivity.this);
                            netWorkManager.commitSetting();
                            if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                                HyBandManager.sportMaxHeartRate = userSettings.getSportMaxHeartRate();
                                HyBandManager.sportHeartRateState = userSettings.isSportHeartRateState();
                                HyBandManager.getInstance().syncSettings();
                            } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                                HW25CommandHelper.getInstance().setSportHeartRateAlarm(userSettings.isSportHeartRateState(), userSettings.getSportMaxHeartRate());
                            }
                        }

                    }
                    btv_heart.setText(value);
                }
            }
        });
    }

    /**
     * Called with the switch state both at load and on each user toggle, so the colour of both
     * labels follows the box.
     */
    private void updateCheckText(boolean isChecked) {
        if (!isChecked) {
            btv_hrm.setTextColor(getResources().getColor(R.color.setting_all_color));
            hhrtwo.setTextColor(getResources().getColor(R.color.setting_all_color));
        } else {
            btv_hrm.setTextColor(getResources().getColor(R.color.alarm_item_textf1));
            hhrtwo.setTextColor(getResources().getColor(R.color.alarm_item_textf1));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Goes on only while the view is pressed, which means during a user touch. Changes made by
        // setChecked from code return here.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.checkbox_autoorme: //自动测量心率

                // If the shared settings object was never loaded, a new one is created for the
                // static HyUserUtil.loginUser account before the flag is written and stored.
                if (null == HySettingsUtils.mUserSettings) {
                    HySettingsUtils.mUserSettings = new UserSettings(HyUserUtil.loginUser.getUserAccount());
                }
                HySettingsUtils.mUserSettings.setAutoHeartRateTest(checkbox_autoorme.isChecked());
                settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, HySettingsUtils.mUserSettings);

                updateCheckText(isChecked);

                // At most one branch sends the new state, chosen by band protocol. A band matching
                // none of these protocols only gets the local save.
                if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                    HyBandManager.autoHeartRateTest = checkbox_autoorme.isChecked() ? 1 : 0;
                    HyBandManager.getInstance().syncSettings();
                } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                    BandCommandSender.getInstance().sendRemindSetting(checkbox_autoorme.isChecked(), 30, null);
                } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
                    if (mBtCommandExecutor != null) {
                        mBtCommandExecutor.sendAutoHeartRateEnabled(isChecked);
                    }
                } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                    HW25CommandHelper.getInstance().setAutoHeartRate(isChecked);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Settings are committed to the server before the screen closes, the same as in
                // onKeyDown for the system back key.
                mNetWorkManager.commitSetting();
                finish();
                break;
            case R.id.rl_hhr:
                showHeartRateChoose();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so commitSetting and finish replace the
            // default back handling. Other keys fall through to the base class.
            case KeyEvent.KEYCODE_BACK:
                mNetWorkManager.commitSetting();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
