/*
 * Lets the user pick one of three levels (low, middle or high) for either band vibration or
 * display brightness; the mode comes from an int extra read in onCreate. initData reads the
 * logged-in user's stored UserSettings and marks the matching row. onCheckedChanged then keeps a
 * single box checked, disabled and labelled in green. A tap on a row checks its box and calls
 * setToDevice, which stores the level, sends it over BLE through BleCommandSender and, for HY
 * protocol bands, also through HyBandManager. Leaving by the back button or the back key commits
 * settings through NetworkManager before the screen finishes.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.net.NetworkManager;

import app.config.BandBleManager;
import band.hy.HyBandManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class VibrationAndBrightnessActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    /**
     * Extras key under which callers pass ACTIVITY_VIBRATION or ACTIVITY_DISPLAY_LIGHT; onCreate
     * reads it with getInt.
     */
    public static final String BUNDLE_KEY = "activity_what";
    /**
     * Stays vibration when the extras hold no such key, because Bundle.getInt returns 0 for a
     * missing key and 0 is ACTIVITY_VIBRATION.
     */
    private int activityType = ACTIVITY_VIBRATION;
    // 0 = 震动 ； 1 = 屏幕亮度
    public final static int ACTIVITY_VIBRATION = 0;
    public final static int ACTIVITY_DISPLAY_LIGHT = 1;

    /**
     * The checked box is also disabled, so the user cannot uncheck it by hand, which keeps one
     * level selected at all times.
     */
    private CheckBox checkBox_low, checkBox_middle, checkbox_high;
    private TextView vibration_low_text, vibration_middle_text, vibration_high_text, Bright_Vibra_Title;
    /**
     * Clicks on these rows are what call setToDevice.
     */
    private LinearLayout vibration_low_ly, vibration_middle_ly, vibration_high_ly;
    private UserInfo loginUser;
    private SettingDataOperator settingDataOperator;
    private BleCommandSender mBtCommandExecutor;
    private NetworkManager mNetWorkManager;

    /**
     * Middle is preset as checked and disabled before the stored value is read, so it remains the
     * selection when the stored value matches none of the three cases.
     */
    private void initData() {
        checkBox_middle.setChecked(true);
        checkBox_middle.setEnabled(false);

        // With no stored row, a new UserSettings for the account is used, and its default levels
        // decide which case below applies.
        UserSettings us = settingDataOperator.getUserSettings(loginUser.getUserAccount());
        if(us == null) {
            us = new UserSettings(loginUser.getUserAccount());
        }

        // The two branches differ only in the title and in the field read. Each case checks and
        // disables its own box, re-enables the other two, colours the selected label text_green
        // and colours the rest alarm_time.
        if (activityType == ACTIVITY_DISPLAY_LIGHT) {
            Bright_Vibra_Title.setText(getString(R.string.display_brightness));
            int value = us.getBrightness();
            switch (value)
            {
                case UserSettings.BAND_DISPLAY_LIGHT_LOW:
                    checkBox_low.setChecked(true);
                    checkBox_low.setEnabled(false);

                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);

                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.text_green));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    break;
                case UserSettings.BAND_DISPLAY_LIGHT_MID:
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);

                    checkBox_middle.setChecked(true);
                    checkBox_middle.setEnabled(false);

                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.text_green));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    break;
                case UserSettings.BAND_DISPLAY_LIGHT_HIGH:
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);

                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);

                    checkbox_high.setChecked(true);
                    checkbox_high.setEnabled(false);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.text_green));
                    break;
            }
        } else {    // 震动
            // Vibration mode keeps the layout's own title and reads getVibrate instead.
            int value = us.getVibrate();
            switch (value)
            {
                case UserSettings.BAND_VIBRATE_LOW:
                    checkBox_low.setChecked(true);
                    checkBox_low.setEnabled(false);

                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);

                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.text_green));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    break;
                case UserSettings.BAND_VIBRATE_MID:
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);

                    checkBox_middle.setChecked(true);
                    checkBox_middle.setEnabled(false);

                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.text_green));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    break;
                case UserSettings.BAND_VIBRATE_HIGH:
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);

                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);

                    checkbox_high.setChecked(true);
                    checkbox_high.setEnabled(false);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.text_green));
                    break;
            }
        }

        // Listeners are attached only after the initial state is set, so the setChecked calls
        // above do not pass through onCheckedChanged.
        checkBox_low.setOnCheckedChangeListener(this);
        checkBox_middle.setOnCheckedChangeListener(this);
        checkbox_high.setOnCheckedChangeListener(this);
    }

    /**
     * Must run before initData, which reads and styles every view looked up here.
     */
    private void initView() {
        checkBox_low = ((CheckBox) findViewById(R.id.checkbox_low));
        checkBox_middle = ((CheckBox) findViewById(R.id.checkbox_middle));
        checkbox_high = ((CheckBox) findViewById(R.id.checkbox_high));

        Bright_Vibra_Title = findViewById(R.id.Bright_Vibra_Title);
        vibration_low_ly = findViewById(R.id.vibration_low_ly);
        vibration_middle_ly = findViewById(R.id.vibration_middle_ly);
        vibration_high_ly = findViewById(R.id.vibration_high_ly);
        vibration_low_text = findViewById(R.id.vibration_low_text);
        vibration_middle_text = findViewById(R.id.vibration_middle_text);
        vibration_high_text = findViewById(R.id.vibration_high_text);
        vibration_low_ly.setOnClickListener(this);
        vibration_middle_ly.setOnClickListener(this);
        vibration_high_ly.setOnClickListener(this);
    }


    /**
     * The level is low if checkbox_low is checked, else high if checkbox_high is, else middle, so
     * middle is also the result when neither outer box is checked. Both the vibration and the
     * brightness constant for that level are computed, and the mode decides which one is stored
     * and sent.
     */
    private void setToDevice( ) {
        boolean isLow = this.checkBox_low.isChecked();
        boolean isHigh = this.checkbox_high.isChecked();
        int value;
        int brightValue ;   // 亮度值
        if (isLow) {
            value = UserSettings.BAND_VIBRATE_LOW;
            brightValue = UserSettings.BAND_DISPLAY_LIGHT_LOW;
        } else if (isHigh) {
            value = UserSettings.BAND_VIBRATE_HIGH;
            brightValue = UserSettings.BAND_DISPLAY_LIGHT_HIGH;
        } else {
            value = UserSettings.BAND_VIBRATE_MID;
            brightValue = UserSettings.BAND_DISPLAY_LIGHT_MID;
        }

        // Only the account and the one chosen field are set on this new object, which is passed
        // together with the DATA_SETTING key for the current mode.
        UserSettings us = new UserSettings(loginUser.getUserAccount());
        if (activityType == ACTIVITY_DISPLAY_LIGHT) {
            us.setBrightness(brightValue);
            settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_BRIGHTNESS, us);
            mBtCommandExecutor.sendBrightness(brightValue);
        } else {
            us.setVibrate(value);
            settingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_VIBRATE, us);
            mBtCommandExecutor.sendVibrationLevel(value);
        }


        //=============================== HY 协议手环 ==============================================================================================
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)){

            // Starts at 1 (middle) and keeps it when brightValue matches none of the three
            // constants; for example, BAND_DISPLAY_LIGHT_HIGH maps to 2.
            int  iLightFlag = 1;

            if (UserSettings.BAND_DISPLAY_LIGHT_LOW == brightValue){//level(0低/1中/2高)
                iLightFlag = 0;
            } else if (UserSettings.BAND_DISPLAY_LIGHT_MID == brightValue) {
                iLightFlag = 1;
            } else if (UserSettings.BAND_DISPLAY_LIGHT_HIGH == brightValue) {
                iLightFlag = 2;
            }
            HyLog.i("HySettingsUtils.getUserSettings().getVibrate():"+HySettingsUtils.getUserSettings().getVibrate());
            // The HY call takes vibration and brightness together. The cached HySettingsUtils
            // settings are therefore updated first, and the level that did not change is read back
            // from that cache.
            if (activityType == ACTIVITY_DISPLAY_LIGHT) {
                HySettingsUtils.getUserSettings().setBrightness(brightValue);
                HyLog.i("手环震动强度为 333 getBrightness():"+HySettingsUtils.getUserSettings().getBrightness());
                // Brightness mode sends the cached vibrate level minus one together with the new
                // light flag.
                HyBandManager.getInstance().setVibrationAndBrightness(HySettingsUtils.getUserSettings().getVibrate()-1,iLightFlag);

            } else {
                HySettingsUtils.getUserSettings().setVibrate(value);
                HyLog.i("手环震动强度为 getBrightness():"+HySettingsUtils.getUserSettings().getBrightness());
                // Vibration mode maps the cached brightness to 0, 1 or 2 in the same way, again
                // defaulting to 1 for any other value.
                int lightLevel = 1;
                switch (HySettingsUtils.getUserSettings().getBrightness()){
                    case UserSettings.BAND_DISPLAY_LIGHT_LOW: //low
                        lightLevel = 0;
                        break;
                    case UserSettings.BAND_DISPLAY_LIGHT_MID://mid
                        break;
                    case UserSettings.BAND_DISPLAY_LIGHT_HIGH://hight
                        lightLevel = 2;
                        break;
                }
                //level(0轻/1中/2重)
                HyBandManager.getInstance().setVibrationAndBrightness(value-1,lightLevel);
            }
        }

    }

    /**
     * Only the back button is wired here; the three level rows are wired in initView.
     */
    private void setListener() {
        findViewById(R.id.vibration_back).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibration_intensity);
        // loginUser is dereferenced in initData and in setToDevice, so this screen relies on a
        // logged-in user being returned here.
        loginUser = (new UserDataOperator(this)).getLoginUser();
        settingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BleCommandSender(this);
        mNetWorkManager = new NetworkManager(this);

        // When there are no extras at all, activityType keeps its vibration default.
        if (this.getIntent().getExtras() != null) {
            activityType = this.getIntent().getExtras().getInt(VibrationAndBrightnessActivity.BUNDLE_KEY);
        }
        HyLog.e("activityType = " + activityType);
        initView();
        initData();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Pending settings are committed through NetworkManager before the screen closes; the
            // hardware back key does the same in onKeyDown.
            case R.id.vibration_back:
                if(mNetWorkManager != null)
                    mNetWorkManager.commitSetting();
                finish();
                break;
            case R.id.vibration_low_ly:
                // setChecked fires onCheckedChanged synchronously, which unchecks the other two
                // boxes, so setToDevice then reads only this box as checked. If this box was
                // already checked, no callback fires and the state is already consistent.
                this.checkBox_low.setChecked(true);
                setToDevice();
                break;
            case R.id.vibration_middle_ly:
                this.checkBox_middle.setChecked(true);
                setToDevice();
                break;
            case R.id.vibration_high_ly:
                this.checkbox_high.setChecked(true);
                setToDevice();
                break;
        }

    }

    /**
     * Only a box becoming checked has any effect: it unchecks and re-enables the other two,
     * disables itself and turns its label green. Where those unchecking calls re-enter this
     * method, they arrive with isChecked false and do nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_low:
                if (isChecked) {
                    this.checkBox_middle.setChecked(false);
                    this.checkBox_middle.setEnabled(true);

                    this.checkbox_high.setChecked(false);
                    this.checkbox_high.setEnabled(true);

                    this.checkBox_low.setEnabled(false);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.text_green));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.alarm_time));
                }
                break;

            case R.id.checkbox_middle:
                if(isChecked) {
                    this.checkBox_low.setChecked(false);
                    this.checkBox_low.setEnabled(true);

                    this.checkbox_high.setChecked(false);
                    this.checkbox_high.setEnabled(true);

                    this.checkBox_middle.setEnabled(false);

                    vibration_low_text.setTextColor(getResources().getColor(R.color.alarm_time));
                    vibration_middle_text.setTextColor(getResources().getColor(R.color.text_green));
                    vibration_high_text.setTextColor(getResources().getColor(R.color.alarm_time));
                }
                break;

            case R.id.checkbox_high:
               if(isChecked) {
                   this.checkBox_low.setChecked(false);
                   this.checkBox_low.setEnabled(true);

                   this.checkBox_middle.setChecked(false);
                   this.checkBox_middle.setEnabled(true);

                   this.checkbox_high.setEnabled(false);

                   vibration_low_text.setTextColor(getResources().getColor(R.color.alarm_time));
                   vibration_middle_text.setTextColor(getResources().getColor(R.color.alarm_time));
                   vibration_high_text.setTextColor(getResources().getColor(R.color.text_green));
                }
                break;
        }
    }

    /**
     * Handles the back key like the back button and returns true, so the default back handling
     * does not run as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(mNetWorkManager != null)
                mNetWorkManager.commitSetting();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
