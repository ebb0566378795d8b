/*
 * A screen for viewing and editing the sleep-mode setting: an on/off switch plus a start and an
 * end time. On creation it loads the logged-in user's saved settings and splits the stored "HHmm"
 * start and end strings into hour and minute fields. The time dialogs and the switch edit only
 * those fields and the on-screen labels. Leaving through the back key or the back view calls
 * setToDevice, which compares the edits with the loaded mode and, if anything differs, saves the
 * new mode and sends the device command.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：睡眠模式页面
 */

public class SleepModeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    /**
     * Default mode (22:00 to 07:00, enabled), replaced in initData by the user's stored mode. It
     * then serves as the unchanged baseline that setToDevice compares the edited fields against.
     */
    private SleepMode sleepMode = new SleepMode("2200","0700",true);
    private CheckBox checkBox;
    private RelativeLayout rl_sleep_mode_start_time,rl_sleep_mode_end_time;
    private SettingDataOperator mSettingDataOperator;
    private UserSettings mUserSettings;
    private UserInfo mUserInfo;
    private TextView start_time_title,start_time,end_time_title,end_time;
    private int color_title,color_content,color_gray,color_tips;

    private BleCommandSender mBtCommandExecutor;


    private final int DIALOG_SHOW_TIME_START = 701;
    private final int DIALOG_SHOW_TIME_END = 702;


    /**
     * Zero-padded hour strings "00" to "23", filled by initData; MIN_LIST holds "00" to "59" in
     * the same way.
     */
    private List<String> HOUR_LIST = new ArrayList<>();
    private List<String> MIN_LIST = new ArrayList<>();
    /**
     * Time held by the open dialog. It is preset to the field being edited and updated on every
     * picker change, then copied into the sleep-mode fields only when the dialog is confirmed.
     */
    private String pickerHour="00",pickerMin="00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_mode);


        // initView must run first, because initData styles and fills the views it looks up.
        initView();
        initData();

    }


    /**
     * Loads the stored mode and puts the screen in its disabled look before applying the stored
     * on/off state. If no user is logged in, the activity finishes and returns early, so none of
     * the fields below are set.
     */
    private void initData() {

        for (int i = 0; i < 24; i++) {
            if(i <10){
                HOUR_LIST.add("0"+i);
            }else{
                HOUR_LIST.add(""+i);
            }
        }

        for (int i = 0; i < 60; i++) {
            if(i <10){
                MIN_LIST.add("0"+i);
            }else{
                MIN_LIST.add(""+i);
            }
        }

      mSettingDataOperator = new SettingDataOperator(this);
      mBtCommandExecutor = new BleCommandSender(this);
        UserDataOperator userDataOperator = new UserDataOperator(this);
        mUserInfo = userDataOperator.getLoginUser();
        if(mUserInfo == null){
            finish();
            return;
        }

        // A user with no saved settings row gets a fresh UserSettings for the account, and the
        // sleep mode is then read from that object.
        mUserSettings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
        if(mUserSettings ==null){
            mUserSettings = new UserSettings(mUserInfo.getUserAccount());
        }
        sleepMode = mUserSettings.getSleepMode();

        color_title = getResources().getColor(R.color.setting_all_color);
        color_content = getResources().getColor(R.color.alarm_item_text);
        color_gray = getResources().getColor(R.color.switch_colse_text_gray);
        color_tips = getResources().getColor(R.color.info_item_mail);

        start_time_title.setTextColor(color_gray);
        end_time_title.setTextColor(color_gray);
        start_time.setTextColor(color_gray);
        end_time.setTextColor(color_gray);
        start_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
        end_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
        rl_sleep_mode_start_time.setClickable(false);
        rl_sleep_mode_end_time.setClickable(false);

        // The stored times are four-character "HHmm" strings. For example, "2200" gives hour "22"
        // from substring(0,2) and minute "00" from substring(2,4).
        sleepModeStartHour = sleepMode.getStartTime().substring(0,2);
        sleepModeStartMinute = sleepMode.getStartTime().substring(2,4);
        sleepModeEndHour = sleepMode.getEndTime().substring(0,2);
        sleepModeEndMinute = sleepMode.getEndTime().substring(2,4);

        String stringStartHm = TimeUtil.formatTime(this,sleepModeStartHour,sleepModeStartMinute);
        String stringEndHm = TimeUtil.formatTime(this,sleepModeEndHour,sleepModeEndMinute);

        start_time.setText(stringStartHm);
        end_time.setText(stringEndHm);

        checkBox.setChecked(sleepMode.isEnable());
        // setChecked notifies the listener only when the state actually changes. The direct call
        // makes the rows match the stored state in either case.
        onCheckedChanged(checkBox,sleepMode.isEnable());

    }

    private void initView() {
        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        start_time_title = findViewById(R.id.start_time_title);
        start_time = findViewById(R.id.start_time);
        end_time_title = findViewById(R.id.end_time_title);
        end_time = findViewById(R.id.end_time);
        rl_sleep_mode_start_time = findViewById(R.id.rl_sleep_mode_start_time);
        rl_sleep_mode_end_time = findViewById(R.id.rl_sleep_mode_end_time);
        rl_sleep_mode_start_time.setOnClickListener(this);
        rl_sleep_mode_end_time.setOnClickListener(this);

        findViewById(R.id.long_sit_back).setOnClickListener(this);
    }


    /**
     * Runs when the screen is left. It detects a change by comparing the switch and the joined
     * hour+minute strings with the loaded sleepMode. For example, start "22"+"30" = "2230" differs
     * from a stored "2200", so the mode is saved and sent.
     */
    private void setToDevice(){
        boolean isChanged = false;
        //判断睡眠模式是否更改,更改之后下发同步命令
        if((sleepMode.isEnable() !=checkBox.isChecked()) || (!sleepMode.getStartTime().equals(sleepModeStartHour+sleepModeStartMinute)) || (!sleepMode.getEndTime().equals(sleepModeEndHour+sleepModeEndMinute)) ){
            isChanged = true;
        }


        HyLog.e("checkBox.isChecked() = "+checkBox.isChecked()+",old isChecked= "+sleepMode.isEnable()+
                ",start = "+sleepModeStartHour+sleepModeStartMinute+",old start= "+sleepMode.getStartTime()
                +",end = "+sleepModeEndHour+sleepModeEndMinute+",old end= "+sleepMode.getEndTime());

        if(isChanged){

            // This local shadows the field, so the field keeps the loaded values. It is built from
            // the same "HHmm" concatenation that initData splits.
            SleepMode sleepMode = new SleepMode(sleepModeStartHour+sleepModeStartMinute,sleepModeEndHour+sleepModeEndMinute,checkBox.isChecked());
            mUserSettings.setSleepMode(sleepMode);
            // The new mode goes into both the activity's settings and the shared HySettingsUtils
            // settings, and is written to the database before sendSleepMode. sendSleepMode takes
            // no arguments.
            HySettingsUtils.mUserSettings.setSleepMode(sleepMode);
            boolean result = mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SLEEP_MODE,mUserSettings);
            HyLog.e("update result = "+result);
            mBtCommandExecutor.sendSleepMode();
        }

    }

    /**
     * Edited times as two-digit strings, set from the stored mode in initData and overwritten when
     * a time dialog is confirmed.
     */
    String sleepModeStartHour,sleepModeStartMinute,sleepModeEndHour,sleepModeEndMinute;

    /**
     * Opens a time-picker dialog for the start or the end time, chosen by whatTime. The field it
     * edits changes only when the user confirms; cancelling leaves the fields unchanged.
     */
    private void showTimeDialog(final int whatTime){
        final Dialog ad = new AlertDialog.Builder(this).create();
        if(!ad.isShowing()){
            ad.show();
            LayoutInflater factory = LayoutInflater.from(this);
            View view = factory.inflate(R.layout.dialog_long_sit, null);
            // The custom layout replaces the window content only after show() has created the
            // dialog.
            ad.getWindow().setContentView(view);
            ad.setCanceledOnTouchOutside(false);
            TextView title_long_sit = view.findViewById(R.id.title_long_sit);
            TimePicker timePicker = view.findViewById(R.id.sitTimePicker);

            switch (whatTime){
                case DIALOG_SHOW_TIME_START:
                    title_long_sit.setText(R.string.RemaindStartTimeLabel);
                    // setHour and setMinute are used only on API 23 and above. pickerHour and
                    // pickerMin are still preset below, so confirming without moving the picker
                    // keeps the current value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        timePicker.setHour(Integer.valueOf(sleepModeStartHour));
                        timePicker.setMinute(Integer.valueOf(sleepModeStartMinute));
                    }
                    pickerHour = sleepModeStartHour;
                    pickerMin = sleepModeStartMinute;
                    break;
                case DIALOG_SHOW_TIME_END:
                    title_long_sit.setText(R.string.RemaindEndTimeLablel);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        timePicker.setHour(Integer.valueOf(sleepModeEndHour));
                        timePicker.setMinute(Integer.valueOf(sleepModeEndMinute));
                    }
                    pickerHour = sleepModeEndHour;
                    pickerMin = sleepModeEndMinute;

                    break;
                default:
                    break;
            }

            // Follows the system 12/24-hour setting. The picker still reports hourOfDay in 0 to
            // 23, so the stored strings stay 24-hour.
            timePicker.setIs24HourView(TimeUtil.is24HourFormat(this));

            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {

                    // Pads to two digits so the fields keep the "HHmm" shape. For example, 7:05
                    // becomes "07" and "05".
                    if(hourOfDay<10){
                        pickerHour = "0"+hourOfDay;
                    }else{
                        pickerHour = hourOfDay+"";
                    }

                    if(minute<10){
                        pickerMin = "0"+minute;
                    }else{
                        pickerMin = minute+"";
                    }

                }
            }) ;

            LinearLayout dialog_sure = view.findViewById(R.id.dialog_sure);
            LinearLayout dialog_cancle = view.findViewById(R.id.dialog_cancle);

            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Copies the dialog's time into the start or end fields and refreshes the
                    // label. Nothing is saved or sent here; that happens in setToDevice.
                    String timeStart;
                    switch (whatTime){
                        case DIALOG_SHOW_TIME_START:
                            sleepModeStartHour = pickerHour+"";
                            sleepModeStartMinute = pickerMin+"";
                            timeStart = TimeUtil.formatTime(SleepModeActivity.this,sleepModeStartHour,sleepModeStartMinute);
                            start_time.setText(timeStart);
                            HyLog.e("timeStart ="+timeStart);
                            break;
                        case DIALOG_SHOW_TIME_END:
                            sleepModeEndHour = pickerHour+"";
                            sleepModeEndMinute = pickerMin+"";
                            String end = TimeUtil.formatTime(SleepModeActivity.this,sleepModeEndHour,sleepModeEndMinute);
                            end_time.setText(end);
                            HyLog.e("end="+end);

                            break;

                        default:
                            break;
                    }

                    ad.dismiss();
                }
            });

            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.dismiss();
                }
            });

        }

    }


    @Override
    public void onBackPressed() {
        // Saving happens on the way out, so leaving with the system back key persists edits the
        // same way as the on-screen back view does.
        setToDevice();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // When the switch is on, the time rows get active colours and arrows and become clickable.
        // When it is off, they are greyed and cannot be clicked, so times can only be edited while
        // the mode is enabled.
        if(isChecked){
            start_time_title.setTextColor(color_title);
            end_time_title.setTextColor(color_title);
            start_time.setTextColor(color_content);
            end_time.setTextColor(color_content);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.info_arrow,0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.info_arrow,0);
            rl_sleep_mode_start_time.setClickable(true);
            rl_sleep_mode_end_time.setClickable(true);
        }else{
            start_time_title.setTextColor(color_gray);
            end_time_title.setTextColor(color_gray);
            start_time.setTextColor(color_gray);
            end_time.setTextColor(color_gray);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
            rl_sleep_mode_start_time.setClickable(false);
            rl_sleep_mode_end_time.setClickable(false);
        }

    }

    @Override
    public void onClick(View view) {
        // Both time rows open the shared dialog with their own identifier. The back view saves
        // through setToDevice and then finishes the activity.
        switch (view.getId()){
            case R.id.rl_sleep_mode_start_time:
                showTimeDialog(DIALOG_SHOW_TIME_START);

                break;

            case R.id.rl_sleep_mode_end_time:
                showTimeDialog(DIALOG_SHOW_TIME_END);

                break;
            case R.id.long_sit_back:
                setToDevice();
                finish();
                break;

            default:
                break;
        }

    }
}
