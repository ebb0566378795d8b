/*
 * Switches the sport maximum heart rate alarm on or off and sets its threshold. initView binds the
 * views first, then initData loads the logged-in user's UserSettings, shows the state and
 * threshold, and builds the picker choices from 135 to 180 in steps of 5. A user tap on the
 * checkbox or a choice in the picker writes the change to local settings, sends the threshold
 * through BleCommandSender, and pushes it to the band through HyBandManager or HW25CommandHelper,
 * depending on BandBleManager.currentBandType. The text in remindValueView is the threshold the
 * checkbox handler reads, so it must always hold a plain number.
 */
package com.oblator.base.feverhealthy.map;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import app.config.BandBleManager;
import band.hw25.HW25CommandHelper;
import band.hy.HyBandManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步设置心率的页面
 */
public class RunSettingHeartActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private RelativeLayout heartRemindLayout;
    private CheckBox heartCheckBox;
    private TextView heartRemindLabel;
    private TextView remindValueView;
    private TextView heartRemindValueView;
    private TextView remindDescView;
    private UserInfo loginUser;
    private SettingDataOperator settingOperator;
    private BleCommandSender bandController;
    /**
     * Replaced in initData by the stored threshold and updated on each picker choice;
     * findMaxHeartRateIndex searches for this value.
     */
    private int maxHeartRate =  130;

    //最高心率
    private List<Integer> heartRateValues = new ArrayList<Integer>();
    /**
     * Parallel to heartRateValues: the same index holds the number and its label with the unit
     * string appended.
     */
    private List<String> heartRateLabels = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_setting_heart);
        initView();
        initData();
    }

    /**
     * Linear search for maxHeartRate among the picker values; returns 0, the 135 entry, when there
     * is no match, e.g. for a stored 130 or 137.
     */
    private int findMaxHeartRateIndex() {
        int index = 0;
        for (int i = 0; i < heartRateValues.size(); ++i) {
            if (heartRateValues.get(i).intValue() == maxHeartRate) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void initData() {
        loginUser = new UserDataOperator(this).getLoginUser();
        settingOperator = new SettingDataOperator(this);
        bandController = new BleCommandSender(this);

        // Settings are looked up by the logged-in user's account, so loginUser must be non-null
        // here.
        UserSettings settings = settingOperator.getUserSettings(loginUser.getUserAccount());
        boolean heartRateState = settings.isSportHeartRateState();
        heartCheckBox.setChecked(heartRateState);
        setHeartRateTextColor(heartRateState);

        maxHeartRate = settings.getSportMaxHeartRate();
        // A threshold below 135 is shown as 135, the lowest picker choice; maxHeartRate keeps the
        // stored value.
        if(maxHeartRate<135){
            remindValueView.setText("135");
        }else{
            remindValueView.setText(maxHeartRate+"");
        }

        // Builds ten entries: 135, 140, up to 180.
        for (int i = 135; i <= 180; i += 5) {
            heartRateValues.add(i);
            heartRateLabels.add(i + getResources().getString(R.string.run_setting_hr_unit));
        }
    }

    private void initView() {
        View backLayout = findViewById(R.id.rl_back);
        heartRemindLayout = findViewById(R.id.rl_heart_remind_value);
        heartCheckBox = findViewById(R.id.checkbox_heart_remind);
        heartRemindLabel = findViewById(R.id.tv_heart_remind);
        remindValueView = findViewById(R.id.tv_remind_value);
        heartRemindValueView = findViewById(R.id.tv_heart_remind_value);
        remindDescView = findViewById(R.id.tv_heart_remind_desc);
        backLayout.setOnClickListener(this);
        heartRemindLayout.setOnClickListener(this);
        heartCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Besides the colours, enabling or disabling the value row controls whether tapping it can
     * open the picker.
     */
    private void setHeartRateTextColor(boolean isSelected) {
        if (isSelected == true) {
            int black33 = getResources().getColor(R.color.black_333);
            heartRemindLabel.setTextColor(black33);
            heartRemindValueView.setTextColor(black33);
            remindValueView.setTextColor(black33);
            remindDescView.setTextColor(getResources().getColor(R.color.text_666));
            heartRemindLayout.setEnabled(true);
        } else {
            int gray = getResources().getColor(R.color.switch_colse_text_gray);
            heartRemindLabel.setTextColor(gray);
            heartRemindValueView.setTextColor(gray);
            remindValueView.setTextColor(gray);
            remindDescView.setTextColor(gray);
            heartRemindLayout.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed limits handling to user taps, so the setChecked call in initData does not save
        // settings or send commands.
        if (buttonView.isPressed()) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.checkbox_heart_remind:
                    // Built with only the account, then filled with the state and threshold and
                    // written back under the two setting keys below.
                    UserSettings settings = new UserSettings(loginUser.getUserAccount());
                    if (isChecked == true) {
                        int black33 = getResources().getColor(R.color.black_333);
                        heartRemindLabel.setTextColor(black33);
                        heartRemindValueView.setTextColor(black33);
                        remindValueView.setTextColor(black33);
                        remindDescView.setTextColor(getResources().getColor(R.color.text_666));
                        heartRemindLayout.setEnabled(true);

                        // Turning the alarm on sends the displayed threshold to the band; turning
                        // it off sends 0.
                        bandController.sendSportMaxHeartRate(Integer.valueOf(remindValueView.getText().toString()));

                    } else {
                        int gray = getResources().getColor(R.color.switch_colse_text_gray);
                        heartRemindLabel.setTextColor(gray);
                        heartRemindValueView.setTextColor(gray);
                        remindValueView.setTextColor(gray);
                        remindDescView.setTextColor(gray);
                        heartRemindLayout.setEnabled(false);
                        bandController.sendSportMaxHeartRate(0);
                    }

                    // 更新本地数据库
                    settings.setSportHeartRateState(isChecked);
                    // The threshold is parsed from the displayed text, so a stored value below 135
                    // is saved as 135 once the switch is tapped.
                    settings.setSportMaxHeartRate(Integer.valueOf(remindValueView.getText().toString()));
                    settingOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_HEARTRATE_STATE, settings);
                    settingOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_MAX_HEARTRATE, settings);

                    // Pushes the new state to the band through the handler that matches the
                    // connected band's protocol.
                    if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                        HyBandManager.sportHeartRateState = settings.isSportHeartRateState();
                        HyBandManager.getInstance().syncSettings();
                    }else if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
                        HW25CommandHelper.getInstance().setSportHeartRateAlarm(settings.isSportHeartRateState(), settings.getSportMaxHeartRate());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_heart_remind_value:
                int maxValIndex = findMaxHeartRateIndex();
                final int index = maxValIndex == -1 ? 0 : maxValIndex;
                // The picker opens at the entry for the current threshold, or at 135 when it has
                // no match.
                PickerDialogs.showSingleRunPicker(this, heartRateLabels, getString(R.string.run_setting_hr_remind_value), index
                        , new PickerDialogs.IntChoiceListener() {
                            @Override
                            public void onChoose(int index) {
                                // The chosen value always updates maxHeartRate and the label, but
                                // it is saved, sent to the band and uploaded only while the alarm
                                // checkbox is checked.
                                if(heartRateValues.get(index)!=null){
                                    String val = heartRateValues.get(index)+"";
                                    if (!val.equals("")) {
                                        maxHeartRate = Integer.parseInt(val);

                                        UserSettings settings = new UserSettings(loginUser.getUserAccount());
                                        if (heartCheckBox.isChecked() == true) {
                                            settings.setSportHeartRateState(true);//此界面只设置心率：保持心率状态不变
                                            settings.setSportMaxHeartRate(maxHeartRate);
                                            settingOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_MAX_HEARTRATE, settings);

                                            bandController.sendSportMaxHeartRate(maxHeartRate);

                                            // Uploads the updated settings through NetworkManager
                                            // after the local save and the Bluetooth command.
                                            new NetworkManager(RunSettingHeartActivity.this).commitSetting();

                                            if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                                                HyBandManager.sportMaxHeartRate = settings.getSportMaxHeartRate();
                                                HyBandManager.sportHeartRateState = settings.isSportHeartRateState();
                                                HyBandManager.getInstance().syncSettings();
                                            }else if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
                                                HW25CommandHelper.getInstance().setSportHeartRateAlarm(settings.isSportHeartRateState(), settings.getSportMaxHeartRate());
                                            }

                                        }
                                    }
                                    remindValueView.setText(val);
                                }
                            }
                        });
                break;
        }
    }
}
