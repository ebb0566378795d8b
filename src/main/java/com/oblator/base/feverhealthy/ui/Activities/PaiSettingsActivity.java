/*
 * Shows the logged-in user's PAI heart-rate settings (resting heart rate, maximum heart rate and a
 * monitoring mode), lets them edit these, and saves them to storage, the band and the network when
 * the screen is left. onCreate builds the views and listeners, then initData loads the stored
 * PaiSettings for the login user into three working fields. The picker fragments, the mode
 * checkboxes and the switch then overwrite those fields as the user edits. save runs from both the
 * back row and the hardware back key. It compares the fields with the loaded settings and writes,
 * sends BLE commands and commits to the network only as needed.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.fragment.PaiRateSelectorFragment;
import com.oblator.base.feverhealthy.ui.widget.MyWheelView;
import com.suke.widget.SwitchButton;

import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;

/**
 * The activity is its own click and checkbox listener, so every row click and checkbox change is
 * routed through the id switches in onClick and onCheckedChanged.
 */
public class PaiSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout pai_resting_heart_rate,pai_setting_max_heart_rate;
    private CheckBox normal_mode_cb,pai_mode_cb,real_time_mode_cb;
    /**
     * These are the working copies of the edited values. The defaults 60, 180 and mode 1 stand
     * when no PaiSettings row exists for the user, and save compares these fields against the
     * loaded settings.
     */
    private int resting_heart_rate  = 60, max_heart_rate = 180, pai_mode = 1;  // 0:常规模式, 1:pai自动监测   2、实时心率
    private TextView resting_heart_rate_value,max_heart_rate_value;
    private BleCommandSender mBtCommandExecutor;
    private UserInfo info;
    /**
     * Loaded in initData; null means nothing is stored yet, which sends save down its first-save
     * branch. After a changed save it is replaced by the newly inserted object, so a later save
     * compares against that.
     */
    private PaiSettings settings;
    private PaiSettingDataOperator mPaiSettingDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private UserSettings mUserSettings;
    /**
     * Picker choices as decimal strings, built in initData; a picker position maps to a heart rate
     * by indexing these lists.
     */
    private ArrayList<String> HEART_RATE_RESTING,HEART_RATE_MAX;
    private ImageButton resting_hr_descri, max_hr_descri;
    private NetworkManager netWorkManager;
    private SwitchButton sb_pai_mode;
    private RelativeLayout rl_about_pai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_setting);
        initView();
        initData();
    }

    private void gotoPaiDescription(){
        startActivity(new Intent(this,WhatIsPaiActivity.class));
    }

    private void initView() {
        pai_resting_heart_rate = findViewById(R.id.pai_resting_heart_rate);
        pai_setting_max_heart_rate = findViewById(R.id.pai_setting_max_heart_rate);
        normal_mode_cb = findViewById(R.id.normal_mode_cb);
        pai_mode_cb = findViewById(R.id.pai_mode_cb);
        real_time_mode_cb = findViewById(R.id.real_time_mode_cb);
        resting_heart_rate_value = findViewById(R.id.resting_heart_rate_value);
        max_heart_rate_value = findViewById(R.id.max_heart_rate_value);
        resting_hr_descri = findViewById(R.id.resting_hr_descri);
        max_hr_descri = findViewById(R.id.max_hr_descri);
        rl_about_pai = findViewById(R.id.rl_about_pai);
        sb_pai_mode = findViewById(R.id.sb_pai_mode);


        resting_hr_descri.setOnClickListener(this);
        max_hr_descri.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        rl_about_pai.setOnClickListener(this);
        pai_resting_heart_rate.setOnClickListener(this);
        pai_setting_max_heart_rate.setOnClickListener(this);
        normal_mode_cb.setOnCheckedChangeListener(this);
        pai_mode_cb.setOnCheckedChangeListener(this);
        real_time_mode_cb.setOnCheckedChangeListener(this);
        // The command sender and network manager are created here, before initData, so they exist
        // even when initData returns early.
        mBtCommandExecutor = new BleCommandSender(this);
        netWorkManager = new NetworkManager(this);

        // The switch only toggles between mode 1 and mode 0 and does not touch the three
        // checkboxes, so whichever control changed last sets the pai_mode that save uses.
        sb_pai_mode.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    pai_mode = 1;
                } else {
                    pai_mode = 0;
                }

            }
        });
    }

    private void initData() {
        mPaiSettingDataOperator = new PaiSettingDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        // Settings are keyed by the logged-in account. With no login user the method stops here,
        // leaving the lists and settings null and the views at their layout state, and save later
        // returns at once.
        info = HyUserUtil.loginUser;
        if(info == null){
            HyLog.e("info = null 没有登录的账户");
            return;
        }
        mUserSettings = mSettingDataOperator.getUserSettings(info.getUserAccount());
        HEART_RATE_RESTING = new ArrayList<>();
        HEART_RATE_MAX = new ArrayList<>();
        // Resting choices run from 30 to 110 inclusive (81 entries), so index = value - 30; the
        // default 60 sits at index 30.
        for (int i = 30; i < 111; i++) {
            HEART_RATE_RESTING.add("" + i);
        }

        // Maximum choices run from 120 to 230 inclusive (111 entries), so index = value - 120; the
        // default 180 sits at index 60.
        for (int i = 120; i < 231; i++) {
            HEART_RATE_MAX.add("" + i);
        }

        settings = mPaiSettingDataOperator.getPaiSetting(info.getUserAccount());

        if(settings != null){
            resting_heart_rate = settings.getRestingHeartRate();
            max_heart_rate =settings.getMaxHeartRate();
            pai_mode = settings.getPaiMode();
            HyLog.e("settings!=null resting_heart_rate = " + resting_heart_rate + ",max_heart_rate = " + max_heart_rate + ",pai_mode = " + pai_mode);
        }

        // Checking a box here fires onCheckedChanged, which unchecks the other two and sets
        // pai_mode to the value it already has. Mode 1 also turns the switch on, and its listener
        // likewise sets 1. Any mode other than 0, 1 or 2 checks nothing.
        switch (pai_mode) {
            case 0:
                normal_mode_cb.setChecked(true);
                break;
            case 1:
                pai_mode_cb.setChecked(true);
                sb_pai_mode.setChecked(true);
                break;
            case 2:
                real_time_mode_cb.setChecked(true);
        }

        resting_heart_rate_value.setText(resting_heart_rate + "");
        max_heart_rate_value.setText(max_heart_rate + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pai_resting_heart_rate:
                // The confirm handler is the only place this path changes the field, so closing
                // the picker without confirming keeps the previous resting rate.
                final PaiRateSelectorFragment paiRateSelectorFragmentRest = new PaiRateSelectorFragment();
                paiRateSelectorFragmentRest.setTitle(getResources().getString(R.string.pai_setting_rest_heart_rate));
                paiRateSelectorFragmentRest.setContent1(getResources().getString(R.string.pai_rhr_decri_1));
                paiRateSelectorFragmentRest.setContent2(getResources().getString(R.string.pai_rhr_decri_2));
                paiRateSelectorFragmentRest.setData(HEART_RATE_RESTING);
                paiRateSelectorFragmentRest.setConfirmHandler(new PaiRateSelectorFragment.Handler() {
                    @Override
                    public void process() {
                        // The picked position is mapped through HEART_RATE_RESTING; for example
                        // pos 30 gives "60", which is shown as the label and parsed into
                        // resting_heart_rate.
                        int pos = paiRateSelectorFragmentRest.getLoopViewSelected();
                        resting_heart_rate_value.setText(HEART_RATE_RESTING.get(pos) + "");
                        resting_heart_rate = Integer.valueOf(HEART_RATE_RESTING.get(pos));
                    }
                });
                paiRateSelectorFragmentRest.setStyle(0,R.style.Translucent_Origin);
                paiRateSelectorFragmentRest.show(getSupportFragmentManager(),"fix_type");
                break;
            case R.id.pai_setting_max_heart_rate:
                // Same flow as the resting picker, but over HEART_RATE_MAX and writing
                // max_heart_rate.
                final PaiRateSelectorFragment paiRateSelectorFragment = new PaiRateSelectorFragment();
                paiRateSelectorFragment.setTitle(getResources().getString(R.string.pai_setting_max_heart_rate));
                paiRateSelectorFragment.setContent1(getResources().getString(R.string.pai_mhr_decri_1));
                paiRateSelectorFragment.setContent2(getResources().getString(R.string.pai_mhr_decri_2));
                paiRateSelectorFragment.setData(HEART_RATE_MAX);
                paiRateSelectorFragment.setConfirmHandler(new PaiRateSelectorFragment.Handler() {
                    @Override
                    public void process() {
                        // For example pos 60 in HEART_RATE_MAX gives "180".
                        int pos = paiRateSelectorFragment.getLoopViewSelected();
                        max_heart_rate_value.setText(HEART_RATE_MAX.get(pos) + "");
                        max_heart_rate = Integer.valueOf(HEART_RATE_MAX.get(pos));
                    }
                });
                paiRateSelectorFragment.setStyle(0,R.style.Translucent_Origin);
                paiRateSelectorFragment.show(getSupportFragmentManager(),"fix_type");
                break;
            case R.id.resting_hr_descri:
                getRestingHeartRateDescribe();
                break;
            case R.id.max_hr_descri:
                getMaxHeartRateDescribe();
                break;
            case R.id.rl_about_pai:
                gotoPaiDescription();
                break;
            // The back row saves before finishing, just as the hardware back key does, so leaving
            // by either route keeps the edits.
            case R.id.rl_back:
                save();
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three checkboxes act as one exclusive choice: checking one sets pai_mode and
        // unchecks the other two. Each of those unchecks fires this listener again with isChecked
        // false, which the guards ignore, so the calls do not loop. Unchecking the checked box by
        // hand leaves none checked and pai_mode unchanged.
        switch (buttonView.getId()) {
            case R.id.normal_mode_cb:
                if (isChecked) {
                    pai_mode = 0;
                    pai_mode_cb.setChecked(false);
                    real_time_mode_cb.setChecked(false);
                }

                break;
            case R.id.pai_mode_cb:
                if (isChecked) {
                    pai_mode = 1;
                    normal_mode_cb.setChecked(false);
                    real_time_mode_cb.setChecked(false);
                }

                break;
            case R.id.real_time_mode_cb:
                if (isChecked) {
                    pai_mode = 2;
                    normal_mode_cb.setChecked(false);
                    pai_mode_cb.setChecked(false);
                }

                break;
        }
    }

    /**
     * Builds a wheel dialog in a fixed 310 by 400 dp window. Its OK button copies the wheel's
     * selected item into resting_heart_rate and its label.
     */
    private void getRestingHeartRate() {
        AlertDialog ad = new AlertDialog.Builder(this,R.style.BaseDialog).create();
        // Touching outside does not close the dialog; the OK button's dismiss does.
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            // The custom layout is put on the dialog's window after show(), replacing the dialog's
            // default content, and the window is then sized in pixels converted from dp.
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
            final MyWheelView wv = view.findViewById(R.id.wheel_view_wv);
            HyLog.e("indexof = " + HEART_RATE_RESTING.indexOf("" + resting_heart_rate));
            wv.setOffset(2);
            wv.setItems(HEART_RATE_RESTING);
            // The wheel starts on the current value's index. A value outside 30..110 makes indexOf
            // return -1.
            wv.setSeletion(HEART_RATE_RESTING.indexOf("" + resting_heart_rate));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    HyLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            TextView tv = view.findViewById(R.id.title);
            tv.setText(R.string.pai_setting_rest_heart_rate);
            Button btn = view.findViewById(R.id.btn_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String seletedItem = wv.getSeletedItem();
                    // An empty selection keeps the previous value. Otherwise the text is parsed as
                    // an int, which works because every item comes from the decimal list.
                    if(!seletedItem.equals("")){
                        resting_heart_rate = Integer.parseInt(seletedItem);
                    }
                    resting_heart_rate_value.setText(resting_heart_rate+"");
                    ad.dismiss();
                    HyLog.e("userWeight = " + resting_heart_rate);
                }
            });
        }
    }

    /**
     * Same as the resting dialog but over HEART_RATE_MAX, with its own title and target field; for
     * example a current value of 180 starts the wheel at index 60.
     */
    private void getMaxHeartRate() {
        AlertDialog ad = new AlertDialog.Builder(this,R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
            final MyWheelView wv = view.findViewById(R.id.wheel_view_wv);
            HyLog.e("indexof = " + HEART_RATE_MAX.indexOf("" + max_heart_rate));
            wv.setOffset(2);
            wv.setItems(HEART_RATE_MAX);
            wv.setSeletion(HEART_RATE_MAX.indexOf("" + max_heart_rate));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    HyLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            TextView tv = view.findViewById(R.id.title);
            tv.setText(R.string.pai_setting_max_heart_rate);
            Button btn = view.findViewById(R.id.btn_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String seletedItem = wv.getSeletedItem();
                    // An empty selection keeps the previous maximum; the label is refreshed either
                    // way.
                    if(!seletedItem.equals("")){
                        max_heart_rate = Integer.parseInt(seletedItem);
                    }
                    max_heart_rate_value.setText(max_heart_rate+"");
                    ad.dismiss();
                    HyLog.e("max_heart_rate = " + max_heart_rate);
                }
            });
        }
    }

    /**
     * Shows the resting-rate explanation layout in a dialog. Outside touches are disabled, so its
     * OK button is the only way shown here to close it.
     */
    private void getRestingHeartRateDescribe() {
        AlertDialog ad = new AlertDialog.Builder(this,R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View view = LayoutInflater.from(this).inflate(R.layout.pai_rhr_describe_view, null);
            ad.getWindow().setContentView(view);
            MyWheelView wv = view.findViewById(R.id.wheel_view_wv);
            Button btn = view.findViewById(R.id.btn_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * The same explanation dialog for the maximum rate, using its own layout.
     */
    private void getMaxHeartRateDescribe() {
        AlertDialog ad = new AlertDialog.Builder(this,R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View view = LayoutInflater.from(this).inflate(R.layout.pai_mhr_describe_view, null);
            ad.getWindow().setContentView(view);
            final MyWheelView wv = view.findViewById(R.id.wheel_view_wv);

            Button btn = view.findViewById(R.id.btn_ok);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and finishes, then returns true so the default back handling does not
        // also run. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            save();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Persists and sends only what differs from the loaded settings. With no login user it does
     * nothing, which also covers the case where initData stopped early.
     */
    private void save() {
        //保存pai参数设置
        if(info == null){
            return;
        }

        // Each field is compared on its own, so that only the matching commands are sent to the
        // band.
        if(settings != null){
            boolean changeSetting = false;
            boolean changeMax = settings.getMaxHeartRate() != max_heart_rate;
            boolean changeRes = settings.getRestingHeartRate() != resting_heart_rate;
            boolean changePaiMode = settings.getPaiMode() != pai_mode;
            // Example: loaded 60/180/mode 1 and the user picks a maximum of 190. changeMax is
            // true, so a new PaiSettings is stored and the range (60, 190) is sent, but no mode
            // command.
            changeSetting = changeMax || changeRes || changePaiMode;
            if(changeSetting){

                HyLog.e("PaiSetting 有变动，更新");
                // A fresh PaiSettings built from the account and the three fields replaces the
                // loaded one, so any later comparison uses the values just saved.
                settings  =new PaiSettings(info.getUserAccount());
                settings.setMaxHeartRate(max_heart_rate);
                settings.setRestingHeartRate(resting_heart_rate);
                settings.setPaiMode(pai_mode);

                //如果当前模式是PAI模式，指令控制手环开启自动检测心率功能
                if(pai_mode == 1){
                    // Auto heart-rate testing is switched on only when user settings were loaded
                    // and the option is currently off. The local setting is updated before the
                    // band command is sent.
                    if (mUserSettings != null && !mUserSettings.getAutoHeartRateTest()) {
                        mUserSettings.setAutoHeartRateTest(true);
                        mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, mUserSettings);
                        mBtCommandExecutor.sendAutoHeartRateEnabled(true);
                    }
                }

                // The new settings are stored before the range and mode commands go to the band.
                mPaiSettingDataOperator.insertPaiSettings(settings);
                if(changeMax || changeRes){
                    //最大、静息心率有变动，向设备发送新的参数值
                    mBtCommandExecutor.sendPaiHeartRateRange(resting_heart_rate,max_heart_rate);
                }
                // The mode is sent only when it differs from the loaded one, independent of
                // whether the range was sent.
                if(changePaiMode){
                   mBtCommandExecutor.sendPaiMode(pai_mode);
                }




                // The network commit happens once per changed save, after local storage and the
                // device commands; an unchanged save skips all of this.
                if(netWorkManager != null){
                   netWorkManager.commitSetting();
                }


            }

        }else {
            //首次保存：新建pai设置并插入
            settings  =new PaiSettings(info.getUserAccount());
            // On first save the values are stored, committed and sent to the band, and auto heart
            // rate testing is switched on when the mode is PAI.
            settings.setMaxHeartRate(max_heart_rate);
            settings.setRestingHeartRate(resting_heart_rate);
            settings.setPaiMode(pai_mode);
            if(pai_mode == 1){
                if (mUserSettings != null && !mUserSettings.getAutoHeartRateTest()) {
                    mUserSettings.setAutoHeartRateTest(true);
                    mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, mUserSettings);
                    mBtCommandExecutor.sendAutoHeartRateEnabled(true);
                }
            }
            mPaiSettingDataOperator.insertPaiSettings(settings);
            // Nothing stored means there is nothing to compare against, so both the range and the
            // mode are sent every time here.
            mBtCommandExecutor.sendPaiHeartRateRange(resting_heart_rate,max_heart_rate);
            mBtCommandExecutor.sendPaiMode(pai_mode);

            if(netWorkManager != null){
                netWorkManager.commitSetting();
            }
        }

    }


}
