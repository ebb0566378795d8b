/*
 * Screen where the user turns the band's raise-to-wake display on or off and picks the daily
 * window in which it applies. onCreate binds the views first, then initData reads the logged-in
 * user's stored settings for the switch and PreferenceStore for the window's start and end.
 * Tapping a time row opens a TimePicker dialog, and confirming a valid time updates the shared
 * startHour/startMin/endHour/endMin fields, the label and PreferenceStore at once. Leaving through
 * the on-screen back arrow or the system back calls save, which stores the switch in the database
 * and, on success, sends it and the window to a MoYoung-protocol band.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import app.config.BandBleManager;
import band.hw25.HW25CommandHelper;

/**
 * 设置抬手亮屏
 */

public class SettingLiftScreenActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView start_time_title;
    private TextView end_time_title;
    private TextView start_time;
    private TextView end_time;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    private CheckBox checkBox;


    /**
     * PreferenceStore keys for the window's end points. The defaults below give 06:00 to 23:59
     * when nothing has been stored yet.
     */
    public static final String KEY_LIFT_SCREEND_START_HOUR = "KEY_LIFT_SCREEND_START_HOUR";
    public static final String KEY_LIFT_SCREEND_START_MIN = "KEY_LIFT_SCREEND_START_MIN";
    public static final String KEY_LIFT_SCREEND_END_HOUR = "KEY_LIFT_SCREEND_END_HOUR";
    public static final String KEY_LIFT_SCREEND_END_MIN = "KEY_LIFT_SCREEND_END_MIN";
    public static final int DEFAULT_START_HOUR = 6;
    public static final int DEFAULT_START_MIN = 0;
    public static final int DEFAULT_END_HOUR = 23;
    public static final int DEFAULT_END_MIN = 59;

    private SettingDataOperator mSettingDataOperator;
    private UserSettings mUserSettings;
    private UserInfo mUserInfo;
    /**
     * Raise-light value read from the stored UserSettings; any value above zero shows the switch
     * as on.
     */
    private int raiseLightType = 0;// usersetting中的抬手亮屏


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lift_screen);
        initView();
        initData();
    }

    /**
     * Must run after initView because it writes into the bound views. With no logged-in user the
     * activity closes at once and leaves the times at zero, and save later skips its work because
     * mUserInfo stays null.
     */
    private void initData() {
        mSettingDataOperator = new SettingDataOperator(SettingLiftScreenActivity.this);
        mUserInfo = new UserDataOperator(SettingLiftScreenActivity.this).getLoginUser();
        if (null == mUserInfo) {
            finish();
            return;
        }
        mUserSettings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
        // A user with no stored row gets fresh UserSettings for the same account, so
        // getRaisingLight still has an object to read.
        if (null == mUserSettings) {
            mUserSettings = new UserSettings(mUserInfo.getUserAccount());
        }
        raiseLightType = mUserSettings.getRaisingLight();
         // This call is not from a press, so onCheckedChanged returns at its isPressed check and
         // the rows keep the colors and clickability set by the layout.
         checkBox.setChecked(raiseLightType > 0 ? true : false);

        // 选择时间
        startHour = PreferenceStore.getInstance(SettingLiftScreenActivity.this).getInt(KEY_LIFT_SCREEND_START_HOUR, DEFAULT_START_HOUR);
        startMin = PreferenceStore.getInstance(SettingLiftScreenActivity.this).getInt(KEY_LIFT_SCREEND_START_MIN, DEFAULT_START_MIN);
        endHour = PreferenceStore.getInstance(SettingLiftScreenActivity.this).getInt(KEY_LIFT_SCREEND_END_HOUR, DEFAULT_END_HOUR);
        endMin = PreferenceStore.getInstance(SettingLiftScreenActivity.this).getInt(KEY_LIFT_SCREEND_END_MIN, DEFAULT_END_MIN);
        HyLog.i("screen time : " + startHour + ":" + startMin + "  --  " + endHour + ":" + endMin);
        // Hours and minutes go to TimeUtil.formatTime as strings. For example, 6 and 0 become "6"
        // and "0".
        start_time.setText(TimeUtil.formatTime(this, startHour + "", startMin + ""));
        end_time.setText(TimeUtil.formatTime(this, endHour + "", endMin + ""));
    }

    /**
     * Current window, shared by initData, the dialog handlers and save. Each confirmed dialog
     * changes one end only.
     */
    int startHour, startMin, endHour, endMin;

    /**
     * Passed to showTimeDialog to say which end of the window a dialog edits.
     */
    private static final int DIALOG_SHOW_TIME_START = 101;
    private static final int DIALOG_SHOW_TIME_END = 102;

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        checkBox = findViewById(R.id.checkbox);
        start_time_title = findViewById(R.id.start_time_title);
        end_time_title = findViewById(R.id.end_time_title);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        rl_start_time = findViewById(R.id.rl_start_time);
        rl_end_time = findViewById(R.id.rl_end_time);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        // Colors for the enabled (title, content) and disabled (gray) row styles that
        // onCheckedChanged applies.
        color_title = getResources().getColor(R.color.setting_all_color);
        color_content = getResources().getColor(R.color.alarm_item_text);
        color_gray = getResources().getColor(R.color.switch_colse_text_gray);
        color_tips = getResources().getColor(R.color.info_item_mail);
    }

    private int color_title;
    private int color_content;
    private int color_gray;
    private int color_tips;

    /**
     * System back saves the same way as the on-screen back arrow before closing.
     */
    @Override
    public void onBackPressed() {
        save();
        finish();
    }

    /**
     * Only the switch goes to the database here; PreferenceStore is the only place the times are
     * kept, written when each dialog is confirmed. Checked is stored as 2 and unchecked as 0 on
     * the shared HySettingsUtils.mUserSettings, not on this screen's mUserSettings, and only the
     * DATA_SETTING_RAISE_LIGHT setting is updated.
     */
    private void save() {
        HyLog.e("lift screen :" + checkBox.isChecked() + " , startHour: " + startHour + " , startMin: " + startMin + " , endHour: " + endHour + " , endMin: " + endMin);
        if (null != mUserInfo) {
            HySettingsUtils.mUserSettings.setRaisingLight(checkBox.isChecked() ? 2 : 0);

            boolean result = mSettingDataOperator.updateSettings(
                    new int[]{SettingDataOperator.DATA_SETTING_RAISE_LIGHT}, HySettingsUtils.mUserSettings);
            HyLog.e("change saveState result = " + result);
            if (result) {
                // Band commands go out only after the database update succeeds and only for
                // MoYoung-protocol bands. Turning on sends the enable flag and then the window;
                // turning off sends just the disable flag.
                if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                    if (checkBox.isChecked()) {
                        HW25CommandHelper.getInstance().setRaiseHandDisplay(checkBox.isChecked());
                        HW25CommandHelper.getInstance().setLiftWristPeriod(startHour, startMin, endHour, endMin);
                    } else {
                        HW25CommandHelper.getInstance().setRaiseHandDisplay(checkBox.isChecked());
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:// 返回键，回调保存
                save();
                finish();
                break;
            case R.id.rl_start_time:
                // 开始时间设置Dialog
                showTimeDialog(DIALOG_SHOW_TIME_START);
                break;
            case R.id.rl_end_time:
                // 结束时间设置Dialog
                showTimeDialog(DIALOG_SHOW_TIME_END);
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择对话框
     */
    private void showTimeDialog(final int whatTime) {

        // A new dialog is built on each call, and after show its window content is replaced by the
        // dialog_long_sit layout. Tapping outside does not close it, so it ends only through its
        // confirm or cancel button.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_long_sit, null);

        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView titleView = view.findViewById(R.id.title_long_sit);
        final TimePicker sitTimePicker = view.findViewById(R.id.sitTimePicker);

        if (whatTime == DIALOG_SHOW_TIME_START) {
            titleView.setText(R.string.RemaindStartTimeLabel);
            // TimePicker.setHour and setMinute exist from API 23 (M), so older devices open the
            // picker at its own default time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sitTimePicker.setHour(startHour);
                sitTimePicker.setMinute(startMin);
            }
        } else if (whatTime == DIALOG_SHOW_TIME_END) {
            titleView.setText(R.string.RemaindEndTimeLablel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sitTimePicker.setHour(endHour);
                sitTimePicker.setMinute(endMin);
            }
        }
        // The picker follows the device's 12/24-hour setting, but getHour still reports 0–23,
        // which is what gets stored.
        sitTimePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        LinearLayout mSure = view.findViewById(R.id.dialog_sure);
        LinearLayout mCancle = view.findViewById(R.id.dialog_cancle);
        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String time = "";
                // A picked start is checked against the stored end, and a picked end against the
                // stored start. When checkTime rejects the value, the dialog closes with no change
                // to the fields, the label or the preferences.
                if (whatTime == DIALOG_SHOW_TIME_START) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        HyLog.e("onClick pick =" + sitTimePicker.getHour() + ":" + sitTimePicker.getMinute());
                        HyLog.e("onClick =   " + startHour + ":" + startMin + "-----" + endHour + ":" + endMin);
                        if (!checkTime(sitTimePicker.getHour(), sitTimePicker
                                .getMinute(), endHour, endMin)) {
                            dialog.dismiss();
                            dialog.dismiss();
                            return;
                        }
                        // The fields change only after validation passes, so startHour and
                        // startMin never describe a window that ends before it starts.
                        startHour = sitTimePicker.getHour();
                        startMin = sitTimePicker.getMinute();
                        time = TimeUtil.formatTime(SettingLiftScreenActivity.this, sitTimePicker.getHour() + "", sitTimePicker.getMinute() + "");
                    }
                    start_time.setText(time);
                    // Written immediately, so a confirmed time stays stored even if the activity
                    // is closed without save running.
                    PreferenceStore.getInstance(SettingLiftScreenActivity.this).putInt(KEY_LIFT_SCREEND_START_HOUR, startHour);
                    PreferenceStore.getInstance(SettingLiftScreenActivity.this).putInt(KEY_LIFT_SCREEND_START_MIN, startMin);
                    HyLog.e("start=" + time);
                } else if (whatTime == DIALOG_SHOW_TIME_END) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        HyLog.e("onClick pick =" + sitTimePicker.getHour() + ":" + sitTimePicker.getMinute());
                        HyLog.e("onClick =   " + startHour + ":" + startMin + "-----" + endHour + ":" + endMin);
                        // For example, a start of 06:00 and a picked end of 05:30 fails because
                        // hour 6 is greater than 5.
                        if (!checkTime(startHour, startMin, sitTimePicker.getHour(), sitTimePicker.getMinute())) {
                            dialog.dismiss();
                            dialog.dismiss();
                            return;
                        }
                        endHour = sitTimePicker.getHour();
                        endMin = sitTimePicker.getMinute();
                        time = TimeUtil.formatTime(SettingLiftScreenActivity.this, sitTimePicker.getHour() + "", sitTimePicker.getMinute() + "");
                    }
                    end_time.setText(time);
                    PreferenceStore.getInstance(SettingLiftScreenActivity.this).putInt(KEY_LIFT_SCREEND_END_HOUR, endHour);
                    PreferenceStore.getInstance(SettingLiftScreenActivity.this).putInt(KEY_LIFT_SCREEND_END_MIN, endMin);
                    HyLog.e("end=" + time);

                }
                dialog.dismiss();
            }
        });
        // Cancel discards the picked value and leaves the fields, label and preferences untouched.
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * true:可以保存
     * false:不可以保存
     */
    private boolean checkTime(int startHour, int startMinute, int endHour, int endMinute) {
        // The window must not cross midnight: start must be no later than end, compared by hour
        // first and by minute only when the hours match. For example, 22:30 to 22:15 fails on 30 >
        // 15, 23:00 to 06:00 fails on the hours, and a zero-length window such as 08:00 to 08:00
        // passes.
        if (startHour > endHour) {
            HyLog.e("开始小时大于结束时间 不处理");
            return false;
        } else if (startHour == endHour) {
            if (startMinute > endMinute) {
                HyLog.e("开始分钟大于结束时间 不处理");
                return false;
            }
        }
        return true;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only presses by the user restyle the rows; programmatic changes, such as the one in
        // initData, return here.
        if (!buttonView.isPressed())
            return;
        if (buttonView.getId() == R.id.checkbox) {
            // On: normal colors and active arrows, and the rows open the time dialogs again.
            if (isChecked) {
                start_time_title.setTextColor(color_title);
                end_time_title.setTextColor(color_title);
                start_time.setTextColor(color_content);
                end_time.setTextColor(color_content);
                start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
                end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
                rl_start_time.setClickable(true);
                rl_end_time.setClickable(true);

            } else {
                // Off: gray text and disabled arrows, and the rows stop responding to clicks so
                // the window cannot be edited. The stored times are kept.
                start_time_title.setTextColor(color_gray);
                end_time_title.setTextColor(color_gray);
                start_time.setTextColor(color_gray);
                end_time.setTextColor(color_gray);

                start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
                end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
                rl_start_time.setClickable(false);
                rl_end_time.setClickable(false);
            }
        }
    }
}
