/*
 * Runs a firmware update for one Bluetooth device on screen, choosing the path by device name: the
 * Nordic DFU library started as a service, an OTAFragment added to the layout, or the com.realsil
 * SDK for HW25H/HW25S devices when OtaState.isOta is not set. For the first two paths, onResume
 * finds the firmware file (intent extra, local version database, or a download answered through
 * networkListener), then startScanLoop scans every 30 seconds until scanCallback sees the target
 * address and posts MSG_GO_UPGRADE to messageHandler. Progress and end results come back through
 * dfuProgressListener or the SDK callbacks, which update the progress views and, on any terminal
 * event, call releaseDfu and finish. OtaState.otaInProgress is held true from onCreate to
 * onDestroy.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.ScanListenerHolder;
import com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.views.OTAFragment;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.realsil.sdk.dfu.s.f_2;
import com.realsil.sdk.dfu.s.h_2;
import com.realsil.sdk.dfu.utils.d_2;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.Producter;

import f.e.a.b.a;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * OTA界面
 *
 * functions: 执行OTA操作,传入进来的参数有:
 *             设备名字 String mMacname, 设备地址String mMacAddress
 *            ,选择的bin或者dfu文件地址 String mFilePath; 文件类型选择zip 还是bin或 dfu通过mFileType状态控制
 *            根据设备协议选择 Nordic DFU、微克或 Realtek 的升级流程
 */
public class OfficialDfuActivity extends Activity {

    /**
     * Message codes for messageHandler: MSG_GO_UPGRADE comes from scanCallback on a matching
     * address, and MSG_VERSION_DOWNLOADED and MSG_LATEST_VERSION come from networkListener.
     */
    private final int MSG_GO_UPGRADE = 901;
    private final int MSG_SCAN_STATE = 902;

    private final int MSG_DEVICE_NOT_FOUND = 903;
    private final int MSG_VERSION_DOWNLOADED = 904;
    private final int MSG_LATEST_VERSION = 905;
    private final int MSG_UNUSED = 906;
    /**
     * Length in ms of each scan started by a tick; it equals the 30 s tick period of
     * startScanLoop, so each scan spans one tick.
     */
    private static final int REQUEST_SCANTIME = 30000;

    /**
     * Read only by onBackPressed; while it is false, the back key is swallowed and the user cannot
     * leave during the update.
     */
    private boolean allowBack = false; // 是否允许返回
    /**
     * Starts as the intent extra. scanCallback may replace it with the scanned address (HX07 case)
     * or with the address from info.getDevice(), and that value is the one the update paths use.
     */
    private String deviceAddress; // 连接的地址
    private Uri firmwareUri; // 文件传输的地址,Nordic使用
    /**
     * Set to 0 in onCreate, which makes startDfuService pass the file as a zip; any other value
     * takes the bin/hex branch with the init file.
     */
    private int fileType;   //文件类型，Nordic使用
    private Uri initFileUri;//初始化文件，Nordic使用
    private String initFilePath;//初始化文件路径，Nordic使用
    /**
     * Comes from the intent extra; when null, onResume fills it from the newest BandVersion in the
     * database, and initRealtekSdk overwrites it the same way when a version is found.
     */
    private String filePath = null; // OTA文件路径

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView fileNameText;
    private String deviceName;
    private DeviceVersionsOperator versionsOperator;
    private NetworkManager versionDownloader;
    private BleScanner bleScanner;
    private ScanListenerHolder scanRequest;
    /**
     * The pending 30 s give-up task from startTimeout. It is null when none is posted, which
     * cancelTimeout relies on.
     */
    private Runnable timeoutRunnable;
    private LinearLayout pixelLayout;

