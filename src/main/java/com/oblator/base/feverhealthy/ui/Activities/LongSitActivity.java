/*
 * Lets the user edit the band's sedentary (long-sit) reminder: an on/off switch, the inactivity
 * length, and a daily start and end time. onCreate runs initView, which binds the views and hides
 * the time rows for some bound devices. It then runs initData, which loads the logged-in user's
 * stored reminder into working fields and styles the rows. The dialogs change only those working
 * fields and the labels. Nothing is saved until setToDevice runs from the back arrow or the system
 * back key; it stores any change and pushes the values to the band through the command path chosen
 * by the current band type.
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

import app.config.BandBleManager;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;
import band.hy.HyBandManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 久坐提醒
 */
public class LongSitActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used only on the Ixdevia protocol path of setToDevice.
     */
    private BleCommandSender mBtCommandExecutor;
    /**
     * The reminder as loaded in initData; setToDevice compares the working fields against it to
     * decide whether anything must be saved.
     */
    private SedentaryReminder mSedentaryReminder;
    private UserInfo mUserInfo;
    private UserSettings mUserSettings;
    private SettingDataOperator mSettingDataOperator;
    private CheckBox checkBox;
    private TextView target_time_title, target_time, start_time_title,
            start_time, end_time_title, end_time;
    private RelativeLayout rl_target_time, rl_start_time, rl_end_time;
    private int color_title, color_content, color_gray, color_tips;
    /**
     * Inactivity length in minutes; the picker offers 30, 60 or 90, and the value is passed as the
     * last argument of the band commands.
     */
    private int timeIndex;
    /**
     * Set by initSettings when the bound device uses the MoYoung protocol; onClick then routes the
     * time rows to the hour-only picker instead of the hour-and-minute dialog.
     */
    private boolean isMoYangDevice=false;
    /**
     * Tags telling showTimeDialog and its confirm handler whether the start or the end time is
     * being edited.
     */
    private final int DIALOG_SHOW_TIME_START = 701;
    private final int DIALOG_SHOW_TIME_END = 702;

    /**
     * Filled in initData with "00" to "23"; MIN_LIST likewise holds "00" to "59".
     */
    private List<String> HOUR_LIST = new ArrayList<>();

    private List<String> MIN_LIST = new ArrayList<>();

    /**
     * Working copies of the window as two-digit strings, e.g. "08" and "30". Joined as hour then
     * minute, they form the four-character form stored in SedentaryReminder, e.g. "0830".
     */
    String sitStartHour, sitStartMinute, sitEndHour, sitEndMinute;
    /**
     * Scratch values for the open time dialog: seeded from the endpoint being edited, updated on
     * every wheel change, and read by the confirm button. Both endpoints share them, so each
     * dialog must reseed them.
     */
    private String pickerHour="00",pickerMin="00";
    /**
     * Accepts the window when the start is not later than the end, comparing hours first and
     * minutes only when the hours are equal. For example 09:30 to 09:15 fails, while 08:59 to
     * 09:00 and 09:00 to 09:00 pass. A window crossing midnight, such as 22:00 to 06:00, fails.
     */
    private boolean checkTime(int start_hour,int start_minute,int end_hour,int end_minute){
        if (start_hour>end_hour) {
            HyLog.e("开始小时大于结束时间 不处理");
            return false;
        }else if (start_hour==end_hour){
            if (start_minute>end_minute) {
                HyLog.e("开始分钟大于结束时间 不处理");
                return false;
            }
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_sit);
        // initView must come first: it finds the views that initData writes to, and its
        // setOnClickListener calls make the rows clickable, which initData and onCheckedChanged
        // then override.
        initView();
        initData();
    }

    private void initData() {

        // Builds zero-padded labels, so 5 becomes "05" and 12 stays "12".
        for (int i = 0; i < 24; i++) {
            if (i < 10){
                HOUR_LIST.add("0"+i);
            }else {
                HOUR_LIST.add(i+"");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10){
                MIN_LIST.add("0"+i);
            }else {
                MIN_LIST.add(i+"");
            }
        }

        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BleCommandSender(this);
        UserDataOperator userDataOperator = new UserDataOperator(this);
        mUserInfo = userDataOperator.getLoginUser();
        // With no logged-in user there are no settings to show, so the activity closes at once.
        if (null == mUserInfo) {
            finish();
            return;
        }
        mUserSettings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
        // A user with no stored settings gets a fresh UserSettings object for the account, and its
        // reminder supplies the values read below.
        if (null == mUserSettings) {
            mUserSettings = new UserSettings(mUserInfo.getUserAccount());
        }
        mSedentaryReminder = mUserSettings.getSedentaryReminder();

        color_title = getResources().getColor(R.color.setting_all_color);
        color_content = getResources().getColor(R.color.alarm_item_text);
        color_gray = getResources().getColor(R.color.switch_colse_text_gray);
        color_tips = getResources().getColor(R.color.info_item_mail);
        // Starts every row in the disabled look; the onCheckedChanged call at the end repaints
        // them if the reminder is enabled.
        target_time_title.setTextColor(color_gray);
        start_time_title.setTextColor(color_gray);
        end_time_title.setTextColor(color_gray);
        target_time.setTextColor(color_gray);
        start_time.setTextColor(color_gray);
        end_time.setTextColor(color_gray);
        target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);
        start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);
        end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);
        rl_target_time.setClickable(false);
        rl_start_time.setClickable(false);
        rl_end_time.setClickable(false);

        timeIndex = mSedentaryReminder.getSedentaryLong();
        // The stored times are four characters, hour then minute: "2230" splits into "22" and
        // "30". A shorter string would make substring throw.
        sitStartHour = mSedentaryReminder.getSedentaryStartTime().substring(0, 2);
        sitStartMinute = mSedentaryReminder.getSedentaryStartTime().substring(2, 4);
        sitEndHour = mSedentaryReminder.getSedentaryEndTime().substring(0, 2);
        sitEndMinute = mSedentaryReminder.getSedentaryEndTime().substring(2, 4);
        Boolean isChecked = mSedentaryReminder.getSedentaryEnable();

        // The label is the minute count followed by the localized unit string.
        target_time.setText(timeIndex + getString(R.string.min));
        String start = TimeUtil.formatTime(this,sitStartHour,sitStartMinute);
        String end = TimeUtil.formatTime(this,sitEndHour,sitEndMinute);
        start_time.setText(start);
        end_time.setText(end);

        checkBox.setChecked(isChecked);
        // setChecked notifies the listener only when the state actually changes. The explicit call
        // therefore gives the rows the right colors, arrows and clickability even when the stored
        // state equals the checkbox's current one.
        onCheckedChanged(checkBox, isChecked);
    }
    private void initSettings() {
        // Reads the bound device from the global login user rather than from mUserInfo; with no
        // user or no bound device, every row stays visible.
        if (null != HyUserUtil.loginUser && null != HyUserUtil.loginUser.getBindDevice()) {
            // MoYoung and Qingcheng devices both lose the three setting rows; only MoYoung also
            // sets the flag that onClick checks.
            if (Producter.isMoYoungProtocol(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                isMoYangDevice=true;
                rl_target_time.setVisibility(View.GONE);
                rl_start_time.setVisibility(View.GONE);
                rl_end_time.setVisibility(View.GONE);
            } else if (Producter.isQingchengDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                rl_target_time.setVisibility(View.GONE);
                rl_start_time.setVisibility(View.GONE);
                rl_end_time.setVisibility(View.GONE);
            }
        }

    }
    private void initView() {
        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        target_time_title = findViewById(R.id.target_time_title);
        target_time = findViewById(R.id.target_time);
        start_time_title = findViewById(R.id.start_time_title);
        start_time = findViewById(R.id.start_time);
        end_time_title = findViewById(R.id.end_time_title);
        end_time = findViewById(R.id.end_time);

        rl_target_time = findViewById(R.id.rl_target_time);
        rl_start_time = findViewById(R.id.rl_start_time);
        rl_end_time = findViewById(R.id.rl_end_time);

        rl_target_time.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        findViewById(R.id.long_sit_back).setOnClickListener(this);
        // Runs after the row views are found, since it changes their visibility.
        initSettings();
    }

    /**
     * Hour choices "0" to "23" for the MoYoung picker, rebuilt on every showMoYangDialog call;
     * each item's position equals its hour.
     */
    private ArrayList<String> LIST_HOUR_START = new ArrayList<>();
    private ArrayList<String> LIST_HOUR_END = new ArrayList<>();
    @Override
    public void onBackPressed() {
        // Saving happens on leaving, so pressing back commits the edits just like the on-screen
        // back arrow.
        setToDevice();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When enabled, titles and values take the normal colors, the arrow becomes the active one
        // and the rows accept taps. The disabled branch repeats initData's gray styling and blocks
        // the row dialogs; the edited values are kept either way.
        if (isChecked) {
            target_time_title.setTextColor(color_title);
            start_time_title.setTextColor(color_title);
            end_time_title.setTextColor(color_title);
            target_time.setTextColor(color_content);
            start_time.setTextColor(color_content);
            end_time.setTextColor(color_content);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);
            rl_target_time.setClickable(true);
            rl_start_time.setClickable(true);
            rl_end_time.setClickable(true);
        } else {
            target_time_title.setTextColor(color_gray);
            start_time_title.setTextColor(color_gray);
            end_time_title.setTextColor(color_gray);
            target_time.setTextColor(color_gray);
            start_time.setTextColor(color_gray);
            end_time.setTextColor(color_gray);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);
            rl_target_time.setClickable(false);
            rl_start_time.setClickable(false);
            rl_end_time.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same save-then-close path as onBackPressed.
            case R.id.long_sit_back:
                setToDevice();
                finish();
                break;
            case R.id.rl_target_time:
                showTimeDialogSit();
                break;
            case R.id.rl_start_time:
                // MoYoung bands get an hour-only picker, where 1 selects the start and 2 the end.
                if (isMoYangDevice){
                    showMoYangDialog(1);
                }else {
                    showTimeDialog(DIALOG_SHOW_TIME_START);
                }
                break;
            case R.id.rl_end_time:
                if (isMoYangDevice){
                    showMoYangDialog(2);
                }else {
                    showTimeDialog(DIALOG_SHOW_TIME_END);
                }
                break;
        }
    }

    private void setToDevice() {
        // A change in any one of the four values (switch, length, start, end) marks the reminder
        // as changed.
        boolean change = false;
        if (mSedentaryReminder.getSedentaryEnable() != checkBox.isChecked()) {
            change = true;
        }
        if (timeIndex != mSedentaryReminder.getSedentaryLong()) {
            change = true;
        }
        if (!mSedentaryReminder.getSedentaryStartTime().equals(sitStartHour + sitStartMinute)) {
            change = true;
        }
        if (!mSedentaryReminder.getSedentaryEndTime().equals(sitEndHour + sitEndMinute)) {
            change = true;
        }
        HyLog.e("checkBox.isChecked() = " + checkBox.isChecked() + ",old isChecked= " + mSedentaryReminder.getSedentaryEnable()
                + ",timeIndex = " + timeIndex + ",old timeIndex= " + mSedentaryReminder.getSedentaryLong()
                + ",start = " + sitStartHour + sitStartMinute + ",old start= " + mSedentaryReminder.getSedentaryStartTime()
                + ",end = " + sitEndHour + sitEndMinute + ",old end= " + mSedentaryReminder.getSedentaryEndTime()
                + ",change = " + change);
        // Only a changed reminder is written. A new SedentaryReminder replaces the one in the
        // local settings and in the shared HySettingsUtils copy, and the settings are then stored
        // under the sedentary key.
        if (change) {
            SedentaryReminder reminder = new SedentaryReminder(timeIndex,
                    sitStartHour + sitStartMinute, sitEndHour + sitEndMinute, checkBox.isChecked());
            mUserSettings.setSedentaryReminder(reminder);
            HySettingsUtils.mUserSettings.setSedentaryReminder(reminder);
            HyLog.e("update result = " + mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_SEDENTARY, mUserSettings));
        }

        // The band command is sent on every exit, changed or not. The branch follows
        // BandBleManager.currentBandType, and a type matching none of them sends nothing.
        if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            // Integer.valueOf drops the padding, so "08" becomes 8.
            int startHour = Integer.valueOf(sitStartHour);
            int startMinute = Integer.valueOf(sitStartMinute);
            int endHour = Integer.valueOf(sitEndHour);
            int endMinute = Integer.valueOf(sitEndMinute);
            BandCommandSender.getInstance().sendAlertSetting(checkBox.isChecked(),
                    startHour, startMinute, endHour, endMinute, timeIndex, null);
        } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
            // This call takes no arguments, so none of the values computed here are passed to it.
            mBtCommandExecutor.sendSedentaryReminder();
        } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            // This path passes only the switch state; the times and the length are not sent.
            HW25CommandHelper.getInstance().setPressureMonitor(checkBox.isChecked());
        } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            int startHour = Integer.valueOf(sitStartHour);
            int startMinute = Integer.valueOf(sitStartMinute);
            int endHour = Integer.valueOf(sitEndHour);
            int endMinute = Integer.valueOf(sitEndMinute);
            HyBandManager.getInstance().setSedentaryReminder(checkBox.isChecked(),
                    startHour, startMinute, endHour, endMinute, timeIndex);
        }
    }


    /**
     * MoYang 久坐 选择时间
     */
    private void showMoYangDialog(int whatTime) {
        // Cleared first so that repeated openings do not append a second set of hours.
        LIST_HOUR_START.clear();
        LIST_HOUR_END.clear();
        for (int i = 0; i <24; i++) {
            LIST_HOUR_START.add(i+"");
            LIST_HOUR_END.add(i+"");
        }
        // The initial selection is the current hour, which works because each list index equals
        // its hour.
        if (whatTime==1)
            PickerDialogs.showSinglePicker(this,LIST_HOUR_START,getResources().getString(R.string.RemaindStartTimeLabel),
                    Integer.valueOf(sitStartHour), new PickerDialogs.IntChoiceListener() {
                @Override
                public void onChoose(int pick) {
                    // Minutes count as zero on both sides, so only hours are compared: start 9
                    // with end 7 fails, and start 7 with end 7 passes. On success the hour is
                    // padded (7 becomes "07") and the minute is reset to "00".
                    if (checkTime(pick,0,Integer.valueOf(sitEndHour),0)){
                        if (pick <10)
                            sitStartHour="0"+pick;
                        else
                            sitStartHour=""+pick;
                        sitStartMinute="00";
                    }
                    // The label is redrawn even when the pick was rejected; it then shows the
                    // unchanged start hour.
                    String start = TimeUtil.formatTime(LongSitActivity.this,sitStartHour,"0");
                    start_time.setText(start);
                    HyLog.e("start="+sitStartHour+":"+sitStartMinute);
                }
            });
        else if (whatTime==2){
            PickerDialogs.showSinglePicker(this,LIST_HOUR_END,getResources().getString(R.string.RemaindEndTimeLablel),
                    Integer.valueOf(sitEndHour), new PickerDialogs.IntChoiceListener() {
                @Override
                public void onChoose(int pick) {
                    // Mirrors the start case: the picked end hour must not be earlier than the
                    // current start hour.
                    if (checkTime(Integer.valueOf(sitStartHour),0,pick,0)){
                        if (pick <10)
                            sitEndHour="0"+pick;
                        else
                            sitEndHour=""+pick;
                        sitEndMinute="00";
                    }
                    String end = TimeUtil.formatTime(LongSitActivity.this,sitEndHour,"0");
                    end_time.setText(end);
                    HyLog.e("end="+sitEndHour+":"+sitEndMinute);
                }
            });
        }
    }
    /**
     * 弹出时间选择dialog
     *
     */
    private void showTimeDialog(final int whatTime) {
        // Each call builds a new dialog, and its layout is placed into the window after show.
        final Dialog ad = new AlertDialog.Builder(this).create();
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_long_sit, null);
            ad.getWindow().setContentView(view);
            ad.setCanceledOnTouchOutside(false);
            TextView title = view.findViewById(R.id.title_long_sit);
            TimePicker sitTimePicker = view.findViewById(R.id.sitTimePicker);
            if (whatTime == DIALOG_SHOW_TIME_START) {
                title.setText(R.string.RemaindStartTimeLabel);
                // TimePicker.setHour and setMinute exist from API 23. On older versions the wheel
                // keeps its own initial time, while the scratch values below still hold the stored
                // one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sitTimePicker.setHour(Integer.valueOf(sitStartHour));
                    sitTimePicker.setMinute(Integer.valueOf(sitStartMinute));
                }
                // Seeds the scratch values so that confirming without moving the wheel keeps the
                // current time.
                pickerHour=sitStartHour;
                pickerMin=sitStartMinute;
            } else if (whatTime == DIALOG_SHOW_TIME_END) {
                title.setText(R.string.RemaindEndTimeLablel);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sitTimePicker.setHour(Integer.valueOf(sitEndHour));
                    sitTimePicker.setMinute(Integer.valueOf(sitEndMinute));
                }
                pickerHour=sitEndHour;
                pickerMin=sitEndMinute;
            }
            final boolean is24H = TimeUtil.is24HourFormat(LongSitActivity.this);
            // Follows the device's 12/24-hour setting; the listener below still receives hours 0
            // to 23.
            sitTimePicker.setIs24HourView(is24H);
            // Stores each wheel change zero-padded, so 7:05 becomes "07" and "05".
            sitTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    if (hour <10)
                        pickerHour="0"+hour;
                    else
                        pickerHour=""+hour;
                    if (minute <10)
                        pickerMin="0"+minute;
                    else
                        pickerMin=""+minute;
                }
            });
            LinearLayout sure = view.findViewById(R.id.dialog_sure);
            LinearLayout cancle = view.findViewById(R.id.dialog_cancle);
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HyLog.e("onClick pick ="+pickerHour+":"+pickerMin);
                    HyLog.e("onClick = " +"  "+sitStartHour+":"+sitStartMinute+"-----"+sitEndHour+":"+sitEndMinute);
                    boolean rightTime=false;
                    if (whatTime==DIALOG_SHOW_TIME_START){
                        // The new start is checked against the current end. Picking 10:15 while
                        // the end is 09:00 fails, and the dialog closes with nothing changed.
                        rightTime=checkTime(Integer.valueOf(pickerHour),Integer.valueOf(pickerMin),Integer.valueOf(sitEndHour),Integer.valueOf(sitEndMinute));
                        if (!rightTime){
                            ad.dismiss();
                            return;
                        }
                        sitStartHour=""+pickerHour;
                        sitStartMinute=""+pickerMin;
                        String start = TimeUtil.formatTime(LongSitActivity.this,sitStartHour,sitStartMinute);
                        start_time.setText(start);
                        HyLog.e("start="+sitStartHour+":"+sitStartMinute);
                    }else if (whatTime==DIALOG_SHOW_TIME_END){
                        // The new end is checked against the current start in the same way.
                        rightTime=checkTime(Integer.valueOf(sitStartHour),Integer.valueOf(sitStartMinute),Integer.valueOf(pickerHour),Integer.valueOf(pickerMin));
                        if (!rightTime){
                            ad.dismiss();
                            return;
                        }
                        sitEndHour=""+pickerHour;
                        sitEndMinute=""+pickerMin;
                        String end = TimeUtil.formatTime(LongSitActivity.this,sitEndHour,sitEndMinute);
                        end_time.setText(end);
                        HyLog.e("end="+sitEndHour+":"+sitEndMinute);
                    }
                    ad.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * 弹出时间选择dialog
     *
     */
    private void showTimeDialogSit() {
        // Builds a fresh dialog offering the three inactivity lengths on a wheel.
        final Dialog ad = new AlertDialog.Builder(this).create();
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_long_sit_time_set, null);
            ad.getWindow().setContentView(view);
            ad.setCanceledOnTouchOutside(false);
            TextView title = view.findViewById(R.id.title_long_sit);
            title.setText(R.string.When_Inactive_for);
            final MyWheelView time = view.findViewById(R.id.time_hour);
            List<String> data = new ArrayList<>();
            data.add("30" + getResources().getString(R.string.min));
            data.add("60" + getResources().getString(R.string.min));
            data.add("90" + getResources().getString(R.string.min));
            time.setOffset(1);
            time.setItems(data);
            // indexOf yields 0, 1 or 2 for 30, 60 or 90 minutes, and -1 when the stored length is
            // none of these.
            time.setSeletion(data.indexOf(timeIndex + getResources().getString(R.string.min)));
            LinearLayout sure = view.findViewById(R.id.dialog_sure);
            LinearLayout cancle = view.findViewById(R.id.dialog_cancle);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    String timeItem = time.getSeletedItem();
                    // An empty selection keeps the old length. Otherwise the first two characters
                    // give the minutes, so "90min" yields 90; this relies on every offered value
                    // having two digits.
                    if (!timeItem.equals("")) {
                        timeIndex = Integer.parseInt(timeItem.substring(0, 2));
                    }
                    // The label is rewritten even when the value did not change.
                    target_time.setText(timeIndex + getResources().getString(R.string.min));
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }
}
