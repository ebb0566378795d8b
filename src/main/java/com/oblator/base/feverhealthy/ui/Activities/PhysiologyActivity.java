/*
 * Edits the cycle-reminder settings kept in PreferenceStore and sends them to the band. onCreate
 * binds the views, then loads the stored settings into the widgets (initData). It also registers a
 * local broadcast receiver that reloads them on BROADCAST_UPDATE_PHYSIOLOGY, and sends one request
 * to the band through HW25CommandHelper. Pickers and check boxes change only the in-memory
 * physiologySettings. saveData, run from the back icon or the back key, writes them to preferences
 * and sends the alarm schedule. Opening the calendar writes to preferences only. The receiver is
 * unregistered in onDestroy.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.PhysiologySettings;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import band.hw25.HW25CommandHelper;

import ixdevia.desaypatterns.patterns.HyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PhysiologyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox cb_physiology;
    private LinearLayout ll_remind_content;
    private RelativeLayout rl_day_cycle;
    private TextView tv_day_cycle;
    private RelativeLayout rl_day_period;
    private TextView tv_day_period;
    private RelativeLayout rl_last_remind;
    private TextView tv_last_remind;
    private CheckBox cb_mode_period;
    private CheckBox cb_mode_ovulation;
    private CheckBox cb_mode_ovulation_day;
    private CheckBox cb_mode_ovulation_end;
    private RelativeLayout rl_remind_time;
    private TextView tv_remind_time;
    private RelativeLayout rl_calendar;

    /**
     * In-memory copy that the widgets edit. initData replaces the whole object, so edits not yet
     * saved are lost if the update broadcast arrives first.
     */
    private PhysiologySettings physiologySettings;

    private IntentFilter mFilter = new IntentFilter();
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * On the update action, reloads the settings from the store and overwrites the widget state.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_UPDATE_PHYSIOLOGY")) {
                initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physiology);
        initView();
        initData();
        initBroadcast();
        checkBandState();
    }

    private void checkBandState() {
        HW25CommandHelper.getInstance().requestSleep();
    }

    private void initBroadcast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFilter.addAction("BROADCAST_UPDATE_PHYSIOLOGY");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);
    }

    /**
     * If nothing is stored, falls back to a new PhysiologySettings with that class's default
     * values.
     */
    private void initData() {
        physiologySettings = PreferenceStore.getInstance(this).getPhysiologySettings();
        if (physiologySettings == null) {
            physiologySettings = new PhysiologySettings();
        }

        HyLog.e("生理周期提醒：" + physiologySettings.toString());

        // setChecked here also fires onCheckedChanged. That handler ignores changes the user did
        // not press, so loading does not write back into the settings.
        cb_physiology.setChecked(physiologySettings.isEnable());
        if (physiologySettings.isEnable()) {
            ll_remind_content.setVisibility(View.VISIBLE);
        } else {
            ll_remind_content.setVisibility(View.GONE);
        }

        tv_day_cycle.setText(physiologySettings.getDayCycle() + "");
        tv_day_period.setText(physiologySettings.getDayPeriod() + "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The last start date is shown only when it is positive. At zero, the text view keeps its
        // layout text.
        if (physiologySettings.getLastRemindStart() > 0) {
            tv_last_remind.setText(sdf.format(new Date(physiologySettings.getLastRemindStart())));
        }

        cb_mode_period.setChecked(physiologySettings.isModePeriod());
        cb_mode_ovulation.setChecked(physiologySettings.isModeOvulation());
        cb_mode_ovulation_day.setChecked(physiologySettings.isModeOvulationDay());
        cb_mode_ovulation_end.setChecked(physiologySettings.isModeEnd());

        int remindHour = physiologySettings.getRemindHour();
        int remindMin = physiologySettings.getRemindMin();
        // Pads each part to two digits. Hour 7 and minute 5 give "07:05"; 12 and 30 give "12:30".
        String stringTimeRemind = "" + (remindHour < 10 ? "0" + remindHour : remindHour) + ":" + (remindMin < 10 ? "0" + remindMin : remindMin);
        tv_remind_time.setText(stringTimeRemind);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        cb_physiology = findViewById(R.id.cb_physiology);
        ll_remind_content = findViewById(R.id.ll_remind_content);
        rl_day_cycle = findViewById(R.id.rl_day_cycle);
        tv_day_cycle = findViewById(R.id.tv_day_cycle);
        rl_day_period = findViewById(R.id.rl_day_period);
        tv_day_period = findViewById(R.id.tv_day_period);
        rl_last_remind = findViewById(R.id.rl_last_remind);
        tv_last_remind = findViewById(R.id.tv_last_remind);
        cb_mode_period = findViewById(R.id.cb_mode_period);
        cb_mode_ovulation = findViewById(R.id.cb_mode_ovulation);
        cb_mode_ovulation_day = findViewById(R.id.cb_mode_ovulation_day);
        cb_mode_ovulation_end = findViewById(R.id.cb_mode_ovulation_end);
        rl_remind_time = findViewById(R.id.rl_remind_time);
        tv_remind_time = findViewById(R.id.tv_remind_time);
        rl_calendar = findViewById(R.id.rl_calendar);


        cb_physiology.setOnCheckedChangeListener(this);
        rl_day_cycle.setOnClickListener(this);
        rl_day_period.setOnClickListener(this);
        rl_last_remind.setOnClickListener(this);
        cb_mode_period.setOnCheckedChangeListener(this);
        cb_mode_ovulation.setOnCheckedChangeListener(this);
        cb_mode_ovulation_day.setOnCheckedChangeListener(this);
        cb_mode_ovulation_end.setOnCheckedChangeListener(this);
        rl_remind_time.setOnClickListener(this);
        rl_calendar.setOnClickListener(this);
    }

    private void saveData() {
        HyLog.e("保存经期提醒结果：" + physiologySettings.toString());
        PreferenceStore.getInstance(this).savePhysiologySettings(physiologySettings);

        // The high nibble 0xF0 is always set, and each low bit stands for one checked mode. With
        // the master switch on plus period and ovulation-day checked, the byte is 0xF0|0x01|0x04 =
        // 0xF5. With the master switch off it stays 0xF0, whatever the mode boxes show.
        byte modesByte = (byte) 0xF0;
        if (cb_physiology.isChecked()) {
            if (cb_mode_period.isChecked()) {
                modesByte |= 0x01;
            }
            if (cb_mode_ovulation.isChecked()) {
                modesByte |= 0x02;
            }
            if (cb_mode_ovulation_day.isChecked()) {
                modesByte |= 0x04;
            }
            if (cb_mode_ovulation_end.isChecked()) {
                modesByte |= 0x08;
            }
        }

        // The date comes from the stored last start. Calendar months are zero-based (January = 0)
        // and month is passed on unchanged. A stored value of 0 gives the epoch date in the local
        // time zone.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(physiologySettings.getLastRemindStart());
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);

        int remindHour = physiologySettings.getRemindHour();
        int remindMin = physiologySettings.getRemindMin();

        // Sends the mode byte, cycle length, period length, start month and day. The same reminder
        // hour and minute fill all four time pairs.
        HW25CommandHelper.getInstance().setAlarmSchedule(modesByte,
                physiologySettings.getDayCycle(), physiologySettings.getDayPeriod(), month, day,
                remindHour, remindMin, remindHour, remindMin, remindHour, remindMin, remindHour, remindMin);
    }

    private void showDayCycle() {

        final List<String> numbers = new ArrayList<>();
        int defItem = 0;

        // Offers values 18 to 60, where index = value − 18; for example, 28 is index 10. A stored
        // value outside this range leaves the default at index 0, which is 18.
        for (int i = 18; i < 61; i++) {
            numbers.add(i + "");
            if (physiologySettings.getDayCycle() == i) {
                defItem = i - 18;
            }
        }

        if (defItem == -1) defItem = 0;

        PickerDialogs.showSinglePicker(this, numbers, getResources().getString(R.string.physiology_day_cycle), defItem,
                new PickerDialogs.IntChoiceListener() {
                    @Override
                    public void onChoose(int position) {
                        // Reads the value back from the displayed list, so the chosen position
                        // maps straight to the number. The label gets a trailing space.
                        String day = numbers.get(position);
                        tv_day_cycle.setText(day + " ");
                        physiologySettings.setDayCycle(Integer.valueOf(day));
                    }
                });
    }

    private void showDayPeriod() {

        final List<String> numbers = new ArrayList<>();
        int defItem = 0;

        // Offers values 4 to 15, where index = value − 4; for example, 7 is index 3. An
        // out-of-range value defaults to 4.
        for (int i = 4; i < 16; i++) {
            numbers.add(i + "");
            if (physiologySettings.getDayPeriod() == i) {
                defItem = i - 4;
            }
        }

        if (defItem == -1) defItem = 0;

        PickerDialogs.showSinglePicker(this, numbers, getResources().getString(R.string.physiology_day_period), defItem,
                new PickerDialogs.IntChoiceListener() {
                    @Override
                    public void onChoose(int position) {
                        String day = numbers.get(position);
                        tv_day_period.setText(day + " ");
                        physiologySettings.setDayPeriod(Integer.valueOf(day));
                    }
                });
    }

    private void showLastStart() {

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(physiologySettings.getLastRemindStart());

        int select_year = selectedDate.get(Calendar.YEAR);
        int select_month = selectedDate.get(Calendar.MONTH) + 1;
        int select_day = selectedDate.get(Calendar.DAY_OF_MONTH);

        // Only the previous year and the current year are offered: if this year is Y, the list is
        // Y−1, Y. A stored year outside these leaves the default at index 0.
        int cri_year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
        int def_year = 0;
        // Converts back to zero-based picker indexes. A stored date in March gives month 3, which
        // is index 2.
        int def_month = select_month - 1;
        int def_day = select_day - 1;

        final List<String> YEAR_LIST = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            YEAR_LIST.add((cri_year + i - 1) + "");
            def_year = select_year == (cri_year + i - 1) ? i : def_year;
        }
        final List<String> MONTH_LIST = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            MONTH_LIST.add((i + 1) + "");
        }
        final List<String> DAY_LIST = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            DAY_LIST.add((i + 1) + "");
        }

        PickerDialogs.showBirthdayPicker(this, YEAR_LIST, MONTH_LIST, DAY_LIST, getResources().getString(R.string.physiology_last_remind), def_year, def_month, def_day,
                new PickerDialogs.IntIntStringChoiceListener() {
                    @Override
                    public void onChoose(int yearP, int monthP, String day) {

                        String year = YEAR_LIST.get(yearP);
                        String month = MONTH_LIST.get(monthP);

                        // A date after now is rejected: the callback returns without changing the
                        // text or the settings.
                        if (DateUtil.getTimeMillis(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)) > new Date().getTime()) {
                            return;
                        }

                        // The label is built unpadded (month 3, day 7 give "…-3-7"), while
                        // initData formats the same value as yyyy-MM-dd.
                        String date = year + "-" + month + "-" + day;
                        tv_last_remind.setText(date);

                        // Starts from the current instant, so only the date fields are replaced
                        // and the time of day is kept. The month is converted back to zero-based.
                        Calendar selectedDate = Calendar.getInstance();
                        selectedDate.set(Calendar.YEAR, Integer.valueOf(year));
                        selectedDate.set(Calendar.MONTH, Integer.valueOf(month) - 1);
                        selectedDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
                        physiologySettings.setLastRemindStart(selectedDate.getTimeInMillis());

                    }
                });
    }

    private void showRemindTime() {
        final List<String> hours = new ArrayList<>();
        int defHour = 0;
        for (int i = 0; i < 24; i++) {
            hours.add(i + "");
            // Both lists start at 0, so an index equals its value and defHour is simply the stored
            // hour. Minutes work the same way.
            defHour = physiologySettings.getRemindHour() == i ? i : defHour;
        }

        final List<String> mins = new ArrayList<>();
        int defMin = 0;
        for (int i = 0; i < 60; i++) {
            mins.add(i + "");
            defMin = physiologySettings.getRemindMin() == i ? i : defMin;
        }

        PickerDialogs.showDoublePicker(this, hours, mins, getString(R.string.physiology_remind_time), defHour, defMin,
                new PickerDialogs.IntPairChoiceListener() {
                    @Override
                    public void onChoose(int hourIndex, int minuteIndex) {
                        String hour = hours.get(hourIndex);
                        String min = mins.get(minuteIndex);

                        // Pads the values for display only. Integer.valueOf parses "07" back to 7,
                        // so the stored numbers are unchanged.
                        hour = Integer.valueOf(hour) < 10 ? "0" + hour : hour;
                        min = Integer.valueOf(min) < 10 ? "0" + min : min;

                        String time = hour + ":" + min;
                        tv_remind_time.setText(time);

                        physiologySettings.setRemindHour(Integer.valueOf(hour));
                        physiologySettings.setRemindMin(Integer.valueOf(min));
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                // The back icon both saves to preferences and sends the schedule to the band
                // before closing.
                saveData();
                finish();
                break;
            case R.id.rl_day_cycle:
                showDayCycle();
                break;
            case R.id.rl_day_period:
                showDayPeriod();
                break;
            case R.id.rl_last_remind:
                showLastStart();
                break;
            case R.id.rl_remind_time:
                showRemindTime();
                break;
            case R.id.rl_calendar:
                // Saves to preferences only, with no band command, so the calendar screen reads
                // the current edits.
                HyLog.e("保存经期提醒：" + physiologySettings.toString());
                PreferenceStore.getInstance(this).savePhysiologySettings(physiologySettings);
                startActivity(new Intent(PhysiologyActivity.this, PhysiologyCalendarActivity.class));
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Acts only on changes the user presses. Programmatic setChecked calls from initData are
        // ignored.
        if (!buttonView.isPressed()) return;

        switch (buttonView.getId()) {
            case R.id.cb_physiology:
                // The master switch shows or hides the whole reminder section and stores the
                // enabled flag.
                if (isChecked) {
                    ll_remind_content.setVisibility(View.VISIBLE);
                } else {
                    ll_remind_content.setVisibility(View.GONE);
                }
                physiologySettings.setEnable(isChecked);
                break;

            case R.id.cb_mode_period:
                physiologySettings.setModePeriod(isChecked);
                break;
            case R.id.cb_mode_ovulation:
                physiologySettings.setModeOvulation(isChecked);
                break;
            case R.id.cb_mode_ovulation_day:
                physiologySettings.setModeOvulationDay(isChecked);
                break;
            case R.id.cb_mode_ovulation_end:
                physiologySettings.setModeEnd(isChecked);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the back key: it saves, finishes and returns true, so the default back
                // handling does not run as well.
                saveData();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initBroadcast during onCreate.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }
}