    /**
     * 开启进度监听
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {
        // Receives events from the Nordic DFU service, registered in onResume. The same object is
        // also handed to OTAFragment and Hw25DataSyncHelper, so those paths share these UI updates
        // and this ending logic.
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            HyLog.e("hy_ota", " onDeviceConnecting ");
            fileNameText.setText(R.string.dfu_status_connecting);
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            HyLog.e("hy_ota", " onDfuProcessStarting ");
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            HyLog.e("hy_ota", " onDfuProcessStarted ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileNameText.setText(R.string.upgrading);
                }
            });

        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {

        }

        // Every progress event cancels the 30 s timeout posted by startTimeout, so a long transfer
        // is not cut off once data flows; only the first call after startTimeout finds a runnable
        // to remove.
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            HyLog.e("hy_ota", " onProgressChanged percent = " + percent);
            progressBar.setProgress(percent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressText.setText(percent + "%");
                }
            });

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelTimeout();
                }
            });
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            HyLog.e("hy_ota", " onFirmwareValidating ");
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            HyLog.e("hy_ota", " onDeviceDisconnecting ");
        }

        // Disconnect, completion, abort and error all end the screen the same way, with releaseDfu
        // then finish; only completion shows the success toast, and disconnect shows no toast.
        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            HyLog.e("hy_ota", " onDeviceDisconnected ");
            releaseDfu();
            OfficialDfuActivity.this.finish();
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            HyLog.e("hy_ota", " onDfuCompleted ");
            ToastUtil3.show(getString(R.string.update_success));
            releaseDfu();
            OfficialDfuActivity.this.finish();
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            HyLog.e("hy_ota", " onDfuAborted ");
            ToastUtil3.show(getString(R.string.ota_update_fail));
            releaseDfu();
            OfficialDfuActivity.this.finish();
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            HyLog.e("hy_ota", " onError ");
            ToastUtil3.show(getString(R.string.ota_update_fail));
            releaseDfu();
            OfficialDfuActivity.this.finish();
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity, so network and scan
     * callbacks reach the views through it by message code. Returning false lets the Handler's own
     * handleMessage run too.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VERSION_DOWNLOADED://下载版本成功
                    HyLog.e("hy_ota", "dfuActivity,下载版本成功");
                    fileNameText.setText("Scanning");
                    // The manufacturer string must be numeric text, because parseInt throws on
                    // anything else; the resulting type selects the newest stored BandVersion.
                    int type = Integer.parseInt(Producter.deviceTypeToManufacturer(deviceName));
                    BandVersion bandVersion = versionsOperator.getBandLatestVersion(type);
                    // If no version is found even now, nothing further happens and the screen
                    // stays on "Scanning".
                    if (bandVersion != null) {
                        filePath = bandVersion.getVersionPath();
                        if (bleScanner != null) {
                            // Scanning begins after a 1 s delay, the same delay that onResume
                            // uses.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startScanLoop();//继续启动扫描
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(OfficialDfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                            releaseDfu();
                            OfficialDfuActivity.this.finish();
                        }
                    }
                    break;
                case MSG_LATEST_VERSION://版本最新
                    Toast.makeText(OfficialDfuActivity.this, getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                    releaseDfu();
                    OfficialDfuActivity.this.finish();
                    break;
                case MSG_GO_UPGRADE: //开始升级
                    HyLog.e("hy_ota", "开始OTA goUpgradeService  device_name = " + deviceName);
                    // Set before dispatch, so a later onResume (for example after a permission
                    // dialog) does not start another scan loop while the update runs.
                    upgradeStarted = true;
                    //微克协议设备
                    if (Producter.isWeiKeProtocol(deviceName)) {
                        startFragmentOta();
                    } else if (Producter.isMoYoungProtocol(deviceName)) {
                        //魔样协议设备不在这里启动升级
                    } else {
                        //nordic协议设备
                        startDfuService();
                    }
                    // Stops the scan and the periodic ticks once the target is found, so no
                    // further tick starts a scan or counts an attempt.
                    if (bleScanner != null) {
                        bleScanner.stopScan();
                        stopScanExecutor();
                    }
                    cancelTimeout();
                    break;
                // These two codes get no handling; the scan loop keeps running until the address
                // matches or the attempt limit is reached.
                case MSG_DEVICE_NOT_FOUND:

                    break;

                case MSG_SCAN_STATE:

                    break;

                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Message code that each executor tick sends to scanTickHandler.
     */
    private final int scanTickWhat = 102;
    /**
     * Counts ticks, including those that only ask for permission. It is assigned only here and
     * incremented, so it keeps counting across every startScanLoop in this activity.
     */
    private int scanAttempts = 0;
    private boolean upgradeStarted = false;
    private Handler scanTickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == scanTickWhat) {
                // Ticks at 0, 30, 60 and 90 s (attempts 0 to 3) each start a scan; the tick at 120
                // s sees 4 and abandons the update.
                if (scanAttempts > 3) {
                    //如果 扫描多次，未发现目标设备,放弃OTA
                    Toast.makeText(OfficialDfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                    HyLog.e("hy_ota", "扫描超时");
                    releaseDfu();
                    OfficialDfuActivity.this.finish();
                } else {
                    // Without location permission, the tick asks for it (request code 901) instead
                    // of scanning, and the attempt still counts.
                    if (LocationPermissionUtil.hasLocationPermission(OfficialDfuActivity.this)) {
                        bleScanner.startScan(true, REQUEST_SCANTIME, scanRequest, false, OfficialDfuActivity.this);
                    } else {
                        LocationPermissionUtil.requestLocationPermission(OfficialDfuActivity.this, 901);
                    }
                }
                scanAttempts++;
            }
            return false;
        }
    });
    /**
     * Created by startScanLoop and shut down by stopScanExecutor; it is null while no loop runs.
     * It has two core threads, though each tick only posts a message.
     */
    ScheduledThreadPoolExecutor scanExecutor;

    /**
     * Attached through scanRequest in onCreate and detached in releaseDfu.
     */
    private BleScanner.ScanListener scanCallback = new BleScanner.ScanListener() {
        @Override
        public void onScanStateCallback(int state) {
            // Only state 2007 is forwarded, and messageHandler takes no action on MSG_SCAN_STATE.
            if (state == 2007) {
                OfficialDfuActivity.this.messageHandler.sendEmptyMessage(MSG_SCAN_STATE);
            }
        }

        @Override
        public void onScanDeviceInfoCallback(final BroadcastInfo info) {
            if (deviceName != null) {
                HyLog.e("hy_ota", "dfuActivity info.getDeviceMode() " + info.getDeviceMode()
                        + ",获取到的设备名info.getDeviceName() = " + info.getDeviceName()
                        + ",要连接的设备device_name= " + deviceName);
                //HX07设备：改用扫描到的地址和固定的设备名升级
                if (info.getDeviceMode() == 1 && Producter.isHX07(info.getDeviceName()) && Producter.isHX07(deviceName)) {
                    // For an HX07 target, the name becomes a fixed string and the scanned address
                    // replaces deviceAddress, so the address check below matches this same advert
                    // at once.
                    deviceName = "Huntersun-BLE";
                    deviceAddress = info.getDeviceAddress();
                }
            }

            HyLog.e("hy_ota", "dfuActivity 扫描回调 info.mac = " + info.getDeviceAddress() + ",要连接的地址 device_address = " + deviceAddress);
            if (deviceAddress != null) {
                // Matching compares the stored address string with the advert's address; on a
                // match, the address from info.getDevice() is kept for the update.
                if (info.getDeviceAddress().equals(deviceAddress)) {
                    deviceAddress = info.getDevice().getAddress();
                    //跳转OTA
                    OfficialDfuActivity.this.messageHandler.sendEmptyMessage(MSG_GO_UPGRADE);
                }
            } else {
                // With no target address, every advert only posts MSG_DEVICE_NOT_FOUND, which
                // messageHandler ignores.
                OfficialDfuActivity.this.messageHandler.sendEmptyMessage(MSG_DEVICE_NOT_FOUND);
            }
        }

        @Override
        public void onScanConnectCallback(int state, BroadcastInfo info) {

        }
    };
    /**
     * Set on versionDownloader in onCreate; it turns the download result into messageHandler
     * messages.
     */
    private NetworkManager.EventCallback networkListener = new NetworkManager.EventCallback() {
        @Override
        public void OnNetworkEventCallBack(int key, int what, int msg) {
            // Only key 2014 with what 1 matters here. msg 506 means the version was stored and
            // 505 means the device is already on the latest version. Other values are dropped, and
            // the screen then stays as it is.
            if (key == 2014 && what == 1) {
                switch (msg) {
                    case 506:
                        OfficialDfuActivity.this.messageHandler.sendEmptyMessage(MSG_VERSION_DOWNLOADED);
                        break;
                    case 505:
                        OfficialDfuActivity.this.messageHandler.sendEmptyMessage(MSG_LATEST_VERSION);
                        break;
                }
            }
        }

        @Override
        public void OnNetworkEventCallBack(int key, int what, String obj) {
        }

        @Override
        public void onDataCallBack(int key, int what, Object obj) {
        }

        @Override
        public void onWeatherCallBack(int what, int arg1, HyWeather weather) {
        }

        @Override
        public void onNetworkDataHandleCallBack(int key, int what) {

        }

    };
    /**
     * Set only by initRealtekSdk; onResume checks whether it is non-null to avoid setting up the
     * SDK twice.
     */
    private d_2 dfuController;

    /**
     * Sets up the com.realsil SDK and registers the callback object that drives the whole update
     * through status codes. If no version is stored and no intent path exists, it returns before
     * any setup and leaves dfuController null, so the next onResume tries again.
     */
    private void initRealtekSdk(final String address) {
        int type = Integer.parseInt(Producter.deviceTypeToManufacturer(deviceName));
        BandVersion bandVersion = versionsOperator.getBandLatestVersion(type);
        if (bandVersion != null) {
            filePath = bandVersion.getVersionPath();
        }
        HyLog.e("hy_ota", "initRealTekSDK mFilePath :" + filePath);
        if (filePath == null) {
            return;
        }
        //初始化数据
        a config = new a.b_2()
                .b(true)
                .d(true)
                .c("hy_ota")
                .a();
        f.e.a.b.b_2.a(getApplicationContext(), config);
        // 初始化Realtek DFU服务
        com.realsil.sdk.dfu.c_2.a(getApplicationContext(), true);

        dfuController = d_2.T(getApplicationContext());
        // The override of a reports failure: it shows the toast, releases and finishes, and only
        // then runs the base method.
        dfuController.u(new com.realsil.sdk.dfu.utils.a.a_2() {
            @Override
            public void a(int errorType, int errorCode) {
                Log.d("hy_ota", "------------->onError i:" + errorType + " , i1 :" + errorCode);
                Toast.makeText(OfficialDfuActivity.this
                        , getResources().getString(R.string.ota_update_fail), Toast.LENGTH_SHORT).show();
                releaseDfu();
                OfficialDfuActivity.this.finish();
                super.a(errorType, errorCode);
            }

            @Override
            public void b(final int state, h_2 throughput) {
                Log.d("hy_ota", "------------->onProcessStateChanged i:" + state + " , throughput :" + throughput);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only state 258 in b counts as success. The check runs on the UI thread
                        // because it shows a toast and finishes.
                        if (state == 258) {
                            // 升级成功
                            Toast.makeText(OfficialDfuActivity.this
                                    , getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                            releaseDfu();
                            OfficialDfuActivity.this.finish();
                        }
                    }
                });
                super.b(state, throughput);
            }

            @Override
            public void c(final com.realsil.sdk.dfu.s.d_2 progressInfo) {
                Log.d("hy_ota", "------------->onProgressChanged dfuProgressInfo:" + progressInfo);
                //OTA升级进度回调
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each report in c sets the text to upgrading, shows j() on the bar and as
                        // a percent label, and cancels any pending timeout.
                        fileNameText.setText(R.string.upgrading);
                        progressBar.setProgress(progressInfo.j());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(progressInfo.j() + "%");
                            }
                        });
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cancelTimeout();
                            }
                        });
                    }
                });

                super.c(progressInfo);
            }

            @Override
            public void d(int status) {
                Log.d("hy_ota", "------------->onStateChanged status :" + status);
                // Status values drive the steps: 258 calls n with the target address, and 1024
                // builds the procedure from filePath and address and hands it to x. Other values
                // only log, except 2049 below.
                if (status == 258) {
                    dfuController.n(address);
                } else if (status == 1024) {
                    com.realsil.sdk.dfu.s.c_2 procedure = new com.realsil.sdk.dfu.s.c_2();
                    procedure.O(filePath);//升级文件
                    procedure.M(address);//升级的蓝牙地址
                    procedure.N(0);
                    procedure.P(0);
                    procedure.Q(0);
                    Log.e("hy_ota", "startOtaProcedure");
                    dfuController.x(procedure);
                }


                // 2049 ends the update as a failure, with the same toast, release and finish as
                // the override of a.
                if (status == 2049) {
                    getResources().getString(R.string.disconnected);

                    // 连接断开
                    Toast.makeText(OfficialDfuActivity.this
                            , getResources().getString(R.string.ota_update_fail), Toast.LENGTH_SHORT).show();
                    releaseDfu();
                    OfficialDfuActivity.this.finish();
                }
                super.d(status);
            }

            @Override
            public void e(f_2 targetInfo) {
                Log.d("hy_ota", "------------->onTargetInfoChanged otaDeviceInfo :" + targetInfo);
                super.e(targetInfo);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (allowBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised for the life of this screen and cleared in onDestroy after releaseDfu.
        OtaState.otaInProgress = true;
        // Keeps the display on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ota);

        fileNameText = findViewById(R.id.tv_file_name);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);
        pixelLayout = findViewById(R.id.ll_one_pixel);

        // The scan listener is attached once here. releaseDfu detaches it, so no scan results
        // reach this screen after release.
        scanRequest = new ScanListenerHolder(3053, scanCallback);
        bleScanner = BleScanner.getInstance(this);
        bleScanner.attachListener(scanRequest);

        ImageConfig.maxImageSize = 806;

        versionsOperator = new DeviceVersionsOperator(OfficialDfuActivity.this);

        versionDownloader = new NetworkManager(OfficialDfuActivity.this);
        versionDownloader.setEventListener(networkListener);

        deviceName = getIntent().getStringExtra("hy_ota_device_name");
        deviceAddress = getIntent().getStringExtra("hy_ota_device_address");
        filePath = getIntent().getStringExtra("hy_ota_file_path");
        // Fixes the zip branch in startDfuService.
        fileType = 0;

        // With Bluetooth off, the screen ends at once; calling finish() from onCreate skips
        // onResume, so no scan or version lookup starts.
        if (!HyBluetoothLoaderService.isBluetoothOn()) {
            Toast.makeText(this, getString(R.string.shoes_btNotOpen), Toast.LENGTH_LONG).show();
            releaseDfu();
            OfficialDfuActivity.this.finish();
        }
        HyLog.e("hy_ota", "mMacname:" + deviceName + " mMacAddress:" + deviceAddress + " filepath:" + filePath);
    }

    @Override
    protected void onDestroy() {
        // Runs even when a terminal callback has already run releaseDfu; its timeout and executor
        // steps check for null first.
        releaseDfu();
        super.onDestroy();
        OtaState.otaInProgress = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration at the end of onResume's non-MoYoung branch, so the listener
        // is called only while the screen is resumed.
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HyLog.e("hy_ota", " onResume　mMacname:" + deviceName + " mMacAddress:" + deviceAddress + " filepath:" + filePath);
        LocationPermissionUtil.promptEnableGps(OfficialDfuActivity.this);
        if (Producter.isMoYoungProtocol(deviceName)) {
            HyLog.e("HW25版本 初始化setDfuUpgradeListener");
            //魔样协议设备
            if (Producter.isHW25H(deviceName) || Producter.isHW25S(deviceName)) {
                // isOta is a one-shot flag. It is used on this resume to hand the listener to
                // Hw25DataSyncHelper and is cleared at once.
                if (OtaState.isOta) {
                    Hw25DataSyncHelper.getInstance().setDfuListener(dfuProgressListener);
                    OtaState.isOta = false;
                } else {
                    // The SDK is set up at most once per activity; a later resume with
                    // dfuController set changes nothing.
                    if (dfuController != null) {
                        return;
                    }
                    initRealtekSdk(deviceAddress);
                }

            } else {
                // Other isMoYoungProtocol devices, and HW25H/HW25S while OtaState.isOta is set,
                // only get the listener handed to Hw25DataSyncHelper; the update itself is not
                // started from this screen.
                Hw25DataSyncHelper.getInstance().setDfuListener(dfuProgressListener);
            }

        } else {
            // Non-MoYoung path: without a file, the newest stored version is tried first and a
            // download second; with no deviceName, nothing happens at all.
            if (filePath == null) {
                if (deviceName != null && versionsOperator != null) {
                    // type is kept for the download call below when no version is stored.
                    int type = Integer.parseInt(Producter.deviceTypeToManufacturer(deviceName));
                    BandVersion bandVersion = versionsOperator.getBandLatestVersion(type);
                    if (bandVersion != null) {
                        filePath = bandVersion.getVersionPath();
                        if (bleScanner != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startScanLoop();//继续启动扫描
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(OfficialDfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                            releaseDfu();
                            OfficialDfuActivity.this.finish();
                        }
                    } else {
                        //数据库内无这个版本
                        HyLog.e("hy_ota", "数据库内无这个版本");
                        if (versionDownloader != null) {
                            fileNameText.setText(getString(R.string.version_download)); //数据库没有这个版本,现在去下载
                            // The flow continues in messageHandler once networkListener posts
                            // MSG_VERSION_DOWNLOADED or MSG_LATEST_VERSION.
                            versionDownloader.downloadVersion(type, deviceAddress);
                        } else {
                            Toast.makeText(OfficialDfuActivity.this, getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                            releaseDfu();
                            OfficialDfuActivity.this.finish();
                        }
                    }
                }
            } else {
                HyLog.e("hy_ota", "mFilePath != null,开始扫描");
                //若filePath不为空,开始扫描OTA
                if (upgradeStarted) {
                    // 已开始升级,不再扫描
                } else if (bleScanner != null) {
                    // A resume after a permission dialog lands here again. startScanLoop shuts
                    // down any running executor first, so loops are replaced rather than stacked,
                    // while scanAttempts keeps its count.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScanLoop();//继续启动扫描
                        }
                    }, 1000);
                } else {
                    releaseDfu();
                    OfficialDfuActivity.this.finish();
                }
            }
            // Registered on every resume of this branch, and removed in onPause and releaseDfu.
            DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
        }
    }

    /**
     * Stops everything that can still act on this screen: the timeout, the tick executor, Nordic
     * progress delivery, and the scanner with its listener. Every caller except onDestroy calls
     * finish() right after.
     */
    private void releaseDfu() {
        cancelTimeout();
        stopScanExecutor();
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
        if (bleScanner != null) {
            HyLog.e("hy_ota", "onDestroy remove listener");
            bleScanner.stopScan();
            bleScanner.removeListener(scanRequest);
        }
    }

    /**
     * shutdownNow also drops any queued tick. Nulling the field lets startScanLoop and releaseDfu
     * tell whether a loop exists.
     */
    private void stopScanExecutor() {
        if (scanExecutor != null) {
            scanExecutor.shutdownNow();
            scanExecutor = null;
        }
    }

    /**
     * Posted on messageHandler, so after 30 s without a cancel the screen releases and closes with
     * no toast. The Nordic and fragment starts call this, and progress callbacks cancel it.
     */
    private void startTimeout() { //开启OTA升级计时
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                releaseDfu();
                finish();
            }
        };
        messageHandler.postDelayed(timeoutRunnable, 30 * 1000);
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            messageHandler.removeCallbacks(timeoutRunnable);
            HyLog.e("hy_ota", " disableTimeout");
            timeoutRunnable = null;
        }
    }

    /**
     * 标准协议(Nordic DFU)的升级方式
     */
    private void startDfuService() {
        HyLog.e("hy_ota", "goUpgradeService start service:address = " + deviceAddress
                + "-----deviceName = " + deviceName
                + "------mFileType = " + fileType
                + "------mFilePath = " + filePath
                + "-----mFileType = " + fileType);

        // Built from deviceAddress as last set by scanCallback, so the service connects to the
        // address actually seen in the scan.
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setDeviceName(deviceName)
                .setKeepBond(false);
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setPacketsReceiptNotificationsEnabled(true);
        // fileType is 0 from onCreate, so the zip branch is the one taken.
        if (fileType == 0) {
            starter.setZip(firmwareUri, filePath);
        } else {
            starter.setBinOrHex(fileType, firmwareUri, filePath).setInitFile(initFileUri, initFilePath);
        }
        // Starts HyDfuService; its events come back through dfuProgressListener, which onResume
        // registered.
        starter.start(OfficialDfuActivity.this, HyDfuService.class);
        startTimeout();
    }


    /**
     * start Fragment
     */
    private void startFragmentOta() {
        HyLog.e("hy_ota", "微克协议 OTA开始...");
        FragmentManager fm = getFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();

        OTAFragment otaFragment = new OTAFragment();
        // The fragment gets the file path, the scanned address and the shared progress listener,
        // so its results end the screen the same way a Nordic update does.
        otaFragment.setOtaParams(OfficialDfuActivity.this, filePath, deviceAddress);
        otaFragment.setDfuListener(dfuProgressListener);

        // Added into the ll_one_pixel container. commitAllowingStateLoss lets the commit go
        // through even after the activity state has been saved, where commit would throw.
        transaction.add(R.id.ll_one_pixel, otaFragment);
        transaction.commitAllowingStateLoss();
        HyLog.e("hy_ota", "开始扫描设备...");
        startTimeout();
    }

    /**
     * Restarts the tick executor: the first tick fires at once and then every 30 s. Each tick only
     * posts scanTickWhat, so scanning and counting run on scanTickHandler's thread.
     */
    public void startScanLoop() {
        stopScanExecutor();
        scanExecutor = new ScheduledThreadPoolExecutor(2);
        scanExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                scanTickHandler.sendEmptyMessage(scanTickWhat);
            }
        }, 0, 30, TimeUnit.SECONDS);
    }

}
