/*
 * Lets the user choose metric or imperial units for distance and weight and, on HW25S bands, a
 * day/month date order, then stores and pushes the choice. onCreate finds the views and attaches
 * listeners before it loads the stored settings, so the setChecked calls in initData run through
 * onCheckedChanged and colour the labels. Each checkbox change writes only into the in-memory
 * mUserSettings. Nothing reaches the database until save, which both the on-screen back control
 * and the back key call. save persists the two unit fields, commits them through NetworkManager,
 * updates UnitUtil and sends a command to the bound band by its protocol before closing.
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
import com.oblator.base.feverhealthy.bluetooth.BleSendCommandHelper;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import band.hw25.HW25CommandHelper;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

public class UnitsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Set only in initData from the stored settings, so these two flags keep the units that were
     * in force when the screen opened, not later toggles.
     */
    public static boolean lastUnitKG; // true==kg  false==lb
    public static boolean lastUnitKM; // true==cm  false==英寸
    /**
     * Each unit pair acts as a radio pair: the checked box is disabled, so it can only be cleared
     * by checking its partner.
     */
    private CheckBox checkbox_Metric_length;
    private CheckBox checkbox_inch_length;
    private CheckBox checkbox_Metric_weight;
    private CheckBox checkbox_inch_weight;
    private SettingDataOperator mSettingDataOperator;
    private UserDataOperator mUserDataOperator;
    private UserInfo loginUser;
    /**
     * Working copy edited by the checkboxes. It is null only when no user is logged in, and then
     * save just closes the screen.
     */
    private UserSettings mUserSettings;
    private String userAccount;
    private LinearLayout length_unit_metric_ly;
    private LinearLayout length_unit_imperial_ly;
    private LinearLayout weight_unit_metric_ly;
    private LinearLayout weight_unit_imperial_ly;
    private TextView length_unit_metric;
    private TextView length_unit_metric_sample;
    private TextView length_unit_imperial;
    private TextView length_unit_imperial_sample;
    private TextView weight_unit_metric;
    private TextView weight_unit_metric_sample;
    private TextView weight_unit_imperial;
    private TextView weight_unit_imperial_sample;
    private BleCommandSender mBtCommandExecutor;
    private NetworkManager mNetWorkManager;
    private TextView tv_date_mmdd;
    private TextView tv_date_ddmm;
    /**
     * Found and wired only on HW25S bands; otherwise these stay null and their ids never reach the
     * listeners.
     */
    private CheckBox checkbox_date_ddmm;
    private CheckBox checkbox_date_mmdd;
    private LinearLayout ll_date_mmdd;
    private LinearLayout ll_date_ddmm;

    /**
     * Loads the logged-in user's settings and mirrors them onto the checkboxes. With no logged-in
     * user it returns early, leaving mUserSettings null and the boxes in their layout state. A
     * missing settings row is replaced by a fresh UserSettings for the account, so save will still
     * write one.
     */
    private void initData() {
        mUserDataOperator = new UserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mBtCommandExecutor = new BleCommandSender(this);
        mNetWorkManager = new NetworkManager(this);
        loginUser = mUserDataOperator.getLoginUser();
        if (loginUser == null)
            return;
        userAccount = loginUser.getUserAccount();

        mUserSettings = mSettingDataOperator.getUserSettings(userAccount);
        if (mUserSettings == null) {
            mUserSettings = new UserSettings(userAccount);
        }

        // 1 == metric, 0 == imperial
        if (mUserSettings.getDistanceUnit() == UserSettings.BAND_UNITS_METRIC) {
            // Disabled before it is checked. Because setListener has already run, the listener
            // fired by setChecked disables it again and turns the metric labels green.
            checkbox_Metric_length.setEnabled(false);  // Metric length
            checkbox_Metric_length.setChecked(true);
            checkbox_inch_length.setChecked(false);       //imperial length

            // save the last settings
            lastUnitKM = true;  //cm
        } else {
            checkbox_inch_length.setEnabled(false);
            checkbox_Metric_length.setChecked(false);
            checkbox_inch_length.setChecked(true);

            // save the last settings
            lastUnitKM = false;
        }

        // Weight uses a raw 1 for metric and any other value for imperial, matching the 1 and 0
        // that onCheckedChanged writes.
        if (mUserSettings.getWeightUnit() == 1) {
            checkbox_Metric_weight.setEnabled(false);
            checkbox_Metric_weight.setChecked(true);  // Metric weight
            checkbox_inch_weight.setChecked(false);  // imperial weight

            // save the last settings
            lastUnitKG = true;
        } else {
            checkbox_inch_weight.setEnabled(false);
            checkbox_Metric_weight.setChecked(false);
            checkbox_inch_weight.setChecked(true);  // imperial weight

            // save the last settings
            lastUnitKG = false;
        }

    }

    /**
     * Binds the unit views. The date-format block is shown only for HW25S bands and hidden for
     * every other band type.
     */
    private void initView() {
        checkbox_Metric_length = findViewById(R.id.checkbox_Metric_length);
        checkbox_inch_length = findViewById(R.id.checkbox_inch_length);
        checkbox_Metric_weight = findViewById(R.id.checkbox_Metric_weight);
        checkbox_inch_weight = findViewById(R.id.checkbox_inch_weight);

        length_unit_metric_ly = findViewById(R.id.length_unit_metric_ly);
        length_unit_imperial_ly = findViewById(R.id.length_unit_imperial_ly);
        weight_unit_metric_ly = findViewById(R.id.weight_unit_metric_ly);
        weight_unit_imperial_ly = findViewById(R.id.weight_unit_imperial_ly);
        length_unit_metric = findViewById(R.id.length_unit_metric);
        length_unit_metric_sample = findViewById(R.id.length_unit_metric_sample);
        length_unit_imperial = findViewById(R.id.length_unit_imperial);
        length_unit_imperial_sample = findViewById(R.id.length_unit_imperial_sample);

        weight_unit_metric = findViewById(R.id.weight_unit_metric);
        weight_unit_metric_sample = findViewById(R.id.weight_unit_metric_sample);
        weight_unit_imperial = findViewById(R.id.weight_unit_imperial);
        weight_unit_imperial_sample = findViewById(R.id.weight_unit_imperial_sample);

        if (Producter.isHW25S(BandBleManager.currentBandType)) {
            findViewById(R.id.ll_date_format).setVisibility(View.VISIBLE);
            tv_date_ddmm = findViewById(R.id.tv_date_ddmm);
            tv_date_mmdd = findViewById(R.id.tv_date_mmdd);
            checkbox_date_ddmm = findViewById(R.id.checkbox_date_ddmm);
            checkbox_date_mmdd = findViewById(R.id.checkbox_date_mmdd);
            // Listeners are attached before the initial setChecked below, so checking a box here
            // also stores again the date format just read.
            checkbox_date_ddmm.setOnCheckedChangeListener(this);
            checkbox_date_mmdd.setOnCheckedChangeListener(this);
            ll_date_ddmm = findViewById(R.id.ll_date_ddmm);
            ll_date_mmdd = findViewById(R.id.ll_date_mmdd);
            ll_date_ddmm.setOnClickListener(this);
            ll_date_mmdd.setOnClickListener(this);
            // A stored defaultMode checks the ddmm box; any other stored value checks mmdd.
            if (PreferenceStore.getInstance(this).getDateFormatType() == HW25CommandHelper.defaultMode) {
                checkbox_date_ddmm.setChecked(true);
                checkbox_date_mmdd.setChecked(false);
                tv_date_ddmm.setTextColor(getResources().getColor(R.color.text_green));
                tv_date_mmdd.setTextColor(getResources().getColor(R.color.alarm_item_text));
            } else {
                checkbox_date_ddmm.setChecked(false);
                checkbox_date_mmdd.setChecked(true);
                tv_date_mmdd.setTextColor(getResources().getColor(R.color.text_green));
                tv_date_ddmm.setTextColor(getResources().getColor(R.color.alarm_item_text));
            }
        } else {
            findViewById(R.id.ll_date_format).setVisibility(View.GONE);
        }
    }

    /**
     * Persists and applies the unit choice, then finishes. It is called from the back control and
     * the back key.
     */
    private void save() {
        // from back
        boolean isDistanceUnitChange = false;
        boolean isWeightUnitChange = false;
        if (mUserSettings == null) {
            finish();
            return;
        }
        // Read before updateSettings so the comparison sees the old stored values. With no stored
        // row, both flags stay false.
        UserSettings storedSettings = mSettingDataOperator.getUserSettings(userAccount);
        if (storedSettings != null) {
            if (storedSettings.getDistanceUnit() != mUserSettings.getDistanceUnit()) {
                isDistanceUnitChange = true;
            }
            if (storedSettings.getWeightUnit() != mUserSettings.getWeightUnit()) {
                isWeightUnitChange = true;
            }
        }
        // Only the distance and weight unit fields are written here; the date format is kept in
        // PreferenceStore instead.
        int[] types = new int[]{SettingDataOperator.DATA_SETTING_DISTANCE_UNIT, SettingDataOperator.DATA_SETTING_WEIGHT_UNIT};
        mSettingDataOperator.updateSettings(types, mUserSettings);
        mNetWorkManager.commitSetting();

        ImageConfig.maxImageSize = 811;

        // Pushes the distance and weight units just saved into UnitUtil.
        UnitUtil.setUnit(mUserSettings.getDistanceUnit(), mUserSettings.getWeightUnit());
        HyLog.e("isDistanceUnitChange = " + isDistanceUnitChange);
        // Band commands go out only when HyUserUtil's logged-in user has a bound device. The
        // protocol is chosen from its device name, checked in the order HY, WeiKe, MoYoung, and
        // any other name falls back to BleCommandSender's distance-unit command.
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null) {
            if (Producter.isHYProtocolBand(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                HyBandManager.getInstance().setDistanceUnit(mUserSettings.getDistanceUnit());
            } else if (Producter.isWeiKeProtocol(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                // This branch sends the user's height and weight instead of a unit value.
                BleSendCommandHelper.getInstance().syncUserProfile(HyUserUtil.loginUser.getUserHeight(), HyUserUtil.loginUser.getUserWeight());
            } else if (Producter.isMoYoungProtocol(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                HW25CommandHelper.getInstance().setHourFormat(UnitUtil.unit_length_Metric);
            } else {
                mBtCommandExecutor.sendDistanceUnit(mUserSettings.getDistanceUnit());
            }
        }

        // Uses this screen's loginUser, not HyUserUtil.loginUser, to reconnect a bound scale by
        // its MAC address.
        if (loginUser != null && loginUser.getBindScale() != null) {
            mBtCommandExecutor.sendConnectScale(loginUser.getBindScale().getScaleMac());
        }

        // With a logged-in user, closes the screen only after the settings are stored and committed
        // and the commands are sent.
        finish();
    }

    /**
     * Wires the unit checkboxes and their rows. This must run before initData so that its initial
     * setChecked calls reach onCheckedChanged.
     */
    private void setListener() {
        checkbox_Metric_length.setOnCheckedChangeListener(this);
        checkbox_inch_length.setOnCheckedChangeListener(this);
        checkbox_Metric_weight.setOnCheckedChangeListener(this);
        checkbox_inch_weight.setOnCheckedChangeListener(this);

        length_unit_metric_ly.setOnClickListener(this);
        length_unit_imperial_ly.setOnClickListener(this);
        weight_unit_metric_ly.setOnClickListener(this);
        weight_unit_imperial_ly.setOnClickListener(this);
        findViewById(R.id.unit_back).setOnClickListener(this);
    }

    /**
     * CheckBox  click event
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the isChecked branch acts. Checking one box unchecks its partner, which re-enters
        // this method with isChecked false and does nothing. For example, checking imperial length
        // disables it, enables metric, unchecks metric, turns the imperial labels green and stores
        // BAND_UNITS_INCH.
        switch (buttonView.getId()) {
            case R.id.checkbox_Metric_length:
                if (isChecked) {
                    checkbox_Metric_length.setEnabled(false);  // Metric length
                    checkbox_inch_length.setEnabled(true);

                    checkbox_inch_length.setChecked(false);

                    length_unit_metric.setTextColor(getResources().getColor(R.color.text_green));
                    length_unit_metric_sample.setTextColor(getResources().getColor(R.color.text_green));
                    length_unit_imperial.setTextColor(getResources().getColor(R.color.setting_all_color));
                    length_unit_imperial_sample.setTextColor(getResources().getColor(R.color.alarm_item_text));

                    // mUserSettings is null when no user is logged in; the labels still change but
                    // nothing is stored.
                    if (mUserSettings != null) mUserSettings.setDistanceUnit(UserSettings.BAND_UNITS_METRIC);
                }
                break;

            case R.id.checkbox_inch_length:
                if (isChecked) {
                    checkbox_inch_length.setEnabled(false);  //imperial length
                    checkbox_Metric_length.setEnabled(true);

                    checkbox_Metric_length.setChecked(false);  // Metric length

                    length_unit_imperial.setTextColor(getResources().getColor(R.color.text_green));
                    length_unit_imperial_sample.setTextColor(getResources().getColor(R.color.text_green));
                    length_unit_metric.setTextColor(getResources().getColor(R.color.setting_all_color));
                    length_unit_metric_sample.setTextColor(getResources().getColor(R.color.alarm_item_text));

                    if (mUserSettings != null) mUserSettings.setDistanceUnit(UserSettings.BAND_UNITS_INCH);
                }
                break;

            case R.id.checkbox_Metric_weight:
                if (isChecked) {
                    checkbox_Metric_weight.setEnabled(false);  // Metric weight
                    checkbox_inch_weight.setEnabled(true);

                    checkbox_inch_weight.setChecked(false);  // imperial weight

                    weight_unit_metric.setTextColor(getResources().getColor(R.color.text_green));
                    weight_unit_metric_sample.setTextColor(getResources().getColor(R.color.text_green));
                    weight_unit_imperial.setTextColor(getResources().getColor(R.color.setting_all_color));
                    weight_unit_imperial_sample.setTextColor(getResources().getColor(R.color.alarm_item_text));

                    if (mUserSettings != null) mUserSettings.setWeightUnit(1);
                }
                break;

            case R.id.checkbox_inch_weight:
                if (isChecked) {
                    checkbox_inch_weight.setEnabled(false);  // imperial weight
                    checkbox_Metric_weight.setEnabled(true);

                    checkbox_Metric_weight.setChecked(false);  // Metric weight

                    weight_unit_imperial.setTextColor(getResources().getColor(R.color.text_green));
                    weight_unit_imperial_sample.setTextColor(getResources().getColor(R.color.text_green));
                    weight_unit_metric.setTextColor(getResources().getColor(R.color.setting_all_color));
                    weight_unit_metric_sample.setTextColor(getResources().getColor(R.color.alarm_item_text));

                    if (mUserSettings != null) mUserSettings.setWeightUnit(0);
                }
                break;
            // Unlike the unit pairs, the date boxes are never disabled, and the choice is written
            // to PreferenceStore at once rather than in save.
            case R.id.checkbox_date_ddmm:
                if (isChecked) {
                    checkbox_date_mmdd.setChecked(false);
                    tv_date_ddmm.setTextColor(getResources().getColor(R.color.text_green));
                    tv_date_mmdd.setTextColor(getResources().getColor(R.color.alarm_item_text));
                    PreferenceStore.getInstance(this).setDateFormatType(HW25CommandHelper.defaultMode);
                }
                break;
            case R.id.checkbox_date_mmdd:
                if (isChecked) {
                    checkbox_date_ddmm.setChecked(false);
                    tv_date_ddmm.setTextColor(getResources().getColor(R.color.alarm_item_text));
                    tv_date_mmdd.setTextColor(getResources().getColor(R.color.text_green));
                    PreferenceStore.getInstance(this).setDateFormatType(HW25CommandHelper.defaultLevel);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Row taps forward to their checkbox. setChecked(true) on a box that is already checked
        // fires no change, so tapping the selected unit row again does nothing.
        switch (v.getId()) {
            case R.id.length_unit_metric_ly:
                checkbox_Metric_length.setChecked(true);
                break;
            case R.id.length_unit_imperial_ly:
                checkbox_inch_length.setChecked(true);
                break;
            case R.id.weight_unit_metric_ly:
                checkbox_Metric_weight.setChecked(true);
                break;
            case R.id.weight_unit_imperial_ly:
                checkbox_inch_weight.setChecked(true);
                break;
            // The on-screen back control saves and closes.
            case R.id.unit_back:
                save();
                break;
            // Date rows also send the format to the watch through setWatchFace on every tap, even
            // when that row is already selected. Ticking the checkbox itself only stores the
            // preference.
            case R.id.ll_date_mmdd:
                checkbox_date_mmdd.setChecked(true);
                HW25CommandHelper.getInstance().setWatchFace(HW25CommandHelper.defaultLevel);
                break;
            case R.id.ll_date_ddmm:
                checkbox_date_ddmm.setChecked(true);
                HW25CommandHelper.getInstance().setWatchFace(HW25CommandHelper.defaultMode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        initView();
        setListener();
        // initData must stay after initView, because it dereferences the checkboxes found there.
        initData();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through save, which calls finish itself. Returning true
        // keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            save();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
