/*
 * Runs a firmware upgrade on a watch through QcWatchManager and shows its progress. onCreate reads
 * the device name, address and file path from the intent, starts CqDfuManager with
 * connectorListener, binds QcWatchManager to BluetoothConnector's existing GATT connection and
 * calls startFirmwareUpgrade 3 s later. startFirmwareUpgrade hands the file path and a callback to
 * QcWatchManager, then arms a 30 s timeout that the first progress report cancels; success,
 * failure or the timeout each end with cleanup and finish. Version-check events from
 * NetworkManager reach the activity as messages on handler. Shared static state is
 * OtaState.otaInProgress, set in onCreate and cleared in onDestroy, and
 * OtaFailureCounter.otaFailedTimes, which carries a failure count from one run to the next.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.qingcheng;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.bluetooth.ota.OtaFailureCounter;
import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.listener.OtaStatusListener;
import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.pods.CqDfuManager;
import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.pods.HyCqConnector;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.branorel.sdk.ota.IFileFunction;
import com.branorel.sdk.ota.QcWatchManager;

import ixdevia.blelab.BluetoothConnector;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.Producter;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Runs a firmware upgrade through QcWatchManager on the GATT connection that BluetoothConnector
 * already holds. Back presses are ignored while backPressEnabled is false, which is its starting
 * value.
 */
public class QingChengDfuActivity extends Activity {

    /**
     * Views from activity_ota. They are changed only on the UI thread, by the progress callback
     * and by the version-ready message.
     */
    private TextView fileNameText;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * Starts as the "hy_ota_file_path" intent extra and is passed as-is to firmwareUpgrade;
     * MSG_VERSION_READY replaces it with the stored latest version path when one exists.
     */
    private String filePath = null;
    /**
     * Both come from intent extras; deviceAddress is what MSG_START_UPGRADE registers with
     * CqDfuManager.
     */
    private String deviceName;
    private String deviceAddress;

    /**
     * versionsOperator supplies the latest stored band version for MSG_VERSION_READY, and
     * networkManager reports version-check results through networkEventCallback.
     */
    private DeviceVersionsOperator versionsOperator;
    private NetworkManager networkManager;
    /**
     * cleanup stops the scan and detaches scanListenerHolder only when bleScanner is non-null.
     */
    private BleScanner bleScanner;
    private ScanListenerHolder scanListenerHolder;

    private boolean backPressEnabled = false;

    /**
     * shutdownExecutor sets this back to null after stopping it, so a repeated cleanup skips it.
     */
    ScheduledThreadPoolExecutor executor;

