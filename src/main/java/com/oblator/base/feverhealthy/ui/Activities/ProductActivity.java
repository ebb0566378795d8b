/*
 * Shows the settings screen for the user's bound band or watch. It loads the stored user settings
 * and routes taps either to sub-screens or to band commands for the device's protocol (HY, WeiKe,
 * Ixdevia, MoYoung or MTK). onCreate loads data, registers a local broadcast receiver for
 * connection, battery and OTA events, and sets row visibility from the device name; onResume then
 * reloads settings into the switches each time the screen returns. Switch changes go to the band
 * at once, and saveState writes them to storage when the user leaves. View updates from callbacks
 * pass through mHandler, and a firmware upgrade runs from checkUpdate through the handler to a DFU
 * activity.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.download.OkHttpDownloader;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleSendCommandHelper;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ota.OtaUpgradeHelper;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.UpgradeDialogManager;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.DeviceActivity;
import com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu.OfficialDfuActivity;
import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.QingChengDfuActivity;
import com.oblator.base.feverhealthy.bluetooth.ota.sydtek.SydDfuActivity;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.ReceiveListener;
import com.oblator.base.feverhealthy.greenDao.HYDataEntity;
import com.oblator.base.feverhealthy.greenDao.HYDataOperator;
import com.oblator.base.feverhealthy.greenDao.WatchFaceEntity;
import com.oblator.base.feverhealthy.greenDao.WatchFaceOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.ArrowIconUtil;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.ViewUtils;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialMarketAc;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.DialActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.DialMoyoungActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.DialQingChengActivity;
import com.oblator.base.feverhealthy.ui.Activities.schedule.ScheduleAc;
import com.branorel.sdk.bean.WatchFaceBean;
import com.branorel.sdk.ota.IWatchFaceCallback;
import com.branorel.sdk.ota.QcWatchManager;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;
import ixdevia.dsnetwork.NetworkApi;
import com.oblator.base.feverhealthy.sleep.TimeUtils;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the one click listener and checked-change listener for the rows and switches wired in
 * setListener. onClick and onCheckedChanged tell the sources apart only by view id, so a new row
 * needs both a listener call in setListener and a case here.
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String TAG = getClass().getSimpleName();
    /**
     * These switches are compared with the bl_* snapshot in saveState to decide whether any
     * settings must be written. They are refreshed from storage in setViewContent on every resume.
     */
    private CheckBox cb_goal_remind, cb_ant_lost, cb_music, cb_find_phone, cb_auto_heart_test, cb_raise_hand;
    private TextView product_restart_address, product_device_name, tv_find_address, tv_version, tv_version_test, tv_sn_code;
    private TextView tv_remind_state, tv_long_sit_remind,tv_lift_screen, tv_sleep_mode_time;
    private TextView tv_display, tv_vibrate_intensity, tv_light_level, tv_location_band;
    private TextView settings_battery_rate;
    private TextView tv_drink_water_state, tv_permission;

    private ImageView iv_bg,settings_battery;

    /**
     * Loaded from UserDataOperator in initData and loaded again in setViewContent. Several paths
     * read the separate shared HyUserUtil.loginUser instead, so both must refer to the same
     * account for the screen to stay consistent.
     */
    private UserInfo loginUser;
    /**
     * Name of the bound device, captured in initView. onClick needs it non-null before it opens
     * either dial screen.
     */
    private String deviceName;

    private RelativeLayout rl_smart, find_band, update, rl_long_sit, rl_sleep_mode, rl_goal
            , rl_alarm, rl_ant_lost, rl_find_phone, rl_music_switch
            , rl_display, rl_vibrate, rl_reset, rl_light_level, rl_dial, rl_dial_add, rl_drink_water, rl_schedule;
    LinearLayout rl_lift_screen;

    private RelativeLayout rl_use_hand, rl_take_photo;
    private RelativeLayout rl_auto_heart_test;
    /**
     * Snapshot of the stored switch values, refreshed in initData and setViewContent. saveState
     * compares the checkboxes against it, so a switch counts as changed only relative to the last
     * load, not to the value that was last sent to the band.
     */
    private boolean bl_goal;
    private boolean bl_phone_call_remind;
    private boolean bl_sms;
    private boolean bl_find_phone;
    private boolean bl_music;
    private boolean bl_ant_lost;
    private boolean heartRate_type;
    private IxdeviaReminder mIxdeviaReminder;
    /**
     * Stored raise-to-wake value. Any value above 0 is treated as on, and saveState writes 2 for
     * on and 0 for off.
     */
    private int raiseLightType = 0;
    private UserSettings mUserSettings;
    LocalBroadcastManager mLocalBroadcastManager;
    NetworkManager mNetWorkManager;

    private IntentFilter mFilter;
    /**
     * Created in the constructor. It carries view updates posted by setTextViewText and
     * setImageView as well as the two upgrade messages, and onDestroy clears any messages still
     * queued.
     */
    private Handler mHandler;

    /**
     * Stored codes for vibration, display orientation and brightness. setViewContent maps them to
     * the labels shown in the rows.
     */
    private int iVibrate, iDisplay, brightness;

    private SettingDataOperator settingDataOperator;
    private Dialog resetDialog;
    private BleCommandSender mBtCommandExecutor;
    /**
     * Most onClick cases check this flag, and when it is false they open the disconnect help
     * dialog instead of the feature screen. Only the receiver and initData assign it.
     */
    private boolean isConnected;

    private DeviceVersionsOperator mDeviceVersionsOperator;

    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * The what code for a visibility change: obj holds the View and arg1 holds the visibility
     * constant passed to setVisibility.
     */
    private static final int SET_VIEW_VISIBLE = 2;
    private Dialog disconnectHelpDialog;


    /**
     * Builds the filter and the handler before onCreate runs; initData adds the actions to mFilter
     * later. The Handler(Callback) constructor binds to the Looper of the thread that constructs
     * the activity, so messages are handled on that thread.
     */
    public ProductActivity() {
        mFilter = new IntentFilter();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // BAND_VERSION_MSG_NEW_VERSION comes from checkUpdate and UPDATE_MSG_UPDATE_NOW
                // comes from the OTA broadcast. The last two codes come from setImageView and
                // setTextViewText.
                switch (msg.what) {
                    case BAND_VERSION_MSG_NEW_VERSION:
                        if (version != null) {
                            showUpgradeDialog(version);
                        }
                        break;

                    case UPDATE_MSG_UPDATE_NOW:
                        HyLog.e("UPDATE_MSG_UPDATE_NOW ,version = "+version);

                        // Once the band reports that it is ready, a cached version leads to
                        // gotoOTA. With no version cached, localUpdate runs instead.
                        if (version != null) {
                            gotoOTA(version);
                        }else {
                            localUpdate();
                        }
                        break;

                    case SET_VIEW_VISIBLE:
                        View view = (View) msg.obj;
                        if (view != null) {
                            view.setVisibility(msg.arg1);
                        }
                        break;

                    // arg1 holds a drawable resource id, not a battery level; updateBatteryIcon
                    // has already picked which drawable to use.
                    case SET_IMAGE_VIEW:
                        LogUtil.i("handelr 设置电量图标...");
                        ImageView imageView = (ImageView) msg.obj;
                        imageView.setImageDrawable(getDrawable(msg.arg1));
                        break;

                    // The text travels in the message Bundle under the key "text", because obj
                    // already holds the target view.
                    case SET_TEXTVIEW_TEXT:
                        TextView textView = (TextView) msg.obj;
                        String text = msg.getData().getString("text");
                        textView.setText(text);
                        break;
                }
                return false;
            }
        });
        // Both counters start at zero for each new activity instance. As a result,
        // getVersionFromServer fires once per instance and each watch face download chain starts
        // at the first file.
        currentDownIndex = 0;
        getVersionTimes = 0;
        isConnected = false;
    }

    /**
     * Handles the three local broadcast actions registered in initData and is unregistered in
     * onDestroy. LocalBroadcastManager delivers to the receiver on the main thread, so the view
     * calls below run there.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ixdevia_ble_event")) {
                int event1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int event2 = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                // Only this event pair starts the upgrade handoff; it is expected after
                // sendOtaPrepare in showUpgradeDialog. Every other event pair on this action is
                // ignored here.
                if (event1 == 1028 && event2 == 5004) {
                    HyLog.e("OTA 准备成功 version = " + version);
                    mHandler.sendEmptyMessage(UPDATE_MSG_UPDATE_NOW);
                }
            } else if (intent.getAction().equals("ixdevia_connect_state")) {
                int connectState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                String deviceName = intent.getStringExtra("ixdevia_broad_cast_event3");
                HyLog.i("productActivity connectState : " + connectState);
                String connentState = "";
                boolean tempConnectState = false;
                // State 2 equals BluetoothProfile.STATE_CONNECTED, the value initData compares
                // with, and clears the status text. States 1 and 4 show the bind_tips_title1 text,
                // and any other state shows the disconnected text. For example, state 0 sets
                // isConnected to false, and setEnable then shows the disconnected label in red and
                // disables the rows.
                if (connectState == 2) {
                    connentState = "";
                    tempConnectState = true;
                } else {
                    if (connectState == 4 || connectState == 1) {
                        connentState = getResources().getString(R.string.bind_tips_title1);
                    } else {
                        connentState = getResources().getString(R.string.disconnected);
                    }
                }
                isConnected = tempConnectState;
                setEnable(isConnected, connentState);
            } else if (intent.getAction().equals("IXDEVIA_BROADCAST_ACTION_BATTERY_CHANGE")) {
                HyLog.e("productActivity recevier IXDEVIA_BROADCAST_ACTION_BATTERY_CHANGE:");
                // A missing extra, or the -1 default, leaves the battery views unchanged.
                if (intent.hasExtra("battery")) {
                    int battery=-1;
                    battery =intent.getIntExtra("battery", -1);
                    if (battery!=-1){
                        updateBatteryIcon(battery);
                    }
                }
            }
        }
    };



    /**
     * Message codes for mHandler. They must stay distinct from SET_VIEW_VISIBLE, which is 2,
     * because all of them share one switch.
     */
    private final int BAND_VERSION_MSG_NEW_VERSION = 2501;
    private final int UPDATE_MSG_UPDATE_NOW = 2502;
    public final int SET_IMAGE_VIEW = 2503;
    public final int SET_TEXTVIEW_TEXT = 2504;

    /**
     * Index into the watch face list being downloaded. downNext reads it, and both onComplete and
     * the skip-existing branch advance it by one.
     */
    private int currentDownIndex;
    /**
     * Latest band firmware from the local version table, filled by initBandVersion or checkUpdate.
     * The handler, showUpgradeDialog and gotoOTA all read it.
     */
    private BandVersion version;

    /**
     * Counts the server version requests sent by this instance. getVersionFromServer sends a
     * request only while the count is 0.
     */
    private int getVersionTimes;

    private RelativeLayout update_test;

    /**
     * Creates the command sender and data operators, loads the logged-in account's settings (or
     * defaults when none are stored), registers the receiver and caches the latest known firmware.
     * It must run before initView, which reads loginUser and isConnected.
     */
    private void initData() {
        mBtCommandExecutor = new BleCommandSender(this);

        settingDataOperator = new SettingDataOperator(this);
        mDeviceVersionsOperator = new DeviceVersionsOperator(this);

        mNetWorkManager = new NetworkManager(this);
        loginUser = new UserDataOperator(this).getLoginUser();

        if (loginUser != null) {
            String account = loginUser.getUserAccount();
            mUserSettings = settingDataOperator.getUserSettings(account);
            // When the account has no stored row, a fresh UserSettings is used, so the getters
            // below read its defaults instead of dereferencing null.
            if (mUserSettings == null) {
                mUserSettings = new UserSettings(account);
            }
            bl_goal = mUserSettings.getGoalRemind();
            bl_phone_call_remind = mUserSettings.getPhoneCallRemind();
            bl_sms = mUserSettings.getMmsRemind();
            bl_find_phone = mUserSettings.getFindPhone();
            bl_music = mUserSettings.getMusicControl();
            bl_ant_lost = mUserSettings.getAntiLost();
            heartRate_type = mUserSettings.getAutoHeartRateTest();
            mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
            raiseLightType = mUserSettings.getRaisingLight();
            iVibrate = mUserSettings.getVibrate();
            brightness = mUserSettings.getBrightness();
            iDisplay = mUserSettings.getDisplay();
        }
        //这里是注册广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFilter.addAction("ixdevia_ble_event");
        mFilter.addAction("ixdevia_connect_state");
        mFilter.addAction("IXDEVIA_BROADCAST_ACTION_BATTERY_CHANGE");

        // Registration happens before initBandData sends anything to the band, so connection,
        // battery and OTA broadcasts triggered by those commands reach this screen.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);
        // This is only the starting state; later changes arrive through the "ixdevia_connect_state"
        // broadcast.
        isConnected = HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED;

        // Reads HyUserUtil.loginUser, not the loginUser field, to derive the device type.
        initBandVersion();
    }



    /**
     * Binds the views, then sets row visibility from the bound device name. The checks run in a
     * fixed order and later ones overwrite earlier ones, so moving a block changes what a device
     * shows. Switch listeners are not attached yet, so nothing here sends commands.
     */
    private void initView() {

        cb_find_phone = findViewById(R.id.cb_find_phone);
        cb_music = findViewById(R.id.cb_music);
        cb_goal_remind = findViewById(R.id.cb_goal_remind);
        cb_ant_lost = findViewById(R.id.cb_anti_lost);

        cb_raise_hand = findViewById(R.id.cb_raise_hand);

        rl_smart = findViewById(R.id.rl_smart);
        rl_long_sit = findViewById(R.id.rl_long_sit);
        rl_lift_screen = findViewById(R.id.rl_lift_screen);
        rl_sleep_mode = findViewById(R.id.rl_sleep_mode);
        rl_alarm = findViewById(R.id.rl_alarm);
        rl_use_hand = findViewById(R.id.rl_use_hand);

        rl_auto_heart_test = findViewById(R.id.rl_auto_heart_test);

        rl_take_photo = findViewById(R.id.rl_take_photo);
        find_band = findViewById(R.id.find_band);
        update = findViewById(R.id.update);
        update_test = findViewById(R.id.update_test);
        rl_find_phone = findViewById(R.id.rl_find_phone);
        rl_music_switch = findViewById(R.id.rl_music_switch);
        rl_goal = findViewById(R.id.rl_goal);
        rl_ant_lost = findViewById(R.id.rl_ant_lost);
        tv_remind_state = findViewById(R.id.tv_remind_state);
        tv_long_sit_remind = findViewById(R.id.tv_long_sit_remind);
        tv_lift_screen = findViewById(R.id.tv_lift_screen);
        tv_sleep_mode_time = findViewById(R.id.tv_sleep_mode_time);
        tv_version = findViewById(R.id.tv_version);
        tv_version_test = findViewById(R.id.tv_version_test);
        tv_sn_code = findViewById(R.id.tv_sn_code);
        product_restart_address = findViewById(R.id.product_restart_address);
        tv_find_address = findViewById(R.id.tv_find_address);
        product_device_name = findViewById(R.id.product_device_name);
        iv_bg = findViewById(R.id.iv_bg);
        tv_location_band = findViewById(R.id.tv_location_band);
        settings_battery = findViewById(R.id.settings_battery);
        tv_drink_water_state=findViewById(R.id.tv_drink_water_state);

        rl_reset = findViewById(R.id.rl_reset);
        rl_display = findViewById(R.id.rl_display);
        tv_display = findViewById(R.id.tv_display);
        tv_permission=findViewById(R.id.permission);

        cb_auto_heart_test = findViewById(R.id.cb_auto_heart_test);
        rl_vibrate = findViewById(R.id.rl_vibrate);
        tv_vibrate_intensity = findViewById(R.id.tv_vibrate_intensity);
        rl_light_level = findViewById(R.id.rl_light_level);
        tv_light_level = findViewById(R.id.tv_light_level);
        rl_dial = findViewById(R.id.rl_dial);
        rl_dial_add = findViewById(R.id.rl_dial_add);
        rl_schedule = findViewById(R.id.rl_schedule);
        rl_drink_water=findViewById(R.id.rl_drink_water);

        rl_physiology_cycle = findViewById(R.id.rl_physiology_cycle);
        settings_battery_rate = findViewById(R.id.settings_battery_rate);

        // Without a logged-in user or a bound device, every row keeps its layout default.
        if(loginUser !=null){
            BindDevice device = loginUser.getBindDevice();
            if (device!=null){
                deviceName =  device.getDeviceName();
                if (Producter.isSupportPeriod(deviceName)){
                    rl_physiology_cycle.setVisibility(View.VISIBLE);
                }else {
                    rl_physiology_cycle.setVisibility(View.GONE);
                }

                if(Producter.isNotSupportAutoHeartTest(deviceName)){
                    rl_auto_heart_test.setVisibility(View.GONE);
                }
                // Some series get a fixed display name, and any other device shows its stored name
                // as it is.
                if(Producter.isHX07(deviceName)){
                    product_device_name.setText(getString(R.string.band_hx07_name));
                }else if(Producter.isHW25P(deviceName)){
                    product_device_name.setText(getString(R.string.band_hw25p_name));
                }else if (Producter.isDeviceHX03F(deviceName)) {
                    product_device_name.setText(getString(R.string.band_hx03f_name));
                }else if(Producter.isDeviceHX11Series(deviceName)){
                    product_device_name.setText("HX11");
                }else if(Producter.isDeviceHX06HSeries(deviceName)){
                    product_device_name.setText("HX06H");
                }else if(Producter.isDeviceHW10HSeries(deviceName)){
                    product_device_name.setText("HW10H");
                }else if(Producter.isDeviceHW25HSeries(deviceName)){
                    product_device_name.setText("HW25H");
                } else{
                    product_device_name.setText(deviceName);
                }
                if(Producter.hasHeartRateLenovo(deviceName)){
                    rl_ant_lost.setVisibility(View.GONE);
                    find_band.setVisibility(View.GONE);
                    rl_music_switch.setVisibility(View.GONE);
                    rl_take_photo.setVisibility(View.GONE);
                }
                if(Producter.isModelD9(deviceName)){
                    rl_vibrate.setVisibility(View.VISIBLE);
                    rl_reset.setVisibility(View.VISIBLE);
                }else if (Producter.isModelD6(deviceName)){
                    if(!Producter.isModelHX03W(deviceName))
                        rl_display.setVisibility(View.VISIBLE);
                    rl_vibrate.setVisibility(View.VISIBLE);
                    rl_reset.setVisibility(View.VISIBLE);
                }
                if(Producter.isHX03W(deviceName)){
                    rl_light_level.setVisibility(View.VISIBLE);
                }
                if(Producter.isSupportDial(deviceName)){
                    rl_dial.setVisibility(View.VISIBLE);
                }
                if(Producter.isHW31(deviceName)){
                    rl_schedule.setVisibility(View.VISIBLE);
                }
                if (Producter.isSupportDrinkWater(deviceName)){
                    rl_drink_water.setVisibility(View.VISIBLE);
                }

                if (Producter.isSupportLiftUpScreen(deviceName)){
                    rl_use_hand.setVisibility(View.GONE);
                    rl_lift_screen.setVisibility(View.VISIBLE);
                }
                if(deviceName.equals("HW02")){
                    iv_bg.setBackgroundResource(R.drawable.big_band_hw02);
                }

                // Several rows are set more than once in this block; only the last call for each
                // row counts. A MoYoung device ends with rl_goal and find_band visible, and with
                // update, rl_reset, rl_light_level, rl_display, rl_music_switch, tv_sn_code,
                // rl_find_phone and rl_ant_lost hidden.
                if(Producter.isMoYoungProtocol(deviceName)){
                    rl_goal.setVisibility(View.GONE);
                    update.setVisibility(View.GONE);
                    rl_reset.setVisibility(View.VISIBLE);
                    rl_display.setVisibility(View.GONE);
                    find_band.setVisibility(View.VISIBLE);
                    rl_goal.setVisibility(View.VISIBLE);
                    rl_light_level.setVisibility(View.VISIBLE);
                    rl_music_switch.setVisibility(View.GONE);
                    tv_sn_code.setVisibility(View.GONE);
                    rl_find_phone.setVisibility(View.GONE);
                    rl_ant_lost.setVisibility(View.GONE);
                    rl_reset.setVisibility(View.GONE);
                    rl_light_level.setVisibility(View.GONE);
                    rl_goal.setVisibility(View.VISIBLE);
                }

                if (Producter.isSupportTakePhoto(deviceName)) {
                    rl_take_photo.setVisibility(View.VISIBLE);
                }else {
                    rl_take_photo.setVisibility(View.GONE);
                }

                if(Producter.isWeiKeProtocol(deviceName)){
                    tv_location_band.setText(getString(R.string.loacting_watch));
                }
                if(Producter.isWatch(deviceName)){
                    tv_location_band.setText(getString(R.string.loacting_watch));
                }
                // MTK devices get the HW07/HW16 layout from setHW07ViewVisible, which acts only on
                // those exact device names.
                if (Producter.isMTKProtocol(deviceName)){
                    setHW07ViewVisible();
                }
                // HY bands get the generic HY layout first. Qingcheng devices then drop vibration,
                // brightness and find-phone and get take-photo back, overriding the lines just
                // above.
                if (Producter.isHYProtocolBand(deviceName)){
                    rl_goal.setVisibility(View.GONE);
                    update.setVisibility(View.VISIBLE);
                    rl_reset.setVisibility(View.VISIBLE);
                    rl_display.setVisibility(View.GONE);
                    find_band.setVisibility(View.VISIBLE);
                    rl_goal.setVisibility(View.VISIBLE);
                    rl_light_level.setVisibility(View.VISIBLE);
                    rl_music_switch.setVisibility(View.GONE);
                    rl_take_photo.setVisibility(View.GONE);
                    rl_vibrate.setVisibility(View.VISIBLE);
                    rl_ant_lost.setVisibility(View.GONE);

                    if( Producter.isQingchengDevice(deviceName)){
                        rl_vibrate.setVisibility(View.GONE);
                        rl_light_level.setVisibility(View.GONE);
                        rl_take_photo.setVisibility(View.VISIBLE);
                        rl_find_phone.setVisibility(View.GONE);
                    }
                }
                // Runs after the protocol blocks, so HW31 hides light level, reset and alarm even
                // when an earlier block showed them.
                if(Producter.isHW31(deviceName)){
                    rl_light_level.setVisibility(View.GONE);
                    rl_reset.setVisibility(View.GONE);
                    rl_alarm.setVisibility(View.GONE);
                }

                if (Producter.isHX11Data(deviceName) || Producter.isHX10FData(deviceName)) {
                    rl_sleep_mode.setVisibility(View.VISIBLE);
                }

                // The exact-name cases come last and override everything above for these four
                // models. For example, on "HX07" rl_use_hand is set visible and then gone, so it
                // ends hidden.
                switch (deviceName){
                    case "HX07":
                        tv_sn_code.setVisibility(View.INVISIBLE);
                        rl_goal.setVisibility(View.GONE);
                        rl_find_phone.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);

                        rl_use_hand.setVisibility(View.VISIBLE);

                        rl_reset.setVisibility(View.VISIBLE);
                        rl_display.setVisibility(View.GONE);
                        rl_take_photo.setVisibility(View.VISIBLE);
                        rl_long_sit.setVisibility(View.GONE);

                        rl_ant_lost.setVisibility(View.GONE);
                        rl_music_switch.setVisibility(View.GONE);

                        rl_use_hand.setVisibility(View.GONE);
                        break;
                    case "HX09":
                        tv_sn_code.setVisibility(View.INVISIBLE);
                        rl_goal.setVisibility(View.GONE);
                        rl_find_phone.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);

                        rl_use_hand.setVisibility(View.GONE);

                        rl_reset.setVisibility(View.VISIBLE);
                        rl_display.setVisibility(View.GONE);
                        rl_take_photo.setVisibility(View.VISIBLE);
                        rl_long_sit.setVisibility(View.VISIBLE);
                        rl_music_switch.setVisibility(View.GONE);
                        break;
                    case "HW19":
                        tv_sn_code.setVisibility(View.INVISIBLE);
                        rl_goal.setVisibility(View.GONE);
                        rl_find_phone.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);

                        rl_reset.setVisibility(View.VISIBLE);
                        rl_display.setVisibility(View.GONE);
                        rl_take_photo.setVisibility(View.VISIBLE);
                        rl_long_sit.setVisibility(View.VISIBLE);
                        rl_use_hand.setVisibility(View.VISIBLE);
                        rl_music_switch.setVisibility(View.GONE);
                        break;
                    case "HW29":
                        tv_sn_code.setVisibility(View.INVISIBLE);
                        rl_goal.setVisibility(View.GONE);
                        rl_find_phone.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);

                        rl_reset.setVisibility(View.VISIBLE);
                        rl_display.setVisibility(View.GONE);
                        rl_take_photo.setVisibility(View.VISIBLE);
                        rl_long_sit.setVisibility(View.VISIBLE);
                        rl_use_hand.setVisibility(View.VISIBLE);
                        rl_music_switch.setVisibility(View.GONE);
                        break;
                }
            }
        }

        // buildType 0 shows the test update row, and any value above 0 hides it.
        int buildType = MyApplication.buildType;
        boolean isOfficialVersion = (buildType > 0);
        findViewById(R.id.update_test).setVisibility(isOfficialVersion ? View.GONE : View.VISIBLE);

        // A negative service reading is clamped to 0. The icon is drawn here only when connected;
        // otherwise setEnable, called from setListener, hides the battery icon and shows the
        // status text instead.
        int battery = HyBluetoothLoaderService.getBattery();

        if(battery < 0){
            battery = 0;
        }
        if(isConnected){
            updateBatteryIcon(battery);
        }
        setProductIcon();
    }

    private RelativeLayout rl_physiology_cycle;

    /**
     * Draws the device picture into iv_bg when a bound device exists; otherwise the layout image
     * stays.
     */
    private void setProductIcon() {
        if(loginUser !=null && loginUser.getBindDevice()!=null){
            BindDevice bindDevice = loginUser.getBindDevice();
            setIcon(bindDevice.getDeviceName(), iv_bg);

        }
    }

    /**
     * Matches the name by substring in a fixed order, so more specific names must be tested before
     * their prefixes. For example, "HW25P PL" hits its own branch before the plain "HW25" branch,
     * "HX03W" is tested before "HX03", and "HX10F" is kept out of the HX10 branch and gets the
     * HX11 picture further down. A null name, or a name no branch matches, leaves the image
     * unchanged.
     */
    private void setIcon(String name, ImageView imageView) {
        if (name == null) {
            return;
        }
        if (name.contains("HX07")) {
            imageView.setImageResource(R.drawable.scanning_hx07_ic);
        } else if (name.contains("HW25S")) {
            imageView.setImageResource(R.drawable.scanning_hw25s_ic);
        } else if (name.contains("HW25H")) {
            imageView.setImageResource(R.drawable.scanning_hw25h_ic);
        } else if (name.contains("HW25P PL")) {
            imageView.setImageResource(R.drawable.scanning_hw25p_pl_ic);
        } else if (name.contains("HW25")) {
            imageView.setImageResource(R.drawable.scanning_hw25p_ic);
        } else if (name.contains("HW16")) {
            imageView.setImageResource(R.drawable.scanning_hw16_ic);
        } else if (name.contains("HW10F")) {
            imageView.setImageResource(R.drawable.scanning_hw10f_ic);
        } else if (name.contains("HW31")) {
            imageView.setImageResource(R.drawable.scanning_hw31_ic);
        } else if (name.contains("HW07")) {
            imageView.setImageResource(R.drawable.scanning_hw07_ic);
        } else if (name.contains("HX09")) {
            imageView.setImageResource(R.drawable.scanning_hx09_ic);
        } else if (name.contains("HW19")) {
            imageView.setImageResource(R.drawable.scanning_hw19_ic);
        } else if (name.contains("HW29")) {
            imageView.setImageResource(R.drawable.scanning_hw29_ic);
        } else if (Producter.isHW10H(name)) {
            imageView.setImageResource(R.drawable.scanning_hw10h_ic);
        } else if (name.contains("HX06H") || name.contains("HX06H BR") || name.contains("HX06H PL")
                || name.contains("HX 06H") || name.contains("HX06") || name.contains("HX 06")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hw06hhx06);
        } else if (name.contains("HX10") && !name.contains("HX10F")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx10);
        } else if (name.contains("HX10S")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx10);
        } else if (name.contains("HX11") || name.contains("HX11 BR") || name.contains("HX11 PL")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx11);
        } else if (name.contains("HX03F")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx03f);
        } else if (name.contains("HX 03F")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx03f);
        } else if (name.contains("HX03W")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx03w);
        } else if (name.contains("HX03")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx03);
        } else if (name.contains("HX 03")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx03);
        } else if (name.contains("HW01")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hw01hw01plus);
        } else if (name.contains("HW02")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hw02hw02plus);
        } else if (name.contains("HX10F")) {
            imageView.setImageResource(R.drawable.scanning_wristband_hx11);
        } else if (Producter.isWatch(name)) {
            // The watch fallback draws into iv_bg directly rather than into the imageView
            // argument; setProductIcon passes iv_bg, so the result is the same there.
            iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.binding_watch_ic));
        }
    }

    /**
     * Only Qingcheng bands fetch the watch face catalogue. The check uses
     * BandBleManager.currentBandType, not the stored device name.
     */
    private void initQingChengData() {
        if(Producter.isQingchengDevice(BandBleManager.currentBandType)){
            getWatchFaceFromServer();
        }
    }

    /**
     * Runs after onCreate and again on every return from a sub-screen, so setViewContent shows any
     * settings those screens changed in storage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // setViewContent calls setChecked on switches whose listeners are already attached. A
        // stored value that differs from the switch's current state therefore fires
        // onCheckedChanged and sends that command to the band again.
        setViewContent();
        getVersionFromServer();

    }

    /**
     * Calls NetworkManager.resendRequest at most once per activity instance; getVersionTimes
     * becomes 1 after the first call, so later resumes skip it.
     */
    private void getVersionFromServer() {
        if (getVersionTimes <= 0){
            NetworkManager manager = new NetworkManager(this);
            manager.resendRequest();
            getVersionTimes++;
        }

    }

    /**
     * Fetches the watch face list, stores each entry, then downloads the binaries one after
     * another. The error callback only logs, and a null list stops before any download.
     */
    private void getWatchFaceFromServer() {
        QcWatchManager.getInstance().watchFaceListFromServer(new IWatchFaceCallback() {
            @Override
            public void error(int code, String errorMessage) {
                HyLog.e(TAG, "watchFaceListFromServer error");

            }

            @Override
            public void watchFace(List<WatchFaceBean> list) {
                if (list != null) {
                    HyLog.e(TAG, "watchFaceListFromServer list size"+list.size());
                    for (int i = 0; i < list.size(); i++) {
                        WatchFaceBean bean = list.get(i);
                        HyLog.e(TAG, "watchFaceListFromServer watch face id : "+ bean.getId() + " , " +
                                "name :" + bean.getName() + " , image : " + bean.getImage() + " , bin :" + bean.getBin());
                        // Each entry is saved before any download starts, so the table can list
                        // faces whose binary is not yet on disk.
                        WatchFaceEntity watchFaceEntity = new WatchFaceEntity(Long.valueOf(bean.getId()), bean.getName(), bean.getImage(), bean.getBin());
                        WatchFaceOperator.addWatchFace(watchFaceEntity);
                    }
                    // Resets the shared index so the chain starts from the first file of this
                    // list.
                    currentDownIndex = 0;
                    downLoadWatchFace(list);
                }else{
                    HyLog.e(TAG, "watchFaceListFromServer list is null");
                }
            }
        });
    }

    /**
     * Band-specific setup runs only when the service reports STATE_CONNECTED at creation. A
     * connection that arrives later through the broadcast does not repeat it.
     */
    private void initBandData() {
        if(HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED){
            initHW07();
            initHW25Band();
            initHYBand();
            initHW19Band();

        }

    }

    /**
     * MTK devices hide the battery icon and percentage, which setEnable would otherwise show.
     */
    private void initHW07() {
        if (Producter.isMTKProtocol(BandBleManager.currentBandType)){
            settings_battery_rate.setVisibility(View.INVISIBLE);
            settings_battery.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For WeiKe devices, HX07 shows the update row, turns anti-lost off and clears the command
     * callback, while HW19 sends the stored anti-lost switch. HX09 and HW29 need no setup.
     */
    private void initHW19Band() {
        if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            if (BandBleManager.currentBandType.equalsIgnoreCase("HX07")) {
                update.setVisibility(View.VISIBLE);
            }
            switch (BandBleManager.currentBandType) {
                case "HX07":
                    BandCommandSender.getInstance().setAntiLost(false);
                    BandCommandSender.getInstance().setCallback(null);
                    break;
                case "HX09":
                    break;
                case "HW19":
                    BandCommandSender.getInstance().setAntiLost(mUserSettings.getAntiLost());
                    break;
                case "HW29":
                    break;
            }
        }
    }

    private void initHW25Band() {
        if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
            if(HW25CommandHelper.getInstance().bluetoothConnector != null){
                // The characteristic read is skipped while a data sync is running, as the log text
                // states, and update becomes visible either way.
                if(Hw25DataSyncHelper.getInstance().isSyncing()){
                    HyLog.e("正在同步中，不读取电量");
                }else {
                    HW25CommandHelper.getInstance().bluetoothConnector.readCharacteristic(HW25CommandHelper.getInstance().indicateCharacteristic);
                }
            }
            update.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes the settings and the stored sedentary reminder to an HY band, then asks the band for
     * its serial number.
     */
    private void initHYBand() {
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)){
            HyBandManager.getInstance().syncSettings();
            SedentaryReminder remider= HySettingsUtils.mUserSettings.getSedentaryReminder();
            int sedentaryInterval= remider.getSedentaryLong();
            // Start and end times are stored as four-digit HHmm strings, and each string needs at
            // least four characters. For example, "0930" splits into "09" and "30", which
            // Integer.valueOf turns into 9 and 30.
            String startHour = remider.getSedentaryStartTime().substring(0, 2);
            String startMin =remider.getSedentaryStartTime().substring(2, 4);
            String endHour =remider.getSedentaryEndTime().substring(0, 2);
            String endMin =remider.getSedentaryEndTime().substring(2, 4);
            Boolean sedentaryEnabled = remider.getSedentaryEnable();
            HyBandManager.getInstance().setSedentaryReminder(sedentaryEnabled, Integer.valueOf(startHour), Integer.valueOf(startMin), Integer.valueOf(endHour),
                    Integer.valueOf(endMin), sedentaryInterval);

            // The receiver is set before requestDeviceSn so that the reply is caught. It shows the
            // serial through mHandler, stores it on the bound device and in HyBandManager, and
            // onDestroy detaches it.
            ProtocolSyncHelper.getInstance().setDataReceiver(new ReceiveListener() {
                @Override
                public void onReceive(String sn) {
                    setTextViewText(tv_sn_code, "SN:" + sn);
                    HyUserUtil.loginUser.getBindDevice().setDeviceSn(sn);
                    HyBandManager.getInstance().deviceSn = sn;
                    HyBandManager.getInstance().saveDeviceSn();
                }
            });
           HyBandManager.getInstance().requestDeviceSn();
        }
    }

    /**
     * Starts a sequential download chain that uses one listener. onComplete advances the index and
     * requests the next file, so at most one download from this chain is in flight at a time.
     * onSuccess and onFailed only log, so the chain moves on only through onComplete. An empty or
     * null list does nothing.
     */
    private void downLoadWatchFace(List<WatchFaceBean> dataList) {
        if(dataList != null){
            if(dataList.size() > 0){
                downNext(dataList, new OkHttpDownloader.DownloadListener() {

                    @Override
                    public void onSuccess() {
                        HyLog.e(TAG, "downLoadWatchFace onSuccess "+currentDownIndex);

                    }

                    @Override
                    public void onFailed() {
                        HyLog.e(TAG, "downLoadWatchFace onFailed "+currentDownIndex);
                    }

                    @Override
                    public void onComplete() {
                        HyLog.e(TAG, "downLoadWatchFace onComplete "+currentDownIndex);
                        currentDownIndex++;
                        downNext(dataList, this);
                    }
                });
            }
        }
    }

    /**
     * Downloads the entry at currentDownIndex unless a file with that name already exists in the
     * download directory; in that case it advances the index and recurses. It stops once the index
     * reaches the list size.
     */
    private void downNext(List<WatchFaceBean> dataList, OkHttpDownloader.DownloadListener listener) {
        if (currentDownIndex < dataList.size()) {
            WatchFaceBean watchFaceBean = dataList.get(currentDownIndex);
            // The local file name is the part after the last slash of the bin value. For example,
            // "faces/a/face7.bin" gives "face7.bin", and a bin without a slash is used whole.
            String bin = watchFaceBean.getBin();
            if (watchFaceBean.getBin() != null) {
                if (watchFaceBean.getBin().contains("/")) {
                    int stringEnd = watchFaceBean.getBin().lastIndexOf("/");
                    bin = watchFaceBean.getBin().substring(stringEnd + 1);
                }
            }
            String filePath = OkHttpDownloader.getDownloadDir(this) + bin;
            File binFile = new File(filePath);
            // Each file that already exists adds one level of recursion before the next download
            // starts.
            if (binFile.exists()) {
                HyLog.e(TAG, "downLoadWatchFace file is exist :" + currentDownIndex);
                currentDownIndex++;
                downNext(dataList, listener);
            } else {
                OkHttpDownloader.download(watchFaceBean.getBin(), OkHttpDownloader.getDownloadDir(this), listener);
            }
        }
    }


    /**
     * Reloads the account and its settings from storage, then refreshes the address, serial,
     * firmware version, switch states and summary labels. If the account has no bound device, the
     * screen closes. It ends by pushing the raise-to-wake and goal values to MoYoung or WeiKe
     * bands.
     */
    private void setViewContent() {
        HyLog.e("setViewContent " );
        product_restart_address.setText(HyBluetoothLoaderService.getConnectedAddress());

        // The find-band row shows the address only on layouts where the reset row is hidden.
        if(rl_reset.getVisibility() == View.GONE){
            tv_find_address.setText(HyBluetoothLoaderService.getConnectedAddress());
        }

        UserDataOperator userDataOperator = new UserDataOperator(this);
        loginUser = userDataOperator.getLoginUser();

        if (loginUser != null) {
            String account = loginUser.getUserAccount();
            mUserSettings = settingDataOperator.getUserSettings(account);
            if (mUserSettings == null) {
                mUserSettings = new UserSettings(account);
            }
            BindDevice mBindDevice = loginUser.getBindDevice();
            HyLog.e("mBindDevice = " + mBindDevice);
            if(mBindDevice == null){
                finish();
                return;
            }

            // The stored serial is shown first. For HY bands, a serial that HyBandManager has
            // already read replaces it.
            if (mBindDevice.getDeviceSn() != null && !TextUtils.isEmpty(mBindDevice.getDeviceSn())) {
                tv_sn_code.setText("SN:" + mBindDevice.getDeviceSn());
            }

            HyLog.i("mBindDevice info : " + mBindDevice.toString());

            if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                if (HyBandManager.getInstance().deviceSn != null && !TextUtils.isEmpty(HyBandManager.getInstance().deviceSn)) {
                    tv_sn_code.setText("SN:" + HyBandManager.getInstance().deviceSn);
                }
            }

            DeviceVersion mDeviceVersion = HyBluetoothLoaderService.getDeviceVersion();
            if (mDeviceVersion != null) {
                // Each character of the view version becomes one dotted part; for example, "123"
                // gives "1.2.3", shown as "V1.2.3". Outside release mode the update code is
                // appended, so update code 7 shows "V1.2.3 7".
                char[] mCharArr = mDeviceVersion.getViewVersions().toCharArray();
                String verStr = "";
                for (int n = 0; n < mCharArr.length; n++) {
                    if (n != mCharArr.length - 1) {
                        verStr = verStr + mCharArr[n] + ".";
                    } else {
                        verStr += mCharArr[n];
                    }
                }
                tv_version.setText("V" + verStr);
                if (!NetworkApi.releaseMode) {
                    tv_version.setText("V" + verStr + " " + mDeviceVersion.getUpdateCode());
                } else {
                    tv_version.setText("V" + verStr + "");
                }

                // The second version label shows the device type that Producter derives from the
                // update code.
                int updateCode = mDeviceVersion.getUpdateCode();
                String strType = Producter.manufacturerToDeviceType(updateCode);
                tv_version_test.setText(strType);

            }
            // For HY, WeiKe and MoYoung, the version labels are replaced through mHandler. Those
            // posted updates run after this method returns, so they win over the text set above.
            setOtherBandVersion();
            // Refreshes the snapshot that saveState compares the switches against.
            bl_goal = mUserSettings.getGoalRemind();
            bl_phone_call_remind = mUserSettings.getPhoneCallRemind();
            bl_sms = mUserSettings.getMmsRemind();
            bl_find_phone = mUserSettings.getFindPhone();
            bl_music = mUserSettings.getMusicControl();
            bl_ant_lost = mUserSettings.getAntiLost();
            heartRate_type = mUserSettings.getAutoHeartRateTest();
            mIxdeviaReminder = mUserSettings.getIxdeviaReminder();
            raiseLightType = mUserSettings.getRaisingLight();
            iVibrate = mUserSettings.getVibrate();
            brightness = mUserSettings.getBrightness();
            iDisplay = mUserSettings.getDisplay();

            HyLog.e("iVibrate = "+iVibrate +",iDisplay = "+iDisplay);

            SedentaryReminder mSedentaryReminder = mUserSettings.getSedentaryReminder();
            cb_find_phone.setChecked(bl_find_phone);
            cb_music.setChecked(bl_music);
            cb_goal_remind.setChecked(bl_goal);
            cb_ant_lost.setChecked(bl_ant_lost);
            cb_auto_heart_test.setChecked(heartRate_type);
            cb_raise_hand.setChecked(raiseLightType > 0);
            // Vibration code 1 shows low, 3 shows high and any other value shows middle.
            // Brightness 0 shows low, 255 shows high and anything else shows middle. For display,
            // 1 and 2 have their own labels, and any other value falls to landscape right.
            if(iVibrate == 1){
                tv_vibrate_intensity.setText(R.string.low);
            }else if(iVibrate == 3){
                tv_vibrate_intensity.setText(R.string.high);
            }else {
                tv_vibrate_intensity.setText(R.string.middle);
            }
            if(brightness == 0){
                tv_light_level.setText(R.string.low);
            }else if(brightness == 255){
                tv_light_level.setText(R.string.high);
            }else {
                tv_light_level.setText(R.string.middle);
            }
            if(iDisplay == 1){
//                竖屏
                tv_display.setText(R.string.portrait);
            }else if(iDisplay == 2){
//                左横屏
                tv_display.setText(R.string.landscape_left);
            }else{
//                右横屏
                tv_display.setText(R.string.landscape_right);
            }

            // Reminders count as on if any notification source, SMS reminder or call reminder is
            // on.
            boolean isRemind = false;
            if (
                    mIxdeviaReminder.getReminderEmail() ||
                            mIxdeviaReminder.getReminderSkype() ||
                            mIxdeviaReminder.getReminderLine() ||
                            mIxdeviaReminder.getReminderWhatsapp() ||
                            mIxdeviaReminder.getReminderTwitter() ||
                            mIxdeviaReminder.getReminderFacebook() ||
                            mIxdeviaReminder.getReminderQq() ||
                            bl_sms ||
                            mIxdeviaReminder.getReminderWechat() ||
                            bl_phone_call_remind
                    ) {
                isRemind = true;
            }
            // WeiKe bands recompute the same check without email, so an email-only reminder shows
            // as off for them.
            if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)){
                isRemind = false;
                if (
                        mIxdeviaReminder.getReminderSkype() ||
                        mIxdeviaReminder.getReminderLine() ||
                        mIxdeviaReminder.getReminderWhatsapp() ||
                        mIxdeviaReminder.getReminderTwitter() ||
                        mIxdeviaReminder.getReminderFacebook() ||
                        mIxdeviaReminder.getReminderQq() ||
                        bl_sms ||
                        mIxdeviaReminder.getReminderWechat() ||
                        bl_phone_call_remind
                        ) {
                    isRemind = true;
                }
            }
            tv_remind_state.setText(isRemind ? R.string.on : R.string.off);
            tv_drink_water_state.setText(mUserSettings.getDrinkWater()? R.string.on : R.string.off);
            // MTK bands show whether notification listener access is granted instead of the stored
            // switches.
            if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                tv_remind_state.setText(LocationPermissionUtil.isNotificationListenerEnabled(this) ? R.string.on : R.string.off);
            }

            // The permission hint appears only when a reminder is on but notification listener
            // access is missing.
            if (isRemind){
                if (!LocationPermissionUtil.isNotificationListenerEnabled(this)) {
                   tv_permission.setVisibility(View.VISIBLE);
                }else {
                    tv_permission.setVisibility(View.GONE);
                }
            }else {
                tv_permission.setVisibility(View.GONE);
            }


            SleepMode sleepMode = mUserSettings.getSleepMode();
            HyLog.e("productAc mode = " + SleepMode.getStringFromSleepMode(sleepMode));
            if (sleepMode.isEnable()) {
                // Times are four-digit HHmm strings. Any other length falls back to 22:00 to 07:00
                // for display only; nothing is saved. For example, "2200" and "0700" pass
                // "22","00" and "07","00" to TimeUtil.formatTime.
                if(sleepMode.getStartTime().length()!=4||sleepMode.getEndTime().length()!=4){
                    sleepMode =new SleepMode("2200","0700",true);
                }
                String start = TimeUtil.formatTime(this, sleepMode.getStartTime().substring(0, 2), sleepMode.getStartTime().substring(2, 4));
                String end = TimeUtil.formatTime(this, sleepMode.getEndTime().substring(0, 2), sleepMode.getEndTime().substring(2, 4));
                tv_sleep_mode_time.setText(start + "-" + end);
            } else {
                tv_sleep_mode_time.setText(getString(R.string.off));
            }

            if (mSedentaryReminder.getSedentaryEnable()) {
                tv_long_sit_remind.setText(getString(R.string.on));
            } else {
                tv_long_sit_remind.setText(getString(R.string.off));
            }
            if (raiseLightType > 0) {
                tv_lift_screen.setText(getString(R.string.on));
            } else {
                tv_lift_screen.setText(getString(R.string.off));
            }
        }
        // setHW07ViewVisible acts on the exact device name, so it only changes HW07 and HW16
        // layouts.
        setHW07ViewVisible();
        // MoYoung bands receive raise-to-wake on every refresh. With the goal switch off,
        // Integer.MAX_VALUE is sent through setCurrentTime; with it on, the stored goal number is
        // sent.
        if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
            HyLog.i("raise_hand:" + cb_raise_hand.isChecked());
            HW25CommandHelper.getInstance().setRaiseHandDisplay(cb_raise_hand.isChecked());
            if(!cb_goal_remind.isChecked()){
                HW25CommandHelper.getInstance().setCurrentTime(Integer.MAX_VALUE);
            }else if(cb_goal_remind.isChecked()){
                HW25CommandHelper.getInstance().setCurrentTime(HySettingsUtils.getUserSettings().getGoalNumber());
            }
        }else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)){
            BandCommandSender.getInstance().setRaiseHand(cb_raise_hand.isChecked());
        }
    }

    /**
     * Replaces the version labels with a protocol-specific source. HY uses
     * ProtocolSyncHelper.deviceVersion when it is non-empty, WeiKe uses OtaUpgradeHelper's device
     * name once OtaUpgradeHelper.version exceeds 200, and MoYoung uses
     * HW25CommandHelper.hwVersion. Other protocols keep the DeviceVersion text.
     */
    private void setOtherBandVersion() {
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType) && ProtocolSyncHelper.getInstance().deviceVersion.length() > 0) {
            if (ProtocolSyncHelper.getInstance().deviceVersion.length() > 0) {
                setTextViewText(tv_version, "V" + ProtocolSyncHelper.getInstance().deviceVersion);
                setTextViewText(tv_version_test, "V" + ProtocolSyncHelper.getInstance().deviceVersion);
            }
        } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType) && OtaUpgradeHelper.version > 200) {
            setTextViewText(tv_version, "V" + OtaUpgradeHelper.getInstance().deviceName);
            setTextViewText(tv_version_test, "V" + OtaUpgradeHelper.getInstance().deviceName);
        } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            setTextViewText(tv_version, "V" + HW25CommandHelper.hwVersion);
            setTextViewText(tv_version_test, "V" + HW25CommandHelper.hwVersion);
        }
    }

    /**
     * Enables or disables the feature rows and their arrow icons together. When disconnected,
     * connectionState is shown in red where the battery percentage sits. When connected, the
     * battery is re-read from the service, with negatives clamped to 0.
     */
    private void setEnable(boolean isConnected, String connectionState) {
        HyLog.i("isConnected:"+isConnected);
        if (!isConnected) {
            settings_battery.setVisibility(View.GONE);
            settings_battery_rate.setText(connectionState);
            settings_battery_rate.setTextColor(getResources().getColor(R.color.scale_data_red));

            ViewUtils.setViewEnabled(rl_smart, false);
            ViewUtils.setViewEnabled(rl_long_sit, false);
            ViewUtils.setViewEnabled(rl_lift_screen, false);
            ViewUtils.setViewEnabled(rl_alarm, false);
            ViewUtils.setViewEnabled(rl_use_hand, false);
            ViewUtils.setViewEnabled(find_band, false);
            ViewUtils.setViewEnabled(rl_find_phone, false);
            ViewUtils.setViewEnabled(rl_music_switch, false);
            ViewUtils.setViewEnabled(rl_goal, false);
            ViewUtils.setViewEnabled(rl_ant_lost, false);
            ViewUtils.setViewEnabled(update, false);
            ViewUtils.setViewEnabled(rl_take_photo, false);
            ViewUtils.setViewEnabled(rl_display, false);
            ViewUtils.setViewEnabled(rl_vibrate, false);
            ViewUtils.setViewEnabled(rl_light_level, false);
            ViewUtils.setViewEnabled(rl_reset, false);
            ViewUtils.setViewEnabled(rl_dial, false);
            ViewUtils.setViewEnabled(rl_dial_add, false);
            ViewUtils.setViewEnabled(rl_schedule, false);
            ViewUtils.setViewEnabled(rl_drink_water,false);
            ViewUtils.setViewEnabled(rl_sleep_mode, false);
            ViewUtils.setViewEnabled(rl_auto_heart_test, false);
            ViewUtils.setViewEnabled(rl_physiology_cycle,false);

            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv0));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv1));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv3));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv4));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv5));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv6));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv7));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv8));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv9));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv11));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv12));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_iv3_take_photo));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_dial));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_schedule));
            ArrowIconUtil.setArrowIcon(false, findViewById(R.id.product_arrow_drink));
        } else {
            settings_battery.setVisibility(View.VISIBLE);
            settings_battery_rate.setTextColor(getResources().getColor(R.color.alarm_head_text));
            int battery_i = HyBluetoothLoaderService.getBattery();
            if (battery_i < 0) {
                battery_i = 0;
            }
            updateBatteryIcon(battery_i);

            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv0));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv1));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv3));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv4));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv5));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv6));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv7));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv8));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv9));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv11));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv12));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_iv3_take_photo));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_dial));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_schedule));
            ArrowIconUtil.setArrowIcon(true, findViewById(R.id.product_arrow_drink));
            ViewUtils.setViewEnabled(rl_smart, true);
            ViewUtils.setViewEnabled(rl_long_sit, true);
            ViewUtils.setViewEnabled(rl_lift_screen, true);
            ViewUtils.setViewEnabled(rl_alarm, true);
            ViewUtils.setViewEnabled(rl_use_hand, true);
            ViewUtils.setViewEnabled(find_band, true);
            ViewUtils.setViewEnabled(rl_find_phone, true);
            ViewUtils.setViewEnabled(rl_music_switch, true);
            ViewUtils.setViewEnabled(rl_goal, true);
            ViewUtils.setViewEnabled(rl_ant_lost, true);
            ViewUtils.setViewEnabled(update, true);
            ViewUtils.setViewEnabled(rl_take_photo, true);
            ViewUtils.setViewEnabled(rl_display, true);
            ViewUtils.setViewEnabled(rl_vibrate, true);
            ViewUtils.setViewEnabled(rl_light_level, true);
            ViewUtils.setViewEnabled(rl_reset, true);
            ViewUtils.setViewEnabled(rl_dial, true);
            ViewUtils.setViewEnabled(rl_dial_add, true);
            ViewUtils.setViewEnabled(rl_schedule, true);
            ViewUtils.setViewEnabled(rl_drink_water,true);
            ViewUtils.setViewEnabled(rl_sleep_mode, true);
            ViewUtils.setViewEnabled(rl_auto_heart_test, true);
            ViewUtils.setViewEnabled(rl_physiology_cycle,true);
        }
    }

    /**
     * For devices named exactly HW07 or HW16, hides most rows, keeps the smart reminder row and
     * uses the watch wording for the locate label. Reset ends hidden because its last call is
     * GONE, and other names leave every view unchanged. The name comes from HyUserUtil.loginUser,
     * so that user and its bound device must be set.
     */
    private void setHW07ViewVisible(){
        String deviceName = HyUserUtil.loginUser.getBindDevice().getDeviceName();
        switch (deviceName){
            case "HW07":
            case "HW16":
                tv_sn_code.setVisibility(View.GONE);
                rl_goal.setVisibility(View.GONE);
                rl_find_phone.setVisibility(View.GONE);
                rl_music_switch.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
                rl_reset.setVisibility(View.VISIBLE);
                rl_display.setVisibility(View.GONE);
                rl_take_photo.setVisibility(View.GONE);
                rl_long_sit.setVisibility(View.GONE);
                rl_use_hand.setVisibility(View.GONE);
                rl_alarm.setVisibility(View.GONE);
                rl_ant_lost.setVisibility(View.GONE);
                rl_reset.setVisibility(View.GONE);
                rl_smart.setVisibility(View.VISIBLE);
                tv_location_band.setText(getString(R.string.loacting_watch));
                break;
        }
    }

    /**
     * Posts the text change to mHandler instead of touching the view, so callers on other threads
     * can use it. The text appears once the handler processes the message, not on return.
     */
    private void setTextViewText(TextView textView, String text) {
        Message message = Message.obtain();
        message.obj = textView;
        Bundle mbundle = new Bundle();
        mbundle.putString("text", text);
        message.setData(mbundle);
        message.what = SET_TEXTVIEW_TEXT;
        mHandler.sendMessage(message);
    }

    /**
     * The order matters. initData loads the account and connection state that initView reads.
     * setListener then applies setEnable to the bound views, and only after that do initBandData
     * and initQingChengData talk to the band and the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        initData();
        initView();
        setListener();
        initBandData();
        initQingChengData();
    }

    /**
     * Listeners are attached after initView, so the visibility changes made there trigger no
     * callbacks.
     */
    private void setListener() {
        rl_long_sit.setOnClickListener(this);
        rl_lift_screen.setOnClickListener(this);
        rl_sleep_mode.setOnClickListener(this);
        rl_alarm.setOnClickListener(this);
        (findViewById(R.id.product_band_back)).setOnClickListener(this);
        update.setOnClickListener(this);
        update_test.setOnClickListener(this);
        find_band.setOnClickListener(this);
        (findViewById(R.id.product_unbind_ly)).setOnClickListener(this);

        rl_smart.setOnClickListener(this);
        rl_display.setOnClickListener(this);
        rl_reset.setOnClickListener(this);
        rl_dial.setOnClickListener(this);
        rl_dial_add.setOnClickListener(this);
        rl_schedule.setOnClickListener(this);
        rl_drink_water.setOnClickListener(this);
        rl_vibrate.setOnClickListener(this);
        rl_light_level.setOnClickListener(this);
        rl_take_photo.setOnClickListener(this);
        rl_physiology_cycle.setOnClickListener(this);


        cb_find_phone.setOnCheckedChangeListener(this);
        cb_music.setOnCheckedChangeListener(this);
        cb_goal_remind.setOnCheckedChangeListener(this);
        cb_ant_lost.setOnCheckedChangeListener(this);
        cb_raise_hand.setOnCheckedChangeListener(this);
        cb_auto_heart_test.setOnCheckedChangeListener(this);
        // The initial enabled state uses isConnected from initData. Service states 1 and 4 pick
        // the bind_tips_title1 text and other states the disconnected text, the same mapping the
        // receiver uses.
        if(HyBluetoothLoaderService.getConnectState() == 1
                || HyBluetoothLoaderService.getConnectState() == 4){
            setEnable(isConnected, getResources().getString(R.string.bind_tips_title1));
        }else{
            setEnable(isConnected, getResources().getString(R.string.disconnected));
        }

    }

    /**
     * Opens the camera screen and switches WeiKe or HY bands into camera mode. On Android M and
     * later with camera permission missing, it only sends the permission request broadcast.
     */
    private void openCameraActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HyLog.i("ext.checkSelfPermission(Manifest.permission.C:");
            boolean camera = checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            if (camera) {
                // Uses the global sendBroadcast overload below, not LocalBroadcastManager, so a
                // receiver for this action must be registered with the system.
                sendBroadcast("android.request.camera.permission");
            } else {
                startActivity(new Intent(this, TakePhotoActivity.class));
                if(Producter.isWeiKeProtocol(BandBleManager.currentBandType)){
                    BandCommandSender.getInstance().setCameraMode(true);
                }else if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                    HyBandManager.getInstance().setCameraMode(1);
                }
            }
        } else {
            startActivity(new Intent(this, TakePhotoActivity.class));
            if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                BandCommandSender.getInstance().setCameraMode(true);
            } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                HyBandManager.getInstance().setCameraMode(1);
            }
        }
    }

    private void openNotificationAccess() {
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Most rows require isConnected and call saveState before leaving, so switch changes are
     * stored before another screen reads the settings. Back and unbind save without checking the
     * connection, and physiology opens without either.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_smart:
                if (isConnected) {
                    saveState();
                    if (Producter.isMTKProtocol(loginUser.getBindDevice().getDeviceName())) {
                        startActivity(new Intent(this, SmartReminderMTKActivity.class));
                    } else {
                        startActivity(new Intent(this, SmartReminderActivity.class));
                    }
                } else {
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.find_band:
                if (isConnected) {
                    // Sends the find-device command through the shared helper, using this screen's
                    // command sender.
                    BleSendCommandHelper.getInstance().sendDeviceCommand(mBtCommandExecutor);
                } else {
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.update:
                if(isConnected){
                    checkUpdate();
                }else{
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.update_test:
                HyLog.i("ota update_test");
                break;
            case R.id.rl_long_sit:
                if (isConnected) {
                    saveState();
                    startActivity(new Intent(this, LongSitActivity.class));
                }else{
                    showDisconnectHelpDialog();
                }

                break;
            case R.id.rl_lift_screen:
                if (isConnected) {
                    saveState();
                    startActivity(new Intent(this, SettingLiftScreenActivity.class));
                }else{
                    showDisconnectHelpDialog();
                }

                break;
            case R.id.rl_sleep_mode:
                if (isConnected) {
                    saveState();
                    startActivity(new Intent(this, SleepModeActivity.class));
                }else{
                    showDisconnectHelpDialog();
                }

                break;
            case R.id.rl_alarm:
                if (isConnected) {
                    saveState();
                    startActivity(new Intent(this, NewAlarmActivity.class));
                }else{
                    showDisconnectHelpDialog();
                }

                break;
            case R.id.product_band_back:
                saveState();
                finish();
                break;
            case R.id.product_unbind_ly:
                saveState();
                startActivity(new Intent(this, UnbindActivity.class));
                break;
            case R.id.rl_dial_add:
                if(isConnected){
                    saveState();
                    if (deviceName != null) {
                        startActivity(new Intent(this, DialMarketAc.class));
                    }

                }else{
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.rl_dial:
                if(isConnected){
                  saveState();
                    if (deviceName != null) {
                        // The dial screen depends on the protocol: MoYoung and Qingcheng devices
                        // get their own screens, and all others get the generic one.
                        if (Producter.isMoYoungProtocol(deviceName)) {
                            startActivity(new Intent(this, DialMoyoungActivity.class));
                        } else if (Producter.isQingchengDevice(deviceName)) {
                            startActivity(new Intent(this, DialQingChengActivity.class));
                        } else {
                            startActivity(new Intent(this, DialActivity.class));
                        }
                    }
                }else{
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.rl_display:
                if(isConnected){
                    saveState();
                    startActivity(new Intent(this, DisplayModeActivity.class));
                }else{
                    showDisconnectHelpDialog();
                }
                break;
            // Reset asks for confirmation first; resetBand runs only from the dialog's confirm
            // button.
            case R.id.rl_reset:
                if(isConnected){
                    showResetDialog();
                }else{
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.rl_vibrate:
                if(isConnected){
                    saveState();
                    // Vibration and brightness share one screen, and the extra under BUNDLE_KEY
                    // selects which page it shows.
                    Intent mIntent = new Intent(this, VibrationAndBrightnessActivity.class);
                    mIntent.putExtra(VibrationAndBrightnessActivity.BUNDLE_KEY, VibrationAndBrightnessActivity.ACTIVITY_VIBRATION);
                    startActivity(mIntent);
                }else{
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.rl_light_level:
                if(isConnected){
                    saveState();
                    Intent mIntent = new Intent(this, VibrationAndBrightnessActivity.class);
                    mIntent.putExtra(VibrationAndBrightnessActivity.BUNDLE_KEY, VibrationAndBrightnessActivity.ACTIVITY_DISPLAY_LIGHT);
                    startActivity(mIntent);
                }else{
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.rl_schedule:
                if(isConnected){
                    saveState();
                    startActivity(new Intent(this, ScheduleAc.class));
                }else{
                    showDisconnectHelpDialog();
                }
                break;
            case R.id.rl_drink_water:
                if(isConnected){
                    saveState();
                    startActivity(new Intent(this, DrinkWaterActivity.class));
                }else{
                    showDisconnectHelpDialog();
                }

                break;
            case R.id.rl_take_photo:
                if (isConnected) {
                    saveState();
                    HyLog.e("rl_take_photo BLESendCommandHelper.currentBandType = " + BandBleManager.currentBandType);

                    // Devices that are neither WeiKe nor flagged for take-photo open
                    // TakePhotoActivity2 without putting the band into camera mode. The rest go
                    // through openCameraActivity.
                    if (!Producter.isWeiKeProtocol(BandBleManager.currentBandType) && !Producter.isSupportTakePhoto(BandBleManager.currentBandType)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            HyLog.i("ext.checkSelfPermission(Manifest.permission.C:");

                            boolean camera = checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
                            if (camera) {

                                sendBroadcast("android.request.camera.permission");
                            } else {
                                startActivity(new Intent(this, TakePhotoActivity2.class));
                            }
                        }
                    } else {
                        openCameraActivity();
                    }
                } else {
                    showDisconnectHelpDialog();
                }
                break;
            // Opens without checking the connection and without saving the switches.
            case R.id.rl_physiology_cycle:
                startActivity(new Intent(this, PhysiologyActivity.class));
                break;
        }
    }


    /**
     * Sends a global broadcast carrying only the action and a fixed "msg" extra.
     */
    private void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("msg", "接收静态注册广播成功！");
        sendBroadcast(intent);

    }

    /**
     * Undoes what onCreate set up. It unregisters the receiver, drops queued handler messages so
     * no view is updated after destroy, and detaches the serial receiver for HY bands.
     */
    @Override
    protected void onDestroy() {
        if(mLocalBroadcastManager != null){
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }

        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            ProtocolSyncHelper.getInstance().setDataReceiver(null);
        }
        super.onDestroy();

    }

    /**
     * Sends each switch change to the band right away, where the protocol has a command for it;
     * storage is written later by saveState. It also fires for setChecked calls from
     * setViewContent whenever the value changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_find_phone:
                /**找手机开关*/
                HyLog.e("cb_find_phone isChecked = " + isChecked + ",bl_find_phone = " + bl_find_phone);
                if(mBtCommandExecutor != null){
                    mBtCommandExecutor.sendFindPhoneEnabled(isChecked);
                }

                // HY bands receive the change through a full syncSettings rather than a single
                // command.
                if (Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                    HyBandManager.getInstance().syncSettings();
                }
                break;
            case R.id.cb_music:
                /**音乐播放开关*/
                if(mBtCommandExecutor != null){
                    mBtCommandExecutor.sendMusicEnabled(isChecked);
                }
                break;
            case R.id.cb_goal_remind:
                /**目标提醒开关*/
                HyLog.e("cb_goal_remind isChecked = " + isChecked + ",bl_goal = " + bl_goal);
                if(mBtCommandExecutor != null){
                    if(loginUser !=null){
                        // The goal number comes from the stored settings loaded for the
                        // account. 0 is sent when the switch is off.
                        int goalNumber = mUserSettings.getGoalNumber();
                        mBtCommandExecutor.sendStepGoal(!isChecked ? 0 : goalNumber);
                    }else {
                        HyLog.e("cb_goal_remind onCheckedChanged loginUser = null");
                    }

                }
                if (Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                    HyBandManager.getInstance().syncSettings();
                }
                break;
            case R.id.cb_anti_lost:
                HyLog.e("cb_anti_lost isChecked = " + isChecked + ",bl_ant_lost = " + bl_music);
                preventBandLose(isChecked);
                break;
            case R.id.cb_raise_hand:
                HyLog.e("cb_raise_hand isChecked = " + isChecked);
                raiseBand(isChecked);
                break;
            // The setting is stored and sent for every change. isPressed is true only while the
            // user's touch drives the change, so the tip appears for a tap but not for a
            // setChecked during refresh.
            case R.id.cb_auto_heart_test:
                updateAutoHeartTestSetting(isChecked);
                /** 手动开启时弹出提示 **/
                if(isChecked && buttonView.isPressed()){
                    showTipDialog();
                }
                break;
        }
    }

    /**
     * 更新自动心率测量设置并同步至手环
     */
    private void updateAutoHeartTestSetting(boolean isChecked) {
        // If the shared settings object is null, creates it for the logged-in account. It then
        // stores the switch under the auto-heart-rate key and sends it in the form each protocol
        // expects.
        if(HySettingsUtils.mUserSettings == null){
            HySettingsUtils.mUserSettings = new UserSettings(HyUserUtil.loginUser.getUserAccount());
        }

        HySettingsUtils.mUserSettings.setAutoHeartRateTest(cb_auto_heart_test.isChecked());
        settingDataOperator.updateSettings(
                SettingDataOperator.DATA_SETTING_AUTO_HEARTRATE_TEST, HySettingsUtils.mUserSettings);
        if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
            // HY bands read the static autoHeartRate value (1 for on, 0 for off) during
            // syncSettings. WeiKe bands get a fixed 30 with no callback.
            HyBandManager.autoHeartRate = cb_auto_heart_test.isChecked()?1:0;
            HyBandManager.getInstance().syncSettings();
        }else if(Producter.isWeiKeProtocol(BandBleManager.currentBandType)){
            BandCommandSender.getInstance().setAutoHeartRate(cb_auto_heart_test.isChecked(), 30, null);
        }else if(Producter.isIxdeviaProtocol(BandBleManager.currentBandType)){
            if(mBtCommandExecutor != null){
                mBtCommandExecutor.sendAutoHeartRateEnabled(isChecked);
            }
        }else if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
            HW25CommandHelper.getInstance().setAutoHeartRate(isChecked);
        }
    }

    /**
     * A one-button notice whose OK button only dismisses it.
     */
    private void showTipDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.hearttextone))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Only WeiKe and Ixdevia bands receive the anti-lost command; other protocols are ignored here.
     */
    private void preventBandLose(boolean isChecked) {
        HyLog.e("cb_raise_hand isChecked = " + isChecked);
        if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            BandCommandSender.getInstance().setAntiLost(isChecked);
        } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.sendAntiLostEnabled(isChecked);
            }
        }
    }

    /**
     * WeiKe bands get a boolean, and Ixdevia bands get 0x02 for on and 0x00 for off. HY bands pick
     * the change up through syncSettings.
     */
    private void raiseBand(boolean isChecked) {
        HyLog.e("cb_raise_hand isChecked = " + isChecked);
        if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            BandCommandSender.getInstance().setRaiseHand(isChecked);
        } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
            if (mBtCommandExecutor != null) {
                mBtCommandExecutor.sendHandUpParam(isChecked ? 0x02 : 0x00);
            }
        }
        if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
            HyBandManager.getInstance().syncSettings();
        }
    }

    /**
     * Sends the reset command for the current protocol, then clears today's local step data. It
     * writes a zero history row for today, recounts the goal streak, publishes zeroed card data
     * and broadcasts a refresh. Protocols other than HY, WeiKe and Ixdevia get no command, but the
     * local data is still cleared.
     */
    private void resetBand() {

        // One reset command is sent, chosen by protocol in this order.
        if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
            HyBandManager.getInstance().resetDevice();
        }else if(Producter.isWeiKeProtocol(BandBleManager.currentBandType)){
            BandCommandSender.getInstance().resetDevice();
        }else if(Producter.isIxdeviaProtocol(BandBleManager.currentBandType)){
            if(mBtCommandExecutor != null){
                mBtCommandExecutor.sendFactoryReset();
            }
        }

        //清空今日计步数据和计步详细表数据
        if (HyUserUtil.loginUser != null) {
            // Deletes today's step chip rows, then today's step detail rows, one by one for the
            // account.
            SportsChipsOperator mSportsChipsOperator = new SportsChipsOperator(this);
            List<DataSportsChips> today_chips = mSportsChipsOperator.getSportsChip(HyUserUtil.loginUser.getUserAccount(), new Date());
            HyLog.e("今日碎片表细节size：" + today_chips.size());
            for (int i = 0; i < today_chips.size(); i++) {
                DataSportsChips chips = today_chips.get(i);
                HyLog.e("今日步数碎片表数据：" + chips);
                mSportsChipsOperator.deleteSportsChips(chips);
            }
            SportsDataOperator mSportsDataOperator = new SportsDataOperator(this);
            List<DataSports> today_sports = mSportsDataOperator.getSports(HyUserUtil.loginUser.getUserAccount(), new Date());
            HyLog.e("今日步数细节size：" + today_sports.size());
            for (int i = 0; i < today_sports.size(); i++) {
                DataSports sports = today_sports.get(i);
                HyLog.e("今日步数细节数据：" + sports);
                mSportsDataOperator.deleteSports(sports);
            }

            //计步运动历史表数据更新
            Date resetDate = new Date(TimeUtils.getDayStart(System.currentTimeMillis()));
            // A zero row dated at the start of today is inserted, so today's history shows no
            // steps after the reset.
            DataHistorySports mDataHistorySports = new DataHistorySports(HyUserUtil.loginUser.getUserAccount(), resetDate, false, 0, 0, 0, 0, 0, 0, 0, 0);
            SportsHistoryDataOperator mSportsHistoryDataOperator = new SportsHistoryDataOperator(this);
            mSportsHistoryDataOperator.insertHistorySports(mDataHistorySports);
            SettingDataOperator sdo = new SettingDataOperator(this);
            UserSettings userSettings = sdo.getUserSettings(HyUserUtil.loginUser.getUserAccount());

            if(userSettings == null){
                userSettings = new UserSettings(HyUserUtil.loginUser.getUserAccount());
            }

          // 往前统计连续达标天数，今天未达标不中断统计
          long current = DataTime.getDayFromDate(new Date());
          // Counts consecutive goal days backward from today for up to 365 days. Today never ends
          // the count, but any earlier day that is missing or short does. For example, with goal
          // 6000, today at 0 steps, yesterday at 7000 and the day before at 5000, goalDay is 1.
          // With goal 0, today's zero row counts too.
          int mGoalNum = userSettings.getGoalNumber();
          int goalDay = 0;
          DataHistorySports dataHistorySports = null;
          for(int i=0; i< 365; i++){
              dataHistorySports = mSportsHistoryDataOperator.getHistorySportsByDay(HyUserUtil.loginUser.getUserAccount(),current);
              current -= 1;
              if(dataHistorySports!=null){
                  if(dataHistorySports.getTotalSportsSteps() >= mGoalNum ){
                      goalDay ++;
                  }else if(i!=0){
                      break;
                  }
             }else if(i!=0){
                 break;
             }
          }


            // The step card gets zero values together with the recomputed streak, so it shows the
            // reset before the next sync.
            PagerDataSports data = new PagerDataSports();
            data.setTodaySteps(0);
            data.setDistance(0f);
            data.setCalorie(0f);
            data.setProgress(0);
            data.setReachGoals(goalDay);
            HyCardPagerDataUtils.setPagerDataSports(data);

            //发送更新计步广播
            Intent intent = new Intent("ixdevia_ble_event");
            intent.putExtra("ixdevia_broad_cast_event1", 1009);
            intent.putExtra("ixdevia_broad_cast_event2", 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // The re-reads below only log what remains after the deletion; they change nothing.
            List<DataSportsChips> today_chips_after_delete = mSportsChipsOperator.getSportsChip(HyUserUtil.loginUser.getUserAccount(), new Date());
            HyLog.e("删除后 今日碎片表细节size：" + today_chips_after_delete.size());
            for (int i = 0; i < today_chips_after_delete.size(); i++) {
                DataSportsChips chips = today_chips_after_delete.get(i);
                HyLog.e("删除后 今日步数碎片表数据：" + chips);
            }
            List<DataSports> today_sports_after_delete = new SportsDataOperator(this).getSports(HyUserUtil.loginUser.getUserAccount(), new Date());
            HyLog.e("删除后 今日步数细节size：" + today_sports_after_delete.size());
            for (int i = 0; i < today_sports_after_delete.size(); i++) {
                DataSports sports = today_sports_after_delete.get(i);
                HyLog.e("删除后 今日步数细节数据：" + sports);
            }

            List<DataHistorySports> mDataHistorySportsList = mSportsHistoryDataOperator.getAllHistorySports(HyUserUtil.loginUser.getUserAccount());

            for (int i = 0; i < mDataHistorySportsList.size(); i++) {
                if (DataTime.getDayFromDate(Calendar.getInstance().getTime()) == mDataHistorySportsList.get(i).getSportsDay()) {
                    HyLog.i("删除后 步数数据:" + mDataHistorySportsList.get(i).getTotalSportsSteps());
                }
            }
        }
    }


    /**
     * Back saves and finishes, then still passes the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveState();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares each switch with the snapshot from the last load. If any differs, it writes the
     * five switch fields into the shared HySettingsUtils.mUserSettings and storage, commits them
     * to the server and syncs HY and MoYoung bands. The HY goal flag and HyBandManager.goalRemind
     * are written on every call, whether or not anything changed.
     */
    private void saveState() {
        boolean bl_find_phone_state_change = false;
        boolean bl_music_state_change = false;
        boolean bl_goal_state_change = false;
        boolean bl_ant_lost_state_change = false;
        boolean bl_raise_hand_state_change = false;

        if (cb_find_phone.isChecked() != bl_find_phone) {
            bl_find_phone_state_change = true;
        }
        if (cb_music.isChecked() != bl_music) {
            bl_music_state_change = true;
        }
        if (cb_goal_remind.isChecked() != bl_goal) {
            bl_goal_state_change = true;
        }
        if (cb_ant_lost.isChecked() != bl_ant_lost) {
            bl_ant_lost_state_change = true;
        }
        // Raise-to-wake compares the checked state with raiseLightType > 0, because the stored
        // value is 2, not 1, when on.
        if (cb_raise_hand.isChecked() != (raiseLightType > 0)) {
            bl_raise_hand_state_change = true;
        }
        HyLog.e("change raise_hand = " + !(cb_raise_hand.isChecked() == (raiseLightType > 0)));


        setHYProtocolGoalRemind(cb_goal_remind.isChecked());
        HyBandManager.goalRemind = cb_goal_remind.isChecked();

        if (bl_find_phone_state_change || bl_ant_lost_state_change
                || bl_raise_hand_state_change || bl_goal_state_change
                || bl_music_state_change) {

            // Lists the keys for exactly the five fields set below.
            final int[] key = new int[]{SettingDataOperator.DATA_SETTING_GOAL_REMIND, SettingDataOperator.DATA_SETTING_FIND_PHONE, SettingDataOperator.DATA_SETTING_ANTI_LOST, SettingDataOperator.DATA_SETTING_MUSIC_CONTROL, SettingDataOperator.DATA_SETTING_RAISE_LIGHT};

            HyLog.e("change saveState");

            if (loginUser != null) {

                HySettingsUtils.mUserSettings.setFindPhone(cb_find_phone.isChecked());      // 找手机开关
                HySettingsUtils.mUserSettings.setAntiLost(cb_ant_lost.isChecked());         // 防丢提醒开关
                // Raise-to-wake is stored as 2 for on and 0 for off. These are the same values
                // raiseBand sends to Ixdevia bands.
                HySettingsUtils.mUserSettings.setRaisingLight(cb_raise_hand.isChecked()?2 : 0);     // 抬手亮屏开关
                HySettingsUtils.mUserSettings.setGoalRemind(cb_goal_remind.isChecked());    // 目标提醒开关
                HySettingsUtils.mUserSettings.setMusicControl(cb_music.isChecked());        // 音乐控制开关

                // The server commit and the band sync happen only if the storage write reports
                // success.
                boolean updateResult = settingDataOperator.updateSettings(key, HySettingsUtils.mUserSettings);
                HyLog.e("change saveState result = " + updateResult);
                if (updateResult) {
                    if (mNetWorkManager != null) {
                        mNetWorkManager.commitSetting();
                    }
                    // 将设置同步至手环
                    if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                        HyBandManager.getInstance().syncSettings();
                    }

                    if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {

                        HyLog.i("raise_hand:" + cb_raise_hand.isChecked() + "  raise_hand:" + bl_raise_hand_state_change);

                        HW25CommandHelper.getInstance().setRaiseHandDisplay(cb_raise_hand.isChecked());

                        // Uses the same goal mapping as setViewContent: off sends
                        // Integer.MAX_VALUE, and on sends the stored goal number.
                        if (!cb_goal_remind.isChecked()) {
                            HW25CommandHelper.getInstance().setCurrentTime(Integer.MAX_VALUE);
                        } else if (cb_goal_remind.isChecked()) {
                            HW25CommandHelper.getInstance().setCurrentTime(HySettingsUtils.getUserSettings().getGoalNumber());
                        }
                    }

                }
            }
        }
    }

    /**
     * 保存当前用户的目标提醒开关，失败时忽略
     */
    private void setHYProtocolGoalRemind(boolean isCheck) {
        // Loads or creates the HY data row for the logged-in account, sets the flag and stores the
        // row with addHYDataEntity.
        try{
            HYDataEntity hyDataEntity = HYDataOperator.getHYDataByUser(HyUserUtil.loginUser.getUserAccount());
            if (hyDataEntity == null) {
                hyDataEntity = new HYDataEntity();
                hyDataEntity.setUserID(HyUserUtil.loginUser.getUserAccount());
            }

            hyDataEntity.setGoalRemind(isCheck);
            HYDataOperator.addHYDataEntity(hyDataEntity);
            HyLog.i("设置setHYProtocolGoalRemind:"+isCheck);
        }catch (Exception e){
        }
    }

    /**
     * show runs before setContentView because AlertDialog builds its own window content when first
     * shown, and replacing the content afterwards keeps the custom layout. A new dialog is built
     * on each call and replaces the field.
     */
    private void showResetDialog() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_reset, null);
        resetDialog = new AlertDialog.Builder(this).create();
        if (!resetDialog.isShowing()) {
            resetDialog.show();
        }
        resetDialog.getWindow().setContentView(view);

        RelativeLayout rl_cancel = view.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
            }
        });

        RelativeLayout rl_sign_out = view.findViewById(R.id.rl_sign_out);
        rl_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm resets the band and the local step data, then closes the dialog.
                resetBand();
                resetDialog.dismiss();
            }
        });
    }

    private void localUpdate() {

    }

    /**
     * 获取更新列表
     */
    private void checkUpdate() {
        // Derives the device type from the bound device name (-1 if it is missing or not numeric)
        // and fills version from storage if nothing is cached. It then decides whether to offer an
        // upgrade. MoYoung and WeiKe pass the version, which may be null, to their own upgrade
        // helpers and stop there.
        int deviceType =-1;
        UserInfo user=HyUserUtil.loginUser;
        if(user!=null){
            BindDevice bindDevice = user.getBindDevice();
            if(bindDevice!=null){
                try {
                    String manufacturerStr = Producter.deviceTypeToManufacturer(bindDevice.getDeviceName());
                    deviceType = Integer.valueOf(manufacturerStr);
                }catch (Exception e){
                    HyLog.e("checkUpdate e = "+e.toString());
                    deviceType = -1;
                }
            }
        }
        if(version==null){
            version = mDeviceVersionsOperator.getBandLatestVersion(deviceType);
        }
        if(version==null){
            Toast.makeText(this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
        }

        if(Producter.isMoYoungProtocol(BandBleManager.currentBandType)){
            UpgradeDialogManager.getInstance().checkUpgrade(ProductActivity.this,version,true);
            return;
        }else if(Producter.isWeiKeProtocol(BandBleManager.currentBandType)){
            OtaUpgradeHelper.getInstance().showUpgradeDialog(this,version);
            return;
        }
        int currentVersionCode = -1;
        DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
        if (deviceVersion != null) {
            currentVersionCode = deviceVersion.getUpdateCode();
            HyLog.e("currentVersionCode : "+currentVersionCode);
        }else{
            currentVersionCode = -1;
        }
        // Without a known device type, or without a current version code from the service, it
        // reports that the firmware is up to date.
        if(deviceType == -1 || currentVersionCode == -1){
            Toast.makeText(this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
        }else{
            if(version != null) {
                HyLog.e("version :"+version);
                HyLog.e("version :"+version.getVersionCode()+" , currentVersionCode : "+currentVersionCode);
            }
            // buildType 0 offers an equal version, while other builds offer only a higher one. For
            // example, stored 105 against band 105 shows the dialog when buildType is 0 and the
            // up-to-date toast otherwise; stored 106 shows the dialog in both cases.
            if(MyApplication.buildType ==0){
                if(version!=null && (version.getVersionCode() >= currentVersionCode)){
                    mHandler.sendEmptyMessage(BAND_VERSION_MSG_NEW_VERSION);
                }else{
                    Toast.makeText(this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                }
            }else{
                if(version!=null && (version.getVersionCode() > currentVersionCode)){
                    mHandler.sendEmptyMessage(BAND_VERSION_MSG_NEW_VERSION);
                }else{
                    Toast.makeText(this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Shows the release notes in the phone's language, with cancel and upgrade buttons; touches
     * outside do not close it. Upgrade sets the service connect mode to 5004 and starts the flow
     * for the protocol.
     */
    private void showUpgradeDialog(final BandVersion bandVersion) {
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);

        if (!ad.isShowing()) {
            ad.show();
        }

        // The layout is set after show, like the other dialogs on this screen.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updata, null);
        ad.setContentView(view);

        ListView lv_new_version = view.findViewById(R.id.list_view);
        RelativeLayout rl_cancel = view.findViewById(R.id.rl_cancel);
        RelativeLayout rl_done = view.findViewById(R.id.rl_done);

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.isShowing()) {
                    ad.dismiss();
                }
            }
        });
        rl_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.isShowing()) {
                    HyLog.e("ad.dismiss()");
                    ad.dismiss();
                }
                ad.dismiss();
                HyBluetoothLoaderService.setConnectMode(5004);
                if(Producter.isHYProtocolBand(BandBleManager.currentBandType)){
                    if(Producter.isQingchengDevice(BandBleManager.currentBandType)){
                        // Qingcheng upgrades are refused while a data sync is running, and the
                        // dialog stays closed.
                        if(ProtocolSyncHelper.getInstance().isSyncing()){
                            Toast.makeText(ProductActivity.this,getResources().getString(R.string.syncing_already),Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(HyUserUtil.loginUser!=null){
                            BindDevice bindDevice = loginUser.getBindDevice();
                            if(bindDevice!=null){
                                Intent intent = new Intent(ProductActivity.this, QingChengDfuActivity.class);
                                intent.putExtra("hy_ota_device_name", bindDevice.getDeviceName());
                                intent.putExtra("hy_ota_device_address", bindDevice.getDeviceAddress());
                                // The firmware path is passed only when the device's manufacturer
                                // code equals the version's. Otherwise the DFU screen starts
                                // without a file path.
                                if (Integer.valueOf(Producter.deviceTypeToManufacturer(bindDevice.getDeviceName())) == bandVersion.getManufCode()) {
                                    intent.putExtra("hy_ota_file_path", bandVersion.getVersionPath());
                                }
                                OtaState.isOta = true;
                                startActivity(intent);
                                // This screen finishes once the DFU screen has been started.
                                finish();
                            }
                        }

                    }else {
                        // Other HY bands prepare OTA and go to the DFU screen at once, without
                        // waiting for the ready broadcast.
                        HyBandManager.getInstance().prepareOta();
                        if(version!=null){
                            gotoOTA(version);
                        }
                    }
                }else if(Producter.isSYDTEK(BandBleManager.currentBandType)){
                    UserInfo user = HyUserUtil.loginUser;
                    if(user!=null){
                        BindDevice bindDevice = user.getBindDevice();
                        if(bindDevice!=null){
                            Intent intent = new Intent(ProductActivity.this, SydDfuActivity.class);
                            intent.putExtra("hy_ota_device_name", bindDevice.getDeviceName());
                            intent.putExtra("hy_ota_device_address", bindDevice.getDeviceAddress());
                            if (Integer.valueOf(Producter.deviceTypeToManufacturer(bindDevice.getDeviceName())) == bandVersion.getManufCode()) {
                                intent.putExtra("hy_ota_file_path", bandVersion.getVersionPath());
                            }
                            OtaState.isOta = true;
                            startActivity(intent);
                            finish();
                        }
                    }
                }else {
                    // The remaining bands get the prepare command. The receiver's 1028/5004 event
                    // then posts UPDATE_MSG_UPDATE_NOW, and the handler calls gotoOTA.
                    mBtCommandExecutor.sendOtaPrepare();
                }
            }
        });

        // One description is shown, so the list and the adapter each hold a single entry.
        List<String> version_list = new ArrayList<>();
        if (LanguageUtil.isChinese(this)) {
            version_list.add(bandVersion.getVersionDescriptionCn());
        } else {
            version_list.add(bandVersion.getVersionDescriptionEn());
        }
        LogUtil.i(version_list.get(0));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
        arrayAdapter.add(version_list.get(0));
        lv_new_version.setAdapter(arrayAdapter);
    }

    /**
     * Starts OfficialDfuActivity, or DeviceActivity for devices where Producter.dialogOta is true.
     * It passes the device name and address, and the firmware path when the manufacturer codes
     * match. Unlike the Qingcheng and SYDTEK paths, it leaves this screen open.
     */
    private void gotoOTA(BandVersion mBandVersion) {
        if(loginUser == null){
            return;
        }

        BindDevice bindDevice = loginUser.getBindDevice();
        if (bindDevice != null) {
            Intent intent = new Intent(this, OfficialDfuActivity.class);
            if (Producter.dialogOta(bindDevice.getDeviceName())) {
                intent = new Intent(this, DeviceActivity.class);
            }
            intent.putExtra("hy_ota_device_name", bindDevice.getDeviceName());
            intent.putExtra("hy_ota_device_address", bindDevice.getDeviceAddress());
            if (Integer.valueOf(Producter.deviceTypeToManufacturer(bindDevice.getDeviceName())) == mBandVersion.getManufCode()) {
                intent.putExtra("hy_ota_file_path", mBandVersion.getVersionPath());
            }
            OtaState.isOta = true;
            ProductActivity.this.startActivity(intent);
        }
    }

    /**
     * Posts the drawable change to mHandler; resource is a drawable id.
     */
    private void setImageView(ImageView imageView, int resource) {
        Message message = Message.obtain();
        message.obj = imageView;
        message.arg1 = resource;
        message.what = SET_IMAGE_VIEW;
        mHandler.sendMessage(message);
    }

    /**
     * Caches the newest stored firmware for the device type derived from the name. A non-numeric
     * type or any lookup error is logged, and version keeps its previous value.
     */
    private void initBandVersion() {
        UserInfo loginUser = HyUserUtil.loginUser;
        if(loginUser!=null){
            BindDevice mBindDevice = loginUser.getBindDevice();
            if(mBindDevice!=null){
                try {
                    String manufacturerStr = Producter.deviceTypeToManufacturer(mBindDevice.getDeviceName());
                    int deviceType = Integer.valueOf(manufacturerStr);
                    version = mDeviceVersionsOperator.getBandLatestVersion(deviceType);
                }catch (Exception e){
                    HyLog.e("checkUpdate e = "+e.toString());
                }
            }
        }
    }


    /**
     * Shows the percentage text and battery icon through mHandler. Below 4 uses the 10 icon, below
     * 27 the 20 icon, below 51 the 30 icon, below 76 the 50 icon, and anything higher the full
     * icon. For example, 50 shows "50%" with the 30 icon, while 120 hides the text, clamps to 100
     * and shows the full icon.
     */
    private void updateBatteryIcon(int battery) {
        // A level of zero or less hides both views, but their content is still updated below, so 0
        // posts "0%" with the 10 icon.
        if (battery > 0) {
            settings_battery_rate.setVisibility(View.VISIBLE);
            settings_battery.setVisibility(View.VISIBLE);
        } else {
            settings_battery_rate.setVisibility(View.INVISIBLE);
            settings_battery.setVisibility(View.INVISIBLE);
        }
        if (settings_battery_rate != null) {
            if (battery < 0) {
                battery = 0;
            }
            if (battery > 100) {
                settings_battery_rate.setVisibility(View.GONE);
                battery = 100;
            }
            setTextViewText(settings_battery_rate, "" + battery + "%");
        }
        if (battery < 4) {
            setImageView(settings_battery, R.drawable.device_battery_10);
        } else if (battery < 27) {
            setImageView(settings_battery, R.drawable.device_battery_20);
        } else if (battery < 51) {
            setImageView(settings_battery, R.drawable.device_battery_30);
        } else if (battery < 76) {
            setImageView(settings_battery, R.drawable.device_battery_50);
        } else {
            setImageView(settings_battery, R.drawable.device_battery_full);
        }
    }

    /**
     * 手环未连接提示
     */
    private void showDisconnectHelpDialog() {
        // Shown when a row needs a connection. The help button opens HelpActivityEng and closes
        // both the dialog and this screen.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_disconnect_hint, null);
        disconnectHelpDialog = new AlertDialog.Builder(this).create();
        if (!disconnectHelpDialog.isShowing()) {
            disconnectHelpDialog.show();
        }
        disconnectHelpDialog.getWindow().setContentView(view);

        RelativeLayout rl_cancel = view.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectHelpDialog.dismiss();
            }
        });

        RelativeLayout rl_goto_help = view.findViewById(R.id.rl_goto_help);
        rl_goto_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHelp();
                disconnectHelpDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 前往帮助
     */
    private void gotoHelp(){
        startActivity(new Intent(this, HelpActivityEng.class));
    }
}
