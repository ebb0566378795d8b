package com.oblator.base.feverhealthy.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.background.BackgroundFlags;
import com.oblator.base.feverhealthy.background.BackgroundServiceLauncher;
import com.oblator.base.feverhealthy.hyUtils.findPhone.SoundPoolServer;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.remind.CallRemindManager;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.blelab.BandResultListener;
import ixdevia.blelab.BleDataCache;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.ScaleGattManager;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeatherInfo;
import ixdevia.dsnetwork.response.ResponseEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Service that owns the band and scale Bluetooth connections and the database operators, and
 * handles their messages on one background thread. The static fields keep state across service
 * instances.
 */
public class HyBluetoothLoaderService extends Service {

    private static Handler messageHandler;
    private static boolean autoConnectStart;
    private static boolean serviceFlag;
    /**
     * In this class, 2 is the only state the band setters accept. States 0 and 3 allow an
     * auto-connect, and 0 is set when the adapter is turned off.
     */
    public static int connectState;
    private static BluetoothAdapter bluetoothAdapter;
    private static HandlerThread dataStoreThread = new HandlerThread("ixdevia_data_store_thread");
    private static List<ScaleData> scaleDataList = new ArrayList<>();
    private static String bandVersion2 = null;
    private static boolean bluetoothOn = false;
    public static boolean pauseService = false;

    private SleepChipsOperator sleepChipsOperator;
    private SleepDataOperator sleepDataOperator;
    private SportsChipsOperator sportsChipsOperator;
    private SportsDataOperator sportsDataOperator;
    private Handler callbackHandler;
    private SportsHistoryDataOperator sportsHistoryDataOperator;
    private HeartRateDataOperator heartRateDataOperator;
    private UserDataOperator userDataOperator;
    private WeightUserDataOperator weightUserOperator;
    private PaiDataOperator paiDataOperator;
    private PaiHistoryDataOperator paiHistoryDataOperator;
    private ScaleDataOperator scaleDataOperator;
    private BodyDataOperator bodyDataOperator;
    Timer timer;
    private SoundPoolServer soundPoolServer;
    private BleScanner bleScanner;
    private BluetoothManager bluetoothManager;
    private CallRemindManager phoneCallReminder;
    private ScaleGattManager scaleConnector;
    private NetworkManager localHelper;
    private SettingDataOperator settingDataOperator;
    private ScanListenerHolder scanCallback;
    private DeviceVersionsOperator deviceVersionsOperator;
    private DsBluetoothConnector bleSdk;
    private BroadcastInfo broadcastInfo;
    BleScanner.ScanListener bandCallback;
    private long startTime;
    CallRemindManager.ReminderCallback phoneCallListener;
    private String currentAddress;
    private BandVersion bandVersion;
    private boolean bandConnected;
    private final int firstMessageCode;
    private final int secondMessageCode;
    private final int thirdMessageCode;
    private final int fourthMessageCode;
    private final int fifthMessageCode;
    private final int sixthMessageCode;
    private final int seventhMessageCode;
    private final int eighthMessageCode;
    private final int ninthMessageCode;
    ScaleGattManager.ScaleListener bleEventListener;
    private BandResultListener bleConnectCallback;
    private Handler mainHandler;
    private int scanTimeOutCount;
    private boolean isPaused;
    BroadcastReceiver stateReceiver;
    private final long intervalMillis;