    @Override
    public void onBackPressed() {
        if (backPressEnabled)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HyLog.e("qc_ota", "QC OTA onCreate");
        // Set before any early exit, so even when the Bluetooth check finishes the activity at
        // once, onDestroy still runs and clears the flag again.
        OtaState.otaInProgress = true;
        // Keeps the screen on while the activity is shown, so the transfer is not interrupted by
        // the screen turning off.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ota);

        fileNameText = this.findViewById(R.id.tv_file_name);
        progressBar = this.findViewById(R.id.progress_bar);
        progressText = this.findViewById(R.id.tv_progress);


        // Writes a shared static value; onDestroy does not put it back.
        ImageConfig.maxImageSize = 806;
        versionsOperator = new DeviceVersionsOperator(QingChengDfuActivity.this);
        networkManager = new NetworkManager(QingChengDfuActivity.this);
        networkManager.setEventListener(networkEventCallback);
        deviceName = getIntent().getStringExtra("hy_ota_device_name");
        deviceAddress = getIntent().getStringExtra("hy_ota_device_address");
        filePath = getIntent().getStringExtra("hy_ota_file_path");

        // startThread runs before the listener is attached, and the listener lets the GATT, MTU
        // and data callbacks reach this activity.
        CqDfuManager.getInstance(this);
        CqDfuManager.getInstance(this).startThread();
        CqDfuManager.getInstance(this).setListener(connectorListener);
        // With Bluetooth off, the return comes before any QcWatchManager setup and before the
        // delayed start is posted, so no upgrade is attempted.
        if (!HyBluetoothLoaderService.isBluetoothOn()) {
            Toast.makeText(QingChengDfuActivity.this, getString(R.string.shoes_btNotOpen), Toast.LENGTH_LONG).show();
            cleanup();
            finish();
            return;
        }

        HyLog.e("qc_ota", "mMacname:" + deviceName + " mMacAddress:" + deviceAddress + " filepath:" + filePath);

        QcWatchManager.getInstance().init();//得到手表的管理类

        HyLog.e("qc_ota", "watchFaceToDevice" + " current delay " + QcWatchManager.getInstance().getDelayed() + " , otaFailedTimes :" + OtaFailureCounter.otaFailedTimes);
        // After at least one earlier failure, 50 is added to whatever delay the manager currently
        // holds; for example a delay of 20 becomes 70.
        if (OtaFailureCounter.otaFailedTimes >= 1) {
            QcWatchManager.getInstance().setDelayed(50 + QcWatchManager.getInstance().getDelayed());
            HyLog.e("qc_ota", "watchFaceToDevice " + "setDelayed " + (50 + QcWatchManager.getInstance().getDelayed()));
        }
        // Reuses the GATT that BluetoothConnector already holds instead of opening a new
        // connection. The enableCharacteristic result is only logged, and a false result does not
        // stop the start that follows.
        QcWatchManager.getInstance().setGatt(BluetoothConnector.getInstance(this).getGatt());

        boolean enableCharacteristic = QcWatchManager.getInstance().enableCharacteristic(true);
        HyLog.e("qc_ota", "qc enableCharacteristic :" + enableCharacteristic + " , gatt :" + BluetoothConnector.getInstance(this).getGatt());


        // The upgrade also starts again from onMtuChanged after an MTU change, so more than one
        // start is possible.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startFirmwareUpgrade();
            }
        }, 3000);
        // When buildType is 0, debug logging is switched off for the activity's lifetime and
        // switched back on in onDestroy.
        if (MyApplication.buildType == 0)
            HyLog.setDEBUG(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets both shared OTA flags however the activity ended: success, failure, timeout or
        // the Bluetooth check.
        OtaState.otaInProgress = false;
        HyBluetoothLoaderService.setOtaMode(false);
        if (MyApplication.buildType == 0)
            HyLog.setDEBUG(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs; the upgrade is not restarted on resume.
        HyLog.e("qc_ota", " onResume　mMacname:" + deviceName + " mMacAddress:" + deviceAddress + " filepath:" + filePath);
    }

    public void onReadyToScan() {
    }

    private BleScanner.ScanListener scanCallback = new BleScanner.ScanListener() {
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo deviceInfo) {
            if (deviceName != null) {
                HyLog.e("qc_ota", "dfuActivity info.getDeviceMode() " + deviceInfo.getDeviceMode() + ",获取到的设备名info.getDeviceName() = " + deviceInfo.getDeviceName() + ",要连接的设备device_name= " + deviceName);
                // 特殊设备
                if (deviceInfo.getDeviceMode() == 1) {
                    if (Producter.isHX07(deviceInfo.getDeviceName())) {
                        if (Producter.isHX07(deviceName)) {
                            deviceName = "Huntersun-BLE";
                            deviceAddress = deviceInfo.getDeviceAddress();
                        }
                    }
                }
            }

            HyLog.e("qc_ota", "dfuActivity 扫描回调 info.mac = " + deviceInfo.getDeviceAddress() + ",要连接的地址 device_address = " + deviceAddress);
            if (deviceAddress != null) {
                if (deviceInfo.getDeviceAddress().equals(deviceAddress)) {
                    deviceAddress = deviceInfo.getDevice().getAddress();
                    handler.sendEmptyMessage(MSG_START_UPGRADE);
                }
            } else {
                handler.sendEmptyMessage(MSG_SCAN_TARGET_MISSING);
            }
        }

        @Override
        public void onScanConnectCallback(int state, BroadcastInfo info) {

        }

        @Override
        public void onScanStateCallback(int code) {
            if (code == 2007) {
                handler.sendEmptyMessage(MSG_SCAN_STATE_READY);
            }
        }
    };

    /**
     * Cancels any pending timeout first so at most one is ever queued, then closes the activity
     * after 30 s unless cancelTimeout runs. Each call to startFirmwareUpgrade therefore restarts
     * the full 30 s window.
     */
    private void scheduleTimeout() {
        cancelTimeout();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                cleanup();
                finish();
            }
        };
        handler.postDelayed(timeoutRunnable, 30_000);
    }

    /**
     * Registers the target address with CqDfuManager; the address is the one matched in the scan
     * or read from the intent.
     */
    private void addDeviceAddress() {
        CqDfuManager.getInstance(this).addAddress(deviceAddress);
    }

    /**
     * Removing the posted runnable and nulling the reference makes repeated calls do nothing.
     */
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable); // 用这个引用取消任务
            HyLog.e("qc_ota", " disableTimeout");
            timeoutRunnable = null;
        }
    }

    /**
     * Cancels the timeout first so a pending timeout cannot run cleanup and finish a second time.
     * It does not finish the activity itself; every caller calls finish afterwards.
     */
    private void cleanup() {
        cancelTimeout();
        shutdownExecutor();
        if (bleScanner != null) {
            HyLog.e("qc_ota", "onDestroy remove listener");
            bleScanner.stopScan();
            bleScanner.removeListener(scanListenerHolder);
        }
    }

    /**
     * Codes for the what field of messages handled by handler; each case below runs on the UI
     * thread.
     */
    private final int MSG_START_UPGRADE = 901;
    private final int MSG_SCAN_STATE_READY = 902;
    private final int MSG_SCAN_TARGET_MISSING = 903;
    private final int MSG_VERSION_READY = 904;
    private final int MSG_VERSION_LATEST = 905;
    private final int MSG_UNUSED_906 = 906;

    private Runnable timeoutRunnable;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * UI thread. Returning false lets Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Registers the address, stops any scan and its executor, and cancels the timeout;
                // this case does not call startFirmwareUpgrade.
                case MSG_START_UPGRADE:
                    HyLog.e("qc_ota", "开始OTA goUpgradeService  device_name = " + deviceName);
                    addDeviceAddress();
                    if (bleScanner != null) {
                        bleScanner.stopScan();
                        shutdownExecutor();
                    }
                    cancelTimeout();
                    break;
                case MSG_VERSION_READY:
                    HyLog.e("qc_ota", "dfuActivity,下载版本成功");
                    fileNameText.setText("Scanning");
                    // Integer.parseInt throws NumberFormatException if the manufacturer string for
                    // deviceName is not numeric.
                    int deviceType = Integer.parseInt(Producter.deviceTypeToManufacturer(deviceName));
                    BandVersion bandVersion = versionsOperator.getBandLatestVersion(deviceType);
                    // With no stored version nothing happens and the activity stays open. With a
                    // version but no scanner, the upgrade is reported as failed and the activity
                    // closes.
                    if (bandVersion != null) {
                        filePath = bandVersion.getVersionPath();
                        if (bleScanner != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onReadyToScan();
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(QingChengDfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                            cleanup();
                            QingChengDfuActivity.this.finish();
                        }
                    }
                    break;
                // The device already has the newest version, so the activity tells the user and
                // closes without upgrading.
                case MSG_VERSION_LATEST:
                    Toast.makeText(QingChengDfuActivity.this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                    cleanup();
                    QingChengDfuActivity.this.finish();
                    break;
            }
            return false;
        }
    });

    /**
     * Callbacks from CqDfuManager. They re-point QcWatchManager at a newly connected GATT, start
     * the upgrade after an MTU change, and pass incoming data on.
     */
    OtaStatusListener connectorListener = new OtaStatusListener() {
        @Override
        public void onDisconnected(HyCqConnector cqConnector) {

        }

        @Override
        public void onGattConnected(HyCqConnector cqConnector, BluetoothGatt gatt) {
            HyLog.e("qc_ota", "CqManagerListener OnConnect 设置GATT+ cqConnector = " + cqConnector + ",cqConnector.gatt = " + cqConnector.getGatt());
            // Replaces the GATT set in onCreate, so later writes from QcWatchManager go over this
            // connection.
            QcWatchManager.getInstance().setGatt(gatt);
            boolean enableCharacteristic = QcWatchManager.getInstance().enableCharacteristic(true);

            HyLog.e("qc_ota", "CqManagerListener setEnable = " + enableCharacteristic);

            // The MTU is requested 2 s later. The resulting MTU change arrives in onMtuChanged,
            // which starts the upgrade.
            handler.postDelayed(
                    () -> {
                        HyLog.e("qc_ota", "CqManagerListener OnConnect 设置MTU");
                        CqDfuManager.getInstance(QingChengDfuActivity.this).requestMtu();
                    },
                    2000);
        }

        @Override
        public void onMtuChanged(int mtu) {
            HyLog.e("qc_ota", "CqManagerListener OnMtuChange  mtu = " + mtu);
            startFirmwareUpgrade();
        }

        @Override
        public void onDataReceived(byte[] data) {
            HyLog.d("QingChengDfuActivity onCharacteristicChanged，收到数据 =   " + BytesLogUtil.bytes2Hex(data));
            QcWatchManager.getInstance().onCharacteristicChanged(data);
        }
    };

    /**
     * Set by the first progress callback and never reset in this class, so only the first progress
     * report in the activity's life cancels the timeout.
     */
    boolean progressStarted = false;

    /**
     * The callbacks below wrap their UI work and finish in runOnUiThread. The timeout is armed
     * after firmwareUpgrade returns, so a start that never reports progress is closed after 30 s.
     */
    private void startFirmwareUpgrade() {
        HyLog.e("qc_ota", "goUpgradeService start service:" + "address = "
                + deviceAddress + "-----deviceName = " + deviceName + "------mFilePath = " + filePath);
        QcWatchManager.getInstance().firmwareUpgrade(filePath, new IFileFunction() {
            @Override
            public void success() {
                HyLog.e("qc_ota", "QcWatchManager  OTA success");
                // Cleans up and disconnects before the UI work. The failure counter goes back to 0
                // only on success, so the next run starts without the extra delay.
                cleanup();
                CqDfuManager.getInstance(QingChengDfuActivity.this).disconnectAll();
                QingChengDfuActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(QingChengDfuActivity.this, QingChengDfuActivity.this.getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                        OtaFailureCounter.otaFailedTimes = 0;
                        finish();
                    }
                });
            }

            @Override
            public void fail(int errorCode) {
                // The code only picks the log label; every code, including ones not listed, takes
                // the same disconnect, cleanup and finish path below.
                switch (errorCode) {
                    case 1001:
                        HyLog.e("qc_ota", "QcWatchManager  FileInitError");
                        break;
                    case 1002:
                        HyLog.e("qc_ota", "QcWatchManager  GattNull");
                        break;
                    case 1003:
                        HyLog.e("qc_ota", "QcWatchManager  Disconnect");
                        break;
                    case 1004:
                        HyLog.e("qc_ota", "QcWatchManager  FileError");
                        break;
                    case 1005:
                        HyLog.e("qc_ota", "QcWatchManager  FileNotExists");
                        break;
                }
                HyLog.e("qc_ota", "QcWatchManager  OTA fail i = " + errorCode);
                CqDfuManager.getInstance(QingChengDfuActivity.this).disconnectAll();
                cleanup();
                QingChengDfuActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is counted only while the activity is still alive; if the
                        // timeout has already finished it, finish is still called but the counter
                        // and toast are skipped.
                        if (!QingChengDfuActivity.this.isFinishing() && !QingChengDfuActivity.this.isDestroyed()) {
                            OtaFailureCounter.otaFailedTimes = OtaFailureCounter.otaFailedTimes + 1;
                            Toast.makeText(QingChengDfuActivity.this, QingChengDfuActivity.this.getResources().getString(R.string.ota_update_fail), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void updating(int progress) {
                // Each report sets the bar and a percent label; for example, progress 42 sets the
                // bar to 42 and shows "42%".
                HyLog.e("qc_ota", "QcWatchManager  OTA updating i = " + progress);
                QingChengDfuActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileNameText.setText(R.string.upgrading);
                        progressBar.setProgress(progress);
                        QingChengDfuActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(progress + "%");
                            }
                        });
                        // The cancel is posted instead of called directly, and once it runs no
                        // timeout is pending. From then on, a stalled transfer ends only through
                        // the fail callback.
                        if (!progressStarted) {
                            new android.os.Handler().post(() -> {
                                cancelTimeout();
                            });
                            progressStarted = true;
                        }
                    }
                });
            }
        });
        scheduleTimeout();
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones; nulling the field makes later
     * calls skip this.
     */
    private void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();   // 尽快停掉线程池
            executor = null;
        }
    }

    private final int MSG_SCAN_TIMEOUT = 102;
    private int scanRetryCount = 0;
    private Handler scanHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SCAN_TIMEOUT) {
                if (scanRetryCount > 3) {
                    Toast.makeText(QingChengDfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                    HyLog.e("qc_ota", "扫描超时");
                    cleanup();
                    QingChengDfuActivity.this.finish();
                } else {
                    if (LocationPermissionUtil.hasLocationPermission(QingChengDfuActivity.this)) {
                        bleScanner.startScan(true, 30000, scanListenerHolder, false, QingChengDfuActivity.this);
                    } else {
                        LocationPermissionUtil.requestLocationPermission(QingChengDfuActivity.this, 901);
                    }
                }
                scanRetryCount++;
            }
            return false;
        }
    });
    /**
     * Version-check results are turned into handler messages, so toasts, view changes and finish
     * happen on the UI thread.
     */
    private NetworkManager.EventCallback networkEventCallback = new NetworkManager.EventCallback() {
        @Override
        public void onDataCallBack(int i, int i1, Object o) {

        }

        // 506: 新版本已下载; 505: 已是最新版本
        @Override
        public void OnNetworkEventCallBack(int event, int code, int msg) {
            // Only event 2014 with status 1 matters; any other msg is ignored.
            if (event == 2014 && code == 1) {
                if (msg == 506) {
                    handler.sendEmptyMessage(MSG_VERSION_READY);
                } else if (msg == 505) {
                    handler.sendEmptyMessage(MSG_VERSION_LATEST);
                }
            }
        }

        @Override
        public void OnNetworkEventCallBack(int i, int i1, String s) {

        }

        @Override
        public void onWeatherCallBack(int i, int i1, HyWeather hyWeather) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int i, int i1) {

        }
    };
}
