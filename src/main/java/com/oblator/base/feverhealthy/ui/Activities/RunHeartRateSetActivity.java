/*
 * Lets the user switch a sport maximum heart rate alert on or off, pick its threshold, and set a
 * distance goal for a special sport. onCreate loads the stored settings and the per-user
 * ExtraInfoEntity and shows them in the views, and only then attaches listeners, so restoring
 * switch states triggers no writes or band commands. The heart rate switch and picker write
 * through SettingDataOperator and send the limit via BleCommandSender, with extra sync calls for
 * HY-protocol and MoYoung-protocol bands. The goal switch and picker write only to
 * ExtraInfoEntity.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoEntity;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.MultiClickListener;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import app.config.BandBleManager;
import band.hy.HyBandManager;
import band.hw25.HW25CommandHelper;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;

public class RunHeartRateSetActivity extends BaseActivity{

    private RelativeLayout rl_back;
    private RelativeLayout rl_sport_goal;
    private CheckBox checkBox;
    private RelativeLayout setValueBtn;
    private TextView valueTv;
    private TextView tv1;
    /**
     * Current alert threshold in beats per minute. It is what the switch sends when turned on, and
     * it follows each picker choice.
     */
    private int heartRateAlarm = 130;
    private SettingDataOperator settingDataOperator;
    private UserInfo loginUser;
    private TextView baseTextView, baseTextView_goal;
    private CheckBox checkbox_goal;
    private TextView tv_remind_goal;
    private TextView tv_sport_goal;
    private LinearLayout ll_heart_rate_warning;
    private LinearLayout ll_heart_rate_instruction;
    /**
     * Picker labels for the threshold, filled by initData; a picker position indexes this list
     * directly.
     */
    private ArrayList<String> mValue;
    /**
     * Goal picker labels such as "5 km". sportGoalActualValue holds the bare number at the same
     * index, which is the form ExtraInfoEntity stores.
     */
    private ArrayList<String> sportGoalValue = new ArrayList<>();
    private ArrayList<String> sportGoalActualValue = new ArrayList<>();
    /**
     * Per-account extra settings. initExtraInfoEntity creates and persists one on first visit, so
     * it is not null after onCreate.
     */
    private ExtraInfoEntity extraInfoEntity;
    private BleCommandSender mBtCommandExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_heart_rate_set);
        UserDataOperator userDataOperator = new UserDataOperator(this);
        loginUser = userDataOperator.getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BleCommandSender(this);
        // The entity must exist before initView reads its goal fields. Listeners are attached
        // last, so the setChecked calls in initView do not fire them.
        initExtraInfoEntity();
        initView();
        initData();
        setListener();

        // Two heart rate labels are shrunk to 12sp for languages that LanguageUtil flags.
        if(LanguageUtil.needSmallText(this)){
            baseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }
    private void initExtraInfoEntity() {
        // The lookup is keyed by HyUserUtil.loginUser, not by the loginUser field read in
        // onCreate.
        extraInfoEntity = ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount());
        if (extraInfoEntity == null) {
            extraInfoEntity = new ExtraInfoEntity();
            extraInfoEntity.setLoginUser(HyUserUtil.loginUser.getUserAccount());
            ExtraInfoOperator.addExtraInfoEntity(extraInfoEntity);
        }
    }
    private void initView() {
        checkBox = findViewById(R.id.checkbox1);
        setValueBtn = findViewById(R.id.run_heart_rate_set_value_btn);
        valueTv = findViewById(R.id.run_heart_rate_set_value);
        tv1 = findViewById(R.id.tv1);
        baseTextView = findViewById(R.id.baseTextView);

        rl_back = findViewById(R.id.rl_back);

        rl_sport_goal = findViewById(R.id.rl_sport_goal);
        checkbox_goal = findViewById(R.id.checkbox_goal);
        tv_remind_goal = findViewById(R.id.tv_remind_goal);
        baseTextView_goal = findViewById(R.id.baseTextView_goal);
        tv_sport_goal = findViewById(R.id.tv_sport_goal);
        ll_heart_rate_warning = findViewById(R.id.ll_heart_rate_warning);
        ll_heart_rate_instruction = findViewById(R.id.ll_heart_rate_instruction);
        // The stored state is applied before any listener exists, so checking the box here sends
        // nothing to the band.
        UserSettings userSettings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
        boolean state = userSettings.isSportHeartRateState();
        checkBox.setChecked(state);
        setHeartRateTextColor(state);
        heartRateAlarm = userSettings.getSportMaxHeartRate();
        // Stored values under the picker minimum of 120 are replaced by 130.
        if (heartRateAlarm < 120) {
            heartRateAlarm = 130;
            valueTv.setText("130");
        } else {
            valueTv.setText("" + heartRateAlarm);
        }

        // Shows the stored goal number followed by the localized km unit, for example "5 km".
        tv_remind_goal.setText(extraInfoEntity.getSpecialSportGoal() + " " + getString(R.string.km));
        if (extraInfoEntity.getSpecialSportGoalOpen() == false) {
            checkbox_goal.setChecked(false);
        } else {
            checkbox_goal.setChecked(true);
        }
        setSportGoalTextColor(extraInfoEntity.getSpecialSportGoalOpen());

        // For these band protocols the heart rate explanation panels are hidden, while the setting
        // rows stay visible.
        if (Producter.isMTKProtocol(BandBleManager.currentBandType) || Producter.isWeiKeProtocol(BandBleManager.currentBandType) ||
                Producter.isHW31(BandBleManager.currentBandType)) {
            ll_heart_rate_instruction.setVisibility(View.GONE);
            ll_heart_rate_warning.setVisibility(View.GONE);
            ll_heart_rate_instruction.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the alert row for the load path. Disabling setValueBtn keeps the picker closed while
     * the alert is off.
     */
    private void setHeartRateTextColor(boolean isChecked) {
        if (isChecked) {
            int color = getResources().getColor(R.color.set_setting);
            baseTextView.setTextColor(color);
            valueTv.setTextColor(color);
            tv1.setTextColor(color);
            setValueBtn.setEnabled(true);
        } else {
            int color = getResources().getColor(R.color.switch_colse_text_gray);
            baseTextView.setTextColor(color);
            valueTv.setTextColor(color);
            tv1.setTextColor(color);
            setValueBtn.setEnabled(false);
        }
    }

    private void initData() {
        mValue = new ArrayList<String>();
        // Produces 13 entries: 120, 125, … 180. For example, position 2 is "130".
        for (int i = 120; i <=180 ; i += 5) {
            mValue.add(""+i);
        }

        // Goals run from 1 to 20 km, so index 0 is 1 km and index 19 is 20 km.
        for (int i = 1; i <21; i++) {
            sportGoalValue.add(i+" "+ getString(R.string.km));
            sportGoalActualValue.add(i+"");
        }

    }
    private void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setValueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only while the alert switch is on, on top of the button being
                // disabled when it is off.
                if (checkBox.isChecked())
                getHeartRateValue();
            }
        });

        rl_sport_goal.setOnClickListener(new MultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The goal picker opens only while the goal switch is on.
                if (checkbox_goal.isChecked()) {
                    getSportGoalValue();
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A new UserSettings keyed by account carries just the two fields set below. Each
                // updateSettings call passes a key naming the field it writes.
                UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                if (isChecked) {
                    int color = getResources().getColor(R.color.set_setting);
                    baseTextView.setTextColor(color);
                    valueTv.setTextColor(color);
                    tv1.setTextColor(color);
                    setValueBtn.setEnabled(true);
                    // Turning the alert on sends the current threshold, and turning it off sends 0
                    // to the band.
                    mBtCommandExecutor.sendSportMaxHeartRate(heartRateAlarm);
                } else {
                    int color = getResources().getColor(R.color.switch_colse_text_gray);
                    baseTextView.setTextColor(color);
                    valueTv.setTextColor(color);
                    tv1.setTextColor(color);
                    setValueBtn.setEnabled(false);
                    mBtCommandExecutor.sendSportMaxHeartRate(0);
                }

                userSettings.setSportHeartRateState(isChecked);
                // The stored maximum is parsed from the displayed text, which initView set to
                // "130" when the stored value was under 120.
                userSettings.setSportMaxHeartRate(Integer.valueOf(valueTv.getText().toString()));
                settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_HEARTRATE_STATE,userSettings);

                settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_MAX_HEARTRATE,userSettings);
                // HY bands get the state in a static field followed by a settings sync. MoYoung
                // bands get the state and the threshold in one alert-mode call.
                if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                    HyBandManager.sportHeartRateState = userSettings.isSportHeartRateState();
                    HyBandManager.getInstance().syncSettings();
                }else if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
                    //莫洋手环运动心跳
                    HW25CommandHelper.getInstance().setAlertMode(userSettings.isSportHeartRateState(),userSettings.getSportMaxHeartRate());
                }
            }
        });

        checkbox_goal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    int color = getResources().getColor(R.color.set_setting);
                    baseTextView_goal.setTextColor(color);
                    tv_sport_goal.setTextColor(color);
                    tv_remind_goal.setTextColor(color);
                } else {
                    int color = getResources().getColor(R.color.switch_colse_text_gray);
                    baseTextView_goal.setTextColor(color);
                    tv_sport_goal.setTextColor(color);
                    tv_remind_goal.setTextColor(color);
                }
                // The switch state is written to storage right away.
                extraInfoEntity.setSpecialSportGoalOpen(isChecked);
                ExtraInfoOperator.updateExtraInfoEntity(extraInfoEntity);
            }
        });
    }

    //选择运动目标距离
    private void getSportGoalValue() {
        // Preselects the stored goal. For example, a stored "5" is found at index 4 of
        // sportGoalActualValue; a value not in the list gives -1.
        String valueStr = extraInfoEntity.getSpecialSportGoal();
        PickerDialogs.showSinglePicker(this, sportGoalValue, getResources().getString(R.string.setting_sport_goal_value),
                sportGoalActualValue.indexOf(valueStr+""), new PickerDialogs.IntChoiceListener() {
            @Override
            public void onChoose(int position) {
                // The entity gets the bare number, while the text view gets the label with its
                // unit.
                String goalText = sportGoalValue.get(position);
                if(!goalText.equals("")) {
                    extraInfoEntity.setSpecialSportGoal(sportGoalActualValue.get(position));
                }

                tv_remind_goal.setText(goalText);
                // Persisted on every choice, not only when the screen closes.
                ExtraInfoOperator.updateExtraInfoEntity(extraInfoEntity);
            }
        });
    }

    /**
     * Opens the threshold picker at the displayed value. On a choice it updates heartRateAlarm.
     * Only while the switch is on does it store the threshold, send it to the band, commit
     * settings through NetworkManager and sync HY or MoYoung bands.
     */
    private void getHeartRateValue() {

        //弹出选择对话框
        PickerDialogs.showSinglePicker(this, mValue, getResources().getString(R.string.heart_rate_title), mValue.indexOf(valueTv.getText()), new PickerDialogs.IntChoiceListener() {

            @Override
            public void onChoose(int position) {
                String heartRateText = mValue.get(position);
                if(!heartRateText.equals("")) {

                    // For example, picking position 2 gives "130", so heartRateAlarm becomes 130.
                    heartRateAlarm = Integer.parseInt(heartRateText);
                    UserSettings userSettings = new UserSettings(loginUser.getUserAccount());
                    if (checkBox.isChecked()) {
                        userSettings.setSportHeartRateState(true);
                        userSettings.setSportMaxHeartRate(heartRateAlarm);
                        // Only the max-rate key is written here; the state key is written by the
                        // switch listener.
                        settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SPORT_MAX_HEARTRATE,userSettings);
                        mBtCommandExecutor.sendSportMaxHeartRate(heartRateAlarm);
                        NetworkManager networkManager = new NetworkManager(RunHeartRateSetActivity.this);
                        networkManager.commitSetting();
                        if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                            // Unlike the switch listener, this path also updates
                            // HyBandManager.sportMaxHeartRate before syncing.
                            HyBandManager.sportMaxHeartRate = userSettings.getSportMaxHeartRate();
                            HyBandManager.sportHeartRateState = userSettings.isSportHeartRateState();
                            HyBandManager.getInstance().syncSettings();
                        }else if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
                            //莫洋手环运动心跳
                            HW25CommandHelper.getInstance().setAlertMode(userSettings.isSportHeartRateState(),userSettings.getSportMaxHeartRate());
                        }
                    }
                }
                // Runs whether or not the switch is on, so the label always shows the last pick.
                valueTv.setText(heartRateText);
            }
        });
    }

    /**
     * Goal-row version of setHeartRateTextColor. It only recolours, because the goal row has no
     * button to disable.
     */
    private void setSportGoalTextColor(boolean isChecked) {
        if (isChecked) {
            int color = getResources().getColor(R.color.set_setting);
            baseTextView_goal.setTextColor(color);
            tv_sport_goal.setTextColor(color);
            tv_remind_goal.setTextColor(color);
        } else {
            int color = getResources().getColor(R.color.switch_colse_text_gray);
            baseTextView_goal.setTextColor(color);
            tv_sport_goal.setTextColor(color);
            tv_remind_goal.setTextColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
