/*
 * Home tab fragment that keeps one inflated layout, shows weather text pushed by the hosting
 * TabMainActivity, and drives band connection, data sync and firmware-upgrade prompts. The first
 * onCreate inflates the view and wires everything in turn: weather listener, local broadcast
 * receiver, the listener on the shared BleScanner, the command sender, the latest stored band
 * version and the bound-device list. One second after every onCreate, syncData runs on
 * TaskExecutor if no band is connected, and it either syncs by protocol or starts a connect.
 * Scanner callbacks and most broadcasts post codes to dataHandler, whose messages open the upgrade
 * or remote-service dialogs and fill the weather text. onDestroy undoes the receiver and scanner
 * registrations and clears isCreate.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.DeviceActivity;
import com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu.OfficialDfuActivity;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.bluetooth.ota.BandDataSyncManager;
import com.oblator.base.feverhealthy.util.DeviceIconMapper;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.SystemStateUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.PermissionActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.bean.HomeDevice;

import app.config.BandBleManager;
import app.executor.TaskExecutor;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FragmentHome extends HyBaseMainFragment {
    /**
     * Built in the constructor and registered only by initBroadcast; the same instance must reach
     * unregisterReceiver in onDestroy.
     */
    BroadcastReceiver dataBroadcastReceiver;
    LocalBroadcastManager mLocalBroadcastManager;
    private BandVersion version;
    private BleCommandSender mBtCommandExecutor;
    private BleScanner mBtScanner;
    private DeviceVersionsOperator mDeviceVersionsOperator;
    private View dataView = null;
    /**
     * Holds the four local actions added in initBroadcast.
     */
    private IntentFilter mainFilter = new IntentFilter();

    /**
     * Request code for the coarse-location request in checkPermission; the request goes through
     * the activity, so its result is delivered to the activity, not to this fragment.
     */
    private final int REQUEST_FINE_LOCATION = 1051;
    private Dialog UpgradingDialog = null;
    /**
     * True from the first onCreate until onDestroy; both dialog methods check it, so handler
     * messages that arrive after destroy do nothing.
     */
    private boolean isCreate = false;
    private AlertDialog remoteServiceDialog;
    /**
     * Set once the remote-service dialog has been shown; remoteServiceDialog then returns at once,
     * so the prompt appears at most once per fragment instance.
     */
    private boolean showRemoteServiceDialog = false;

    /**
     * what codes for dataHandler, posted from scanner callbacks, broadcasts and the weather
     * listener.
     */
    private static final int NO_SCAN_WITHOUT_ACCESS = 6017;
    private static final int MSG_OTA_MODE = 6021;//OTA
    private static final int SET_WEATHER_ICON = 6025;//设置天气
    private static final int SHOW_REMOTE_SERVICE_PERMISSION_DIALOG = 6028;

    /**
     * Rebuilt from the logged-in user's bound band and scale by initDevice.
     */
    private List<HomeDevice> homeDevices = new ArrayList<>();



    public FragmentHome() {
        // Dispatches on the action string; any other action that passes mainFilter is ignored.
        dataBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ixdevia_ble_event")) {
                    handleEventData(context, intent);
                } else if (intent.getAction().equals("ixdevia_service_state")) {
                    handleRemoteServiceData(context, intent);
                } else if (intent.getAction().equals("ixdevia_connect_state")) {
                    handleEventConnect(context, intent);
                }
            }
        };
    }

    /**
     * 先检查定位权限
     **/
    private void checkPermission() {
        // Runtime location permission exists only from Android M; on older versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null) {
                // Asks only while the permission is denied, so repeated scanner callbacks do not
                // stack requests once it is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataView is null only on the first onCreate of this instance, so registration and lookup
        // run once and receivers are never registered twice.
        if (null == dataView) {
            // The view pager is passed only so the layout gets matching layout params;
            // attachToRoot is false because onCreateView hands the view to the container.
            dataView = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_home, (ViewGroup) getActivity().findViewById(R.id.tab_main_viewpager), false);
            isCreate = true;
            // Must follow the inflate: initWeatherListener and initDevice look up child views on
            // dataView.
            initWeatherListener();
            initBroadcast();
            initBleCmd();
            initBandVersion();
            initDevice();
        }
        //开启蓝牙自动连接
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!HyBluetoothLoaderService.isConnected()) {
                    syncData();
                }
            }
        }, 1000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view may still hang off the parent from an earlier onCreateView, and a view
        // can have only one parent. It must be detached before being returned again.
        ViewGroup rootView = (ViewGroup) dataView.getParent();
        if (rootView != null) {
            rootView.removeView(dataView);
        }
        return dataView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in initBroadcast and the attachListener in initBleCmd,
        // which run only in the first onCreate.
        mLocalBroadcastManager.unregisterReceiver(dataBroadcastReceiver);
        mBtScanner.removeListener(scannerListener);
        // With isCreate false, MSG_OTA_MODE and SHOW_REMOTE_SERVICE_PERMISSION_DIALOG messages
        // still queued on dataHandler are dropped by the dialog methods.
        isCreate = false;
        super.onDestroy();
    }

    /**
     * 获取手环最新版本
     **/
    private void initBandVersion() {
        // Leaves version null unless a user is logged in, a band is bound and its manufacturer
        // code is non-empty; a null version blocks the OTA dialog in onScanConnectCallback and the
        // OTA launch in handleEventData.
        mDeviceVersionsOperator = new DeviceVersionsOperator(getActivity());
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null && mDeviceVersionsOperator != null) {
            String manufCode = Producter.deviceTypeToManufacturer(HyUserUtil.loginUser.getBindDevice().getDeviceName());
            if (!StringUtils.isEmpty(manufCode)) {
                // The code string is parsed as a decimal int; only emptiness is checked first, so
                // a non-numeric code throws NumberFormatException.
                version = mDeviceVersionsOperator.getBandLatestVersion(Integer.parseInt(manufCode));
            }
        }
    }

    /**
     * 蓝牙
     **/
    private BleScanner.ScanListener scanner = new BleScanner.ScanListener() {

        // Scanner callbacks may arrive off the UI thread, so each branch hops to it with
        // runOnUiThread and checks getActivity again, since the fragment can detach in between.
        @Override
        public void onScanStateCallback(int state) {
            switch (state) {
                case 2005://定位没有打开
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkPermission();
                            }
                        });
                    }
                    break;
                case 2004://蓝牙没有打开
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HyLog.e("请求打开蓝牙开关");
                                if (getActivity() != null) {
                                    // Only a foreground app starts the location-event prompt; in
                                    // the background the request is just logged.
                                    if (!MyApplication.getInstance().isBackground()) {//在前台
                                        HyLog.e("应用在前台");
                                        SystemStateUtil.postLocationEvent(getActivity());
                                    } else {//在后台
                                        HyLog.e("应用在后台 不处理");
                                    }
                                }
                            }
                        });
                    }
                    break;
            }
        }


        /**
         * info 为扫描到的设备信息，包含设备的名字与地址
         * * */
        @Override
        public void onScanConnectCallback(int state, BroadcastInfo info) {
            // Logs before any check, so a null info throws here.
            HyLog.e("DataFragment onScanConnectCallback info.address = " + info.getDeviceAddress() + ",info.name = " + info.getDeviceName());
            // Posts the upgrade dialog only when the scanned device is in mode 1, its address
            // equals the bound band's address, and a version was loaded.
            if (HyUserUtil.loginUser != null && info.getDeviceMode() == 1) {
                if (HyUserUtil.loginUser.getBindDevice() != null && HyUserUtil.loginUser.getBindDevice().getDeviceAddress().equals(info.getDeviceAddress())) {
                    if (null != version) {
                        dataHandler.sendEmptyMessage(MSG_OTA_MODE);
                    }
                }
            }
        }

        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
            // Handles only HX07 bands in mode 1 while no band is connected;
            // OtaState.upgradePromptShown keeps the many scan callbacks from posting the dialog
            // more than once.
            if (info != null && HyUserUtil.loginUser != null) {
                BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                if (bindDevice != null) {
                    if (info.getDeviceMode() == 1) {
                        if (Producter.isHX07(bindDevice.getDeviceName())) {
                            if (!OtaState.upgradePromptShown && !OtaState.upgradePromptShown && !HyBluetoothLoaderService.isConnected()) {
                                dataHandler.sendEmptyMessage(MSG_OTA_MODE);
                                // Set right after posting; it is cleared only by the dialog's
                                // cancel button, so after cancel the next HX07 scan result can
                                // prompt again.
                                OtaState.upgradePromptShown = true;
                            }
                            HyLog.e("DataFragment onScanConnectCallback info.address = " + info.getDeviceAddress() + ",info.name = " + info.getDeviceName() + ",deviceMode = " + info.getDeviceMode());
                        }
                    }
                }
            }

        }


    };
    /**
     * Set in initBleCmd and attached to the shared BleScanner singleton until onDestroy.
     */
    private ScanListenerHolder scannerListener = null;

    /**
     * BleScanner is a shared instance, so the holder is kept in scannerListener; the same object
     * must be passed to removeListener in onDestroy.
     */
    private void initBleCmd() {
        mBtScanner = BleScanner.getInstance(getActivity());
        scannerListener = new ScanListenerHolder(3051, scanner);
        mBtScanner.attachListener(this.scannerListener);
        // Used by syncData to sync the Ixdevia protocol and to start a band connect.
        mBtCommandExecutor = new BleCommandSender(getActivity());
    }


    /**
     * Built at field initialization with no explicit Looper, so messages run on the thread that
     * creates the fragment; returning false also lets Handler's default handleMessage run.
     */
    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NO_SCAN_WITHOUT_ACCESS:
                    LocationPermissionUtil.requestLocationPermission(getActivity(), 901);
                    break;
                case MSG_OTA_MODE:
                    // Passes whatever version holds now, which may be null.
                    showUpgradingDialog(version);
                    break;
                case SET_WEATHER_ICON:
                    //天气数据
                    HyWeather weather = (HyWeather) msg.obj;
                    setWeatherIcon(weather, msg.arg1);
                    break;
                case SHOW_REMOTE_SERVICE_PERMISSION_DIALOG:
                    remoteServiceDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * 业务相关广播
     **/
    private void handleEventData(Context context, Intent intent) {
        // Missing extras default to -1, which matches no case.
        int dataType = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
        int dataSource = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
        Message m = Message.obtain();
        switch (dataType) {
            case 1028://升级
                HyLog.e("OTA 准备成功 version = " + String.valueOf(version));
                // Starts OTA directly, without dataHandler, and only when the source code is 5003
                // and a version was loaded.
                if (dataSource == 5003 && version != null) {
                    gotoOTA(version);
                }
                break;
            case 1049:
                HyLog.e("onReceive 请求打开蓝牙开关");
                if (getActivity() != null) {
                    if (!MyApplication.getInstance().isBackground()) {//在前台
                        HyLog.e("应用在前台");
                        SystemStateUtil.postLocationEvent(getActivity());
                    } else {//在后台
                        HyLog.e("应用在后台 不处理");
                    }
                }
                break;
        }
    }

    /**
     * 远程服务状态
     **/
    private void handleRemoteServiceData(Context context, Intent intent) {
        int dataType = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
        // Only type 115 acts; the dialog is routed through dataHandler so it is built on the
        // handler's thread.
        if (dataType == 115) {
            HyLog.e("远程服务无响应");
            dataHandler.sendEmptyMessage(SHOW_REMOTE_SERVICE_PERMISSION_DIALOG);
        }
    }

    /**
     * 连接相关广播
     **/
    private void handleEventConnect(Context context, Intent intent) {
        int connectState = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
        String deviceAddress = intent.getStringExtra("ixdevia_broad_cast_event3");
        switch (connectState) {
            // Code 2005 leads to a location permission request with request code 901 through
            // LocationPermissionUtil; states 1 to 3 are only logged.
            case 2005:
                dataHandler.sendEmptyMessage(NO_SCAN_WITHOUT_ACCESS);
                break;
            case 1:
                HyLog.e("main  connecting");
                break;
            case 2:
                HyLog.e("main  STATE_CONNECTED");
                break;
            case 3:
                HyLog.e("main  STATE_CONNECTED_FAIL");
                break;
        }
    }

    /**
     * 注册定制广播
     **/
    private void initBroadcast() {
        // Local broadcasts stay in this process; the receiver is removed in onDestroy.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mainFilter.addAction("ixdevia_sync_state");
        mainFilter.addAction("ixdevia_ble_event");
        mainFilter.addAction("ixdevia_connect_state");
        mainFilter.addAction("ixdevia_service_state");
        mLocalBroadcastManager.registerReceiver(dataBroadcastReceiver, mainFilter);
        HyLog.e("main 注册广播");
    }

    /**
     * Does nothing unless a user is logged in with a bound band; the band's name and address go to
     * the OTA activity as extras.
     */
    private void gotoOTA(BandVersion version) {
        if (null != HyUserUtil.loginUser) {
            BindDevice band = HyUserUtil.loginUser.getBindDevice();
            if (band != null) {
                String type = band.getDeviceName();
                String address = band.getDeviceAddress();
                Intent intent = new Intent(getActivity(), OfficialDfuActivity.class);
                // Producter.dialogOta picks DeviceActivity; any other band type gets
                // OfficialDfuActivity.
                if (Producter.dialogOta(type)) {
                    intent = new Intent(getActivity(), DeviceActivity.class);
                }
                intent.putExtra("hy_ota_device_name", type);
                intent.putExtra("hy_ota_device_address", address);
                String manufCode = Producter.deviceTypeToManufacturer(band.getDeviceName());
                // The firmware path is attached only when the bound band's manufacturer code
                // equals the version's; for example a band mapping to "12" with a version code of
                // 12 gets the path, and otherwise the activity starts without one.
                if (Integer.valueOf(manufCode) == version.getManufCode()) {
                    intent.putExtra("hy_ota_file_path", version.getVersionPath());
                }

                startActivity(intent);
            }
        }
    }

    /**
     * Restarts a scan first, then shows the reused dialog only if it is not already visible.
     */
    private void showUpgradingDialog(final BandVersion bandVersion) {//手环升级对话框
        if (isCreate && getActivity() != null) {

            if (null != mBtScanner) {
                mBtScanner.startScan(false, BleScanner.scanPeriod, null, false, getActivity());
            }
            // Built once and reused; later calls only show it again.
            if (UpgradingDialog == null) {
                UpgradingDialog = new AlertDialog.Builder(getActivity(), R.style.BaseDialog).create();
            }
            if (!UpgradingDialog.isShowing()) {
                UpgradingDialog.show();
                // A fresh layout is inflated and placed in the window after show(), so each
                // showing binds listeners to new buttons.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ota_dialog, null);
                Window window = UpgradingDialog.getWindow();
                window.setContentView(view);
                RelativeLayout cancel_btn = view.findViewById(R.id.rl_cancel);
                RelativeLayout upgrade_btn = view.findViewById(R.id.rl_update);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradingDialog.dismiss();
                        // Clearing the flag lets onScanDeviceInfoCallback prompt again; the
                        // upgrade button leaves it set.
                        OtaState.upgradePromptShown = false;
                    }
                });
                upgrade_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradingDialog.dismiss();
                        gotoOTA(bandVersion);
                    }
                });
            }
        }
    }


    /**
     * Looked up from dataView in initWeatherListener and filled by setWeatherIcon.
     */
    private TextView tv_city;
    private TextView tv_temperature;
    private TextView tv_air;
    private TextView tv_humidity;

    /**
     * Casts the host to TabMainActivity, so any other host activity throws ClassCastException.
     */
    private void initWeatherListener() {
        tv_city = dataView.findViewById(R.id.tv_city);
        tv_temperature = dataView.findViewById(R.id.tv_temperature);
        tv_air = dataView.findViewById(R.id.tv_air);
        tv_humidity = dataView.findViewById(R.id.tv_humidity);
        ((TabMainActivity) getActivity()).addOnWeatherChangeListener(new TabMainActivity.OnWeatherChangeListener() {
            @Override
            public void onWeatherChange(HyWeather weather) {
                HyLog.i("更新fragmentdata天气");
                // The condition code is parsed with Integer.valueOf, so a non-numeric code throws
                // here before any message is sent.
                int weatherId = Integer.valueOf(weather.getWeatherNow().getCond_code());
                Message msg = Message.obtain();
                msg.what = SET_WEATHER_ICON;
                msg.arg1 = weatherId;
                msg.obj = weather;
                // The text update is posted to dataHandler rather than done in the listener.
                dataHandler.sendMessage(msg);
            }
        });

    }

    /**
     * 设置天气
     */
    @SuppressLint("SetTextI18n")
    public void setWeatherIcon(HyWeather weather, int weatherId) {
        // Sets only text views; each block is skipped when its part of the weather is null.
        if (weather != null) {
            if (getActivity() != null) {
                if (weather.getCityBasic() != null) {
                    // Appending "" turns the value into a String, so a null location shows as
                    // "null".
                    tv_city.setText(weather.getCityBasic().getLocation() + "");
                }
                if (weather.getWeatherNow() != null) {
                    // Temperature is shown with a "°C" suffix.
                    tv_temperature.setText(weather.getWeatherNow().getTmp() + "°C");
                    tv_air.setText(weather.getWeatherNow().getHum() + "");
                    tv_humidity.setText(weather.getWeatherNow().getHum() + "");
                }
            }
        }
    }


    RecyclerView rv_device;

    /**
     * Clears the list first, then adds one entry for a bound band and one for a bound scale, each
     * with an icon from DeviceIconMapper and type 2, so the list holds zero to two entries.
     */
    private void initDevice() {
        rv_device = dataView.findViewById(R.id.rv_device);
        homeDevices.clear();
        if (HyUserUtil.loginUser != null) {
            BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
            BindScale bindScale = HyUserUtil.loginUser.getBindScale();
            if (bindDevice != null) {
                HomeDevice homeDevice = new HomeDevice(bindDevice.getDeviceName(), DeviceIconMapper.getDeviceIcon(bindDevice.getDeviceName()), 2);
                homeDevices.add(homeDevice);
            }
            if (bindScale != null) {
                HomeDevice homeDevice = new HomeDevice(bindScale.getScaleName(), DeviceIconMapper.getDeviceIcon(bindScale.getScaleName()), 2);
                homeDevices.add(homeDevice);
            }
        }
    }

    /**
     * Runs on TaskExecutor. A logged-in user with no band returns early, with a no-device toast if
     * no scale is bound either. When connected, the first protocol check that matches
     * BandBleManager.currentBandType chooses the sync path; when not connected, a connect is
     * started only if scanning is enabled.
     */
    private void syncData() {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                if (HyUserUtil.loginUser != null) {
                    if (HyUserUtil.loginUser.getBindDevice() == null) {
                        if (HyUserUtil.loginUser.getBindScale() == null) {
                            ToastUtil3.showToast(getString(R.string.no_bound_device));
                        }
                        return;
                    }
                }

                HyLog.e("data syncData() HyUserUtil.loginUser = " + HyUserUtil.loginUser + ",HyUserUtil.loginUser.getBindDevice() = " + (HyUserUtil.loginUser != null ? HyUserUtil.loginUser.getBindDevice() : null) +
                        ",HyBluetoothLoaderService.isConnected() = " + HyBluetoothLoaderService.isConnected() + ",BLESendCommandHelper.currentBandType  = " + BandBleManager.currentBandType);
                if (HyBluetoothLoaderService.isConnected()) {
                    //已连接
                    HyLog.e("已连接，开始同步数据");
                    // The branches are exclusive and tested in order, so a band type that fits no
                    // check is not synced.
                    if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                        ProtocolSyncHelper.getInstance().syncAllData(getActivity());
                        HyBluetoothLoaderService.resetCounters();
                    } else if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                        Hw07DataManager.getInstance().startSync();
                    } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                        Hw25DataSyncHelper.getInstance().syncAllData(getActivity());
                    } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                        // WeiKe sync also needs the service to report
                        // BluetoothProfile.STATE_CONNECTED, not just isConnected.
                        if (HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                            BandDataSyncManager.getInstance().startSync(getActivity());
                        }
                    } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
                        mBtCommandExecutor.sendSyncData();
                    }
                } else {
                    HyLog.e("未连接，开始连接");
                    // Does nothing unless a user is logged in and the service allows scanning.
                    if (HyUserUtil.loginUser != null && HyBluetoothLoaderService.isScanEnabled()) {
                        //开始调起搜索和自动连接
                        if (HyUserUtil.loginUser.getBindDevice() != null) {
                            // Connects with the bound band's stored name and address, then shows
                            // the connect toast.
                            mBtCommandExecutor.sendConnectBand(HyUserUtil.loginUser.getBindDevice().getDeviceName(), HyUserUtil.loginUser.getBindDevice().getDeviceAddress());
                            ToastUtil3.showToast(getString(R.string.bind_tips_title1));
                        } else if (HyUserUtil.loginUser.getBindScale() != null) {
                            // A user with only a scale gets the sync-complete toast; no connect is
                            // started.
                            ToastUtil3.showToast(getString(R.string.sdk_data_syn_complete));//完成同步
                        } else {
                            ToastUtil3.showToast(getString(R.string.no_bound_device));//无绑定设备
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows only while the fragment is created, not yet shown once, and the stored remote-service
     * flag is true.
     */
    private void remoteServiceDialog() {
        if (isCreate && getActivity() != null) {
            if (showRemoteServiceDialog) {
                return;
            }
            boolean isServiceRun = PreferenceStore.getInstance(getActivity()).isRemoteServiceRun();
            if (!isServiceRun) return;
            if (remoteServiceDialog == null) {
                remoteServiceDialog = new AlertDialog.Builder(getActivity(), R.style.BaseDialog).create();
            }
            // Touching outside does not close the dialog; the user has to choose one of the two
            // buttons.
            remoteServiceDialog.setCanceledOnTouchOutside(false);
            // Avoids showing on a finishing activity whose window is already destroyed.
            if (!remoteServiceDialog.isShowing() && !getActivity().isDestroyed()) {
                showRemoteServiceDialog = true;
                remoteServiceDialog.show();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_remote_service_dialog, null);
                remoteServiceDialog.setContentView(view);
                RelativeLayout pass_later = view.findViewById(R.id.setting_later);
                RelativeLayout pass_now = view.findViewById(R.id.setting_now);
                CheckBox cb = view.findViewById(R.id.remote_service_idle_cb);
                pass_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the box ticked, either button stores false, so later calls stop at
                        // the isServiceRun check.
                        if (cb.isChecked()) {
                            PreferenceStore.getInstance(getActivity()).setRemoteServiceRun(false);
                        }
                        remoteServiceDialog.dismiss();
                    }
                });
                pass_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb.isChecked()) {
                            PreferenceStore.getInstance(getActivity()).setRemoteServiceRun(false);
                        }
                        // The permission screen is started before the dialog closes.
                        gotoPermission();
                        remoteServiceDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Opens PermissionActivity from the "now" button of the remote-service dialog.
     */
    private void gotoPermission() {
        Intent intent = new Intent(getActivity(), PermissionActivity.class);
        startActivity(intent);
    }
}