    @Override
    public void onCreate() {
        HyLog.d("service onCreate 服务创建");
        super.onCreate();
        createNotificationChannel();
        initBluetooth(HyBluetoothLoaderService.this);

        if (!bandConnected) {
            HyLog.d("启动开始把服务置为前台");
            startForegroundNotice(getString(R.string.notify_msg));
        }
        // When initBluetooth left the adapter null, both the SDK and the scale manager fall back
        // to their context-only getters.
        if (bluetoothAdapter != null) {
            bleSdk = DsBluetoothConnector.getInstance2(this, bluetoothAdapter);
            scaleConnector = ScaleGattManager.initBluetooth(this, bluetoothAdapter);
        } else {
            bleSdk = DsBluetoothConnector.getInstance(this);
            scaleConnector = ScaleGattManager.getInstance(this);
        }
        bleSdk.setOnBleCallBackListener(bleConnectCallback);
        scaleConnector.setScaleListener(bleEventListener);
        deviceVersionsOperator = new DeviceVersionsOperator(this);
        sleepChipsOperator = new SleepChipsOperator(this);
        sleepDataOperator = new SleepDataOperator(this);
        sportsChipsOperator = new SportsChipsOperator(this);
        sportsDataOperator = new SportsDataOperator(this);
        sportsHistoryDataOperator = new SportsHistoryDataOperator(this);
        heartRateDataOperator = new HeartRateDataOperator(this);
        paiDataOperator = new PaiDataOperator(this);
        settingDataOperator = new SettingDataOperator(this);
        paiHistoryDataOperator = new PaiHistoryDataOperator(this);
        userDataOperator = new UserDataOperator(this);
        //体脂秤用户操作数据库
        weightUserOperator = new WeightUserDataOperator(this);

        //体脂秤数据
        scaleDataOperator = new ScaleDataOperator(this);
        //新体脂秤数据
        bodyDataOperator = new BodyDataOperator(this);

        soundPoolServer = new SoundPoolServer(this);
        phoneCallReminder = CallRemindManager.getInstance(this);
        phoneCallReminder.startListening(phoneCallListener);

        bleScanner = BleScanner.getInstance(this);
        scanCallback = new ScanListenerHolder(3050, bandCallback);
        bleScanner.attachListener(scanCallback);
        localHelper = new NetworkManager(this);

        bandVersion = deviceVersionsOperator.getBandLatestVersion(2001);
        soundPoolServer.startPlaying();
        loadUserData();
        registerStateReceiver();

        // dataStoreThread is static and shared by every instance of this service. A Java thread
        // can be started only once, so it is started only when it is not already alive. Nothing
        // here ever quits it.
        if (!dataStoreThread.isAlive()) {
            dataStoreThread.start();
        }

        // Both handlers run on the same data-store looper, so their messages are handled one at a
        // time, in order, off the main thread. messageHandler is static and is replaced on every
        // onCreate.
        messageHandler = new Handler(dataStoreThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessage2(msg);

            }
        };
        callbackHandler = new Handler(dataStoreThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleServiceMessage(msg);
            }
        };
        startHeartBeat();
        TimeUtil.is24HourFormat(this);

        // This Handler uses the main looper. After 3000 ms it queues message 1500 on whichever
        // messageHandler is current then. That is the same message onStartCommand sends when it
        // starts an auto-connect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(1500);
            }
        },3000);
    }

    @Override
    public void onDestroy() {
        HyLog.d("HyBluetoothLoaderService onDestroy 服务销毁");
        if (bleSdk != null) {
            bleSdk.stopTimers();
            bleSdk.disconnect();
        }
        sendLocalEvent("ixdevia_service_state", 112);

        autoConnectStart = false;
        soundPoolServer.stopPlaying();
        // This pairs with registerStateReceiver in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so this must run once per onCreate.
        unregisterReceiver(stateReceiver);
        if (bleScanner != null)
            bleScanner.removeListener(scanCallback);
        bandConnected = false;
        // Passing true also removes the notification shown by startForegroundNotice.
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start as well as in onCreate, so each start while no band is
        // connected puts the service in the foreground again.
        if (!bandConnected) {
            HyLog.d("onStartCommand 启动开始把服务再次置为前台");
            startForegroundNotice(getString(R.string.notify_msg));
        }
        int cmd = -1;

        if (intent != null) {
            // This is a start from the background launcher. cmd becomes 501, which is above 200,
            // so this path always reaches the auto-connect check below.
            if (intent.getAction() != null && intent.getAction().equals(BackgroundServiceLauncher.serviceAction)) {
                BackgroundServiceLauncher.installedVersionCode = intent.getIntExtra("lenovo_cmd_bundle_cmd", 0);
                cmd = 501;
                HyLog.e(BackgroundServiceLauncher.debugTag, "BackGroundServiceUtils.REMOTE_SERVICE_VERSION = " + BackgroundServiceLauncher.installedVersionCode);
                BackgroundServiceLauncher.startMode = 1;
                BackgroundFlags.enabled= true;
            } else {
                cmd = intent.getIntExtra("ixdevia_bt_cmd", -1);
                // Codes below 190 go to the scale handler first and then still go to
                // handleServiceCommand. That includes -1 when the extra is missing.
                if(cmd<190) handleScaleCommand(cmd, intent);
                HyLog.d("onStartCommand cmd= " + cmd);
                handleServiceCommand(cmd, intent);
            }
        }
        HyLog.i("onStartCommand 指令CMD= " + cmd + " , mConnectionState: " + connectState);
        // Only codes above 200 can start an auto-connect, and only in state 0 or 3. A null intent
        // leaves cmd at -1 and skips this.
        if (cmd > 200) {
            if (connectState == 0 || connectState == 3) {
                UserInfo userInfo = HyUserUtil.loginUser;
                if (userInfo != null) {
                    BindDevice device = userInfo.getBindDevice();
                    if (device != null) {
                        HyLog.e("BLESendCommandHelper.currentBandType=mBindDevice.getDev:" + device.getDeviceName()
                                + "  autoConnectStart:" + autoConnectStart + "  ,  OtaUtil.OtaRun : " + OtaState.running);
                        // Devices on this protocol return early. The result of autoConnectHw07
                        // becomes the start mode instead of START_STICKY.
                        if (Producter.isMTKProtocol(device.getDeviceName())) {
                            return autoConnectHw07(device);
                        }
                        HyLog.e("自动连接开始");
                        // autoConnectStart stops repeated start commands from queuing a second
                        // connect while one is under way. It is cleared in onDestroy and
                        // disconnectBand. No connect starts while OTA is running.
                        if (!autoConnectStart && !OtaState.running) {
                            autoConnectStart = true;
                            // State 4 with the bound device address is broadcast before the
                            // connect message is queued.
                            sendLocalEventWithMessage("ixdevia_connect_state", 4, device.getDeviceAddress());
                            messageHandler.sendEmptyMessage(1500);
                        }
                    }
                }
            }
        }

        // With START_STICKY the system may recreate the service after it is killed and call this
        // again with a null intent, which takes the cmd = -1 path.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        HyLog.d("HyBluetoothLoaderService onUnbind");
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {

    }

    /**
     * KeyEvent times use the uptime clock, so uptimeMillis is the matching base. The down and up
     * events share it and make one press.
     */
    public void sendMediaKey(int event) {
        long eventtime = SystemClock.uptimeMillis();

        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, event, 0);
        KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
        dispatchMediaKey(downEvent);
        dispatchMediaKey(upEvent);

        // On EMUI the key is also sent as a music service command broadcast. Only previous and
        // next map to a command. Other keys leave it null, and nothing is broadcast.
        if (isEmuiDevice()) {
            String command = null;
            switch (event) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "previous";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "next";
                    break;
            }
            if (!TextUtils.isEmpty(command)) {
                Intent i = new Intent("com.android.music.musicservicecommand");
                i.putExtra("command", command);
                sendBroadcast(i);
            }
        }
    }

    /**
     * Like every band setter below, this needs connectState 2. In any other state the request is
     * only logged and dropped, not queued.
     */
    public void setBandAlarm(int requestcode,boolean alarmMode, String alarmNumber, String alarmTime, String alarmWeeks) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandAlarm");
        if (bleSdk != null) {
            bleSdk.setAlarm(requestcode,alarmMode, alarmNumber, alarmTime, alarmWeeks);
        }
    }

    public void disconnectBand() {
        // The flag is cleared before the state check, so it is reset even when there is no link to
        // close. States 0, 3 and 5 count as nothing to disconnect.
        autoConnectStart = false;
        if(connectState == 0 ||connectState == 3 ||connectState == 5){
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.disconnect();
        }
    }

    public void setBandHandUpParam(int isHandUp) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandHandUpParam");
        if (bleSdk != null) {
            bleSdk.setHandUpParam(isHandUp);
        }
    }


    public void setBandLanguage(int language) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandLanguage");
        if (bleSdk != null) {
            // The locale checks take precedence. The language argument is used only when none of
            // them match.
            if (LocaleUtil.isLanguageTypeEleven(this)) {
                bleSdk.setLanguage(BleDataCache.TYPE_ELEVEN);
            } else if (LocaleUtil.isLanguageTypeTwelve(this)) {
                bleSdk.setLanguage(BleDataCache.TYPE_TWELVE);
            } else if (LocaleUtil.isLanguageTypeThirteen(this)) {
                bleSdk.setLanguage(BleDataCache.TYPE_THIRTEEN);
            } else {
                bleSdk.setLanguage(language);
            }
        }
    }

    public void enableAntLostFunction(boolean enable) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("enableAntLostFunction");
        if (bleSdk != null) {
            bleSdk.enableAntLost(enable);
        }
    }


    public void setBandSportsAim(int sportHisStep) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandSportsAim");
        if (bleSdk != null) {
            bleSdk.setSportsAim(sportHisStep);
        }
    }

    public void enableFindPhoneFunction(boolean enable) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("enableFindPhoneFunction");

        if (bleSdk != null) {
            bleSdk.enableFindPhone(enable);
        }
    }

    public void setBandUnits(int isHGUnit) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandUnits");
        if (bleSdk != null) {
            bleSdk.setUnits(isHGUnit);
        }
    }

    public void enableMusicFunction(boolean enable) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("enableMusicFunction");
        if (bleSdk != null) {
            bleSdk.enableMusic(enable);
        }
    }

    public void setBandWeather() {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            HyLog.i("设置手环天气...");
            bleSdk.setWeather(WeatherInfo.getInstance().getWeatherNow(),
                    WeatherInfo.getInstance().getWeatherForecasts());
        }
    }

    public void setBandRemind(boolean isMessage, int type) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        BindDevice device = null;
        UserInfo userInfo = HyUserUtil.loginUser;
        if (userInfo != null) {
            device = userInfo.getBindDevice();
        }
        // Nothing is sent unless a user is logged in and has a bound device.
        if (bleSdk != null && device != null) {
            bleSdk.setRemind(device.getDeviceName(), isMessage, type);
        }
    }
    /**
     * This requires onCreate to have run, because messageHandler is assigned there. Counters are
     * reset on both on and off.
     */
    public void setBtAdapterState(boolean isOpen) {
        HyLog.e("setBtAdapterState isOpen = "+isOpen);
        bluetoothOn = isOpen;
        resetCounters();
        if (isOpen) {
            messageHandler.sendEmptyMessage(1502);
        } else {
            // The state drops to 0 before the SDK is told, so from here on the connectState 2
            // checks in the setters reject new commands.
            connectState = 0;
            if (bleSdk!=null){
                bleSdk.onBluetoothClosed();
            }
            messageHandler.sendEmptyMessage(1503);
        }
    }

    public void setBandScreenSwitch(boolean isScreenOn) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.setScreenSwitch(isScreenOn);
        }
    }

    public void setDisplayMode(int type) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setDisplayMode");

        if (bleSdk != null) {
            bleSdk.setDisplayMode(type);
        }
    }

    public void setDisplayLight(int type) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setDisplayLight");

        if (bleSdk != null) {
            bleSdk.setDisplayLight(type);
        }
    }

    public void setDisplayTheme(int type) {
        if(connectState != 2){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setDisplayMode");

        if (bleSdk != null) {
            bleSdk.setDisplayTheme(type);
        }
    }

    public interface NetworkCallback {
        /**
         * 数据返回成功时的回调
         *
         * @param requestCode  对应接口的requestCode
         * @param responseData 接口返回数据
         */
        void onResponse(int requestCode, ResponseEntity responseData);

        /**
         * 网络请求出错时的回调
         *
         * @param requestCode 接口的requestCode
         * @param result      错误码
         */
        void OnNetworkErrorCallBack(int requestCode, int result);
    }

}
