/*
 * Lets a signed-in user view, switch on or off, and edit a small set of band alarms on one screen
 * that flips between a list layout and an edit layout. onCreate loads the account's alarm list
 * from local settings, pads or trims it to the count the bound device supports, and fills up to
 * five rows. Tapping a row copies that alarm into the edit controls, and Save writes the edited
 * values back into the shared alarms list and redraws the row. Repeat days travel as a
 * seven-character string of '0'/'1' flags, Sunday first, between the list, the weekday checkboxes
 * and the repeat-picker activity. Leaving the list by the back button or back key stores the list,
 * sends it to the band by the protocol that matches the current band type, and commits the
 * settings to the server.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.util.TimeUtil;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The activity is its own listener for checkbox changes and clicks, so onCheckedChanged and
 * onClick each dispatch on the view id of every widget registered in initAlarmView and
 * initEditView.
 */
public class NewAlarmActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Row numbers 1 to 5 for setTextCheck; row N shows alarms.get(N - 1).
     */
    private static final int CheckRowOne = 1;
    private static final int CheckRowTwo = 2;
    private static final int CheckRowThree = 3;
    private static final int CheckRowFour = 4;
    private static final int CheckRowFive = 5;

    /**
     * Shared list that the row switches and the edit page change in place, and that saveAlarm
     * hands whole to storage and to the band; it stays null when no user is logged in.
     */
    public List<IxdeviaAlarm> alarms;
    private CheckBox checkbox_clockSw1, checkbox_clockSw2, checkbox_clockSw3, checkbox_clockSw4, checkbox_clockSw5;
    private TextView tv_time1, tv_time2, tv_time3, tv_time4, tv_time5;
    private TextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5;
    private TextView alarm1_label_1, alarm1_label_2, alarm1_label_3, alarm1_label_4, alarm1_label_5;
    /**
     * Number of alarms that saveAlarm sends to the band for several protocols; initData sets 2 for
     * an HW01 device and 5 for any other bound device, and leaves this default of 2 when no device
     * is bound.
     */
    private int operatingAlarms = 2;//操作的闹钟数量
    /**
     * Repeat flags for new placeholder alarms, one character per weekday with Sunday first, so all
     * seven days are on.
     */
    private String defaultCycleTime = "1111111";

    private RelativeLayout alarm1Layout1, alarm2Layout1, alarm3Layout1, alarm4Layout1, alarm5Layout1;

    private TextView tv_repeat_desc;
    private CheckBox alarm_cb_sun, alarm_cb_mon, alarm_cb_tue, alarm_cb_wen, alarm_cb_thu, alarm_cb_fri, alarm_cb_sat;
    private RelativeLayout label_layout;
    private TextView alarm_edit_save, alarm_title, alarm_label;
    private LinearLayout ll_setRepeat;

    /**
     * Text colors for enabled and disabled rows, loaded once in initData; the time view has its
     * own pair so it can differ from the day and label views.
     */
    private int open_color, close_color, time_open_color, time_close_color;
    private String userAccount;

    /**
     * Created in initData on every launch; saveAlarm checks the band and network helpers for null
     * before using them.
     */
    private BleCommandSender mBtCommandExecutor;
    private NetworkManager mNetWorkManager;
    private SettingDataOperator mSettingDataOperator;
    private LinearLayout alarm_layout_alarms, alarm_layout_edit;
    private TimePicker timePicker;

    private String alarmLabel;

    private final int LAYOUT_ALARM = 0;
    private final int LAYOUT_EDIT = 1;
    /**
     * Which of the two layouts is showing; onClick reads it so the on-screen back button leaves
     * the edit page first and only saves and finishes from the list.
     */
    private int currentLy = LAYOUT_ALARM;//当前页面索引index
    /**
     * Index into alarms of the alarm open on the edit page; set when a row is tapped and read by
     * updateAlarmString and updateAlarmView on Save.
     */
    private int editAlarm = 0;//编辑闹钟index

    /**
     * Two-digit hour and minute of the alarm being edited, for example "08" and "00"; filled from
     * the stored time and overwritten from the picker on Save.
     */
    private String AlarmHour = "08";
    private String AlarmMin = "00";
    /**
     * Picker time as two-digit strings, kept by the time-change listener and read on Save only
     * below API 23, where TimePicker has no getHour or getMinute.
     */
    private String currentPickerHour = "00";
    private String currentPickerMin = "00";
    /**
     * Weekday names from resources, indexed like the cycle string, so array_week[0] names the day
     * of the first flag.
     */
    private String[] array_week;

    /**
     * For band types on the MoYoung protocol or HW10F, removes rows four and five; GONE also frees
     * their space, unlike the INVISIBLE used in initAlarmView. Needs initAlarmView to have bound
     * the row layouts first.
     */
    private void HW25HideAlarm() {
        if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            alarm4Layout1.setVisibility(View.GONE);
            alarm5Layout1.setVisibility(View.GONE);
        }

        if (Producter.isHW10F(BandBleManager.currentBandType)) {
            alarm4Layout1.setVisibility(View.GONE);
            alarm5Layout1.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the repeat summary from a seven-flag cycle string: two fixed patterns get their own
     * word, any other string lists each flagged weekday. For "1000001" it appends array_week[0] +
     * "." and array_week[6] + ".", and the last dot is then removed.
     */
    private StringBuilder getCycleDesc(String cycleTime) {
        char[] cycleTimeChar = cycleTime.toCharArray();
        StringBuilder sb = new StringBuilder();
        // With Sunday at index 0, this pattern flags Monday to Friday only and is shown as the
        // alarm_work string.
        if (cycleTime.equals("0111110")) {
            sb.append(getString(R.string.alarm_work)).append(".");
        } else if (cycleTime.equals("1111111")) {
            sb.append(getString(R.string.alarm_daily)).append(".");
        } else {
            for (int j = 0; j < cycleTimeChar.length; j++) {
                if (cycleTimeChar[j] == '1') {
                    sb.append(array_week[j] + ".");
                }
            }
        }
        // Drops the trailing dot; for "0000000" nothing was appended, so the length check keeps
        // deleteCharAt from running on an empty builder and the result is empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb;
    }

    /**
     * Copies each stored alarm into its row: time, repeat text, label, switch state and colors.
     * Each case handles one list size and fills rows 1 to N in list order; a size above five
     * matches no case, so no row is filled.
     */
    private void initAlarmData() {
        // Returns on a missing or empty list, which is the case when no user is logged in, leaving
        // the rows as the layout defines them.
        if (alarms == null || alarms.size() <= 0) {
            return;
        }

        HyLog.e("AlarmFragment1 init alarms.size= " + alarms.size());
        for (IxdeviaAlarm alarm : alarms) {
            HyLog.e("alarm.time= " + alarm.getAlarmTime() + ",alarm.cycle=" + alarm.getCycleTime());
        }

        int alarmSize = alarms.size();
        // setChecked calls onCheckedChanged only when the box changes state, and that call writes
        // the same enable value back into the list; setTextCheck still runs so a row whose box
        // already had that state gets its colors too.
        switch (alarmSize) {
            // Five alarms fill every row: alarms.get(0) goes to row one through alarms.get(4) to
            // row five.
            case 5:
                IxdeviaAlarm alarm5_1 = alarms.get(0);
                HyLog.e("alarm1 enable = " + alarm5_1.getEnable() + ",cycleTime = " + alarm5_1.getCycleTime() + ",alarm_time = " + alarm5_1.getAlarmTime());
                initAlarmUI(alarm5_1, tv_time1, tv_day1, alarm1_label_1);
                if (alarm5_1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                IxdeviaAlarm alarm5_2 = alarms.get(1);
                HyLog.e("alarm2 enable = " + alarm5_2.getEnable() + ",cycleTime = " + alarm5_2.getCycleTime() + ",alarm_time = " + alarm5_2.getAlarmTime());
                initAlarmUI(alarm5_2, tv_time2, tv_day2, alarm1_label_2);
                if (alarm5_2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }

                IxdeviaAlarm alarm5_3 = alarms.get(2);
                HyLog.e("alarm3 enable = " + alarm5_3.getEnable() + ",cycleTime = " + alarm5_3.getCycleTime() + ",alarm_time = " + alarm5_3.getAlarmTime());
                initAlarmUI(alarm5_3, tv_time3, tv_day3, alarm1_label_3);
                if (alarm5_3.getEnable()) {
                    checkbox_clockSw3.setChecked(true);
                    setTextCheck(CheckRowThree, true);
                } else {
                    checkbox_clockSw3.setChecked(false);
                    setTextCheck(CheckRowThree, false);
                }

                IxdeviaAlarm alarm5_4 = alarms.get(3);
                HyLog.e("alarm4 enable = " + alarm5_4.getEnable() + ",cycleTime = " + alarm5_4.getCycleTime() + ",alarm_time = " + alarm5_4.getAlarmTime());
                initAlarmUI(alarm5_4, tv_time4, tv_day4, alarm1_label_4);
                if (alarm5_4.getEnable()) {
                    checkbox_clockSw4.setChecked(true);
                    setTextCheck(CheckRowFour, true);
                } else {
                    checkbox_clockSw4.setChecked(false);
                    setTextCheck(CheckRowFour, false);
                }

                IxdeviaAlarm alarm5_5 = alarms.get(4);
                HyLog.e("alarm5 enable = " + alarm5_5.getEnable() + ",cycleTime = " + alarm5_5.getCycleTime() + ",alarm_time = " + alarm5_5.getAlarmTime());
                initAlarmUI(alarm5_5, tv_time5, tv_day5, alarm1_label_5);
                if (alarm5_5.getEnable()) {
                    checkbox_clockSw5.setChecked(true);
                    setTextCheck(CheckRowFive, true);
                } else {
                    checkbox_clockSw5.setChecked(false);
                    setTextCheck(CheckRowFive, false);
                }
                break;
            case 4:
                IxdeviaAlarm alarm4_1 = alarms.get(0);
                HyLog.e("alarm1 enable = " + alarm4_1.getEnable() + ",cycleTime = " + alarm4_1.getCycleTime() + ",alarm_time = " + alarm4_1.getAlarmTime());
                initAlarmUI(alarm4_1, tv_time1, tv_day1, alarm1_label_1);
                if (alarm4_1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                IxdeviaAlarm alarm4_2 = alarms.get(1);
                HyLog.e("alarm2 enable = " + alarm4_2.getEnable() + ",cycleTime = " + alarm4_2.getCycleTime() + ",alarm_time = " + alarm4_2.getAlarmTime());
                initAlarmUI(alarm4_2, tv_time2, tv_day2, alarm1_label_2);
                if (alarm4_2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }

                IxdeviaAlarm alarm4_3 = alarms.get(2);
                HyLog.e("alarm3 enable = " + alarm4_3.getEnable() + ",cycleTime = " + alarm4_3.getCycleTime() + ",alarm_time = " + alarm4_3.getAlarmTime());
                initAlarmUI(alarm4_3, tv_time3, tv_day3, alarm1_label_3);
                if (alarm4_3.getEnable()) {
                    checkbox_clockSw3.setChecked(true);
                    setTextCheck(CheckRowThree, true);
                } else {
                    checkbox_clockSw3.setChecked(false);
                    setTextCheck(CheckRowThree, false);
                }

                IxdeviaAlarm alarm4_4 = alarms.get(3);
                HyLog.e("alarm4 enable = " + alarm4_4.getEnable() + ",cycleTime = " + alarm4_4.getCycleTime() + ",alarm_time = " + alarm4_4.getAlarmTime());
                initAlarmUI(alarm4_4, tv_time4, tv_day4, alarm1_label_4);
                if (alarm4_4.getEnable()) {
                    checkbox_clockSw4.setChecked(true);
                    setTextCheck(CheckRowFour, true);
                } else {
                    checkbox_clockSw4.setChecked(false);
                    setTextCheck(CheckRowFour, false);
                }
                break;

            case 3:
                IxdeviaAlarm alarm3_1 = alarms.get(0);
                HyLog.e("alarm1 enable = " + alarm3_1.getEnable() + ",cycleTime = " + alarm3_1.getCycleTime() + ",alarm_time = " + alarm3_1.getAlarmTime());
                initAlarmUI(alarm3_1, tv_time1, tv_day1, alarm1_label_1);
                if (alarm3_1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                IxdeviaAlarm alarm3_2 = alarms.get(1);
                HyLog.e("alarm2 enable = " + alarm3_2.getEnable() + ",cycleTime = " + alarm3_2.getCycleTime() + ",alarm_time = " + alarm3_2.getAlarmTime());
                initAlarmUI(alarm3_2, tv_time2, tv_day2, alarm1_label_2);
                if (alarm3_2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }

                IxdeviaAlarm alarm3_3 = alarms.get(2);
                HyLog.e("alarm3 enable = " + alarm3_3.getEnable() + ",cycleTime = " + alarm3_3.getCycleTime() + ",alarm_time = " + alarm3_3.getAlarmTime());
                initAlarmUI(alarm3_3, tv_time3, tv_day3, alarm1_label_3);
                if (alarm3_3.getEnable()) {
                    checkbox_clockSw3.setChecked(true);
                    setTextCheck(CheckRowThree, true);
                } else {
                    checkbox_clockSw3.setChecked(false);
                    setTextCheck(CheckRowThree, false);
                }
                break;
            // Two alarms, the size initData keeps for HW01 devices, fill rows one and two;
            // initAlarmView has already hidden rows three to five for this size.
            case 2:
                IxdeviaAlarm alarm2_1 = alarms.get(0);
                HyLog.e("alarm1 enable = " + alarm2_1.getEnable() + ",cycleTime = " + alarm2_1.getCycleTime() + ",alarm_time = " + alarm2_1.getAlarmTime());
                initAlarmUI(alarm2_1, tv_time1, tv_day1, alarm1_label_1);
                if (alarm2_1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                IxdeviaAlarm alarm2_2 = alarms.get(1);
                HyLog.e("alarm2 enable = " + alarm2_2.getEnable() + ",cycleTime = " + alarm2_2.getCycleTime() + ",alarm_time = " + alarm2_2.getAlarmTime());
                initAlarmUI(alarm2_2, tv_time2, tv_day2, alarm1_label_2);
                if (alarm2_2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }
                break;

            // A single alarm fills only row one; this case alone writes no debug log line.
            case 1:
                IxdeviaAlarm alarm1 = alarms.get(0);
                initAlarmUI(alarm1, tv_time1, tv_day1, alarm1_label_1);
                if (alarm1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }
                break;
        }
    }

    /**
     * Renders one alarm into a row. The stored time is four digits, hour then minute: "0730"
     * passes "07" and "30" to TimeUtil.formatTime, and show12HourFormatTimeSpan sizes the result.
     * The repeat text is built as in getCycleDesc, but this copy also picks a text size.
     */
    private void initAlarmUI(IxdeviaAlarm alarm, TextView textTime, TextView textday, TextView labelText) {
        String alarm_time = alarm.getAlarmTime();
        String time = TimeUtil.formatTime(NewAlarmActivity.this, alarm_time.substring(0, 2), alarm.getAlarmTime().substring(2, 4));
        show12HourFormatTimeSpan(time, textTime);
        char[] cycleTimeChar = alarm.getCycleTime().toCharArray();
        StringBuilder sb = new StringBuilder();
        if (alarm.getCycleTime().equals("0111110")) {
            sb.append(getString(R.string.alarm_work)).append(".");
            // The one-word summaries use 16dp, while a list of day names uses 12dp so more words
            // fit in the row.
            textday.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else if (alarm.getCycleTime().equals("1111111")) {
            sb.append(getString(R.string.alarm_daily)).append(".");
            textday.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            for (int j = 0; j < cycleTimeChar.length; j++) {
                if (cycleTimeChar[j] == '1') {
                    sb.append(array_week[j] + ".");
                }
            }
            textday.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        textday.setText(sb.toString());

        // The stored label "alarm" marks an unnamed alarm, both for placeholders and for a label
        // cleared in the dialog, and is shown as the localized default label instead.
        String labe = alarm.getLable();
        if (labe.equals("alarm")) {
            labe = getString(R.string.alarm_default_label);
        }
        labelText.setText(labe);
    }

    //初始化Alarm列表
    private void initAlarmView() {
        // Binds the five list rows; this must run before initAlarmData, HW25HideAlarm and the
        // click handlers, because these fields are null until found.
        tv_time1 = findViewById(R.id.tv_time1);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_time3 = findViewById(R.id.tv_time3);
        tv_time4 = findViewById(R.id.tv_time4);
        tv_time5 = findViewById(R.id.tv_time5);

        tv_day1 = findViewById(R.id.tv_day1);
        tv_day2 = findViewById(R.id.tv_day2);
        tv_day3 = findViewById(R.id.tv_day3);
        tv_day4 = findViewById(R.id.tv_day4);
        tv_day5 = findViewById(R.id.tv_day5);

        alarm1_label_1 = findViewById(R.id.alarm1_label_1);
        alarm1_label_2 = findViewById(R.id.alarm1_label_2);
        alarm1_label_3 = findViewById(R.id.alarm1_label_3);
        alarm1_label_4 = findViewById(R.id.alarm1_label_4);
        alarm1_label_5 = findViewById(R.id.alarm1_label_5);

        checkbox_clockSw1 = findViewById(R.id.checkbox_clockSw1);
        checkbox_clockSw2 = findViewById(R.id.checkbox_clockSw2);
        checkbox_clockSw3 = findViewById(R.id.checkbox_clockSw3);
        checkbox_clockSw4 = findViewById(R.id.checkbox_clockSw4);
        checkbox_clockSw5 = findViewById(R.id.checkbox_clockSw5);

        alarm3Layout1 = findViewById(R.id.alarm3Layout1);
        alarm4Layout1 = findViewById(R.id.alarm4Layout1);
        alarm5Layout1 = findViewById(R.id.alarm5Layout1);
        alarm2Layout1 = findViewById(R.id.alarm2Layout1);
        alarm1Layout1 = findViewById(R.id.alarm1Layout1);

        // After initData the list of a logged-in user holds exactly two or five entries, so this
        // hides rows three to five only for the two-alarm case; INVISIBLE keeps their space in the
        // layout.
        if (alarms != null) {
            if (alarms.size() < 5) {
                alarm3Layout1.setVisibility(View.INVISIBLE);
                alarm4Layout1.setVisibility(View.INVISIBLE);
                alarm5Layout1.setVisibility(View.INVISIBLE);
            }
        }

        // Switch changes go to onCheckedChanged, which writes enable into the alarm of that row.
        checkbox_clockSw1.setOnCheckedChangeListener(this);
        checkbox_clockSw2.setOnCheckedChangeListener(this);
        checkbox_clockSw3.setOnCheckedChangeListener(this);
        checkbox_clockSw4.setOnCheckedChangeListener(this);
        checkbox_clockSw5.setOnCheckedChangeListener(this);

        // Loaded here, before initAlarmData runs, because initAlarmUI indexes it by cycle
        // position.
        array_week = getResources().getStringArray(R.array.array_week);

        /**
         *   初始化侦听器
         * */
        alarm1Layout1.setOnClickListener(this);
        // A tap on any row reaches onClick, which opens the edit page for that row's index.
        alarm2Layout1.setOnClickListener(this);
        alarm3Layout1.setOnClickListener(this);
        alarm4Layout1.setOnClickListener(this);
        alarm5Layout1.setOnClickListener(this);
    }

    /**
     * Creates the storage, band and network helpers and reads the logged-in account's alarms, then
     * sets the list length to the device's alarm count. Must run before initView, which reads
     * alarms and these colors.
     */
    private void initData() {
        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BleCommandSender(this);
        mNetWorkManager = new NetworkManager(this);
        //颜色值
        close_color = getResources().getColor(R.color.alarm_item_textf1_disable);
        open_color = getResources().getColor(R.color.alarm_item_text_disable);
        time_open_color = getResources().getColor(R.color.alarm_item_text);
        time_close_color = getResources().getColor(R.color.alarm_item_textf1);

        //如果当前账号已经登录
        UserInfo loginUser = HyUserUtil.loginUser;
        // The helpers above are created in either case; only this branch fills userAccount and
        // alarms.
        if (loginUser != null) {
            userAccount = loginUser.getUserAccount();
            UserSettings userSettings = mSettingDataOperator.getUserSettings(userAccount);
            alarms = userSettings.getAlarms();
            BindDevice bindDevice = loginUser.getBindDevice();

            //获取当前操作的闹钟数量的设定
            int alarmCount;
            // A device that Producter reports as HW01 gets two alarms and any other bound device
            // five; with no bound device the list is padded to five but operatingAlarms keeps its
            // default of 2.
            if (bindDevice != null) {
                String deviceName = bindDevice.getDeviceName();
                if (Producter.isHW01(deviceName)) {
                    alarmCount = 2;
                } else {
                    alarmCount = 5;
                }
                operatingAlarms = alarmCount;
            } else {
                alarmCount = 5;
            }

            //设置默认值
            if (alarmCount > 2) {
                // A missing list becomes five placeholders, each disabled, repeating every day at
                // 08:00 with the label "alarm".
                if (alarms == null) {
                    alarms = new ArrayList<>();
                    alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                    alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                    alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                    alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                    alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                }

                // Tops the list up to exactly five: three stored alarms keep their values and gain
                // two placeholders, while an empty list or one of six or more is replaced by five
                // placeholders.
                switch (alarms.size()) {
                    case 0:
                        alarms = new ArrayList<>();
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                    case 1:
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                    case 2:
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                    case 3:
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                    case 4:
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                    case 5:
                        break;
                    default:
                        alarms = new ArrayList<>();
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                }
            } else {
                // For two-alarm devices a missing list becomes two placeholders; the switch below
                // then pads to two or keeps the first two.
                if (alarms == null) {
                    alarms = new ArrayList<>();
                    alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                    alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                }

                switch (alarms.size()) {
                    case 0:
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                    case 1:
                        alarms.add(new IxdeviaAlarm(false, defaultCycleTime, "0800", "alarm"));
                        break;
                    case 2:
                        break;
                    default:
                        //超过2个取前2个
                        alarms = alarms.subList(0, 2);
                        break;
                }
            }

            for (IxdeviaAlarm alarm : alarms) {
                HyLog.e("alarm enable = " + alarm.getEnable() + ",cycleTime = " + alarm.getCycleTime() + ",alarm_time = " + alarm.getAlarmTime());
            }

        } else {
            // With no logged-in user only AppActivityManager.onLocalChange runs; userAccount and
            // alarms stay null, and initAlarmData and saveAlarm check for that before use.
            AppActivityManager.getInstance().onLocalChange();
        }

    }

    //初始化EDIT页的闹钟UI
    private void initEditData(int which) {
        // Loads alarm which into the edit page: weekday boxes, repeat summary, time picker and
        // label. A null entry is replaced by a disabled "0800" alarm with no days, which is shown
        // but not put into the list.
        IxdeviaAlarm operateAlarm;

        operateAlarm = alarms.get(which);

        if (operateAlarm == null) {
            operateAlarm = new IxdeviaAlarm(false, "0000000", "0800", "alarm");
        }
        HyLog.e("which:" + which + "  operateAlarm = " + operateAlarm.getEnable() + "," + operateAlarm.getAlarmTime() + "," + operateAlarm.getCycleTime());

        //读取DB保存的周期时间
        String cycleTime = operateAlarm.getCycleTime();
        LogUtil2.logInfo("operateAlarm:" + operateAlarm + " cycleTime:" + cycleTime);
        for (int i = 0; i < cycleTime.length(); i++) {

        }
        //更新CheckBox的checked值
        char[] cycleTimeChar = cycleTime.toCharArray();
        // Only a full seven-flag string updates the boxes; any other length leaves them as the
        // previous alarm set them. Each setChecked that changes a box calls onCheckedChanged,
        // which recolors its text.
        if (cycleTimeChar.length == 7) {
            boolean sun_checked = cycleTimeChar[0] == '1';
            boolean mon_checked = cycleTimeChar[1] == '1';
            boolean tue_checked = cycleTimeChar[2] == '1';
            boolean wen_checked = cycleTimeChar[3] == '1';
            boolean thu_checked = cycleTimeChar[4] == '1';
            boolean fri_checked = cycleTimeChar[5] == '1';
            boolean sat_checked = cycleTimeChar[6] == '1';

            alarm_cb_sun.setChecked(sun_checked);
            alarm_cb_mon.setChecked(mon_checked);
            alarm_cb_tue.setChecked(tue_checked);
            alarm_cb_wen.setChecked(wen_checked);
            alarm_cb_thu.setChecked(thu_checked);
            alarm_cb_fri.setChecked(fri_checked);
            alarm_cb_sat.setChecked(sat_checked);
        }


        //更新TextView 上边的描述信息
        StringBuilder sb = getCycleDesc(cycleTime);
        tv_repeat_desc.setText(sb.toString());

        String alarm_time = operateAlarm.getAlarmTime();
        // A four-digit time such as "0930" becomes "09" and "30"; any other length keeps the
        // previous AlarmHour and AlarmMin.
        if (alarm_time.length() == 4) {
            AlarmHour = alarm_time.substring(0, 2);
            AlarmMin = alarm_time.substring(2, 4);
        }
        // setHour and setMinute exist from API 23; below that the picker is not moved and keeps
        // its last position. Integer.valueOf("09") gives 9.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(Integer.valueOf(AlarmHour));
            timePicker.setMinute(Integer.valueOf(AlarmMin));
        }

        // alarmLabel now holds this alarm's label, so the label dialog and Save start from it; an
        // empty label leaves the label view's previous text on screen.
        alarmLabel = operateAlarm.getLable();
        HyLog.e("on click alarmLabel = " + alarmLabel);
        if (!StringUtils.isEmpty(alarmLabel)) {
            alarm_label.setText(alarmLabel);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the cycle string chosen in AlarmSelectRepeatActivity and shows it on the edit
        // page; the alarm itself changes only later, when Save reads the checkboxes.
        if (requestCode == AlarmSelectRepeatActivity.CYCLETIME_CODE && resultCode == RESULT_OK && data != null) {
            String change_cycleTime = data.getStringExtra(AlarmSelectRepeatActivity.CYCLETIME_VALUE);
            StringBuilder sb = getCycleDesc(change_cycleTime);
            tv_repeat_desc.setText(sb.toString());

            //更新CheckBox 的checked值
            char[] cycleTimeChar = change_cycleTime.toCharArray();
            // Same flag-to-box mapping as initEditData: index 0 is Sunday and index 6 is Saturday.
            if (cycleTimeChar.length == 7) {
                boolean sun_checked = cycleTimeChar[0] == '1';
                boolean mon_checked = cycleTimeChar[1] == '1';
                boolean tue_checked = cycleTimeChar[2] == '1';
                boolean wen_checked = cycleTimeChar[3] == '1';
                boolean thu_checked = cycleTimeChar[4] == '1';
                boolean fri_checked = cycleTimeChar[5] == '1';
                boolean sat_checked = cycleTimeChar[6] == '1';

                alarm_cb_sun.setChecked(sun_checked);
                alarm_cb_mon.setChecked(mon_checked);
                alarm_cb_tue.setChecked(tue_checked);
                alarm_cb_wen.setChecked(wen_checked);
                alarm_cb_thu.setChecked(thu_checked);
                alarm_cb_fri.setChecked(fri_checked);
                alarm_cb_sat.setChecked(sat_checked);
            }
        }
    }

    //初始化EDIT页的控制UI
    private void initEditView() {

        // Binds the edit page; alarm_week_1 to alarm_week_7 are Sunday to Saturday, matching
        // cycle-string positions 0 to 6.
        alarm_cb_sun = findViewById(R.id.alarm_week_1);
        alarm_cb_mon = findViewById(R.id.alarm_week_2);
        alarm_cb_tue = findViewById(R.id.alarm_week_3);
        alarm_cb_wen = findViewById(R.id.alarm_week_4);
        alarm_cb_thu = findViewById(R.id.alarm_week_5);
        alarm_cb_fri = findViewById(R.id.alarm_week_6);
        alarm_cb_sat = findViewById(R.id.alarm_week_7);



        alarm_cb_sun.setOnCheckedChangeListener(this);
        alarm_cb_mon.setOnCheckedChangeListener(this);
        alarm_cb_tue.setOnCheckedChangeListener(this);
        alarm_cb_wen.setOnCheckedChangeListener(this);
        alarm_cb_thu.setOnCheckedChangeListener(this);
        alarm_cb_fri.setOnCheckedChangeListener(this);
        alarm_cb_sat.setOnCheckedChangeListener(this);


        label_layout = findViewById(R.id.label_layout);
        alarm_edit_save = findViewById(R.id.alarm_edit_save);
        alarm_title = findViewById(R.id.alarm_title);
        alarm_label = findViewById(R.id.alarm_label);

        timePicker = findViewById(R.id.timePicker);
        // Keeps the picker time as zero-padded two-digit strings: hour 7 and minute 5 give "07"
        // and "05". Only the pre-API-23 path of updateAlarmString reads them.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                if (hour < 10) {
                    currentPickerHour = "0" + hour;
                } else {
                    currentPickerHour = "" + hour;
                }

                if (minute < 10) {
                    currentPickerMin = "0" + minute;
                } else {
                    currentPickerMin = "" + minute;
                }
            }
        });
        // Follows the 12- or 24-hour setting that TimeUtil reports for this context.
        timePicker.setIs24HourView(TimeUtil.is24HourFormat(NewAlarmActivity.this));


        // Label used before any row is opened; initEditData replaces it with the tapped alarm's
        // label.
        alarmLabel = getResources().getString(R.string.setting_alarm);

        /**
         *   初始化侦听器
         * */
        findViewById(R.id.alarm_back).setOnClickListener(this);
        alarm_edit_save.setOnClickListener(this);
        label_layout.setOnClickListener(this);
        tv_repeat_desc = findViewById(R.id.tv_repeat_desc);
    }

    /**
     * Restyles a NumberPicker's selection divider through reflection on its private fields
     * mSelectionDivider and mSelectionDividerHeight, setting the line color and a height of 2.
     * Exceptions are only printed, and if no field has these names the loop changes nothing and
     * the picker keeps its default look.
     */
    private void setNumberPickerDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                //分割线颜色
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(ContextCompat.getColor(NewAlarmActivity.this, R.color.line)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pf.getName().equals("mSelectionDividerHeight")) {
                try {
                    pf.setAccessible(true);
                    pf.set(picker, 2);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initView() {

        // Order matters: initAlarmView binds the rows and loads array_week before initAlarmData
        // and HW25HideAlarm use them, and initEditView binds alarm_title and alarm_edit_save
        // before showAlarmsLy sets them.
        alarm_layout_alarms = findViewById(R.id.alarm_layout_alarms);
        alarm_layout_edit = findViewById(R.id.alarm_layout_edit);
        ll_setRepeat = findViewById(R.id.ll_setRepeat);
        ll_setRepeat.setOnClickListener(this);

        initAlarmView();
        initEditView();
        showAlarmsLy();
        initAlarmData();
        HW25HideAlarm();
    }

    private void initNumberPicker(NumberPicker numberPicker, int min, int max) {
        // Limits the picker to min..max and blocks focus, so a tap on a value never opens the soft
        // keyboard.
        numberPicker.setMaxValue(max);
        numberPicker.setMinValue(min);
        //不进入编辑状态
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //设置分割线颜色
        setNumberPickerDividerColor(numberPicker);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Weekday boxes only recolor their text; the five row switches fall through to the inner
        // switch, which writes the enable flag into alarms and recolors that row.
        switch (buttonView.getId()) {
            case R.id.alarm_week_1:
                alarm_cb_sun.setTextColor(isChecked ? getResources().getColor(R.color.card_fragment_text_white)
                        : getResources().getColor(R.color.info_item_mail));
                break;
            case R.id.alarm_week_2:
                alarm_cb_mon.setTextColor(isChecked ? getResources().getColor(R.color.card_fragment_text_white)
                        : getResources().getColor(R.color.info_item_mail));
                break;
            case R.id.alarm_week_3:
                alarm_cb_tue.setTextColor(isChecked ? getResources().getColor(R.color.card_fragment_text_white)
                        : getResources().getColor(R.color.info_item_mail));
                break;
            case R.id.alarm_week_4:
                alarm_cb_wen.setTextColor(isChecked ? getResources().getColor(R.color.card_fragment_text_white)
                        : getResources().getColor(R.color.info_item_mail));
                break;
            case R.id.alarm_week_5:
                alarm_cb_thu.setTextColor(isChecked ? getResources().getColor(R.color.card_fragment_text_white)
                        : getResources().getColor(R.color.info_item_mail));
                break;
            case R.id.alarm_week_6:
                alarm_cb_fri.setTextColor(isChecked ? getResources().getColor(R.color.card_fragment_text_white)
                        : getResources().getColor(R.color.info_item_mail));
                break;
            case R.id.alarm_week_7:
                alarm_cb_sat.setTextColor(isChecked ? getResources().getColor(R.color.card_fragment_text_white)
                        : getResources().getColor(R.color.info_item_mail));
                break;
            default:
                switch (buttonView.getId()) {
                    // The new switch state lives only in memory until saveAlarm runs on leaving
                    // the screen.
                    case R.id.checkbox_clockSw1:
                        //保存开关值
                        alarms.get(0).setEnable(isChecked);

                        tv_time1.setTextColor(isChecked ? time_open_color : time_close_color);
                        tv_day1.setTextColor(isChecked ? open_color : close_color);
                        alarm1_label_1.setTextColor(isChecked ? open_color : close_color);
                        break;
                    case R.id.checkbox_clockSw2:
                        //保存开关值
                        alarms.get(1).setEnable(isChecked);

                        tv_time2.setTextColor(isChecked ? time_open_color : time_close_color);
                        tv_day2.setTextColor(isChecked ? open_color : close_color);
                        alarm1_label_2.setTextColor(isChecked ? open_color : close_color);
                        break;
                    case R.id.checkbox_clockSw3:
                        // Rows three to five check the list size first, because a two-alarm list
                        // has no such entry and get would throw IndexOutOfBoundsException.
                        if (alarms.size() < 3) {
                            return;
                        }
                        //保存开关值
                        alarms.get(2).setEnable(isChecked);

                        tv_time3.setTextColor(isChecked ? time_open_color : time_close_color);
                        tv_day3.setTextColor(isChecked ? open_color : close_color);
                        alarm1_label_3.setTextColor(isChecked ? open_color : close_color);
                        break;
                    case R.id.checkbox_clockSw4:
                        if (alarms.size() < 4) {
                            return;
                        }
                        //保存开关值
                        alarms.get(3).setEnable(isChecked);

                        tv_time4.setTextColor(isChecked ? time_open_color : time_close_color);
                        tv_day4.setTextColor(isChecked ? open_color : close_color);
                        alarm1_label_4.setTextColor(isChecked ? open_color : close_color);
                        break;
                    case R.id.checkbox_clockSw5:
                        if (alarms.size() < 5) {
                            return;
                        }
                        //保存开关值
                        alarms.get(4).setEnable(isChecked);

                        tv_time5.setTextColor(isChecked ? time_open_color : time_close_color);
                        tv_day5.setTextColor(isChecked ? open_color : close_color);
                        alarm1_label_5.setTextColor(isChecked ? open_color : close_color);
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Colors one row by its enabled state; row is one of the CheckRow constants, and any other
     * value changes nothing.
     */
    private void setTextCheck(int row, boolean isChecked) {
        switch (row) {
            case CheckRowOne:
                tv_day1.setTextColor(isChecked ? open_color : close_color);
                alarm1_label_1.setTextColor(isChecked ? open_color : close_color);
                tv_time1.setTextColor(isChecked ? time_open_color : time_close_color);
                break;
            case CheckRowTwo:
                tv_time2.setTextColor(isChecked ? time_open_color : time_close_color);
                tv_day2.setTextColor(isChecked ? open_color : close_color);
                alarm1_label_2.setTextColor(isChecked ? open_color : close_color);
                break;
            case CheckRowThree:
                tv_time3.setTextColor(isChecked ? time_open_color : time_close_color);
                tv_day3.setTextColor(isChecked ? open_color : close_color);
                alarm1_label_3.setTextColor(isChecked ? open_color : close_color);
                break;
            case CheckRowFour:
                tv_time4.setTextColor(isChecked ? time_open_color : time_close_color);
                tv_day4.setTextColor(isChecked ? open_color : close_color);
                alarm1_label_4.setTextColor(isChecked ? open_color : close_color);
                break;
            case CheckRowFive:
                tv_time5.setTextColor(isChecked ? time_open_color : time_close_color);
                tv_day5.setTextColor(isChecked ? open_color : close_color);
                alarm1_label_5.setTextColor(isChecked ? open_color : close_color);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every click registered in initAlarmView and initEditView.
        switch (v.getId()) {
            case R.id.alarm_back:
                // From the edit page, back returns to the list without keeping unsaved edits; from
                // the list it stores, syncs and closes.
                if (currentLy == LAYOUT_EDIT) {
                    showAlarmsLy();
                } else {
                    saveAlarm();
                    finish();
                }
                break;
            case R.id.alarm1Layout1:
                // A row tap records which alarm is open so Save writes to the same index;
                // initEditData runs before showEditLy so the page appears already filled.
                editAlarm = 0;
                initEditData(editAlarm);
                showEditLy();
                break;
            case R.id.alarm2Layout1:
                editAlarm = 1;
                initEditData(editAlarm);
                showEditLy();
                break;
            case R.id.alarm3Layout1:
                editAlarm = 2;
                initEditData(editAlarm);
                showEditLy();
                break;
            case R.id.alarm4Layout1:
                editAlarm = 3;
                initEditData(editAlarm);
                showEditLy();
                break;
            case R.id.alarm5Layout1:
                editAlarm = 4;
                initEditData(editAlarm);
                showEditLy();
                break;
            case R.id.alarm_edit_save:
                // Save needs at least one weekday; otherwise a toast explains and the edit page
                // stays open. updateAlarmString writes the list before updateAlarmView redraws the
                // row from it.
                if (isDayCheck()) {
                    updateAlarmString();
                    updateAlarmView(editAlarm);
                    showAlarmsLy();
                } else {
                    ToastUtil3.show(getString(R.string.alarm_date_tips));
                }
                break;
            case R.id.label_layout:
                showLabelDialog();
                break;
            case R.id.ll_setRepeat://重复
                // Passes the current box state as a seven-flag string, for example "0100010" for
                // Monday and Friday only; the chosen string comes back in onActivityResult.
                Intent selectRepeatIntent = new Intent(NewAlarmActivity.this, AlarmSelectRepeatActivity.class);
                StringBuilder sb = new StringBuilder();
                String sun = alarm_cb_sun.isChecked() ? "1" : "0";
                String mon = alarm_cb_mon.isChecked() ? "1" : "0";
                String tue = alarm_cb_tue.isChecked() ? "1" : "0";
                String wen = alarm_cb_wen.isChecked() ? "1" : "0";
                String thu = alarm_cb_thu.isChecked() ? "1" : "0";
                String fri = alarm_cb_fri.isChecked() ? "1" : "0";
                String sat = alarm_cb_sat.isChecked() ? "1" : "0";
                sb.append(sun).append(mon).append(tue).append(wen).append(thu).append(fri).append(sat);
                String cycleTime = sb.toString();
                HyLog.e("save alarm ,time = " + AlarmHour + AlarmMin + ",cycle = " + cycleTime);

                selectRepeatIntent.putExtra(AlarmSelectRepeatActivity.CYCLETIME_KEY, cycleTime);
                startActivityForResult(selectRepeatIntent, AlarmSelectRepeatActivity.CYCLETIME_CODE);//参数1   intent  参数2   请求码
                break;
            default:
                break;
        }
    }

    /**
     * True when any weekday box is checked.
     */
    private boolean isDayCheck() {
        if (alarm_cb_sun.isChecked() || alarm_cb_mon.isChecked() || alarm_cb_tue.isChecked() || alarm_cb_wen.isChecked()
                || alarm_cb_thu.isChecked() || alarm_cb_fri.isChecked() || alarm_cb_sat.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * Stores the list, mirrors it into the global HySettingsUtils settings, sends it to the band
     * and commits the settings to the server. It is skipped with no logged-in account or an empty
     * list; the account is checked first, so the size check never runs on the null list left for a
     * logged-out user.
     */
    private void saveAlarm() {
        if (userAccount == null || mSettingDataOperator == null || !(alarms.size() > 0)) {
            return;
        }
        UserSettings settings = new UserSettings(userAccount);
        settings.setAlarms(alarms);
        //更新全局settings
        HySettingsUtils.mUserSettings.setAlarms(alarms);
        mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_ALARMS, settings);

        // Only the first protocol that matches BandBleManager.currentBandType is used; a band that
        // matches none gets no alarm command, but the settings are still stored and committed.
        if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            setHW19BandAlarm();
        } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
            //同步给手环
            if (mBtCommandExecutor != null)
                mBtCommandExecutor.sendAlarms(operatingAlarms);
        } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            setHW25BandAlarm();
        } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            setHYBandAlarm();
        }

        //提交到服务器
        if (mNetWorkManager != null)
            mNetWorkManager.commitSetting();
    }

    /**
     * Sends alarms 0 to operatingAlarms - 1, one command each with its index, switch, hour and
     * minute. Needs the list to hold at least operatingAlarms entries, each with a four-digit time
     * and seven day flags.
     */
    private void setHW19BandAlarm() {
        for (int i = 0; i < operatingAlarms; i++) {
            LogUtil2.logInfo("desayalarm tjwle:   index:" + i + "    " + alarms.get(i).getCycleTime());
            IxdeviaAlarm operateAlarm = alarms.get(i);
            boolean enable = operateAlarm.getEnable();
            String cycleTime = operateAlarm.getCycleTime();
            String alarmTime = operateAlarm.getAlarmTime();
            int hour = Integer.valueOf(alarmTime.substring(0, 2));
            int minute = Integer.valueOf(alarmTime.substring(2, 4));
            boolean sun = isAlarmCheck(cycleTime.charAt(0));
            boolean mon = isAlarmCheck(cycleTime.charAt(1));
            boolean tue = isAlarmCheck(cycleTime.charAt(2));
            boolean wen = isAlarmCheck(cycleTime.charAt(3));
            boolean thu = isAlarmCheck(cycleTime.charAt(4));
            boolean fri = isAlarmCheck(cycleTime.charAt(5));
            boolean sat = isAlarmCheck(cycleTime.charAt(6));
            // encodeFlags takes Monday first and Sunday last, unlike the Sunday-first cycle
            // string; its result is read as base 2 and narrowed to one byte.
            String forBinaryString = BandCommandSender.getInstance().encodeFlags(mon, tue, wen, thu, fri, sat, sun);
            BandCommandSender.getInstance().sendFeatureSetting(i, enable, hour, minute, (byte) Integer.parseInt(forBinaryString, 2), null);
        }
    }

    /**
     * Sends the first three alarms whatever operatingAlarms holds, so the list must have at least
     * three entries; rows four and five are hidden for these bands by HW25HideAlarm. Each call
     * passes the Monday to Saturday flags followed by false.
     */
    private void setHW25BandAlarm() {
        for (int i = 0; i < 3; i++) {
            LogUtil2.logInfo("desayalarm tjwle:   index:" + i + "    " + alarms.get(i).getCycleTime());
            IxdeviaAlarm operateAlarm = alarms.get(i);
            boolean enable = operateAlarm.getEnable();
            String cycleTime = operateAlarm.getCycleTime();
            String alarmTime = operateAlarm.getAlarmTime();
            int hour = Integer.valueOf(alarmTime.substring(0, 2));
            int minute = Integer.valueOf(alarmTime.substring(2, 4));
            boolean sun = isAlarmCheck(cycleTime.charAt(0));
            boolean mon = isAlarmCheck(cycleTime.charAt(1));
            boolean tue = isAlarmCheck(cycleTime.charAt(2));
            boolean wen = isAlarmCheck(cycleTime.charAt(3));
            boolean thu = isAlarmCheck(cycleTime.charAt(4));
            boolean fri = isAlarmCheck(cycleTime.charAt(5));
            boolean sat = isAlarmCheck(cycleTime.charAt(6));
            HW25CommandHelper.getInstance().setReminderFlags(i, enable, hour, minute, mon, tue, wen, thu, fri, sat, false);
        }
    }

    /**
     * Same loop as setHW19BandAlarm, but HyBandManager takes the switch first and the seven day
     * flags directly, Monday to Sunday.
     */
    private void setHYBandAlarm() {
        for (int i = 0; i < operatingAlarms; i++) {
            LogUtil2.logInfo("desayalarm tjwle:   index:" + i + "    " + alarms.get(i).getCycleTime());
            IxdeviaAlarm operateAlarm = alarms.get(i);
            boolean enable = operateAlarm.getEnable();
            String cycleTime = operateAlarm.getCycleTime();
            String alarmTime = operateAlarm.getAlarmTime();
            int hour = Integer.valueOf(alarmTime.substring(0, 2));
            int minute = Integer.valueOf(alarmTime.substring(2, 4));
            boolean sun = isAlarmCheck(cycleTime.charAt(0));
            boolean mon = isAlarmCheck(cycleTime.charAt(1));
            boolean tue = isAlarmCheck(cycleTime.charAt(2));
            boolean wen = isAlarmCheck(cycleTime.charAt(3));
            boolean thu = isAlarmCheck(cycleTime.charAt(4));
            boolean fri = isAlarmCheck(cycleTime.charAt(5));
            boolean sat = isAlarmCheck(cycleTime.charAt(6));
            HyBandManager.getInstance().setAlarm(enable, i, hour, minute, mon, tue, wen, thu, fri, sat, sun);
        }
    }

    /**
     * 是否启用
     */
    private boolean isAlarmCheck(char dayFlag) {
        // Any character other than '1', including '0', counts as off.
        return dayFlag == '1';
    }


    /**
     * Copies the edit page into alarms.get(editAlarm): time from the picker, days from the boxes,
     * and the current alarmLabel.
     */
    private void updateAlarmString() {
        String hour;
        String minute;
        // From API 23 the picker returns ints, so hour 7 becomes "7" and is padded below; older
        // levels use the strings kept by the change listener, which are already two digits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = timePicker.getHour() + "";
            minute = timePicker.getMinute() + "";
        } else {
            hour = currentPickerHour + "";
            minute = currentPickerMin + "";
        }


        // Pads a single digit, so "7" becomes "07" while "15" stays; the stored time is hour then
        // minute, for example "0715".
        if (!hour.equals(""))
            AlarmHour = hour.length() > 1 ? hour : "0" + hour;

        if (!minute.equals(""))
            AlarmMin = minute.length() > 1 ? minute : "0" + minute;

        StringBuilder sb = new StringBuilder();
        String sun = alarm_cb_sun.isChecked() ? "1" : "0";
        String mon = alarm_cb_mon.isChecked() ? "1" : "0";
        String tue = alarm_cb_tue.isChecked() ? "1" : "0";
        String wen = alarm_cb_wen.isChecked() ? "1" : "0";
        String thu = alarm_cb_thu.isChecked() ? "1" : "0";
        String fri = alarm_cb_fri.isChecked() ? "1" : "0";
        String sat = alarm_cb_sat.isChecked() ? "1" : "0";
        sb.append(sun).append(mon).append(tue).append(wen).append(thu).append(fri).append(sat);

        // Save reaches this only after isDayCheck, so cycleTime always contains a '1' and the
        // enable flag set below comes out true, turning the alarm on even if its switch was off.
        String cycleTime = sb.toString();
        HyLog.e("save alarm ,time = " + AlarmHour + AlarmMin + ",cycle = " + cycleTime);

        //同步到数据库中
        alarms.get(editAlarm).setEnable(!cycleTime.equals("0000000"));
        alarms.get(editAlarm).setAlarmTime(AlarmHour + AlarmMin);
        alarms.get(editAlarm).setCycleTime(cycleTime);

        // An empty label keeps the label the alarm already had.
        if (!StringUtils.isEmpty(alarmLabel)) {
            alarms.get(editAlarm).setLable(alarmLabel);
        }

    }

    /**
     * 更新闹钟活动的UI
     *
     * @param editAlarm
     */
    private void updateAlarmView(int editAlarm) {
        // The alarm is read with the parameter but the row is picked with the field; onClick
        // passes the field, so both name the same alarm.
        IxdeviaAlarm operateAlarm = alarms.get(editAlarm);
        switch (this.editAlarm) {
            case 0:
                initAlarmUI(operateAlarm, tv_time1, tv_day1, alarm1_label_1);
                if (operateAlarm.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }
                break;
            case 1:

                initAlarmUI(operateAlarm, tv_time2, tv_day2, alarm1_label_2);
                if (operateAlarm.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }
                break;
            case 2:
                initAlarmUI(operateAlarm, tv_time3, tv_day3, alarm1_label_3);
                if (operateAlarm.getEnable()) {
                    checkbox_clockSw3.setChecked(true);
                    setTextCheck(CheckRowThree, true);
                } else {
                    checkbox_clockSw3.setChecked(false);
                    setTextCheck(CheckRowThree, false);
                }
                break;
            case 3:
                initAlarmUI(operateAlarm, tv_time4, tv_day4, alarm1_label_4);
                if (operateAlarm.getEnable()) {
                    checkbox_clockSw4.setChecked(true);
                    setTextCheck(CheckRowFour, true);
                } else {
                    checkbox_clockSw4.setChecked(false);
                    setTextCheck(CheckRowFour, false);
                }
                break;
            case 4:
                initAlarmUI(operateAlarm, tv_time5, tv_day5, alarm1_label_5);
                if (operateAlarm.getEnable()) {
                    checkbox_clockSw5.setChecked(true);
                    setTextCheck(CheckRowFive, true);
                } else {
                    checkbox_clockSw5.setChecked(false);
                    setTextCheck(CheckRowFive, false);
                }
                break;
        }
    }

    /**
     * 显示全部闹钟
     */
    private void showAlarmsLy() {
        // Shows the list, hides the edit page and its save button, and records the state for the
        // back button.
        alarm_layout_alarms.setVisibility(View.VISIBLE);
        alarm_layout_edit.setVisibility(View.GONE);
        alarm_edit_save.setVisibility(View.GONE);
        alarm_title.setText(getString(R.string.setting_alarm));
        currentLy = LAYOUT_ALARM;
    }

    /**
     * 显示编辑页面
     */
    private void showEditLy() {
        // Shows the edit page and its save button and records the state, so back returns to the
        // list.
        alarm_layout_alarms.setVisibility(View.GONE);
        alarm_layout_edit.setVisibility(View.VISIBLE);
        alarm_edit_save.setVisibility(View.VISIBLE);
        alarm_title.setText(getString(R.string.edit));
        currentLy = LAYOUT_EDIT;
    }

    private void showLabelDialog() {
        /**
         * 创建AlertDialog
         */
        final AlertDialog ad = new AlertDialog.Builder(NewAlarmActivity.this, R.style.BaseDialog).create();
        // A touch outside does not close the dialog; only Cancel or Done dismiss it.
        ad.setCanceledOnTouchOutside(false);

        if (!ad.isShowing()) {
            final EditText editText = new EditText(this);
            ad.setView(editText);
            //显示这个Dialog
            ad.show();
            //显示一个布局
            View dialogView = LayoutInflater.from(NewAlarmActivity.this).inflate(R.layout.layout_dialog_alarm_label, null);
            // After show(), the window content becomes the inflated label layout, whose
            // label_edit, cancel and done views are used from here on.
            ad.getWindow().setContentView(dialogView);
            ad.setContentView(dialogView);

            final EditText label_edit = dialogView.findViewById(R.id.label_edit);
            RelativeLayout dialog_bt_cancel = dialogView.findViewById(R.id.dialog_bt_cancel);
            RelativeLayout dialog_bt_done = dialogView.findViewById(R.id.dialog_bt_done);

            label_edit.setText(alarmLabel);

            dialog_bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String labelEditTrim = label_edit.getText().toString().trim();
                    if (!StringUtils.isEmpty(labelEditTrim)) {
                        alarmLabel = labelEditTrim;
                        alarm_label.setText(alarmLabel);
                    } else {
                        alarmLabel = "alarm";
                        alarm_label.setText(alarmLabel);
                    }
                    ad.dismiss();

                }
            });

            dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because the views are filled from alarms and from the
        // colors that initData loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        initData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves and closes from either layout, unlike the on-screen back
        // button, which leaves the edit page first; repeats from a held key are ignored so saving
        // runs once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveAlarm();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Use span to modify part of the TextView showing time.
     *
     * @param originalTimeStr The string of time, like 06:00AM
     * @param timeView        The TextView showing the time.
     */
    private void show12HourFormatTimeSpan(String originalTimeStr, TextView timeView) {
        // Keeps the hour, colon and two minute digits at full size and shrinks any suffix to half.
        // For "06:00AM" the colon is at 2, so characters 0 to 5 stay 1.0x and "AM" at 5 to 7
        // becomes 0.5x.
        SpannableString ss = new SpannableString(originalTimeStr);
        RelativeSizeSpan largerSizeSpan = new RelativeSizeSpan(1.0f);
        RelativeSizeSpan smallerSizeSpan = new RelativeSizeSpan(0.5f);
        if (originalTimeStr != null) {
            if (originalTimeStr.contains(":")) {
                int index = originalTimeStr.indexOf(":");
                // Needs at least two characters after the colon so index + 3 stays within the
                // string; shorter text, or text with no colon, is set unchanged.
                if (originalTimeStr.length() > (index + 2)) {
                    ss.setSpan(largerSizeSpan, 0, index + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(smallerSizeSpan, index + 3, originalTimeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    timeView.setText(ss);
                } else {
                    timeView.setText(originalTimeStr);
                }
            } else {
                timeView.setText(originalTimeStr);
            }
        }
    }
}
