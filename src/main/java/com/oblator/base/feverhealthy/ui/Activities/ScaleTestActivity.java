/*
 * Runs a manual test screen for a Bluetooth body scale. The scan listener receives scanned device
 * info, shows the latest scale reading through mUiHandler, and asks BleCommandSender to connect
 * when the device address ends with the characters typed into address_edit. Buttons send
 * query-time, sync, disconnect and clear commands, or insert and query BodyData rows through
 * BodyDataOperator. Replies arrive as local broadcasts, which mainBroadcastReceiver writes into
 * TextViews as the scale time, the stored unselected readings and the connection state. Every
 * weight and impedance pair is turned into one text line by getBodyDetail.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.holtek.libHTBodyfat.HTPeopleGeneral;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.Date;
import java.util.List;

public class ScaleTestActivity extends BaseActivity implements View.OnClickListener {
    private UserDataOperator mUserDataOperator;
    private ScaleDataOperator mScaleDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private BodyDataOperator mBodyDataOperator;

    EditText address_edit;
    Button bt_connect_start;
    TextView broadcast_info_tv, read_time_text, scale_data_number;
    TextView scale_connect_state_tv;
    Button bt_time_today, bt_time_tomorrow, bt_time_yesterday;
    Button bt_read_time, bt_syn_data, bt_disconnect, bt_clear_data;

    /**
     * Shared scanner from BleScanner.getInstance, unlike mBtCommandExecutor, which this activity
     * creates with new.
     */
    BleScanner mBtScanner;
    BleCommandSender mBtCommandExecutor;

    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Only onScanDeviceInfoCallback acts; the state and connect callbacks are left empty.
     */
    BleScanner.ScanListener listener = new BleScanner.ScanListener() {
        @Override
        public void onScanStateCallback(int state) {

        }

        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
            if (info.getProductType() == Producter.PRODUCT_SCALE) {
                // The leading colon makes the typed text line up with the substring below, which
                // takes the device address's last three characters, a colon plus two characters
                // when the address is colon-separated; typing those final two characters makes the
                // strings equal.
                String address = ":" + address_edit.getText().toString();
                int length = info.getDeviceAddress().length();
                // Requires an address of at least three characters, because a shorter one gives
                // substring a negative start and throws.
                String sanDeviceAddress = info.getDeviceAddress().substring(length - 3, length);
                HyLog.e("find scale address= " + info.getDeviceAddress() + ",name = " + info.getDeviceName() + ",address = " + address + ",sanDeviceAddress = " + sanDeviceAddress);
                if (info.getProductType() == Producter.PRODUCT_SCALE) {
                    // Only the newest reading is kept, since each callback overwrites this field
                    // before mUiHandler reads it in handleMessage.
                    mScaleBroadCastData = info.getScaleData();
                    mUiHandler.sendEmptyMessage(MSG_BROADCAST_INFO);
                }
                // On a match the connect request goes out first and scanning then stops, so later
                // scan results cannot start a second connect.
                if (sanDeviceAddress.equals(address)) {
                    HyLog.e("连接开始");
                    mBtCommandExecutor.sendConnectScale(info.getDeviceAddress());
                    if (mBtScanner != null) {
                        mBtScanner.stopScan();
                    }
                }
            }
        }

        @Override
        public void onScanConnectCallback(int state, BroadcastInfo info) {

        }
    };
    private static final int MSG_CONNECT_STATE = 500;
    private static final int MSG_BROADCAST_INFO = 501;
    private static final int MSG_DATA_Handle = 502;
    private ScaleBroadCastData mScaleBroadCastData;
    /**
     * Built with no Looper argument during activity construction, so it handles messages on the
     * main thread, where the TextViews may be updated.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BROADCAST_INFO:
                    // Skips drawing until the scan listener has stored at least one reading.
                    if (mScaleBroadCastData != null) {
                        String info = "battery = " + mScaleBroadCastData.getBattery()
                                + ",time = " + SystemContant.timeFormat1.format(mScaleBroadCastData.getTime())
                                + ",称类型 = " + mScaleBroadCastData.getScaleType()
                                + ",阻抗 = " + mScaleBroadCastData.getImpedance()
                                + ",重量 = " + mScaleBroadCastData.getWeight();
                        // Appends the body figures worked out from the same weight and impedance
                        // after a "---" separator.
                        info = info + "---" + getBodyDetail(mScaleBroadCastData.getWeight(), mScaleBroadCastData.getImpedance());
                        broadcast_info_tv.setText(info);
                    }
                    break;
            }
        }
    };
    /**
     * Registered in initData and unregistered in onDestroy, so it only updates views while the
     * activity exists.
     */
    BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ixdevia_ble_event")) {
                //接收到广播事件
                String info = "";
                // Both extras default to -1 when missing; getIntExtra also returns the default
                // when the stored value is not an int.
                int event = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int mTotalDataNumber = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                Date scaleTime;
                long longDate;
                switch (event) {
                    case 7102:
                        // Here the second extra is read as a long time in milliseconds, while the
                        // line above reads the same key as an int for the 7101 case; for a long
                        // extra that int read just gives -1.
                        longDate = intent.getLongExtra("ixdevia_broad_cast_event2", -1);
                        HyLog.e("longExtra2 = " + longDate);
                        if (longDate != -1) {
                            scaleTime = new Date(longDate);
                            String scaleTimeStr = SystemContant.timeFormat1.format(scaleTime.getTime());
                            read_time_text.setText("" + scaleTimeStr);
                        }
                        break;
                    // Ignores the event when no count extra came with it, so the list is only
                    // reloaded for a real count.
                    case 7101:
                        if (mTotalDataNumber != -1) {
                            // Reloads the readings stored for account "1111" that are not yet
                            // selected, rather than using the broadcast count directly.
                            dataList = mScaleDataOperator.getUnSelectedData("1111");
                            HyLog.e(" test dataList = " + dataList.size());
                            if (dataList != null && dataList.size() > 0) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    ScaleSelectData scaleBroadCastData = dataList.get(i);
                                    // Each row is its index, its time and getBodyDetail's text,
                                    // which ends in \r\n, so rows stack one per line.
                                    info = info + i + "  " + SystemContant.timeFormat1.format(scaleBroadCastData.getDate()) + " " + getBodyDetail(scaleBroadCastData.getWeight(), scaleBroadCastData.getImpedance());
                                }
                            }
                            // Always set, even when the list is empty, so an empty string clears
                            // the earlier output.
                            scale_data_number.setText(info);
                        }
                        break;
                }
            } else if (intent.getAction().equals("ixdevia_scale_connect_state")) {
                // The same event1 key as above, here read as a connection state from 0 to 4; other
                // values change nothing.
                int state = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                String mac = intent.getStringExtra("ixdevia_broad_cast_event3");
                switch (state) {
                    case 0:
                        HyLog.e("ScaleTestActivity  disconnect");
                        scale_connect_state_tv.setText("连接已断开");
                        break;
                    case 1:
                        HyLog.e("ScaleTestActivity  connecting");
                        scale_connect_state_tv.setText("连接中");
                        break;
                    case 2:
                        HyLog.e("ScaleTestActivity  STATE_CONNECTED");
                        scale_connect_state_tv.setText("已连接");
                        break;
                    case 3:
                        HyLog.e("ScaleTestActivity  STATE_CONNECTED_FAIL");
                        scale_connect_state_tv.setText("连接失败");
                        break;
                    // Only logged, and the label keeps its previous text.
                    case 4:
                        HyLog.e("ScaleTestActivity  connecting");
                        break;
                }
            }
        }
    };
    private IntentFilter mainFilter = new IntentFilter();

    /**
     * The weight and impedance come from the reading; the other HTPeopleGeneral arguments are
     * fixed values. The ht fields are read only after getBodyfatParameters() has run, and its
     * return value is only logged.
     */
    private String getBodyDetail(float scaleWeight, int scaleImpedance) {
        HTPeopleGeneral htPeopleGeneral = new HTPeopleGeneral(scaleWeight, 173.0, 1, 24, scaleImpedance);
        HyLog.e("errorType = " + htPeopleGeneral.getBodyfatParameters());
        // Each %.1f rounds to one decimal using the default locale, e.g. a BMI of 22.46 shows as
        // "22.5", and a fat rate of 18.34 with %.1f%% shows as "18.3%".
        String data = "阻抗:" + htPeopleGeneral.htZTwoLegs + "  " + "体重:" + scaleWeight
                + "  " + "BMI:" + String.format("%.1f", htPeopleGeneral.htBMI)
                + "  " + "BMR:" + htPeopleGeneral.htBMR
                + "  " + "内脏脂肪:" + htPeopleGeneral.htVFAL
                + "  " + "骨量:" + String.format("%.1fkg", htPeopleGeneral.htBoneKg)
                + "  " + "脂肪率:" + String.format("%.1f%%", htPeopleGeneral.htBodyfatPercentage)
                + "  " + "水分:" + String.format("%.1f%%", htPeopleGeneral.htWaterPercentage)
                + "  " + "肌肉:" + String.format("%.1fkg", htPeopleGeneral.htMuscleKg)
                + "  " + "体年龄:" + htPeopleGeneral.htBodyAge
                + "  " + "蛋白质:" + String.format("%.1f%%", htPeopleGeneral.htProteinPercentage)
                + "\r\n";
        return data;
    }

    /**
     * Runs after initView in onCreate, so every view the receiver writes to is already bound when
     * broadcasts can arrive.
     */
    private void initData() {
        mBtScanner = BleScanner.getInstance(this);
        mBtCommandExecutor = new BleCommandSender(this);
        mUserDataOperator = new UserDataOperator(this);
        mScaleDataOperator = new ScaleDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mBodyDataOperator = new BodyDataOperator(this);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mainFilter.addAction("ixdevia_ble_event");
        mainFilter.addAction("ixdevia_scale_connect_state");
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager reach the receiver.
        mLocalBroadcastManager.registerReceiver(mainBroadcastReceiver, mainFilter);
    }

    private void initView() {
        address_edit = findViewById(R.id.address_edit);
        bt_connect_start = findViewById(R.id.bt_connect_start);
        bt_connect_start.setOnClickListener(this);
        bt_time_today = findViewById(R.id.bt_time_today);
        bt_time_today.setOnClickListener(this);
        bt_time_tomorrow = findViewById(R.id.bt_time_tomorrow);
        bt_time_tomorrow.setOnClickListener(this);
        bt_time_yesterday = findViewById(R.id.bt_time_yesterday);
        bt_time_yesterday.setOnClickListener(this);
        bt_read_time = findViewById(R.id.bt_read_time);
        bt_read_time.setOnClickListener(this);
        bt_syn_data = findViewById(R.id.bt_syn_data);
        bt_syn_data.setOnClickListener(this);
        bt_disconnect = findViewById(R.id.bt_disconnect);
        bt_disconnect.setOnClickListener(this);
        bt_clear_data = findViewById(R.id.bt_clear_data);
        bt_clear_data.setOnClickListener(this);
        scale_connect_state_tv = findViewById(R.id.scale_connect_state_tv);
        broadcast_info_tv = findViewById(R.id.broadcast_info_tv);
        read_time_text = findViewById(R.id.read_time_text);
        scale_data_number = findViewById(R.id.scale_data_number);
    }

    /**
     * Tracks which label bt_connect_start shows; it is flipped on each press while mBtScanner is
     * non-null.
     */
    private boolean scanleStart = false;
    List<ScaleSelectData> dataList;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_time_yesterday:
                break;
            case R.id.bt_time_today:
                // Inserts ten default-constructed BodyData rows and logs each insert result next
                // to a date i days ahead, e.g. i = 9 gives 777,600,000 ms in int arithmetic,
                // within int range.
                for (int i = 0; i < 10; i++) {
                    Date date = new Date(new Date().getTime() + i * 24 * 60 * 60 * 1000);
                    BodyData data = new BodyData();
                    HyLog.e("insert result = " + mBodyDataOperator.insertBodyData(data) + ",date = " + date);
                }
                break;
            case R.id.bt_time_tomorrow:
                Date date = new Date();
                // The window spans ten days either side of now: 10 * 24 * 60 * 60 * 1000 =
                // 864,000,000 ms, computed as an int and only then widened to long, so much larger
                // day counts would overflow first.
                TimeInterval getTime = new TimeInterval(date.getTime() - 10 * 24 * 60 * 60 * 1000, date.getTime() + 10 * 24 * 60 * 60 * 1000);
                List<BodyData> nums = mBodyDataOperator.getBodyData("1111", "nike_name", getTime);
                for (BodyData d : nums) {
                    // getDate() is the day of the month and getDay() the weekday, 0 for Sunday,
                    // from java.util.Date.
                    HyLog.e("account = " + d.getUserAccount()
                            + ",time = " + d.getTime().getDate()
                            + ",day = " + d.getTime().getDay()
                            + ",weight = " + d.getWeight()
                            + ",impedance = " + d.getImpedance()
                            + ",bmi = " + d.getBmi()
                            + ",bodyFat = " + d.getBodyFatPercent()
                            + ",muscle = " + d.getMuscleWeight()
                            + ",waterPercent = " + d.getWaterPercent()
                            + ",htBone = " + d.getHtBone()
                            + ",htVFAL = " + d.getHtVFAL()
                            + ",htBMR = " + d.getHtBMR()
                            + ",sync = " + d.getSync()
                    );
                }
                break;
            case R.id.bt_read_time:
                HyLog.e("testActivity queryScaleTime");
                mBtCommandExecutor.sendQueryScaleTime();
                break;
            case R.id.bt_syn_data:
                mBtCommandExecutor.sendSyncScaleData();
                break;
            // When the flag is already set, the press stops the scanner and restores the "开始连接"
            // label; otherwise it only changes the label. The flag flips in both cases.
            case R.id.bt_connect_start:
                if (mBtScanner != null) {
                    if (!scanleStart) {
                        HyLog.e("扫描开始");
                        bt_connect_start.setText("停止连接");
                    } else {
                        HyLog.e("扫描停止");
                        mBtScanner.stopScan();
                        bt_connect_start.setText("开始连接");
                    }
                    scanleStart = !scanleStart;
                }
                break;
            case R.id.bt_disconnect:
                mBtCommandExecutor.sendDisconnectScale();
                break;
            case R.id.bt_clear_data:
                mBtCommandExecutor.sendClearScaleData();
                break;
            default:
                break;
        }
    }

    /**
     * initView must come before initData, because the receiver registered there writes into the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_test);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initData.
        mLocalBroadcastManager.unregisterReceiver(mainBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
