/*
 * Drives a band and a scale over Bluetooth. onStartCommand turns the int extra "ixdevia_bt_cmd"
 * into band commands (handleServiceCommand) or scale commands (handleScaleCommand), and the
 * listeners built in the constructor receive the results. The SDK, scan and scale listeners park
 * raw record lists in instance fields and post a message number to callbackHandler, whose
 * handleServiceMessage writes them to the database operators on dataStoreThread. Reconnection runs
 * through messageHandler on that same thread with messages 1500 to 1503. The sync starters
 * syncAllData and syncData share the currentSynState stage, synProgressRate and syncTimeoutTask
 * with the result callbacks, which move progress forward and end the stage.
 */
package com.oblator.base.feverhealthy.bluetooth;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.config.BandBleManager;
import app.executor.TaskExecutor;
import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;
import band.hy.HyBandManager;
import com.mediatek.wearable.WearableManager;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.background.BackgroundFlags;
import com.oblator.base.feverhealthy.background.BackgroundServiceLauncher;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.bluetooth.ota.BandDataSyncManager;
import com.oblator.base.feverhealthy.bluetooth.state.ConnectStateManager;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.hyUtils.findPhone.VibrationUtil;
import com.oblator.base.feverhealthy.hyUtils.findPhone.SoundPoolServer;
import com.oblator.base.feverhealthy.listener.DeviceEventListener;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.remind.CallRemindManager;
import com.oblator.base.feverhealthy.sleep.SleepDataProcessor;
import com.oblator.base.feverhealthy.sleep.SportsMerger;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ScaleHolder;
import com.oblator.base.feverhealthy.util.SystemPropertyReader;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import ixdevia.blelab.K2Record;
import ixdevia.blelab.I2Record;
import ixdevia.blelab.BandResultListener;
import ixdevia.blelab.BleDataCache;
import ixdevia.blelab.BluetoothConnector;
import ixdevia.blelab.MRecord;
import ixdevia.blelab.HyBleState;
import ixdevia.blelab.RecordPoint;
import ixdevia.blelab.ScaleGattManager;
import ixdevia.blelab.SportsRecord;
import ixdevia.blelab.TimedRecord;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.DeviceBattery;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WatchDialUtils;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataPAI;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeatherInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.hx11.BLESleepAlgorithmF8;
import ixdevia.desaypatterns.patterns.hx11.DSBLESleepBlock;
import ixdevia.desaypatterns.patterns.hx11.DSBLESleepInfo;
import ixdevia.desaypatterns.patterns.hx11.DSBLESleepState;
import ixdevia.dsnetwork.response.ResponseEntity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.oblator.base.feverhealthy.sleep.TimeUtils;

/**
 * Most connection state lives in static fields, so it is shared by every instance of this service
 * and stays in place while the process lives, even after the service is destroyed and recreated.
 *
 * Background service that connects to bands and scales and relays their callbacks.
 *
 * Service that handles the bluetooth commands for bands and scales.
 *
 * Service that stores data coming from the band and the scale, and reports progress through local
 * broadcasts.
 *
 * Stores data synced from the band and the scale, then refreshes the shared card data in
 * HyCardPagerDataUtils and sends local events so the screens reload.
 *
 * Bound service that routes band commands to bleSdk. Almost every command method does nothing (it
 * only logs) unless the static connectState equals BluetoothGatt.STATE_CONNECTED, and it also
 * skips the call when bleSdk is null, so callers get no error on failure.
 *
 * Service that owns the band and scale Bluetooth connections and the database operators, and
 * handles their messages on one background thread. The static fields keep state across service
 * instances.
 */
public class HyBluetoothLoaderService extends Service {


    /**
     * Static, so the listener passed to setNetworkCallback outlives the instance that stored it
     * and is seen by every later instance in the same process.
     */
    private static NetworkCallback callback;
 // 消息处理Handler
    private static boolean connectInProgress;
 // 连接状态
    private static BluetoothAdapter bluetoothAdapter;
 // 蓝牙适配器
    private static HandlerThread dataStoreThread = new HandlerThread("ixdevia_data_store_thread");

    private static int connectMode = 5003;
 // 体重数据列表
    private static boolean dataReady = false;

    private static String bandVersion2 = null;

    /**
     * Public and static, so other classes can read it directly. getDeviceVersion overwrites it
     * with a fresh parse of currentBandVersion whenever that string is set, so a direct read can
     * lag behind the last call to that method.
     */
    public static DeviceVersion deviceVersion = null;
 // 设备版本
    private static boolean bluetoothOn = false;

    private static int lastState = 0;

    /**
     * Set by startHeartRateCheck once the command has gone to the SDK, and cleared when
     * callbackHandler handles message 2 (stored heart history) or message 5 (a single
     * measurement), whether or not that reading was valid.
     */
    public static boolean heartRateMeasuring = false;

    /**
     * Reset to 0 together with the sync stage by resetCounters, which every connect-state callback
     * and every completed or failed stage calls.
     */
    public static int retryCount = 0;

    public static int defaultDelay = 300;

    private SportsChipsOperator sportsChipsOperator;

    private SportsDataOperator sportsDataOperator;

    private WeightUserDataOperator weightUserOperator;

    private PaiHistoryDataOperator paiHistoryDataOperator;

    private ScaleDataOperator scaleDataOperator;

    private BodyDataOperator bodyDataOperator;

    /**
     * Timer behind the find-phone ring. startPolling makes a new one for each ring session,
     * because a cancelled Timer cannot be scheduled again, and stopPolling cancels it.
     */
    Timer pollTimer;

    TimerTask pollTask;

    private BluetoothManager bluetoothManager;

    /**
     * Call-state source from CallRemindManager; onCreate registers phoneCallListener with it, and
     * that listener turns incoming and ended calls into band reminders.
     */
    private com.oblator.base.feverhealthy.remind.CallRemindManager phoneCallReminder;

    /**
     * Scale GATT connection from ScaleGattManager. onCreate attaches scaleCallback to it, and the
     * scale commands 180 to 185 connect, disconnect or clear data through it.
     */
    private ScaleGattManager scaleConnector;


    private PaiSettingDataOperator paiSettingDataOperator;


    private DeviceVersionsOperator deviceVersionsOperator;

    /**
     * Returned by onBind. LocalBinder declares no members, so a bound client gets a handle but no
     * methods through it.
     */
    private final IBinder binder = new LocalBinder();

    private boolean isBandConnected;
 // 上次同步时间
    com.oblator.base.feverhealthy.remind.CallRemindManager.ReminderCallback phoneCallListener;

    private String currentMac;

    private int connectCycleType;

    private boolean deviceReady;


    List<SportsRecord> sportsRecordList;

    List<TimedRecord> bleDeviceList;


    private int retryAttempts;

    private int syncCount;

    private boolean isSynchronizing;

    private boolean isTimeOut;

    private long lastSyncTimestamp;
 // 最后一次同步的时间戳
    private String currentAddress;

    private Handler dataTimeoutHandler;

    Runnable timeoutRunnable;

    private boolean isPollingRunning;

    /**
     * volatile because the heartbeat loop reads it on a TaskExecutor thread while onDestroy clears
     * it on the service thread; without it the loop might never see the change and would keep
     * ticking.
     */
    private volatile boolean heartBeatRunning;



    // ===================== 连接 =====================

    private static Handler messageHandler;

    /**
     * True while this service is driving reconnection. getConnectState reports 4 while it is set,
     * and the connect callback uses it to decide whether a disconnect starts auto-connect and
     * whether a failed attempt is retried.
     */
    private static boolean autoConnectStart;

    /**
     * Read by the scan-state callback: after a targeted scan ends without finding the device
     * (state 2006), a direct connect follows only if this flag or autoConnectStart is set.
     */
    private static boolean firstDeviceConnect;

    // 当前连接状态
    public static int connectState;

    /**
     * Who started the connection: 5001 is the default and 5002 comes from setWhoConnect. On the
     * next connect (state 2) 5002 runs the protocol helper's init in place of a data sync; the
     * connected and disconnected branches both put it back to 5001 afterwards.
     */
    private static int whoConnect = 5001;

    /**
     * Sent as the second code of event 1028 after a successful OTA restart; the log labels 5003 as
     * "main" and any other value as "product".
     */
    private static int whoOta = 5003;


    // ===================== 数据 =====================

    private static List<ScaleData> scaleDataList = new ArrayList<>();

    /**
     * Marks the next disconnect as expected. A successful OTA restart (key 1028) sets it; a
     * state-0 callback that finds it set clears it, hides the failure notice and returns without
     * auto-connect or broadcast. Any state-2 callback also clears it.
     */
    private static boolean isInitiativeDisconnect = false;

    /**
     * Raw version string from key 1003. getDeviceVersion parses it on every call, and the runnable
     * posted from the 1003 branch copies it into the bound device record.
     */
    private static String currentBandVersion = null;

    /**
     * Serial from key 1046 after the optional HYHW prefix rule. The runnable posted to
     * messageHandler reads this field when it runs, not when it was posted, so it stores whichever
     * serial is current at that moment.
     */
    private static String bandSn = null;

    /**
     * Total PAI taken from the first number of a key-1045 value; getProgressValue returns it and
     * it is 0 until the first such result.
     */
    private static int paiTotal = 0;

    /**
     * Key-1045 total minus the second number of the value: for "120,15" it becomes 105.
     */
    private static int paiBeforeToday = 0;

    /**
     * Last non-null address from a connect callback, or the WearableManager remote address on an
     * Hw07DataManager connect. getConnectedAddress returns it, and the disconnect path leaves it
     * in place.
     */
    private static String connectedAddress = "";

    /**
     * Cleared on every connect-state callback, so a link change never leaves it set.
     */
    public static boolean isSyncing = false;

    /**
     * Progress of the current sync stage in percent. Callbacks raise it one step at a time and
     * every step is capped at 100; resetCounters leaves it unchanged.
     */
    public static int synProgressRate = 0;

    /**
     * Sync stage. 300 means idle, 301 is set by syncAllData and 304 by syncData, and 302 and 303
     * are handled by the progress switches. Any value above 300 makes both sync starters answer
     * with event 2051 instead of starting; resetCounters puts it back to 300.
     */
    public static int currentSynState = 300;


    private SleepDataOperator sleepDataOperator;

    /**
     * Handler on dataStoreThread that runs handleServiceMessage. The SDK and scale listeners store
     * their lists in fields and post a number here, so database writes leave the callback thread
     * and run one after another.
     */
    private Handler callbackHandler;

    private HeartRateDataOperator heartRateDataOperator;

    private UserDataOperator userDataOperator;

    private PaiDataOperator paiDataOperator;

    private SoundPoolServer soundPoolServer;

    private SettingDataOperator settingDataOperator;

    /**
     * Holder built in onCreate from 3050 and bandCallback. onCreate attaches it to BleScanner and
     * onDestroy removes it, and every targeted scan in this class passes it so results come back
     * to bandCallback.
     */
    private ScanListenerHolder scanCallback;


    // ===================== SDK =====================

    private BluetoothConnector bleSdk;
                    // 德赛SDK的接口入口
    private final boolean enabled;

    /**
     * Latest scan result from the bound scale that carried scale data; message 11 reads this field
     * when it runs, so a newer scan result can replace it before the message is handled.
     */
    private BroadcastInfo broadcastInfo;

    /**
     * Scan listener wrapped by scanCallback; it reacts to scale broadcasts and scan states, and
     * ignores connect results.
     */
    BleScanner.ScanListener bandCallback;

    /**
     * For scale type 15 broadcasts, true once a final frame of the current measurement has been
     * stored. The next non-final frame clears it, so a measurement whose final frame repeats is
     * still saved only once.
     */
    private boolean isFinalDataRepeat;

    // 没有电话权限，提示用户
    private Handler permissionHandler;

    /**
     * The message that onPermissionDenied posts to permissionHandler.
     */
    private final int NO_CALL_PER;

    /**
     * Time of the last call reminder sent to an isHYProtocolBand band. Another reminder goes out
     * only after 30 s, and onReminderStop sets it back to 0 so the next call is reported at once.
     */
    private long lastCallRemindTime;

    private String wakeLockTag;

    private int notificationId;

    /**
     * Latest stored band version from deviceVersionsOperator, read once in onCreate.
     */
    private BandVersion bandVersion;
                       // 手环信息类
    private boolean bandConnected;

    /**
     * Records from onAlarmDataCallBack. Message 0 writes them as sleep chips and message 3 reads
     * the same list to build sleep summaries. Each callback replaces the field, so a later
     * callback changes what a still-queued message reads.
     */
    List<K2Record> alarmList;

    /**
     * Records from onBandDataCallBack; message 2 stores them as heart-rate history (type 201) and
     * recomputes today's heart-rate card.
     */
    List<I2Record> bandDataList;

    /**
     * Records from onHeartDataCallBack. Message 1 stores them as sports chips, then message 4
     * builds daily sport summaries from the same list.
     */
    List<MRecord> bleHeartList;

    /**
     * Records from onTimedDataCallBack, posted as message 8.
     */
    List<TimedRecord> bleScaleList;

    /**
     * PAI records from onPaiDataCallBack; message 9 stores them and fills missing day rows.
     */
    List<BandPai> bandPaiList;
                         // pai与未获得的pai
    List<SportsRecord> specialSportsDataList;

    /**
     * Step points that message 14 sums between special-sport records; each callback replaces the
     * field with a copy of the list it received.
     */
    List<RecordPoint> tempSportDataList;


    // callbackHandler 的消息类型
    private final int MSG_ALARM_DATA;

    /**
     * Message numbers for callbackHandler. handleServiceMessage switches on the literal values 0
     * to 14 rather than on these fields, so renumbering one means changing both places.
     */
    private final int MSG_HEART_DATA;

    private final int MSG_BAND_DATA;

    private final int MSG_SLEEP_DATA;

    private final int MSG_SPORT_DATA;

    private final int MSG_HEART_RATE;

    private final int MSG_BLOOD;

    private final int MSG_BLOOD_OXYGEN;

    private final int MSG_SCALE_RECORD;

    private final int MSG_PAI_DATA;

    private final int MSG_SCALE_DATA;

    private final int MSG_SCAN_SCALE;

    private final int MSG_BAND_RESTART;

    private final int MSG_STEPS;

    private final int MSG_SPECIAL_SPORT;

    /**
     * Bundle key for the heart-rate value that message 5 reads; a missing key reads as 0 there and
     * is handled as a failed measurement.
     */
    private final String KEY_HEART_RATE;

    /**
     * Bundle key for the step count that message 13 reads; a missing key reads as -1 and the
     * message does nothing.
     */
    private final String KEY_STEPS;

    private final String KEY_BLOOD;

    private final String KEY_BLOOD_OXYGEN;


    /**
     * Scale GATT listener attached in onCreate. It forwards batches as message 10 and connection
     * states as a local broadcast, and ignores the scale time.
     */
    ScaleGattManager.ScaleListener scaleCallback;

    /**
     * Failed attempts since the last success. It drives the retry pattern in the state-3 branch
     * and is reset to 0 on a successful connect, in stopAutoConnect, and when the give-up limit is
     * passed.
     */
    private int autoConnectCount;

    /**
     * SDK listener attached to bleSdk in onCreate; it receives connect states, string and int
     * results, record lists, music and find-phone requests, and errors.
     */
    private BandResultListener bleConnectCallback;
 // SDK 连接的回调
    private Handler mainHandler;

    /**
     * Number of ring ticks in one find-phone session; startPolling copies it into
     * findPhoneRingCount.
     */
    private final int findPhoneRingTimes;

    /**
     * Ticks left in the current find-phone session; each 8006 tick rings and decrements it, and
     * the first tick that finds 0 stops the timer.
     */
    private int findPhoneRingCount;

    private boolean isFindPhoneRinging;

    /**
     * True while the find-phone timer runs. startPolling checks it so a second request only
     * refills the tick count instead of starting another timer.
     */
    private boolean isPaused;

    /**
     * Set when a band passing Producter.isHX03F reports a serial containing "0123456789", or after
     * resetFactory on such a band; syncAllData logs it next to bandSn.
     */
    private boolean hx03fSnMatched;

    /**
     * Adapter-state receiver, registered in onCreate and unregistered in onDestroy; it turns the
     * final on and off states into setBtAdapterState calls.
     */
    BroadcastReceiver stateReceiver;

    /**
     * Time of the last notification passed on by sendMessageRemind, used for its 1 s repeat check.
     */
    private long lastMessageRemindTime;

    private String lastDeviceAddress;

    /**
     * 90 s. syncAllData posts syncTimeoutTask after the same span, written there as the literal
     * 90_000.
     */
    private final long syncTimeoutMillis;

    /**
     * Holds the pending syncTimeoutTask. Each sync start clears it before posting a fresh task,
     * and the sync-end event 999 clears it so a finished sync is not cancelled afterwards.
     */
    private Handler delayHandler;

    /**
     * Posted by the sync starters to end a stage that never completes: it broadcasts 2053, resets
     * the stage to idle and asks the SDK to cancel.
     */
    Runnable syncTimeoutTask;

    /**
     * 60 s, the same span syncData waits before syncTimeoutTask runs.
     */
    private final long checkIntervalMillis;

    private boolean syncTimeoutPosted;

    /**
     * Passed to the protocol sync helpers on connect. They report media actions, heart rate and
     * steps through it, which end up on mainHandler or callbackHandler like the SDK's own results.
     */
    private DeviceEventListener deviceEventListener;

    private Handler handler;

    /**
     * Text of the last notification passed to the SDK; sendMessageRemind drops the same text if it
     * comes again within 1 s.
     */
    private String lastRemindMessage;



    private int connectRetry;

    private boolean hasSet;




    private boolean needQuery;

    public static boolean statusFlag = false;

    private long lastTimeMillis;
 //睡眠OP
    private SleepChipsOperator sleepChipsOperator;
 //睡眠数据包OP
    private SportsHistoryDataOperator sportsHistoryDataOperator;


    private boolean autoServiceCalled;

    /**
     * Set by connectScale while the band is still connecting. Message 11 then calls connectScale
     * again on the next broadcast reading, instead of applying its once-per-day rule.
     */
    private boolean broadcastDisabled;






    //上一次收到的广播体重数据，用于过滤重复数据
    private ScaleData lastScaleData;

    private NetworkManager networkManager;

    /**
     * True until autoConnect first runs in this instance: the first attempt scans for 10 s and
     * later ones connect directly. It is an instance field, so a recreated service scans first
     * again.
     */
    boolean firstConnect;

    // 扫描
    private BleScanner bleScanner;

    private static boolean serviceFlag;

    public static boolean pauseService = false;

    private int scanTimeOutCount;


    // 服务绑定器
    public class LocalBinder extends Binder {}


    /**
     * Listener type for network results; the static callback field holds the one passed to
     * setNetworkCallback.
     */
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


    /**
     * Builds every listener and handler. The handlers created here with new Handler(...) take the
     * looper of the constructing thread, which is the main thread for a service the system
     * creates, so mainHandler, permissionHandler and delayHandler run there; the data handlers are
     * built later in onCreate on dataStoreThread.
     */
    public HyBluetoothLoaderService() {
        enabled = true;
        broadcastInfo = null;
        bandCallback = new BleScanner.ScanListener() {
            @Override
            public void onScanDeviceInfoCallback(BroadcastInfo info) {
                // Every scanned device arrives here; without a logged-in user or a bound scale the
                // result is dropped.
                UserInfo loginUser = HyUserUtil.loginUser;
                if (loginUser != null && loginUser.getBindScale() != null) {
                    BindScale bindScale = HyUserUtil.loginUser.getBindScale();
                    // Product type 7002 together with an exact address match on the bound scale
                    // selects this scale's broadcasts; everything else is ignored.
                    if (info.getProductType() == 7002 && bindScale.getScaleMac().equals(info.getDeviceAddress())) {
                        HyLog.e("\u662f\u5426\u6709\u4f53\u8102\u6570\u636e\uff1a" + info.getScaleData()
                                + " --  " + HyBluetoothLoaderService.this.isFinalDataRepeat);
                        if (info.getScaleData() != null) {
                            HyBluetoothLoaderService.this.broadcastInfo = info;
                            // broadcastInfo is written before message 11 is posted, because the
                            // handler reads the field rather than a message payload.
                            HyBluetoothLoaderService.this.callbackHandler.sendEmptyMessage(HyBluetoothLoaderService.this.MSG_SCAN_SCALE);
                        }
                    }
                }
            }

            @Override
            public void onScanStateCallback(int state) {
                // 2005 and 2009 are passed on unchanged as connect-state events; 2006 means the
                // targeted scan ended without the device; any other scan state is ignored.
                if (state != 2005) {
                    if (state != 2006) {
                        if (state == 2009) {
                            HyLog.e("BluetoothService SCANNER_STATE_DEVICE_SYSTEM_BOND");
                            HyBluetoothLoaderService.this.sendLocalEvent("ixdevia_connect_state", 2009);
                        }
                    } else {
                        // Already connected (state 2): the auto-connect bookkeeping stops and no
                        // direct connect is tried.
                        if (HyBluetoothLoaderService.connectState == 2) {
                            HyBluetoothLoaderService.this.stopAutoConnect();
                            return;
                        }
                        HyLog.e("\u626b\u63cf\u4e0d\u5230\u6307\u5b9a\u7684\u8bbe\u5907\uff0c\u8fdb\u884c\u76f4\u8fde");
                        HyLog.e("firstDeviceConnect SCANNER_STATE_CONNECT_FAIL==" + HyBluetoothLoaderService.firstDeviceConnect);
                        // The direct connect only happens while firstDeviceConnect or
                        // autoConnectStart is set; otherwise a failed scan ends here.
                        if (HyBluetoothLoaderService.firstDeviceConnect || HyBluetoothLoaderService.autoConnectStart) {
                            HyBluetoothLoaderService.this.autoConnect();
                        }
                    }
                } else {
                    HyLog.e("BluetoothService SCANNER_STATE_ERROR_GPS_DISABLE");
                    HyBluetoothLoaderService.this.sendLocalEvent("ixdevia_connect_state", 2005);
                }
            }

            @Override
            public void onScanConnectCallback(int resultCode, BroadcastInfo info) {}
        };
        isFinalDataRepeat = false;
        lastScaleData = null;
        // NO_CALL_PER is assigned a few lines below. The callback reads it only when a message
        // arrives, and by then the constructor has returned.
        permissionHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == NO_CALL_PER) {
                    ToastUtil3.showToast(HyBluetoothLoaderService.this.getString(com.oblator.base.feverhealthy.R.string.call_permission_deny));
                }
                return false;
            }
        });
        NO_CALL_PER = 908;
        lastCallRemindTime = 0L;
        phoneCallListener = new CallRemindManager.ReminderCallback() {
            @Override
            public void onReminderText(int type, String text) {
                // Protocol checks run in this order and the first that matches wins. The branches
                // that go through this class's own senders are dropped unless connectState is 2.
                HyLog.e("OnPhoneCallComing language = " + type + ",msg = " + text + " , device = " + BandBleManager.currentBandType);
                if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                    // This branch sends reminder type 0 and does not pass on the caller's text.
                    BandCommandSender.getInstance().sendReminder(0, null);
                } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
                    HyBluetoothLoaderService.this.sendMessageRemind(text, 0);
                    HyBluetoothLoaderService.this.setPhoneCallState(true);
                } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                    HyBluetoothLoaderService.this.sendMessageRemind(text, 0);
                } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)
                        && System.currentTimeMillis() - HyBluetoothLoaderService.this.lastCallRemindTime > 30000L) {
                    // At most one call reminder per 30 s for these bands: with reminders at 0 s,
                    // 20 s and 31 s, the first and third are sent and the second is dropped.
                    HyBluetoothLoaderService.this.sendMessageRemind(text, 0);
                    HyBluetoothLoaderService.this.lastCallRemindTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onPermissionDenied() {
                // The toast goes through permissionHandler so it is shown on the thread that built
                // the service, whatever thread reports the denial.
                HyBluetoothLoaderService.this.permissionHandler.sendEmptyMessage(HyBluetoothLoaderService.this.NO_CALL_PER);
            }

            @Override
            public void onReminderStop() {
                HyLog.e("OnPhoneCallHandUp ");
                // Clearing the timestamp lets the next call reminder through immediately, even
                // within 30 s of the last one.
                HyBluetoothLoaderService.this.lastCallRemindTime = 0L;
                HyBluetoothLoaderService.this.setPhoneCallState(false);
                // Each protocol stops its reminder its own way; for Producter.isHX10FData bands
                // this is handupPhone(false), which only reaches the band while connected.
                if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                    HyBandManager.getInstance().stopCallReminder();
                } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                    HW25CommandHelper.getInstance().stopCallReminder();
                } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                    BandCommandSender.getInstance().sendReminder(12, null);
                } else if (Producter.isHX10FData(BandBleManager.currentBandType)) {
                    HyBluetoothLoaderService.this.handupPhone(false);
                }
            }
        };
        wakeLockTag = "lenovo_wakelock_tag";
        notificationId = 1001;
        bandVersion = null;
        bandConnected = false;
        alarmList = null;
        bandDataList = null;
        bleHeartList = null;
        bleScaleList = null;
        bandPaiList = null;
        specialSportsDataList = new ArrayList<>();
        tempSportDataList = new ArrayList<>();
        MSG_ALARM_DATA = 0;
        MSG_HEART_DATA = 1;
        MSG_BAND_DATA = 2;
        MSG_SLEEP_DATA = 3;
        MSG_SPORT_DATA = 4;
        MSG_HEART_RATE = 5;
        MSG_BLOOD = 6;
        MSG_BLOOD_OXYGEN = 7;
        MSG_SCALE_RECORD = 8;
        MSG_PAI_DATA = 9;
        MSG_SCALE_DATA = 10;
        MSG_SCAN_SCALE = 11;
        MSG_BAND_RESTART = 12;
        MSG_STEPS = 13;
        MSG_SPECIAL_SPORT = 14;
        KEY_HEART_RATE = "user_operate_heart_rate";
        KEY_STEPS = "user_steps";
        KEY_BLOOD = "user_operate_blood";
        KEY_BLOOD_OXYGEN = "user_operate_blood_oxygen";
        scaleCallback = new ScaleGattManager.ScaleListener() {
            @Override
            public void onScaleDataList(List<ScaleData> list) {
                // Each batch is copied into a new list that replaces the static one and travels
                // with message 10, so the handler sees this batch even if a later callback
                // arrives before it runs.
                HyBluetoothLoaderService.scaleDataList = new ArrayList<>(list);
                Message message = new Message();
                message.what = HyBluetoothLoaderService.this.MSG_SCALE_DATA;
                message.obj = HyBluetoothLoaderService.scaleDataList;
                HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                HyLog.e("service OnScaleDataCallBack  " + list.size());
            }

            @Override
            public void onConnectionState(int state, String address) {
                HyLog.e("State = " + state + ",address = " + address);
                // Scale connection states go out on their own action, separate from the band's
                // "ixdevia_connect_state", with the address as the message extra.
                HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_scale_connect_state", state, address);
            }

            @Override
            public void onScaleTime(Date date) {}
        };
        autoConnectCount = 0;
        bleConnectCallback = new BandResultListener() {
            @Override
            public void onConnectStateCallBack(int code, int state, String address) {
                HyLog.d("HyBluetoothLoaderService \u5f53\u524d\u8fde\u63a5\u72b6\u6001\uff1a" + state + ",DeviceAddress = "
                        + address);
                // Every connect callback, whatever its state, overwrites connectState, clears
                // isSyncing and resets the sync stage, so a sync cut short by a link change cannot
                // keep blocking syncAllData and syncData.
                HyBluetoothLoaderService.connectState = state;
                HyBluetoothLoaderService.isSyncing = false;
                HyBluetoothLoaderService.resetCounters();
                // A null address keeps the previous connectedAddress.
                if (address != null) {
                    HyBluetoothLoaderService.connectedAddress = address;
                }
                if (state == 0) {
                    HyLog.e("isInitiativeDisconnect = " + HyBluetoothLoaderService.isInitiativeDisconnect);
                    ConnectStateManager.getInstance().setConnected(false);
                    // Expected disconnect after an OTA restart: the flag is consumed, the failure
                    // notice hidden and the Hw25 helper's sync state reset, with no auto-connect
                    // and no state broadcast.
                    if (HyBluetoothLoaderService.isInitiativeDisconnect) {
                        HyLog.e("\u5f53\u524d\u65ad\u5f00\u4e3a\u4e3b\u52a8\u65ad\u5f00");
                        HyBluetoothLoaderService.isInitiativeDisconnect = false;
                        ConnectStateManager.getInstance()
                                .showConnectFailNotice(HyBluetoothLoaderService.this.getApplicationContext(), false);
                        HyLog.i("\u5f53\u524d\u624b\u8868\u7c7b\u578b:" + BandBleManager.currentBandType);
                        Hw25DataSyncHelper.getInstance().resetSyncState();
                        return;
                    }
                    // If auto-connect is not running, a 5001 connection starts it (broadcast 4,
                    // then message 1500) while any other whoConnect only reports 3. If
                    // auto-connect is already running, this branch only logs.
                    if (!HyBluetoothLoaderService.autoConnectStart) {
                        HyLog.e("WhoConnect = " + HyBluetoothLoaderService.whoConnect);
                        if (HyBluetoothLoaderService.whoConnect == 5001) {
                            HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", 4, address);
                            HyLog.e("\u81ea\u52a8\u8fde\u63a5\u5f00\u59cb");
                            HyBluetoothLoaderService.autoConnectStart = true;
                            if (HyBluetoothLoaderService.messageHandler != null) {
                                HyBluetoothLoaderService.messageHandler.sendEmptyMessage(1500);
                            }
                        } else {
                            HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", 3, address);
                        }
                    } else {
                        HyLog.e("\u51fa\u95ee\u9898\u4e86\uff0c\u5e95\u5c42\u5e94\u8be5\u8fd4\u56de\u7684\u662f\u8fde\u63a5\u5931\u8d25");
                    }
                    // Reset on every unexpected disconnect, so a pending 5002 bind marker never
                    // carries over to a later connection.
                    HyBluetoothLoaderService.whoConnect = 5001;
                    return;
                }
                // State 3 is handled as an unsuccessful attempt. It always counts, but another try
                // is scheduled only while autoConnectStart is set.
                if (state == 3) {
                    HyLog.e("service \u8fde\u63a5\u5931\u8d25  autoConnectStart = " + HyBluetoothLoaderService.autoConnectStart);
                    ConnectStateManager.getInstance().setConnected(false);
                    HyBluetoothLoaderService.this.autoConnectCount++;
                    if (HyBluetoothLoaderService.autoConnectStart) {
                        // Give-up limit: past 9999 failures the count resets, the failure notice
                        // shows and message 1501 stops auto-connect.
                        if (HyBluetoothLoaderService.this.autoConnectCount > 9999) {
                            HyBluetoothLoaderService.this.autoConnectCount = 0;
                            ConnectStateManager.getInstance()
                                    .showConnectFailNotice(HyBluetoothLoaderService.this.getApplicationContext(), true);
                            HyBluetoothLoaderService.messageHandler.sendEmptyMessage(1501);
                        } else {
                            HyLog.e("\u8fde\u63a5\u5931\u8d25 connectCount = " + HyBluetoothLoaderService.this.autoConnectCount);
                            // Retry pattern: the first failure and every third start a 20 s
                            // targeted scan, the others retry directly after 1 s in the foreground
                            // or 5 s in the background. Counts 1 to 6 give scan, direct, scan,
                            // direct, direct, scan.
                            if (HyBluetoothLoaderService.this.autoConnectCount != 1 && HyBluetoothLoaderService.this.autoConnectCount % 3 != 0) {
                                if (!MyApplication.getInstance().isBackground()) {
                                    HyLog.e("\u91cd\u8fde \u5e94\u7528\u5728\u524d\u53f0");
                                    HyBluetoothLoaderService.messageHandler.sendEmptyMessageDelayed(1500, 1000L);
                                } else {
                                    HyLog.e("\u91cd\u8fde \u5e94\u7528\u5728\u540e\u53f0");
                                    HyBluetoothLoaderService.messageHandler.sendEmptyMessageDelayed(1500, 5000L);
                                }
                            } else {
                                BindDevice device = null;
                                UserInfo loginUser = HyUserUtil.loginUser;
                                if (loginUser != null) {
                                    device = loginUser.getBindDevice();
                                }
                                // Without a bound device this returns early, before the broadcast
                                // at the end of the method.
                                if (device == null) {
                                    HyLog.e("autoConnectHandle device = " + device);
                                    return;
                                }
                                if (HyBluetoothLoaderService.this.bleScanner != null && device.getDeviceAddress() != null) {
                                    HyLog.e("\u5f00\u59cb\u4e00\u6b2120\u79d2\u7684\u626b\u63cf\u8fde\u63a5");
                                    HyBluetoothLoaderService.this.bleScanner.scanForDevice(device.getDeviceAddress(), 20000L, true,
                                            HyBluetoothLoaderService.this.scanCallback, HyBluetoothLoaderService.this);
                                }
                            }
                        }
                    }
                } else {
                    if (state == 2) {
                        // Connected: any expected-disconnect marker is dropped, the failure notice
                        // is hidden, the failure count reset and state 2 broadcast before the
                        // per-protocol work.
                        HyBluetoothLoaderService.isInitiativeDisconnect = false;
                        ConnectStateManager.getInstance()
                                .showConnectFailNotice(HyBluetoothLoaderService.this.getApplicationContext(), false);
                        HyLog.e("bind 5002 WhoConnect = " + HyBluetoothLoaderService.whoConnect + " , currentBandType:"
                                + BandBleManager.currentBandType);
                        HyBluetoothLoaderService.this.autoConnectCount = 0;
                        HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", 2, address);
                        // 5002 marks a bind: the matching protocol helper gets the listener, a
                        // reset and its init instead of a sync, and whoConnect goes back to 5001
                        // so the next connect syncs.
                        if (HyBluetoothLoaderService.whoConnect == 5002) {
                            if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                                HyLog.e("HY init");
                                ProtocolSyncHelper.getInstance().setStepCallback(HyBluetoothLoaderService.this.deviceEventListener);
                                ProtocolSyncHelper.getInstance().resetSyncState();
                                ProtocolSyncHelper.getInstance().init(HyBluetoothLoaderService.this);
                            } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                                HyLog.e("HW25 init");
                                Hw25DataSyncHelper.getInstance()
                                        .setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                                Hw25DataSyncHelper.getInstance().resetSyncState();
                                Hw25DataSyncHelper.getInstance()
                                        .init(HyBluetoothLoaderService.this);
                            } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                                HyLog.e("HW19 init");
                                BandDataSyncManager.getInstance().setHeartRateCallback(HyBluetoothLoaderService.this.deviceEventListener);
                                BandDataSyncManager.getInstance().resetSyncState();
                                BandDataSyncManager.getInstance().initOperators(HyBluetoothLoaderService.this);
                            }
                            HyBluetoothLoaderService.whoConnect = 5001;
                        } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                            HyLog.e("HY \u540c\u6b65\u6570\u636e... bluetooth");
                            ProtocolSyncHelper.getInstance().resetSyncState();
                            ProtocolSyncHelper.getInstance().setStepCallback(HyBluetoothLoaderService.this.deviceEventListener);
                            ProtocolSyncHelper.getInstance()
                                    .syncAllData(HyBluetoothLoaderService.this.getApplicationContext());
                        } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                            HyLog.e("HW25 \u540c\u6b65\u6570\u636e... bluetooth");
                            Hw25DataSyncHelper.getInstance()
                                    .setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                            // While OtaState.otaInProgress or WatchDialUtils.TransportRun is set,
                            // the helper gets its listener but no reset and no sync.
                            if (!OtaState.otaInProgress && !WatchDialUtils.TransportRun) {
                                Hw25DataSyncHelper.getInstance().resetSyncState();
                                Hw25DataSyncHelper.getInstance()
                                        .syncAllData(HyBluetoothLoaderService.this.getApplicationContext());
                            }
                        } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                            HyLog.e("HW19 \u540c\u6b65\u6570\u636e... bluetooth");
                            BandDataSyncManager.getInstance().setHeartRateCallback(HyBluetoothLoaderService.this.deviceEventListener);
                            BandDataSyncManager.getInstance().resetSyncState();
                            BandDataSyncManager.getInstance()
                                    .startSync(HyBluetoothLoaderService.this.getApplicationContext());
                        } else if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                            Hw07DataManager.getInstance().startSync();
                            HyLog.e("HW07\u8fde\u63a5\u8bbe\u5907:" + WearableManager.getInstance().getRemoteDevice());
                            // Overwrites the address stored at the top of the callback with
                            // WearableManager's remote device address.
                            HyBluetoothLoaderService.connectedAddress = WearableManager.getInstance().getRemoteDevice().getAddress();
                        } else {
                            HyBluetoothLoaderService.this.syncAllData();
                        }
                        // Stops the scan and clears autoConnectStart, then returns so the closing
                        // broadcast is not sent again.
                        HyBluetoothLoaderService.this.stopAutoConnect();
                        return;
                    }
                    // Other states reach this broadcast only when auto-connect is off, and the
                    // closing broadcast below in every case.
                    if (!HyBluetoothLoaderService.autoConnectStart) {
                        HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", state, address);
                    }
                }
                // Reached by state 3, unless it returned for lack of a bound device, and by any
                // state other than 0 and 2.
                HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", state, address);
            }

            @Override
            public void onStringResultCallBack(int key, boolean success, String value) {
                // count drives the progress loops after the switch. The Producter.isHX03F serial
                // match for key 1046 returns early and skips them.
                int count = 0;
                if (key != 1003) {
                    int bindResult = 1;
                    if (key != 1004) {
                        if (key != 1028) {
                            if (key != 1039) {
                                switch (key) {
                                    case 1045:
                                        try {
                                            HyLog.e(" KEY_PAI_TIMELY_SCORE mOnBTControlCallBackListener notify\u5230\u4e0a\u5c42");
                                            // Expects "total,today", for example "120,15":
                                            // paiTotal becomes 120, paiBeforeToday 105, and the
                                            // PAI card, if it exists, shows 120 total and 15
                                            // today. A parse failure or any other exception leaves
                                            // through the catch, before the 1045 broadcast.
                                            if (value.contains(",")) {
                                                String[] values = value.split(",");
                                                if (values.length > 1) {
                                                    HyBluetoothLoaderService.paiTotal = Integer.parseInt(values[0]);
                                                    int parseInt = Integer.parseInt(values[1]);
                                                    HyBluetoothLoaderService.paiBeforeToday = HyBluetoothLoaderService.paiTotal - parseInt;
                                                    PagerDataPAI mPagerDataPAI = HyCardPagerDataUtils.mPagerDataPAI;
                                                    if (mPagerDataPAI != null) {
                                                        mPagerDataPAI.setPaiTotal(HyBluetoothLoaderService.paiTotal);
                                                        HyCardPagerDataUtils.mPagerDataPAI.setPaiTodayEarn(parseInt);
                                                    }
                                                }
                                                HyLog.e("pai value = " + value + ",data0 = " + values[0] + ",data1 = " + values[1]);
                                            }
                                            HyBluetoothLoaderService.this.sendLocalEvent("ixdevia_ble_event", 1045);
                                            break;
                                        } catch (Exception e) {
                                            break;
                                        }
                                    case 1046:
                                        if (success) {
                                            // Key 1046 carries the band serial; the
                                            // Producter.isHX03F match returns before bandSn is
                                            // written, so it keeps its earlier value in that case.
                                            BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                                            if (bindDevice != null) {
                                                if (Producter.isHX03F(bindDevice.getDeviceName())
                                                        && value.contains("0123456789")) {
                                                    HyBluetoothLoaderService.this.hx03fSnMatched = true;
                                                    return;
                                                }
                                                // For names where isOldSN holds, the serial gets a
                                                // HYHW prefix unless it already contains one in any
                                                // letter case: "1234" becomes "HYHW1234", while
                                                // "hyhw1234" is kept as it is.
                                                if (Producter.isOldSN(bindDevice.getDeviceName())) {
                                                    if (value.toLowerCase().contains("hyhw")) {
                                                        HyBluetoothLoaderService.bandSn = value;
                                                    } else {
                                                        HyBluetoothLoaderService.bandSn = "HYHW" + value;
                                                    }
                                                } else {
                                                    HyBluetoothLoaderService.bandSn = value;
                                                }
                                            } else {
                                                HyBluetoothLoaderService.bandSn = value;
                                            }
                                            HyLog.e("service \u6536\u5230 sn = " + HyBluetoothLoaderService.bandSn);
                                            // The user-record update runs on messageHandler's
                                            // thread, off the SDK callback thread, and writes only
                                            // when the stored serial is missing or differs from
                                            // bandSn.
                                            HyBluetoothLoaderService.messageHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (HyUserUtil.loginUser != null
                                                            && HyBluetoothLoaderService.bandSn != null) {
                                                        BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                                                        if (bindDevice != null) {
                                                            String deviceSn = bindDevice.getDeviceSn();
                                                            if (deviceSn != null) {
                                                                if (!deviceSn.equals(HyBluetoothLoaderService.bandSn)) {
                                                                    HyLog.e("service \u66f4\u65b0 sn = "
                                                                            + HyBluetoothLoaderService.bandSn);
                                                                    bindDevice.setDeviceSn(HyBluetoothLoaderService.bandSn);
                                                                    HyUserUtil.loginUser.setBindDevice(bindDevice);
                                                                    HyBluetoothLoaderService.this.userDataOperator.updateUserInfo(HyUserUtil.loginUser,
                                                                            608);
                                                                }
                                                            } else {
                                                                HyLog.e("service \u66f4\u65b0 sn = "
                                                                        + HyBluetoothLoaderService.bandSn);
                                                                bindDevice.setDeviceSn(HyBluetoothLoaderService.bandSn);
                                                                HyUserUtil.loginUser.setBindDevice(bindDevice);
                                                                HyBluetoothLoaderService.this.userDataOperator.updateUserInfo(HyUserUtil.loginUser,
                                                                        608);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                            HyLog.e("\u5f53\u524d\u624b\u73af\u7248\u672c\u53f7\uff1a"
                                                    + HyBluetoothLoaderService.currentBandVersion);
                                        }
                                        break;
                                    case 1047:
                                        if (success) {
                                            // A successful restart posts message 12, which writes
                                            // default display, vibrate and PAI settings; a failure
                                            // is only logged.
                                            HyLog.d("KEY_BAND_REC \u624b\u73af01plus\u91cd\u542f\u6210\u529f");
                                            Message message = new Message();
                                            message.what = HyBluetoothLoaderService.this.MSG_BAND_RESTART;
                                            HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                                            break;
                                        }
                                        HyLog.d("KEY_BAND_REC \u624b\u73af01plus\u91cd\u542f\u5931\u8d25");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Key 1039 forwards the text as event 1039 with the value under
                                // the message extra.
                                HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_ble_event", 1039, value);
                            }
                        } else if (success) {
                            // OTA restart succeeded: the coming disconnect is marked as expected,
                            // and whoOta is sent as the second code of 1028. A failure sends 0 as
                            // the second code.
                            HyBluetoothLoaderService.isInitiativeDisconnect = true;
                            HyLog.d(new StringBuilder()
                                    .append("OTA \u624b\u73af\u91cd\u542f\u6210\u529f,\u5f53\u524d\u91cd\u542f\u7684\u5730\u5740\uff1a")
                                    .append(value).append(",WhoOta = ")
                                    .append(HyBluetoothLoaderService.whoOta == 5003 ? "main" : "product").toString());
                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1028, HyBluetoothLoaderService.whoOta);
                        } else {
                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1028, 0);
                            HyLog.d("OTA \u624b\u73af\u91cd\u542f\u5931\u8d25,\u5f53\u524d\u91cd\u542f\u7684\u5730\u5740\uff1a"
                                    + value);
                        }
                    } else {
                        if (success) {
                            // The bind result goes out as the second code of event 1004: 1 for
                            // success, 0 for failure.
                            HyLog.d("\u7ed1\u5b9a\u6210\u529f");
                        } else {
                            HyLog.d("\u7ed1\u5b9a\u5931\u8d25");
                            bindResult = 0;
                        }
                        HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1004, bindResult);
                    }
                } else if (success) {
                    // The version string is kept for getDeviceVersion, and the bound device record
                    // is updated on messageHandler's thread only when its stored version is
                    // missing or differs.
                    HyBluetoothLoaderService.currentBandVersion = value;
                    HyLog.e("KEY_BAND_VERSION :" + value);
                    HyBluetoothLoaderService.messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UserInfo loginUser = HyUserUtil.loginUser;
                            if (loginUser != null) {
                                BindDevice bindDevice = loginUser.getBindDevice();
                                if (bindDevice != null) {
                                    String deviceVersionString = bindDevice.getDeviceVersionString();
                                    if (deviceVersionString != null) {
                                        if (!deviceVersionString.equals(HyBluetoothLoaderService.currentBandVersion)) {
                                            bindDevice.setDeviceVersion(HyBluetoothLoaderService.currentBandVersion);
                                            HyUserUtil.loginUser.setBindDevice(bindDevice);
                                            HyBluetoothLoaderService.this.userDataOperator.updateUserInfo(HyUserUtil.loginUser, 608);
                                        }
                                    } else {
                                        bindDevice.setDeviceVersion(HyBluetoothLoaderService.currentBandVersion);
                                        HyUserUtil.loginUser.setBindDevice(bindDevice);
                                        HyBluetoothLoaderService.this.userDataOperator.updateUserInfo(HyUserUtil.loginUser, 608);
                                    }
                                }
                            }
                        }
                    });
                    HyLog.e("\u5f53\u524d\u624b\u73af\u7248\u672c\u53f7\uff1a" + HyBluetoothLoaderService.currentBandVersion);
                }
                HyLog.e("OnCallBack( current_syn_state = " + HyBluetoothLoaderService.currentSynState);
                // While a sync stage runs, each string result pushes progress forward: stage 301
                // by 5, 303 by 10, 304 by 20 and 302 not at all. Each step is capped at 100 and
                // broadcast, so at 301 with progress 97 the five broadcasts carry 98, 99, 100, 100
                // and 100.
                int synState = HyBluetoothLoaderService.currentSynState;
                if (synState > 300) {
                    if (synState != 301) {
                        if (synState != 303) {
                            if (synState == 304) {
                                for (; count < 20; count++) {
                                    int rate = HyBluetoothLoaderService.synProgressRate;
                                    if (rate < 100) {
                                        rate++;
                                        HyBluetoothLoaderService.synProgressRate = rate;
                                    }
                                    HyLog.e("synProgressRate = " + HyBluetoothLoaderService.synProgressRate);
                                    HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                            HyBluetoothLoaderService.synProgressRate);
                                }
                            }
                        } else {
                            for (; count < 10; count++) {
                                int rate = HyBluetoothLoaderService.synProgressRate;
                                if (rate < 100) {
                                    rate++;
                                    HyBluetoothLoaderService.synProgressRate = rate;
                                }
                                HyLog.e("synProgressRate = " + HyBluetoothLoaderService.synProgressRate);
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                        HyBluetoothLoaderService.synProgressRate);
                            }
                        }
                    } else {
                        for (; count < 5; count++) {
                            int rate = HyBluetoothLoaderService.synProgressRate;
                            if (rate < 100) {
                                rate++;
                                HyBluetoothLoaderService.synProgressRate = rate;
                            }
                            HyLog.e("synProgressRate = " + HyBluetoothLoaderService.synProgressRate);
                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                    HyBluetoothLoaderService.synProgressRate);
                        }
                    }
                }
            }

            @Override
            public void onPacketProgress(int current, int total) {
                HyLog.d("\u5f53\u524d\u6570\u636e\u5305 = " + current + ",\u603b\u5305\u6570 = " + total);
                // Packet progress pushes stage 301 by 3 and stage 304 by 10, with the same cap and
                // one broadcast per step; other stages are left as they are.
                int synState = HyBluetoothLoaderService.currentSynState;
                if (synState > 300) {
                    int count = 0;
                    if (synState != 301) {
                        if (synState == 304) {
                            for (; count < 10; count++) {
                                int rate = HyBluetoothLoaderService.synProgressRate;
                                if (rate < 100) {
                                    rate++;
                                    HyBluetoothLoaderService.synProgressRate = rate;
                                }
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                        HyBluetoothLoaderService.synProgressRate);
                            }
                        }
                    } else {
                        for (; count < 3; count++) {
                            int rate = HyBluetoothLoaderService.synProgressRate;
                            if (rate < 100) {
                                rate++;
                                HyBluetoothLoaderService.synProgressRate = rate;
                            }
                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                    HyBluetoothLoaderService.synProgressRate);
                        }
                    }
                }
            }

            @Override
            public void onSpecialSportDataCallBack(int code, List<SportsRecord> specialSportsData, List<RecordPoint> tempSportData) {
                HyLog.e("service OnSpecailSportDataCallBack specailSportsData.size = " + specialSportsData.size()
                        + ",tempSportData.size = " + tempSportData.size());
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                // specialSportsDataList keeps the caller's list object, while tempSportDataList
                // is replaced by a new copy. Both are set before message 14.
                service.specialSportsDataList = specialSportsData;
                service.tempSportDataList = new ArrayList<>(tempSportData);
                HyBluetoothLoaderService.this.callbackHandler.sendEmptyMessage(HyBluetoothLoaderService.this.MSG_SPECIAL_SPORT);
            }

            @Override
            public void onValueCallBack(int key, boolean success, int value) {
                // Key and success flag are not looked at; every value goes out as the second code
                // of event 1040.
                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1040, value);
            }

            @Override
            public void onTakePhoto(int code) {
                HyLog.d("\u62cd\u7167\u901a\u77e5\u5230\u6765");
                HyBluetoothLoaderService.this.sendLocalEvent("ixdevia_ble_event", 1025);
            }

            @Override
            public void onTimedDataCallBack(int code, List<TimedRecord> records) {
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                // The list is stored before message 8 is posted so the handler can read it from
                // the field.
                service.bleScaleList = records;
                service.callbackHandler.sendEmptyMessage(service.MSG_SCALE_RECORD);
            }

            @Override
            public void onHeartDataCallBack(int code, List<MRecord> records) {
                // The MRecord list goes to bleHeartList. Message 1 stores it as sports chips and
                // then posts message 4 for the daily sport summaries.
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.bleHeartList = records;
                service.callbackHandler.sendEmptyMessage(service.MSG_HEART_DATA);
            }

            @Override
            public void onResultCallBack(int event, boolean success, int state) {
                HyLog.d("event = " + event + ",state = " + state);
                int count = 0;
                // Event 999 ends a sync: broadcast 2053 and drop the pending timeout. 1029 and
                // 1033 only log, 1034 carries a heart-rate value, and the switch handles the
                // individual setting results.
                if (event != 999) {
                    if (event != 1029) {
                        if (event != 1033) {
                            if (event != 1034) {
                                String textShow = "\u663e\u793a";
                                String textOpen = "\u6253\u5f00";
                                switch (event) {
                                    case 1005:
                                        if (success) {
                                            HyLog.d("\u540c\u6b65\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u540c\u6b65\u5931\u8d25");
                                        break;
                                    case 1006:
                                        if (success) {
                                            HyLog.d("\u8bbe\u7f6e\u95f9\u949f" + state + "\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u8bbe\u7f6e\u95f9\u949f\u5931\u8d25");
                                        break;
                                    case 1007:
                                        if (success) {
                                            HyLog.d("\u8bbe\u7f6e\u95f9\u949f" + state + "\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u8bbe\u7f6e\u95f9\u949f\u5931\u8d25");
                                        break;
                                    case 1008:
                                        if (success) {
                                            // Stored in DeviceBattery, where getBattery reads it;
                                            // a failed result leaves the old level.
                                            DeviceBattery.BandOrWatchBattery = state;
                                            HyLog.e("\u6536\u5230\u5f53\u524d\u624b\u73af\u7535\u91cf battery= "
                                                    + DeviceBattery.BandOrWatchBattery);
                                        }
                                        break;
                                    case 1009:
                                        {
                                            // Steps go to callbackHandler as message 13 under
                                            // "user_steps" and into insertTodaySports. A failed
                                            // result sends nothing.
                                            Bundle bundle = new Bundle();
                                            Message message = new Message();
                                            message.what = HyBluetoothLoaderService.this.MSG_STEPS;
                                            if (success) {
                                                HyLog.d("\u5f53\u524d\u624b\u73af\u4f20\u8fc7\u6765\u7684\u6b65\u6570 = "
                                                        + state);
                                                bundle.putInt(HyBluetoothLoaderService.this.KEY_STEPS, state);
                                                message.setData(bundle);
                                                HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                                                HyBluetoothLoaderService.this.insertTodaySports(state);
                                            }
                                            break;
                                        }
                                    case 1010:
                                        if (success) {
                                            HyLog.d("\u8bbe\u7f6e\u4e45\u5750\u53c2\u6570\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u8bbe\u7f6e\u4e45\u5750\u53c2\u6570\u5931\u8d25");
                                        break;
                                    case 1011:
                                        if (success) {
                                            HyLog.d("\u6765\u7535\u63d0\u9192\u64cd\u4f5c\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u6765\u7535\u63d0\u9192\u64cd\u4f5c\u5931\u8d25");
                                        break;
                                    case 1012:
                                        if (success) {
                                            HyLog.d(new StringBuilder()
                                                    .append("\u624b\u73af\u8bed\u8a00\u8bbe\u7f6e\u6210\u529f,\u5f53\u524d\u624b\u73af\u8bbe\u7f6e\u8bed\u8a00\u4e3a\uff1a")
                                                    .append(state == 1 ? "\u4e2d\u6587" : "\u82f1\u6587").toString());
                                            break;
                                        }
                                        HyLog.d("\u624b\u73af\u8bed\u8a00\u8bbe\u7f6e\u5931\u8d25");
                                        break;
                                    case 1013:
                                        if (success) {
                                            HyLog.d("\u8bbe\u7f6e\u8fd0\u52a8\u76ee\u6807\u6210\u529f\uff0c\u8bbe\u7f6e\u6b65\u6570\u4e3a"
                                                    + state);
                                            // The goal result goes out as event 1013 with the step
                                            // value on success and -1 on failure.
                                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1013, state);
                                            break;
                                        }
                                        HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1013, -1);
                                        HyLog.d("\u8bbe\u7f6e\u8fd0\u52a8\u76ee\u6807\u5931\u8d25");
                                        break;
                                    case 1014:
                                        if (success) {
                                            HyLog.d("\u62ac\u624b\u4eae\u5c4f\u8bbe\u7f6e\u6210\u529f\uff0c\u5f53\u524d\u8bbe\u7f6e\u53c2\u6570\u4e3a\uff1a"
                                                    + state);
                                            break;
                                        }
                                        HyLog.d("\u62ac\u624b\u4eae\u5c4f\u8bbe\u7f6e\u5931\u8d25");
                                        break;
                                    case 1015:
                                        if (success) {
                                            HyLog.d(new StringBuilder()
                                                    .append("\u8bbe\u7f6e\u5b9e\u65f6\u540c\u6b65\u529f\u80fd\u64cd\u4f5c\u6210\u529f\uff0c\u5f53\u524d\u529f\u80fd\u5df2\u7ecf")
                                                    .append(state != 1 ? "\u5173\u95ed" : textOpen).toString());
                                            break;
                                        }
                                        HyLog.d("\u8bbe\u7f6e\u5b9e\u65f6\u540c\u6b65\u529f\u80fd\u64cd\u4f5c\u5931\u8d25");
                                        break;
                                    case 1016:
                                        if (success) {
                                            HyLog.d(new StringBuilder()
                                                    .append("\u8bbe\u7f6e\u540c\u6b65\u56fe\u6807\u6210\u529f\uff0c\u5f53\u524d\u56fe\u6807\u5df2\u7ecf")
                                                    .append(state != 1 ? "\u5173\u95ed" : textShow).toString());
                                            break;
                                        }
                                        HyLog.d("\u8bbe\u7f6e\u540c\u6b65\u56fe\u6807\u5931\u8d25");
                                        break;
                                    case 1017:
                                        if (success) {
                                            HyLog.d("\u540c\u6b65\u97f3\u4e50\u64ad\u653e\u72b6\u6001\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u540c\u6b65\u97f3\u4e50\u64ad\u653e\u72b6\u6001\u5931\u8d25");
                                        break;
                                    case 1018:
                                        {
                                            // Every heart-rate result posts message 5; a failure
                                            // carries 0, which message 5 handles as invalid
                                            // because it needs a value above 10.
                                            Bundle bundle = new Bundle();
                                            Message message = new Message();
                                            message.what = HyBluetoothLoaderService.this.MSG_HEART_RATE;
                                            if (success) {
                                                HyLog.d("\u6210\u529f\u6d4b\u8bd5\u5fc3\u7387 \u5f53\u524d\u7528\u6237\u5fc3\u7387 = "
                                                        + state);
                                                bundle.putInt(HyBluetoothLoaderService.this.KEY_HEART_RATE, state);
                                            } else {
                                                bundle.putInt(HyBluetoothLoaderService.this.KEY_HEART_RATE, 0);
                                                HyLog.d("\u6d4b\u8bd5\u5fc3\u7387\u5931\u8d25,\u8bf7\u6b63\u786e\u4f69\u6234\u624b\u73af");
                                            }
                                            message.setData(bundle);
                                            HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                                            break;
                                        }
                                    case 1019:
                                        if (success) {
                                            HyLog.d("\u627e\u624b\u73af\u64cd\u4f5c\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u627e\u624b\u73af\u64cd\u4f5c\u5931\u8d25");
                                        break;
                                    case 1020:
                                        if (success) {
                                            HyLog.d(new StringBuilder()
                                                    .append("\u62cd\u7167\u754c\u9762\u64cd\u4f5c\u6210\u529f\uff0c\u5f53\u524d\u62cd\u7167\u56fe\u6807\u5df2\u7ecf\u5728\u624b\u73af\u754c\u9762")
                                                    .append(state != 1 ? "\u5173\u95ed" : textShow).toString());
                                            break;
                                        }
                                        HyLog.d("\u62cd\u7167\u754c\u9762\u64cd\u4f5c\u5931\u8d25");
                                        break;
                                    case 1021:
                                        if (success) {
                                            HyLog.d(new StringBuilder()
                                                    .append("\u97f3\u4e50\u529f\u80fd\u64cd\u4f5c\u6210\u529f\uff0c\u5f53\u524d\u97f3\u4e50\u64ad\u653e\u5df2\u7ecf\u5728\u624b\u73af\u754c\u9762")
                                                    .append(state != 1 ? "\u5173\u95ed" : textOpen).toString());
                                            break;
                                        }
                                        HyLog.d("\u97f3\u4e50\u529f\u80fd\u64cd\u4f5c\u5931\u8d25");
                                        break;
                                    case 1022:
                                        if (success) {
                                            HyLog.d(new StringBuilder()
                                                    .append("\u627e\u624b\u673a\u529f\u80fd\u64cd\u4f5c\u6210\u529f\uff0c\u5f53\u524d\u627e\u624b\u673a\u5df2\u7ecf\u5728\u624b\u73af\u754c\u9762")
                                                    .append(state != 1 ? "\u5173\u95ed" : textOpen).toString());
                                            break;
                                        }
                                        HyLog.d("\u627e\u624b\u673a\u529f\u80fd\u64cd\u4f5c\u5931\u8d25");
                                        break;
                                    case 1023:
                                        if (success) {
                                            HyLog.d(new StringBuilder()
                                                    .append("\u8bbe\u7f6e\u624b\u73af\u5355\u4f4d\u64cd\u4f5c\u6210\u529f\uff0c\u5f53\u524d\u5355\u4f4d")
                                                    .append(state == 1 ? "kilo" : "mile").toString());
                                            break;
                                        }
                                        HyLog.d("\u8bbe\u7f6e\u624b\u73af\u5355\u4f4d\u64cd\u4f5c\u5931\u8d25");
                                        break;
                                    case 1024:
                                        if (success) {
                                            HyLog.d("\u7528\u6237\u4fe1\u606f\u540c\u6b65\u6210\u529f");
                                            break;
                                        }
                                        HyLog.d("\u7528\u6237\u4fe1\u606f\u540c\u6b65\u5931\u8d25");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Heart rate pushed by the band: broadcast as the second code of
                                // 1034, then stored as type 203 with the current time when the
                                // operator exists.
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1034, state);
                                DataTime time = new DataTime(new Date(), new Date());
                                DataHeartRate rate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), time, 203,
                                        state, false);
                                if (HyBluetoothLoaderService.this.heartRateDataOperator != null) {
                                    HyBluetoothLoaderService.this.heartRateDataOperator.insertHeartRate(rate);
                                }
                            }
                        } else if (success) {
                            HyLog.d("\u540c\u6b65\u6210\u529f");
                        } else {
                            HyLog.d("\u540c\u6b65\u5931\u8d25");
                        }
                    } else if (success) {
                        HyLog.d("\u624b\u73af\u91cd\u542f\u6210\u529f");
                    } else {
                        HyLog.d("\u624b\u73af\u91cd\u542f\u5931\u8d25");
                    }
                } else {
                    HyLog.e("KEY_SYN_DATA current_syn_state = " + HyBluetoothLoaderService.currentSynState + ",CURRENT_SYN_ALL = 301");
                    HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", 2053, 0);
                    HyBluetoothLoaderService.this.delayHandler.removeCallbacksAndMessages(null);
                }
                HyLog.e("current_syn_state = " + HyBluetoothLoaderService.currentSynState);
                // Stage completion: 301 and 304 end on event 999, 302 on 1013 and 303 on 1014,
                // each with a final 100 and resetCounters. Other events add 3, 50, 10 or 5 steps;
                // at stage 302 from 0, one other event reaches 50 and a second reaches 100.
                int synState = HyBluetoothLoaderService.currentSynState;
                if (synState > 300) {
                    switch (synState) {
                        case 301:
                            if (event == 999) {
                                HyLog.e("\u540c\u6b65\u7ed3\u675f\u6807\u5fd7 IxdeviaDeviceCallbackKey.KEY_SYN_DATA");
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState, 100);
                                HyBluetoothLoaderService.resetCounters();
                                break;
                            }
                            for (; count < 3; count++) {
                                int rate = HyBluetoothLoaderService.synProgressRate;
                                if (rate < 100) {
                                    rate++;
                                    HyBluetoothLoaderService.synProgressRate = rate;
                                }
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                        HyBluetoothLoaderService.synProgressRate);
                            }
                            break;
                        case 302:
                            if (event == 1013) {
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", synState, 100);
                                HyBluetoothLoaderService.resetCounters();
                                break;
                            }
                            for (; count < 50; count++) {
                                int rate = HyBluetoothLoaderService.synProgressRate;
                                if (rate < 100) {
                                    rate++;
                                    HyBluetoothLoaderService.synProgressRate = rate;
                                }
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                        HyBluetoothLoaderService.synProgressRate);
                            }
                            break;
                        case 303:
                            if (event == 1014) {
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", synState, 100);
                                HyBluetoothLoaderService.resetCounters();
                                break;
                            }
                            for (; count < 10; count++) {
                                int rate = HyBluetoothLoaderService.synProgressRate;
                                if (rate < 100) {
                                    rate++;
                                    HyBluetoothLoaderService.synProgressRate = rate;
                                }
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                        HyBluetoothLoaderService.synProgressRate);
                            }
                            break;
                        case 304:
                            if (event == 999) {
                                HyLog.e("\u540c\u6b65\u7ed3\u675f\u6807\u5fd7 IxdeviaDeviceCallbackKey.KEY_SYN_DATA");
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState, 100);
                                HyBluetoothLoaderService.resetCounters();
                                break;
                            }
                            for (; count < 5; count++) {
                                int rate = HyBluetoothLoaderService.synProgressRate;
                                if (rate < 100) {
                                    rate++;
                                    HyBluetoothLoaderService.synProgressRate = rate;
                                }
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", HyBluetoothLoaderService.currentSynState,
                                        HyBluetoothLoaderService.synProgressRate);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFindPhone(int code) {
                HyLog.d("\u624b\u73af\u6b63\u5728\u627e\u624b\u673a");
                // Handled on mainHandler as 8005, which starts the find-phone ring timer.
                HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8005);
            }

            @Override
            public void onAlarmDataCallBack(int code, List<K2Record> records) {
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.alarmList = records;
                service.callbackHandler.sendEmptyMessage(service.MSG_ALARM_DATA);
            }

            @Override
            public void onMusicControl(int code, int action) {
                // Actions 1 to 4 map to 8001 play, 8002 pause, 8004 next and 8003 previous on
                // mainHandler; any other action is ignored.
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            if (action == 4) {
                                HyLog.d("\u4e0a\u4e00\u66f2");
                                HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8003);
                            }
                        } else {
                            HyLog.d("\u4e0b\u4e00\u66f2");
                            HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8004);
                        }
                    } else {
                        HyLog.d("\u6682\u505c\u64ad\u653e");
                        HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8002);
                    }
                } else {
                    HyLog.d("\u5f00\u59cb\u64ad\u653e");
                    HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8001);
                }
            }

            @Override
            public void onPaiDataCallBack(int code, List<BandPai> bandPai) {
                HyLog.e("service OnPaiDataCallBack mBandPai.size = " + bandPai.size());
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.bandPaiList = bandPai;
                service.callbackHandler.sendEmptyMessage(service.MSG_PAI_DATA);
            }

            @Override
            public void onBandDataCallBack(int code, List<I2Record> records) {
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.bandDataList = records;
                service.callbackHandler.sendEmptyMessage(service.MSG_BAND_DATA);
            }

            @Override
            public void onErrorCallBack(int event, int errorCode) {
                // 998 with 2003 reports connect state 3 with an empty address; 999 with 2002 and
                // any 1014 error close the stage at 100 and reset it; 1049 reports 1049 with -1.
                // Other events close the stage at 100 without resetting it, so currentSynState
                // stays above 300 until a later reset or syncTimeoutTask.
                if (event != 998) {
                    if (event != 999) {
                        if (event != 1014) {
                            if (event != 1049) {
                                int synState = HyBluetoothLoaderService.currentSynState;
                                if (synState > 300) {
                                    HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", synState, 100);
                                }
                                HyLog.e("\u5199\u503c\u51fa\u9519\uff0c\u9519\u8bef\u4e8b\u4ef6\u53f7= " + event
                                        + "\uff0c\u9519\u8bef\u7801= " + errorCode);
                            } else {
                                HyLog.e("\u84dd\u7259\u672a\u6253\u5f00 \u5e7f\u64ad\u7ed9\u4e0a\u5c42 \uff0c\u9519\u8bef\u7801= "
                                        + errorCode);
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1049, -1);
                            }
                        } else {
                            int synState = HyBluetoothLoaderService.currentSynState;
                            if (synState > 300) {
                                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", synState, 100);
                            }
                            HyBluetoothLoaderService.resetCounters();
                            HyLog.e("\u91cd\u7f6e\u540c\u6b65\u6807\u5fd7\u4f4d \u540c\u6b65\u8bbe\u7f6e\u65f6\u62ac\u624b\u4eae\u5c4f\u51fa\u9519");
                        }
                    } else if (errorCode == 2002) {
                        int synState = HyBluetoothLoaderService.currentSynState;
                        if (synState > 300) {
                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", synState, 100);
                        }
                        HyBluetoothLoaderService.resetCounters();
                        HyLog.e("\u91cd\u7f6e\u540c\u6b65\u6807\u5fd7\u4f4d \u89e3\u6790\u6570\u636e\u51fa\u9519 analysis data error");
                    }
                } else if (errorCode == 2003) {
                    HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", 3, "");
                }
            }

            @Override
            public void onStateNotify(int code) {}
        };
        mainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Runs on the main thread. 8001 to 8004 become key codes 126, 127, 88 and 87
                // (play, pause, previous, next); 8005 and 8006 drive the find-phone ring; 8007 and
                // 8008 only log.
                switch (message.what) {
                    case 8001:
                        HyLog.e("\u63a5\u5230\u64ad\u653e\u97f3\u4e50\u6307\u4ee4");
                        HyBluetoothLoaderService.this.sendMediaKey(126);
                        break;
                    case 8002:
                        HyLog.e("\u63a5\u5230\u6682\u505c\u97f3\u4e50\u6307\u4ee4");
                        HyBluetoothLoaderService.this.sendMediaKey(127);
                        break;
                    case 8003:
                        HyLog.e("\u63a5\u5230\u4e0a\u4e00\u9996\u6307\u4ee4");
                        HyBluetoothLoaderService.this.sendMediaKey(88);
                        break;
                    case 8004:
                        HyLog.e("\u63a5\u5230\u4e0b\u4e00\u9996\u6307\u4ee4");
                        HyBluetoothLoaderService.this.sendMediaKey(87);
                        break;
                    case 8005:
                        HyLog.e("\u63a5\u5230\u627e\u624b\u673a\u6307\u4ee4");
                        HyBluetoothLoaderService.this.startPolling();
                        break;
                    case 8006:
                        // Each tick rings and vibrates 800 ms while ticks remain. With 4 ticks
                        // every 1.8 s, rings fall at 0, 1.8, 3.6 and 5.4 s, and the tick at 7.2 s
                        // finds 0 and stops the timer.
                        if (HyBluetoothLoaderService.this.findPhoneRingCount > 0) {
                            SoundPoolServer server = HyBluetoothLoaderService.this.soundPoolServer;
                            SoundPoolServer.sendPlayBroadcast(HyBluetoothLoaderService.this);
                            VibrationUtil.vibrate(HyBluetoothLoaderService.this, 800L);
                            HyBluetoothLoaderService.this.findPhoneRingCount--;
                            break;
                        }
                        HyBluetoothLoaderService.this.stopPolling();
                        break;
                    case 8007:
                        HyLog.e("\u63a5\u5230\u97f3\u91cf\u52a0\u6307\u4ee4");
                        break;
                    case 8008:
                        HyLog.e("\u63a5\u5230\u97f3\u91cf\u51cf\u6307\u4ee4");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        findPhoneRingTimes = 4;
        findPhoneRingCount = 0;
        isFindPhoneRinging = false;
        firstConnect = true;
        isPaused = false;
        hx03fSnMatched = false;
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
                    // Only the final off (10) and on (12) states act; the transitional states
                    // between them are ignored.
                    if (intExtra != 10) {
                        if (intExtra == 12) {
                            HyLog.e("\u84dd\u7259\u6253\u5f00");
                            HyBluetoothLoaderService.this.setBtAdapterState(true);
                        }
                    } else {
                        HyLog.e("\u84dd\u7259\u5173\u95ed");
                        HyBluetoothLoaderService.this.setBtAdapterState(false);
                    }
                }
            }
        };
        lastMessageRemindTime = 0L;
        lastDeviceAddress = "";
        syncTimeoutMillis = 90000L;
        delayHandler = new Handler();
        syncTimeoutTask = new Runnable() {
            @Override
            public void run() {
                HyLog.e("KEY_SYN_DATA current_syn_state = " + HyBluetoothLoaderService.currentSynState + ",CURRENT_SYN_ALL = 301");
                // Same 2053 event that sync end (999) sends, followed here by a stage reset and a
                // cancel request to the SDK.
                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", 2053, 0);
                HyBluetoothLoaderService.resetCounters();
                if (HyBluetoothLoaderService.this.bleSdk != null) {
                    HyBluetoothLoaderService.this.bleSdk.cancelSyncing();
                }
            }
        };
        checkIntervalMillis = 60000L;
        syncTimeoutPosted = false;
        deviceEventListener = new DeviceEventListener() {
            @Override
            public void onMediaControl(int action) {
                // The protocol helpers report here. Actions 1 to 4 reuse the mainHandler media
                // messages; 5 and 6 change the music volume directly rather than posting 8007 or
                // 8008.
                switch (action) {
                    case 1:
                        {
                            HyLog.d("\u5f00\u59cb\u64ad\u653e");
                            HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8001);
                            break;
                        }
                    case 2:
                        {
                            HyLog.d("\u6682\u505c\u64ad\u653e");
                            HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8002);
                            break;
                        }
                    case 3:
                        {
                            HyLog.d("\u4e0b\u4e00\u66f2");
                            HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8004);
                            break;
                        }
                    case 4:
                        {
                            HyLog.d("\u4e0a\u4e00\u66f2");
                            HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8003);
                            break;
                        }
                    case 5:
                        HyLog.d("\u97f3\u91cf\u52a0");
                        HyBluetoothLoaderService.this.adjustVolume(true);
                        break;
                    case 6:
                        HyLog.d("\u97f3\u91cf\u51cf");
                        HyBluetoothLoaderService.this.adjustVolume(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHeartRate(int heartRate) {
                Bundle bundle = new Bundle();
                Message message = new Message();
                message.what = HyBluetoothLoaderService.this.MSG_HEART_RATE;
                // 0 和 255 表示测量无效
                if (heartRate != 0 && heartRate != 255) {
                    HyLog.d("onDataListener \u6210\u529f\u6d4b\u8bd5\u5fc3\u7387 \u5f53\u524d\u7528\u6237\u5fc3\u7387 = "
                            + heartRate);
                    bundle.putInt(HyBluetoothLoaderService.this.KEY_HEART_RATE, heartRate);
                } else {
                    bundle.putInt(HyBluetoothLoaderService.this.KEY_HEART_RATE, 0);
                    HyLog.d("\u6d4b\u8bd5\u5fc3\u7387\u5931\u8d25,\u8bf7\u6b63\u786e\u4f69\u6234\u624b\u73af");
                }
                message.setData(bundle);
                HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
            }

            @Override
            public void onSteps(int steps) {
                Bundle bundle = new Bundle();
                Message message = new Message();
                message.what = HyBluetoothLoaderService.this.MSG_STEPS;
                // Negative counts are dropped; zero and above update the step card through message
                // 13 and today's history row.
                if (steps >= 0) {
                    HyLog.d("\u5f53\u524d\u624b\u73af\u4f20\u8fc7\u6765\u7684\u6b65\u6570 = " + steps);
                    bundle.putInt(HyBluetoothLoaderService.this.KEY_STEPS, steps);
                    message.setData(bundle);
                    HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                    HyBluetoothLoaderService.this.insertTodaySports(steps);
                }
            }
        };
    }



    public static void setSyncEnabled(boolean dataReady) {
        // Only writer of dataReady.
        HyBluetoothLoaderService.dataReady = dataReady;
    }


    public static String getConnectedAddress() {
        return connectedAddress;
    }


    public static void setScanEnabled(boolean value) {
        // Gates message 1500: a direct auto-connect attempt runs only while this is true.
        // initBluetooth sets it from the adapter state when the service starts.
        connectInProgress = value;
    }


    public static boolean isBluetoothOn() {

        // Refreshes the cache whenever an adapter exists; before initBluetooth has run, or without
        // an adapter, the last cached value is returned, false at first.
        if (HyBluetoothLoaderService.bluetoothAdapter != null)
            bluetoothOn = HyBluetoothLoaderService.bluetoothAdapter.isEnabled();
        return bluetoothOn;

    }


    public static void setNetworkCallback(NetworkCallback networkCallback) {
        callback = networkCallback;
    }


    public static int getConnectState() {
        // Reports 4 while auto-connect runs, whatever the link state, matching the 4 event
        // broadcast when auto-connect starts.
        if (autoConnectStart) {
            return 4;
        } else {
            return connectState;
        }

    }


    public static int getProgressValue() {
        // Total PAI from the last key-1045 result, 0 until one arrives.
        return paiTotal;
    }


    public static int getProgressTotal() {
        return lastState;
    }


    public static int getBattery() {
        // Last level reported through result event 1008.
        return DeviceBattery.BandOrWatchBattery;
    }


    public static DeviceVersion getDeviceVersion() {
        // When the band has reported its version (1003) it is parsed again on every call and overwrites
        // the public deviceVersion; otherwise whatever deviceVersion already holds is returned.
        if (currentBandVersion != null)
            deviceVersion = DeviceVersion.getDeviceVersionFromString(currentBandVersion);

        return deviceVersion;
    }



    private Notification createNotification() {

        Intent notificationIntent = new Intent(this, HyStartActivity.class);

        // Android 12 and later require a mutability flag on every PendingIntent, so FLAG_IMMUTABLE
        // is set.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android 8 and later the notification carries the channel id that
            // createNotificationChannel registers, which onCreate calls before startForeground.
            Notification.Builder builder = new Notification.Builder(this)
                    .addAction(R.drawable.desk_logo, getString(R.string.notify_msg), pendingIntent)
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(false)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.notify_alpha)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            builder.setChannelId("lenovo_life_service_channel");
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .addAction(R.drawable.desk_logo, getString(R.string.notify_msg), pendingIntent)
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(false)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.notify_alpha)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();

        }


        return notification;
    }



    private void handleServiceCommand(final int code, Intent intent) {

        // Commands above 200 are only handled while the band is connected
        if (code > 200 && connectState != 2) {
            return;
        }
        String value;
        int messageType;
        String description;
        switch (code) {
            case 197:
                // Only when the link is down (0, 3 or 5) and auto-connect is running: the scan
                // stops and 1500 triggers a direct attempt at once.
                if (connectState == 0 || connectState == 3 || connectState == 5) {
                    HyLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner = " + bleScanner);

                    if (autoConnectStart && bleScanner != null) {
                        bleScanner.stopScan();
                        messageHandler.sendEmptyMessage(1500);
                    }
                }


                break;
            case 198:
                disconnectBand();
                break;
            case 199:
                value = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                HyLog.e("connectData = " + value);
                // Expects "name,address": the address is broadcast as connect state 1 first, then
                // the connect is tried. Any other number of parts is ignored.
                if (value != null) {
                    String[] data = value.split(",");
                    if (data.length == 2) {
                        sendLocalEventWithMessage("ixdevia_connect_state", 1, data[1]);
                        connectBand(data[0], data[1]);
                    }


                }
                break;
            case 200:
                resetBandState();
                break;
            case 202:
                // Sends the first N stored alarms with their index, N from the int extra (default
                // 2); nothing is sent if fewer are stored.
                int alarmSize = intent.getIntExtra("ixdevia_bt_cm_extra_int", 2);
                UserInfo user = HyUserUtil.loginUser;
                if (user == null || settingDataOperator == null) {
                    break;
                }
                String deviceName = user.getBindDevice().getDeviceName();
                UserSettings userSettings = settingDataOperator.getUserSettings(user.getUserAccount());
                List<IxdeviaAlarm> alarms = userSettings.getAlarms();
                if (alarms == null || alarms.size() < alarmSize) {
                    break;
                }
                for (int i = 0; i < alarmSize; i++) {
                    IxdeviaAlarm ixdeviaAlarm = alarms.get(i);
                    setBandAlarm(i, ixdeviaAlarm.getEnable(), ixdeviaAlarm.getCycleTime(), ixdeviaAlarm.getAlarmTime(), deviceName);
                }
                break;
            case 204:
                setSydtekMode();
                break;
            case 205:
                refreshBand();
                break;
            case 206:
                UserInfo userInfo = HyUserUtil.loginUser;
                if (userInfo == null || settingDataOperator == null) {
                    break;
                }
                UserSettings userSet = settingDataOperator.getUserSettings(userInfo.getUserAccount());
                SedentaryReminder reminder = userSet.getSedentaryReminder();
                // The reminder's enable flag is sent as 1 or 0 next to its duration and time
                // window.
                setSedentary(reminder.getSedentaryLong(), reminder.getSedentaryStartTime(), reminder.getSedentaryEndTime(), reminder.getSedentaryEnable() ? 1 : 0);
                break;
            case 207:
                // 207 and 208 run the same code: message type from the int extra (default 1) and
                // text from the string extra.
                messageType = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                description = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                sendMessageRemind(description, messageType);
                break;
            case 208:
                messageType = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                description = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                sendMessageRemind(description, messageType);
                break;
            case 209:
                setBandLanguage(intent.getIntExtra("ixdevia_bt_cm_extra_int", 0));
                break;
            case 210:
                setBandSportsAim(intent.getIntExtra("ixdevia_bt_cm_extra_int", 0));
                break;
            case 211:
                setBandHandUpParam(intent.getIntExtra("ixdevia_bt_cm_extra_int", 0));
                break;
            case 215:
                startHeartRateCheck();
                break;
            case 216:
                findMyBand(true);
                break;
            case 217:
                // For these switches any int extra above 0 means on.
                setRaiseToWake(intent.getIntExtra("ixdevia_bt_cm_extra_int", 0) > 0);
                break;
            case 218:
                enableMusicFunction(intent.getIntExtra("ixdevia_bt_cm_extra_int", 0) > 0);
                break;
            case 219:
                enableFindPhoneFunction(intent.getIntExtra("ixdevia_bt_cm_extra_int", 0) > 0);
                break;
            case 220:
                setBandUnits(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1));
                break;
            case 221:
                enableAntLostFunction(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1) > 0);
                break;
            case 222:
                setSportMode(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1) > 0, intent.getIntExtra("ixdevia_bt_cm_extra_int2", 1));
                break;
            case 223:
                String pid = intent.getStringExtra("ixdevia_bt_cm_extra_string");

                int enable = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                int time = intent.getIntExtra("ixdevia_bt_cm_extra_int2", 1);
                if (pid != null) {

                    // Only 4001 turns the reminder on; every other value, including the default 1,
                    // turns it off. The string extra is passed as setRemind's lastDeviceName.
                    setRemind(enable == 4001 ? true : false, pid, time);
                }

                break;
            case 224:
                String pairingData;
                pairingData = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                if (pairingData != null) {

                    // Expects exactly two comma-separated parts; anything else is ignored.
                    String[] data = pairingData.split(",");
                    if (data.length == 2) {
                        sendPairingData(data[0], data[1]);
                    }
                }
                break;
            case 225:
                setHeartRateAuto(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1) > 0 ? true : false);
                break;
            case 226:
                setAutoHeartRate(intent.getIntExtra("ixdevia_bt_cm_extra_int", 100));
                break;
            case 227:
                setSportMaxHeartRate(intent.getIntExtra("ixdevia_bt_cm_extra_int", 120));
                break;
            case 228:
                setMotor(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1));
                break;
            case 229:
                setScreenOrientation(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1));
                break;
            case 230:
                resetFactory();
                break;
            case 231:
                setNoSleepDuration(intent.getIntExtra("ixdevia_bt_cm_extra_int", 90));
                break;
            case 232:
                stopNoSleep();
                break;
            case 233:
                startNoSleep();
                break;
            case 234:
                setPaiMode(intent.getIntExtra("ixdevia_bt_cm_extra_int", 90));
                break;
            case 235:
                setPaiHeartRate(intent.getIntExtra("ixdevia_bt_cm_extra_int", 90), intent.getIntExtra("ixdevia_bt_cm_extra_int2", 90));
                break;
            case 236:
                getTimelyPaiScore();
                break;
            case 237:
                // Same protocol routing as a normal connect, but without resetting the helpers'
                // sync state first.
                if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                    HyLog.i("HY 同步数据... bluetooth");
                    ProtocolSyncHelper.getInstance().syncAllData(getApplicationContext());
                } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                    Hw25DataSyncHelper.getInstance().syncAllData(getApplicationContext());
                } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                    BandDataSyncManager.getInstance().startSync(getApplicationContext());
                } else if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                    Hw07DataManager.getInstance().startSync();
                    HyLog.i("HW07连接设备:" + WearableManager.getInstance().getRemoteDevice());
                } else
                    syncAllData();


                break;
            case 238:
                syncData();
                break;
            case 241:

                getBandTotalSteps(0);
                break;
            case 243:
                requestBandBattery();
                break;
            case 244:
                String caliTime = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                // Only strings of exactly four characters are sent.
                if (caliTime != null && caliTime.length() == 4) {
                    HyLog.e("caliTime = " + caliTime);
                    calibrateWatchTime(caliTime);

                }
                break;
            case 245:
                int brightness = intent.getIntExtra("ixdevia_bt_cm_extra_int", 100);
                // Negative values are raised to 0; no upper limit is applied here.
                if (brightness < 0) {
                    brightness = 0;
                }
                setDisplayLight(brightness);
                break;
            case 247:
                setDisplayMode(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1));
                break;
            case 248:

                // Exceptions from the weather send are caught, so onStartCommand still returns
                // normally.
                try {
                    setBandWeather();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 249:
                // Uses the settings cached in HySettingsUtils rather than reading the database.
                UserSettings settings = HySettingsUtils.mUserSettings;
                if (settings != null) {
                    setSleepMode(settings.getSleepMode());
                }

                break;
            case 250:

                UserInfo info = HyUserUtil.loginUser;
                if (info != null) {
                    syncUserHeightWeight(info.getUserHeight(), HyUserUtil.loginUser.getUserWeight());
                } else {
                    HyLog.e("synData() can not get the login user, mUserInfo = " + HyUserUtil.loginUser);
                }
                break;

            default:
                break;
        }

    }



    private void handleScaleCommand(final int code, Intent intent) {

        String mac;
        // onStartCommand calls this only for codes below 190, then passes the same code to
        // handleServiceCommand, where 180 to 185 fall to default.
        switch (code) {
            case 180:
                HyLog.e("BT_CMD_SCALE_CONNECT_SCALE");
                mac = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                connectScale(mac);
                break;
            case 185:
                HyLog.e("BT_CMD_SCALE_DISCONNECT");
                disconnectScale();
                break;
            case 183:
                HyLog.e("BT_CMD_SCALE_SYNC_DTA");
                startAutoScan();
                break;
            case 181:
                HyLog.e("BT_CMD_SCALE_SYNC_TIME");
                long time = intent.getLongExtra("ixdevia_bt_cm_extra_long", -1L);
                // A missing time extra (-1) is replaced by the current time.
                syncScaleTime(time == -1L ? new Date() : new Date(time));
                break;
            case 182:
                HyLog.e("BT_CMD_SCALE_GET_TIME");
                checkDsScaleConnector();
                break;

            case 184:
                HyLog.e("BT_CMD_SCALE_ELETE_DTA");
                deleteScaleData();
                break;

            default:
                break;
        }

    }


    public static void setWhoConnect(int who) {
        // 5002 makes the next successful connect initialise the protocol helpers for binding
        // instead of syncing.
        whoConnect = who;
        HyLog.e("setWhoConnect who = " + who);
    }


    /*
     * Start the service in the foreground with the service notification
     */
    private void startForegroundNotice(String description) {
        HyLog.e("inItForeground msg = " + description);
        // Notification id 1185. bandConnected is set so onCreate and onStartCommand do not call
        // startForeground again; the description is only logged.
        startForeground(1185, createNotification());
        bandConnected = true;
    }


    /*
     * Set the connect mode used when connecting to a device
     */
    public static void setConnectMode(final int mode) {
        connectMode = mode;
    }


    /*
     * Create the notification channel for Android SDK version 26 and up
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = null;
            if (notificationManager != null) {
                channel = notificationManager.getNotificationChannel("lenovo_life_service_channel");
            }

            // An existing channel is reused; a new one gets minimum importance, no lights, no
            // vibration and is hidden on the lock screen.
            if (channel == null) {
                channel = new NotificationChannel("lenovo_life_service_channel", "lenovo_life_background_service", NotificationManager.IMPORTANCE_MIN);
            }
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableVibration(false);

            // Register the channel with the system
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    private void loadUserData() {

        //Get the user information from database.
        UserInfo userInfo = null;
        // Fills the static holders with the login user, weight users and settings. Without a login
        // user it returns and the holders stay as they were.
        if (userDataOperator != null) {
            userInfo = userDataOperator.getLoginUser();

        }
        if (userInfo == null) {
            return;
        }
        HyUserUtil.setLoginUser(userInfo);

        //Get the weight user information
        String weightUserId = PreferenceStore.getInstance(this).getBodyDataShow();
        WeightUserInfo weightUserInfo;
        // A stored weight-user id selects that user; otherwise the main user's weight profile is
        // selected.
        if (weightUserId != null) {
            weightUserInfo = weightUserOperator.getWeightUser(userInfo.getUserAccount(), weightUserId);
            HyUserUtil.setSelectWeightUser(weightUserInfo);
        } else {
            HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
        }

        List<WeightUserInfo> userList = weightUserOperator.getWeightUsers(userInfo.getUserAccount());
        // The main user's profile is added to the stored weight users; saveScaleDataBatch and
        // saveScaleData later swap it in for the holder's entry with the same nickname.
        if (HyUserUtil.mainUserWeightInfo != null) {
            userList.add(HyUserUtil.mainUserWeightInfo);
        }
        WeightUsersUtil.setWeightUserInfo(userList);


        SettingDataOperator settingDataOperator = new SettingDataOperator(this);
        UserSettings mSettings = settingDataOperator.getUserSettings(userInfo.getUserAccount());
        // Missing settings fall back to new defaults for the account, and the distance and weight
        // units follow them.
        if (mSettings == null) {
            mSettings = new UserSettings(userInfo.getUserAccount());

        }

        HySettingsUtils.setUserSettings(mSettings);
        UnitUtil.setUnit(mSettings.getDistanceUnit(), mSettings.getWeightUnit());
        PaiSettingDataOperator paiSettingDataOperator = new PaiSettingDataOperator(this);
        PaiSettings settings = paiSettingDataOperator.getPaiSetting(userInfo.getUserAccount());
        HySettingsUtils.setPaiSettings(settings == null ? new PaiSettings(userInfo.getUserAccount()) : settings);
        HyLog.e("HySettingsUtils.settings = " + HySettingsUtils.mUserSettings + "," + HySettingsUtils.mPaiSettings);


    }


    /*
     * Show new body data on the main page when it belongs to the selected weight user.
     */
    private void updateBodyData(BodyData bodyData, String userName) {
        HyLog.e("HyUserUtil.selectUserWeightInfo = " + (HyUserUtil.selectUserWeightInfo != null ? HyUserUtil.selectUserWeightInfo.getNikeName() : null) + ",bodyData.getUserName() = " + bodyData.getUserName());
        // Only a reading for the selected weight user, matched by nickname, changes the weight
        // card; other users' readings leave it as is.
        if (HyUserUtil.selectUserWeightInfo != null && HyUserUtil.selectUserWeightInfo.getNikeName().equals(userName)) {
            //Set the real weight data to the main page
            if (HyCardPagerDataUtils.mPagerDataWeight != null) {
                HyCardPagerDataUtils.mPagerDataWeight.setBodyScore(bodyData.getBodyScore());
                HyCardPagerDataUtils.mPagerDataWeight.setWeight(bodyData.getWeight());
                HyCardPagerDataUtils.mPagerDataWeight.setBMI(bodyData.getBmi());
            } else {
                HyCardPagerDataUtils.setPagerDataWeight(new PagerDataWeight(bodyData.getWeight(), bodyData.getBmi(), bodyData.getBodyScore()));
            }
        }
    }



    private void initBluetooth(Context context) {

        // The manager is fetched once per instance and reused on later calls.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                HyLog.e("Unable to initialize BluetoothManager.");
            }
        }
        //获取BluetoothAdapter实例，贯穿整个BLE的使用
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            bluetoothOn = bluetoothAdapter.isEnabled();
        } else {
            HyLog.e("Unable to obtain a BluetoothAdapter.");
            bluetoothOn = false;
        }

        HyLog.e("isBluetoothAdapterOn = " + bluetoothOn);
        // Auto-connect (message 1500) and the screens' reconnect run only while this is set.
        setScanEnabled(bluetoothOn);

        // Clears the shared syncing flag held by SyncState when the service starts.
        SyncState.getInstance().setSyncing(false);


    }


    /*
     * Store the given value in today's sports history.
     */
    private void insertTodaySports(int steps) {
        // Writes only the step count into today's midnight row; the last argument is steps * 0.5 /
        // 60, truncated, so 6000 steps give 50, in the position saveSportsData fills with a minute
        // count.
        Date date = new Date(TimeUtils.getDayStart(new Date().getTime()));
        DataHistorySports sports = new DataHistorySports(HyUserUtil.loginUser.getUserAccount(), date, false, 0, 0, 0, 0,
                0, 0, steps, (int) (steps * 0.5F / 60.0F));
        sportsHistoryDataOperator.insertHistorySports(sports);
    }


    public static boolean isConnectingOrConnected() {
        // 1 and 2 are BluetoothGatt.STATE_CONNECTING and STATE_CONNECTED.
        return connectState == 2 || connectState == 1;
    }


    public static boolean isConnected() {
        return connectState == 2;
    }


    public static boolean isEmuiSystem() {
        // True only when the property exists; a read error counts as false.
        boolean emui = false;
        try {
            if (SystemPropertyReader.getInstance().getProperty("ro.build.version.emui", null) != null) {
                emui = true;
            }
        } catch (IOException e) {}
        return emui;
    }


    /*
     * 注册广播
     */
    private void registerStateReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Unregistered in onDestroy.
        registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);


    }



    public static boolean isScanEnabled() {
        return connectInProgress;
    }


    public static boolean isScanIntervalSet() {
        // True while any sync stage (301 to 304) is set, false when idle at 300.
        return currentSynState != 300;
    }


    private void startAutoScan() {
        HyLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner.getScanState() = " + BleScanner.isScanning());
        if (bleScanner != null) {
            // A 10 s scan with the shared scanCallback; results reach bandCallback, which passes
            // scale broadcasts on as message 11.
            bleScanner.refreshScan(true, 10000L, scanCallback, false, this);
        }
    }



    private void syncScaleTime(Date date) {
        if (scaleConnector == null) {
            HyLog.e("mDsScaleConnector = null");
        }
    }


    public static void startAutoConnect() {
        // No-op until onCreate has built messageHandler; after that the message runs on
        // dataStoreThread.
        Handler localCallBack = messageHandler;
        if (localCallBack != null) {
            localCallBack.sendEmptyMessage(1500); // AUTO_CONNECT_START
        }
    }


    private int autoConnectHw07(BindDevice bindDevice) {
        // Always returns 1, which is the value of Service.START_STICKY; onStartCommand returns
        // this result as its own.
        HyLog.i("自动连接开始:autoConnectToHW07");
        Hw07DataManager.getInstance().init(getApplicationContext());
        if (WearableManager.getInstance() != null) {
            BluetoothDevice bluetoothDevice = null;
            // A link that is up or being made is left alone.
            if (WearableManager.getInstance().getConnectState() == WearableManager.STATE_CONNECTED ||
                    WearableManager.getInstance().getConnectState() == WearableManager.STATE_CONNECTING) {
                return 1;
            }
            try {
                // The remembered remote device is used first; without one a device is built from
                // the bound address through the default adapter. Exceptions are printed and the
                // method still returns 1.
                bluetoothDevice = Hw07DataManager.getInstance().getRemoteDevice();
                BluetoothConnector.getInstance(getApplicationContext()).setBondDevice(bluetoothDevice);
                HyLog.i("bluetoothDevice:" + bluetoothDevice);
                if (bluetoothDevice != null) {
                    HyLog.i("启动自动连接HW07");
                    WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
                    WearableManager.getInstance().connect();
                } else {
                    String deviceAddress = bindDevice.getDeviceAddress();

                    BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
                    bluetoothDevice = mAdapter.getRemoteDevice(deviceAddress);
                    HyLog.i("WearableManager.getInstance():"+WearableManager.getInstance());
                    WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
                    WearableManager.getInstance().connect();
                    HyLog.i("bluetoothDevice:" + bluetoothDevice + "  创建bluetoothDevice连接...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }


    private void adjustVolume(boolean isUp) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(am != null){
            if(isUp){
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
            }
        }
    }


    private void stopAutoConnect() {
        // Does nothing unless autoConnectStart is set; then the scan stops and the failure count
        // resets.
        HyLog.e("onAutoConnectStop autoConnectStart = " + autoConnectStart);
        if (autoConnectStart) {
            BleScanner bleScanner = this.bleScanner;
            if (bleScanner != null) {
                bleScanner.stopScan();
            }
            autoConnectCount = 0;
            autoConnectStart = false;
        }
    }


    /*
     * 存储手环上报的PAI数据，并补齐每日的PAI历史记录
     */
    private void buildAndStorePai(List<BandPai> pais) {
        // 默认从两天前开始
        Date lastDate = new Date(new Date().getTime() - 48*60 * 60 * 1000);
        if (HyUserUtil.loginUser == null) {
            HyLog.e("buildAndStorePai loginUserInfo = null");
            return;
        }
        String userAccount = HyUserUtil.loginUser.getUserAccount();
        for (BandPai pai : pais) {
            PaiData paiData = new PaiData(userAccount, pai.getPaiTime(), pai.getScore(),
                    pai.getScoreType(), pai.getScoreTime(), false);

            // lastDate moves back to the oldest PAI record, so day rows are built from two days
            // ago or from the oldest record, whichever is earlier.
            if (lastDate == null || pai.getPaiTime().getDate().getTime() < lastDate.getTime()) {
                lastDate = pai.getPaiTime().getDate();
            }
            paiDataOperator.insertPai(paiData);
        }

        // If day rows exist, the first row returned by getDayPaiByDays(account, 1) sets the start
        // day instead.
        List<PaiDayData> paiDayDataList = paiHistoryDataOperator.getDayPaiByDays(userAccount, 1);
        long startDay = PaiTime.getDayFromDate(lastDate);
        if (paiDayDataList.size() > 0 )
        {
            PaiDayData paiDayData = paiDayDataList.get(0);
            startDay = paiDayData.getPaiTime().getDay();
        }
        long endDay = PaiTime.getDayFromDate(new Date());

        HyLog.e("buildAndStorePai  startDay = " + startDay + ",endDay = " + endDay);
        // endDay is today and is excluded, so today's row is never built here; days that already
        // have a row are skipped.
        for (long day = startDay; day < endDay; day++) {
            boolean isExist = paiHistoryDataOperator.isHistoryPaiExist(userAccount, day);
            if (!isExist) {
                PaiDayData paiDayData = new PaiDayData(userAccount);

                List<PaiData> paiDatas =  paiDataOperator.getPaiDay(userAccount, day);
                PaiTime paiTime = null;
                int lowTime = 0;
                int midTime = 0;
                int highTime = 0;
                int score = 0;
                int total = 0;
                int high = 0;
                int mid = 0;

                if (paiDatas.size() > 0) {
                    for (PaiData paiData : paiDatas) {
                        // total sums every score; the switch splits scores and times into low (0),
                        // mid (1) and high (2).
                        total += paiData.getScore();
                        // 分数类型: 0 低, 1 中, 2 高
                        switch (paiData.getScoreType()) {
                            case 0: {
                                score += paiData.getScore();
                                lowTime += paiData.getScoreTime();
                                break;
                            }
                            case 1: {
                                mid += paiData.getScore();
                                midTime += paiData.getScoreTime();
                                break;
                            }
                            case 2: {
                                high += paiData.getScore();
                                highTime += paiData.getScoreTime();
                                break;
                            }
                        }
                        if (paiTime == null) {
                            paiTime = paiData.getPaiTime();
                        }
                    }
                } else {
                    paiTime = new PaiTime(PaiTime.getDateFromDay(day));
                }
                HyLog.e("buildAndStorePai　time =" + paiTime.getDate() + ",highTime = " + highTime + ",midTime = " + midTime + ",lowTime = " +lowTime);
                List<PaiDayData> paiDayDatas = paiHistoryDataOperator.getDayPaiByDay(userAccount, day);
                int grandScore = 0;
                int good = 0;
                for (PaiDayData data : paiDayDatas) {
                    good += data.getTotalScore();
                }
                // grandScore adds the totals of rows already stored for this day to this day's
                // total.
                grandScore = good + total;

                int totalSteps = 0;
                float distance = 0;
                float calorie = 0;
                float sleep = 0;
                DataHistorySports sportsRecord = sportsHistoryDataOperator.getHistorySportsByDay(userAccount, day);
                if (sportsRecord != null) {
                    totalSteps = sportsRecord.getTotalSportsSteps();
                }
                // Distance and calories come from the day's total steps and the user's height and
                // weight; distance is divided by 1000 before it is stored.
                distance = SportCalculator.calcStepDistance(totalSteps, HyUserUtil.loginUser.getUserHeight());
                calorie = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), distance);

                DataSleep sleepData = sleepDataOperator.getSleep(userAccount, day);
                if (sleepData != null) {
                    // Stored sleep length divided by 60; 0 when no sleep row exists for the day.
                    sleep = sleepData.getSleepLong() / 60.0f;
                }
                HyLog.e("insertPaiHistory  time = " + paiTime.getDate() + ",total = " + total + ",high = " + high + ",mid = "
                        + mid + ",low = " + score + ",lowTime = " + lowTime + ",midTime = " + midTime + ",highTime = " + highTime +
                        ",grandScore = " + grandScore + ",steps = " + totalSteps + ",distance = " + distance / 1000.0f +
                        ",calorie = " + calorie + ",sleepTime = " + sleep);
                paiDayData.setPaiTime(paiTime);
                paiDayData.setTotalScore(total);
                paiDayData.setScoreHigh(high);
                paiDayData.setScoreMid(mid);
                paiDayData.setScoreLow(score);
                paiDayData.setGrandScore(grandScore);
                paiDayData.setSteps(totalSteps);
                paiDayData.setDistance(distance / 1000.0f);
                paiDayData.setCalorie(calorie);
                paiDayData.setSleep(sleep);
                paiDayData.setScoreHighTime(highTime);
                paiDayData.setScoreMidTime(midTime);
                paiDayData.setScoreLowTime(lowTime);
                paiHistoryDataOperator.insertPaiHistory(paiDayData);
            }
        }
    }


    private void deleteScaleData() {
        if (scaleConnector != null) {
            scaleConnector.sendClearData();
        }
    }


    public static void setOtaMode(boolean otaMode) {
        OtaState.otaInProgress = otaMode;
    }


    private void checkDsScaleConnector() {
        if (scaleConnector == null) {
            HyLog.e("mDsScaleConnector = null");
        }
    }



    /*
     * 组装存储睡眠时间段数据
     */
    private void buildAndStoreSleeps(List<K2Record> sleeps) {

        // Builds one sleep summary for each distinct day in the records, from the chips already
        // stored for that day.
        List<Date> sleepDays = new ArrayList<>();//睡眠日期数组
        //收集不重复的睡眠日期
        for (int i = 0; i < sleeps.size(); i++) {
            K2Record activityRecord = sleeps.get(i);
            long newDay = SleepChipsTime.getDayFromDate(activityRecord.date);
            boolean isContain = false;
            for (int j = 0; j < sleepDays.size(); j++) {
                long oldDay = SleepChipsTime.getDayFromDate(sleepDays.get(j));
                if (newDay == oldDay) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                sleepDays.add(activityRecord.date);
            }
        }
        // Returns after the day list is built if an operator or the login user is missing.
        if (sleepDataOperator == null || HyUserUtil.loginUser == null || sleepChipsOperator == null) {
            HyLog.e("buildAndStoreSleeps mSleepDataOperator = " + sleepDataOperator + ",mSleepChipsOperator = " + sleepChipsOperator +
                    ",loginUserInfo = " + HyUserUtil.loginUser);
            return;
        }
        String account = HyUserUtil.loginUser.getUserAccount();
        for (Date date : sleepDays) {

            List<DataSleepChip> sleepChipList = sleepChipsOperator.getSleepChip(account, date);
            //睡眠片断数据
            if (sleepChipList.size() > 0) {
                BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                // Bands passing Producter.isModelHX11 run the chips through BLESleepAlgorithmF8;
                // all others go through SleepDataProcessor below.
                if (bindDevice != null && Producter.isModelHX11(bindDevice.getDeviceName())) {
                    DSBLESleepInfo sleepInfo = null;
                    List<DSBLESleepBlock> blocks = new ArrayList<>();
                    for (DataSleepChip sleep : sleepChipList) {

                        int attr = 0;
                        // Attributes 0, 1 and 2 are kept; anything else becomes 3.
                        switch (sleep.getSleepChipsAttri()) { //附加属性
                            case 0:
                                attr = 0;
                                break;
                            case 1:
                                attr = 1;
                                break;
                            case 2:
                                attr = 2;
                                break;
                            default:
                                attr = 3;
                                break;
                        }
                        DSBLESleepBlock sleepBlock = null;
                        // Chip types 0, 1 and 13 become block type 1; 2, 3, 11 and 12 keep their
                        // value; other types are dropped.
                        switch (sleep.getSleepChipsType()) { //睡眠状态类型
                            case 0:
                            case 1:
                            case 13: {
                                sleepBlock = new DSBLESleepBlock(sleep.getTime().getStartTime(), 1, attr, 0L);
                                break;
                            }
                            case 2: {
                                sleepBlock = new DSBLESleepBlock(sleep.getTime().getStartTime(), 2, attr, 0L);
                                break;
                            }
                            case 3: {
                                sleepBlock = new DSBLESleepBlock(sleep.getTime().getStartTime(), 3, attr, 0L);
                                break;
                            }
                            case 11: {
                                sleepBlock = new DSBLESleepBlock(sleep.getTime().getStartTime(), 11, attr, 0L);
                                break;
                            }
                            case 12: {
                                sleepBlock = new DSBLESleepBlock(sleep.getTime().getStartTime(), 12, attr, 0L);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        if (sleepBlock != null) {
                            blocks.add(sleepBlock);
                        }
                    }
                    // Analysis errors are swallowed; sleepInfo then stays null and nothing is
                    // stored for that day.
                    try {
                        BLESleepAlgorithmF8 algorithmF8 = new BLESleepAlgorithmF8();
                        sleepInfo = algorithmF8.analyzeSleepRawData(blocks);
                    } catch (Exception ignored) {

                    }
                    if (sleepInfo != null) {
                        //睡眠时间段
                        DataTime sleepTime = new DataTime(sleepInfo.getBeginTime(), sleepInfo.getEndTime());

                        List<DSBLESleepState> sleepStates = sleepInfo.getSleepStates();
                        String sleepStr = "";
                        for (int i = 0; i < sleepStates.size(); i++) {
                            DSBLESleepState sleepState = sleepStates.get(i);

                            int state = 1;
                            // Algorithm state 2 becomes 11, 3 becomes 12, and every other state
                            // becomes 1.
                            switch (sleepState.getState()) {
                                case 2: {
                                    state = 11;
                                    break;
                                }
                                case 3: {
                                    state = 12;
                                    break;
                                }
                            }
                            // 每10分钟记一个状态
                            Date sleepBeginTime = sleepState.getBeginTime();
                            Date sleepEndTime = sleepState.getEndTime();
                            // One entry per 600 s of the state plus one: 23:00 to 23:30 adds 1800
                            // / 600 + 1 = 4 entries. Only the very last entry of the last state
                            // has no trailing comma.
                            long sleepTimes = (sleepEndTime.getTime() - sleepBeginTime.getTime()) / 1000 / 600 + 1;
                            for (int j = 0; j < sleepTimes; j++) {
                                if (i == sleepStates.size() - 1 && j == sleepTimes - 1) {
                                    sleepStr += state;
                                } else {
                                    sleepStr += (state + ",");
                                }
                            }
                        }
                        SleepContent sleepContent = new SleepContent(sleepInfo.getBeginTime(), sleepStr, sleepInfo.getEndTime());
                        // Sleep minutes are the whole span rounded to the nearest minute minus
                        // awake minutes: a 7 h 29 min 40 s span gives (26 980 000 + 30 000) / 60
                        // 000 = 450, and 30 awake minutes leave 420.
                        DataSleep sleep = new DataSleep(account, sleepContent, sleepTime,
                                false, sleepInfo.getLightSleepDuration(), sleepInfo.getDeepSleepDuration(),
                                sleepInfo.getAwakeDuration(), (int) ((sleepTime.getDataLong()+30000L) / 1000L / 60L - sleepInfo.getAwakeDuration()));
                        HyLog.e("HX11 保存生成的睡眠，light = " + sleep.getLightSleepLong() + ",deep = " + sleep.getDeepSleepLong()
                                + ",wake = " + sleep.getWakeUpLong() + ",sleep = " + sleep.getSleepLong() + ",content = " + sleep.getSleepContent().getSleepDetail()
                                + ",start = " + sleep.getTime().getStartTime() + ",end = " + sleep.getTime().getEndTime() +
                                ",states = " + sleepStr);
                        // The sleep card is replaced only when the insert reports success.
                        if (sleepDataOperator.insertSleep(sleep)) {
                            PagerDataSleep pagerDataSleep = new PagerDataSleep();
                            pagerDataSleep.setLightSleepTime(sleep.getLightSleepLong());
                            pagerDataSleep.setDeepSleepTime(sleep.getDeepSleepLong());
                            pagerDataSleep.setSleepTime(sleep.getSleepLong());
                            pagerDataSleep.setWakeUpTime(sleep.getWakeUpLong());
                            HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);

                        }
                    }
                    // Days for these bands skip the generic path below.
                    continue;
                }
                // Each string is "start,state,...,state,end": the first and last parts are epoch
                // milliseconds and the parts between them are states.
                List<String> sleepList = SleepDataProcessor.buildSleepList(sleepChipList);

                for (String sleepStr : sleepList) {

                    String[] sleepStrArray = sleepStr.split(",");//睡眠数组
                    Date startDate = new Date(Long.parseLong(sleepStrArray[0]));//开始时间

                    Date endDate = new Date(Long.parseLong(sleepStrArray[sleepStrArray.length - 1])); //结束时间

                    // A reversed session returns from the whole method, so later sessions and days
                    // are not stored; the hour filters below only skip one session.
                    if (startDate.getTime() > endDate.getTime()) {
                        return;
                    }
                    // Sessions that start or end from 13:00 to 19:59 are skipped.
                    int startHour = startDate.getHours();
                    if (startHour > 12 && startHour < 20) {
                        continue;
                    }
                    int endHour = endDate.getHours();
                    if (endHour > 12 && endHour < 20) {
                        continue;
                    }

                    int sleepLong = (int) (endDate.getTime() - startDate.getTime()) / 1000 / 60;//睡眠时间
                    String sleepStates = "";
                    int awakeLong = 0;
                    int lightSleepLong = 0;
                    int deepSleepLong = 0;
                    // Each state adds 10 minutes to awake (1), light (11) or deep (12); counting
                    // stops once the sum reaches the session length, so extra states are ignored.
                    for (int j = 1; j < sleepStrArray.length - 1; j++) {
                        if (j != sleepStrArray.length - 2) {
                            sleepStates += (sleepStrArray[j] + ",");
                        } else {
                            sleepStates += sleepStrArray[j];
                        }

                        int type = Integer.parseInt(sleepStrArray[j]);
                        // 每个状态代表10分钟
                        switch (type) {
                            case 1: {
                                awakeLong += 10;
                                break;
                            }
                            case 11: {
                                lightSleepLong += 10;
                                break;
                            }
                            case 12: {
                                deepSleepLong += 10;
                                break;
                            }
                        }
                        if (awakeLong + lightSleepLong + deepSleepLong >= sleepLong) {
                            break;
                        }
                    }
                    DataTime sleepTime = new DataTime(startDate, endDate);
                    // If deep plus light exceeds the session by more than 20 minutes, deep and
                    // awake are halved and the state string cut to its first half. Light is the
                    // remainder: 480 minutes with 120 deep and 30 awake give 330 light.
                    if (deepSleepLong + lightSleepLong - 20 > sleepLong) {
                        deepSleepLong /= 2;
                        awakeLong /= 2;
                        sleepStates = sleepStates.substring(0, sleepStates.length() / 2);
                    }
                    int lightLong = sleepLong - deepSleepLong - awakeLong;
                    SleepContent sleepContent = new SleepContent(startDate, sleepStates, endDate);
                    DataSleep sleep = new DataSleep(account, sleepContent, sleepTime,
                            false, lightLong, deepSleepLong, awakeLong, deepSleepLong + lightLong);
                    HyLog.e("保存生成的睡眠，day = " + sleep.getTime().getDay());
                    HyLog.e("Norvale 保存生成的睡眠，light = " + sleep.getLightSleepLong() + ",deep = " + sleep.getDeepSleepLong()
                            + ",wake = " + sleep.getWakeUpLong() + ",sleep = " + sleep.getSleepLong() + ",content = " + sleep.getSleepContent().getSleepDetail()
                            + ",start = " + sleep.getTime().getStartTime() + ",end = " + sleep.getTime().getEndTime() +
                            ",states = " + sleepStates);
                    if (sleepDataOperator.insertSleep(sleep)) {
                        PagerDataSleep pagerDataSleep = new PagerDataSleep();
                        pagerDataSleep.setLightSleepTime(sleep.getLightSleepLong());
                        pagerDataSleep.setDeepSleepTime(sleep.getDeepSleepLong());
                        pagerDataSleep.setSleepTime(sleep.getSleepLong());
                        pagerDataSleep.setWakeUpTime(sleep.getWakeUpLong());
                        HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);

                    }
                }
            }
        }
    }


    /**
     * 处理自动连接相关的消息
     */
    private void handleAutoConnectMessage(Message msg) {
        switch (msg.what) {
            case 1502: { // AUTO_CONNECT_ADAPTER_ON
                HyLog.e("AUTO_CONNECT_ADAPTER_ON 蓝牙打开");
                // Adapter is on: the scanner is reinitialised and auto-connect marked as running
                // before the bound device is even checked.
                bleScanner = BleScanner.getInstance(this);
                if (bleScanner != null) {
                    bleScanner.initBluetooth(this);
                }
                autoConnectStart = true;
                BindDevice bindDeive = null;
                if (HyUserUtil.loginUser != null) {
                    bindDeive = HyUserUtil.loginUser.getBindDevice();
                }
                if (bindDeive == null) {
                    HyLog.e("autoConnectHandle device = null");
                    return;
                }
                // Bands whose names pass these checks first scan for the bound address, 10 s on
                // API 29 and later and 20 s before; other bands, or a missing address or scanner,
                // go straight to 1500.
                if (Producter.isIxdeviaDevice(bindDeive.getDeviceName())
                        || Producter.isHYProtocolBand(bindDeive.getDeviceName()) || Producter.isHX07(bindDeive.getDeviceName()) || Producter.isHW25H(bindDeive.getDeviceName())
                        || Producter.isHW25S(bindDeive.getDeviceName())) {
                    if (bleScanner != null && bindDeive.getDeviceAddress() != null) {
                        HyLog.e("开始一次20秒的扫描连接");
                        if (Build.VERSION.SDK_INT >= 29) {
                            bleScanner.scanForDevice(bindDeive.getDeviceAddress(), 1000 * 10, true, scanCallback, this);
                        } else {
                            bleScanner.scanForDevice(bindDeive.getDeviceAddress(), 1000 * 20, true, scanCallback, this);
                        }
                    } else {
                        Handler localCallBack = messageHandler;
                        if (localCallBack != null) {
                            localCallBack.sendEmptyMessage(1500); // AUTO_CONNECT_START
                        }
                    }
                } else {
                    Handler localCallBack = messageHandler;
                    if (localCallBack != null) {
                        localCallBack.sendEmptyMessage(1500); // AUTO_CONNECT_START
                    }
                }

                break;
            }
            case 1500: { // AUTO_CONNECT_START
                // Bands matching isMTKProtocol reconnect through autoConnectHw07 instead, so 1500
                // is ignored for them.
                if (Producter.isMTKProtocol(BandBleManager.currentBandType)) break;
                HyLog.e("firstDeviceConnect AUTO_CONNECT_START==" + connectInProgress);
                // connectInProgress, set from the adapter state through setScanEnabled, gates the
                // direct attempt.
                if (connectInProgress) {
                    autoConnect();
                }
                break;
            }
            case 1501: { // AUTO_CONNECT_STOP
                if (bleScanner != null) {
                    bleScanner.stopScan();
                }
                autoConnectStart = false;
                break;
            }
            case 1503: { // AUTO_CONNECT_ADAPTER_OFF
                HyLog.e("Auto connect AUTO_CONNECT_ADAPTER_OFF");
                // Adapter is off: the Hw25 helper is told its sync is finished, and auto-connect
                // stops.
                Hw25DataSyncHelper.getInstance().setSyncFinished(true);
                stopAutoConnect();

                break;
            }
        }
    }


    /**
     * 开启心跳连接
     */
    private void startHeartBeat() {
        // Each call starts another loop on TaskExecutor; onDestroy stops this instance's loop
        // through heartBeatRunning within one 10 s tick.
        HyLog.e("-------HeartBeatStart");
        heartBeatRunning = true;
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                // The loop runs until onDestroy clears heartBeatRunning. An interrupt is
                // logged, the interrupt status is cleared, and ticking continues every 10 s.
                while (heartBeatRunning) {
                    tickHeartbeat();
                    try {
                        Thread.sleep(10000L);
                    } catch (InterruptedException e) {
                        HyLog.e("-------HeartBeatStart e = " + e.toString());
                    }
                }
            }
        });
    }



    public static void resetCounters() {
        // 300 is the idle stage that both sync starters check for; synProgressRate is left as it
        // is.
        currentSynState = 300;
        retryCount = 0;
    }



    //生成运动汇总数据
    private void saveSportsData(List<MRecord> list) {
        // Rebuilds the daily sport summary for every day touched by the records, then recounts the
        // goal streak.
        List<Date> dateList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            MRecord res = list.get(i);
            // startTime is in seconds; days are compared through DataTime.getDayFromDate so each
            // day is kept once.
            long current_day = DataTime.getDayFromDate(new Date(res.startTime * 1000L));

            HyLog.e("保存运动数据 current_day = " + current_day + ",current.Start_Time = " + new Date(res.startTime * 1000L));

            boolean hasDay = false;
            for (int j = 0; j < dateList.size(); j++) {
                if (current_day == DataTime.getDayFromDate(dateList.get(j))) {
                    hasDay = true;
                    break;
                }
            }

            if (hasDay == false) {
                dateList.add(new Date(res.startTime * 1000L));
            }
        }

        if (sportsDataOperator != null && HyUserUtil.loginUser != null && sportsChipsOperator != null) {

            String account = HyUserUtil.loginUser.getUserAccount();

            for (Date date : dateList) {
                // The day's chips are merged into sport spans and inserted before all spans of
                // that day are read back, so earlier spans of the same day are included.
                List<DataSportsChips> sportsChipList = sportsChipsOperator.getSportsChip(account, date);
                if (sportsChipList.size() > 0) {
                    List<DataSports> sportsList = SportsMerger.mergeSportsChips(sportsChipList);
                    for (DataSports dataSports : sportsList) {
                        HyLog.e("start = " + dataSports.getTime().getStartTime() + ",end = " + dataSports.getTime().getEndTime() + ",steps = " + dataSports.getSteps() + "，attri = " + dataSports.getSportAttri());
                        sportsDataOperator.insertSports(dataSports);
                    }
                }

                List<DataSports> mSports = sportsDataOperator.getSports(account, date);

                int aerobic_steps = 0;//有氧运动
                int aerobic_long = 0;
                int walk_steps = 0;//走路
                int walk_long = 0;
                int run_steps = 0;//跑步
                int run_long = 0;
                int total_steps = 0;//总计
                int total_long = 0;
                if (mSports.size() > 0) {
                    for (int j = 0; j < mSports.size(); j++) {
                        // Attribute 1 counts as walking and 2 as running; other attributes reach
                        // only the aerobic and total sums.
                        switch (mSports.get(j).getSportAttri()) {
                            case 1:
                                walk_steps += mSports.get(j).getSteps();
                                walk_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                                break;
                            case 2:
                                run_steps += mSports.get(j).getSteps();
                                run_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                                break;
                        }

                        // Steps per second over the span; below 3 counts as aerobic, e.g. 900
                        // steps in 600 s give 1.5. A span under one second divides by 0, giving an
                        // infinite or NaN ratio that is not counted.
                        double step_frequency = mSports.get(j).getSteps() * 1.0 / ((int) (mSports.get(j).getTime().getDataLong() / 1000));
                        HyLog.e("Step_frequency = " + step_frequency);
                        if (step_frequency < 3) {
                            aerobic_steps += mSports.get(j).getSteps();
                            aerobic_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                        }

                        total_steps += mSports.get(j).getSteps();
                        total_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                    }

                    HyLog.e("existSports aerobic_steps = " + aerobic_steps + ",aerobic_long = " + aerobic_long + ",run_steps = " + run_steps + ",run_long = " + run_long + ",walk_steps = " + walk_steps +
                            ",walk_long = " + walk_long + ",total_steps = " + total_steps + ",total_long = " + total_long);

                    DataHistorySports insertHistorySports = new DataHistorySports(account, date, false, aerobic_steps, aerobic_long, walk_steps, walk_long,
                            run_steps, run_long, total_steps, total_long);

                    sportsHistoryDataOperator.insertHistorySports(insertHistorySports);

                    int reachDays = 0;
                    int defaultSteps = 10000;
                    if (HySettingsUtils.mUserSettings != null) {
                        defaultSteps = HySettingsUtils.mUserSettings.getGoalNumber();
                    }
                    long current_day = DataTime.getDayFromDate(new Date());
                    // Goal streak: walks back from today for up to 365 days. Today missing or
                    // below goal is skipped, and the first earlier such day ends the count. With
                    // goal 10000 and today 4000, yesterday 12000, then 11000, then 8000, the
                    // streak is 2.
                    for (int i = 0; i < 365; i++) {
                        try {
                            DataHistorySports historySports = sportsHistoryDataOperator.getHistorySportsByDay(account, current_day--);
                            if (historySports != null) {
                                if (historySports.getTotalSportsSteps() >= defaultSteps) {
                                    reachDays++;
                                } else {
                                    if (i == 0) {
                                        continue;
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                if (i == 0) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    // The streak is written only when the day has sports; the sports card is
                    // created if missing.
                    if (HyCardPagerDataUtils.mPagerDataSports == null) {
                        HyCardPagerDataUtils.mPagerDataSports = new PagerDataSports();
                    }
                    HyCardPagerDataUtils.mPagerDataSports.setReachGoals(reachDays);
                }

            }

        } else {
            HyLog.e("SPORTS_DATA_BUILD_MSG mSportsDataOperator = " + sportsDataOperator);
        }


    }



    private int saveScaleDataBatch(List<ScaleData> mScales) {
        // Returns 7102 when at least one body-data row was inserted, otherwise 7100, including
        // when the user or an operator is missing.
        int refreshUI = 7100;
        if (HyUserUtil.loginUser == null || bodyDataOperator == null || scaleDataOperator == null) {
            return refreshUI;
        }

        List<Object> userInfoList = new ArrayList<>();
        userInfoList.addAll(WeightUsersUtil.WeightUsers);
        int scaleType = 501;
        if (HyUserUtil.loginUser.getBindScale() != null) {
            scaleType = Producter.getScaleModel(HyUserUtil.loginUser.getBindScale().getScaleName());
        }
        if (HyUserUtil.mainUserWeightInfo != null) {
            // The holder already lists the main user (maybe with an older weight): counted once.
            userInfoList.remove(WeightUsersUtil.getWeightUser(HyUserUtil.mainUserWeightInfo.getNikeName()));
            userInfoList.add(HyUserUtil.mainUserWeightInfo);
        }

        for (ScaleData data : mScales) {
            if (data == null) {
                continue;
            }
            // Readings with weight 0 or below, and readings already stored, are skipped.
            if (data.getWeight() > 0) {
                ScaleSelectData mScaleSelectData = new ScaleSelectData(HyUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(),
                        data.getWeight(), data.getImpedance(), false);
                if (!scaleDataOperator.isScaleDataExist(mScaleSelectData)) {
                    if (userInfoList.size() > 0) {
                        int userNum = 0;
                        WeightUserInfo weightUserInfo = null;
                        int findPos = -1;
                        // A reading belongs to a user only if exactly one candidate lies within 2
                        // units of its weight: 60.5 against 59 and 61.8 matches both and is stored
                        // unassigned.
                        for (int i = 0; i < userInfoList.size(); i++) {
                            WeightUserInfo info = (WeightUserInfo) userInfoList.get(i);
                            if (Math.abs(data.getWeight() - info.getUserWeight()) <= 2) {
                                userNum++;
                                findPos = i;
                            }
                        }

                        boolean hasUser = false;
                        if (userNum < 2 && findPos != -1) {
                            weightUserInfo = (WeightUserInfo) userInfoList.get(findPos);
                            hasUser = true;
                        }

                        if (hasUser) {
                            BodyData bodyData = BodyDataCalc.getBodyDetailWeight(scaleType, weightUserInfo, data.getWeight(), data.getImpedance(), data.getTime());
                            if (bodyData != null) {
                                // The login user, or the name "main_scale_user", updates the login
                                // user's weight; any other user updates that weight user and
                                // reloads the holder's list.
                                if (bodyData.getUserName().equals(HyUserUtil.loginUser.getUserNikeName()) || bodyData.getUserName().equals("main_scale_user")) {
                                    HyUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                    HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                                    userDataOperator.updateUserInfo(HyUserUtil.loginUser);
                                } else {
                                    weightUserOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                                    List<WeightUserInfo> mWeightUserList = weightUserOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());

                                    if (HyUserUtil.mainUserWeightInfo != null) {
                                        mWeightUserList.add(HyUserUtil.mainUserWeightInfo);
                                    }

                                    WeightUsersUtil.setWeightUserInfo(mWeightUserList);
                                }

                                boolean result = bodyDataOperator.insertBodyData(bodyData);
                                if (result) {
                                    refreshUI = 7102;
                                    updateBodyData(bodyData, weightUserInfo.getNikeName());
                                }
                            }

                        } else {
                            hasUser = false;
                        }

                        mScaleSelectData.setSelect(hasUser);
                        scaleDataOperator.insertScaleData(mScaleSelectData);
                    } else {

                        // With no candidates at all, the login user's own weight is the only match
                        // test.
                        if (HyUserUtil.loginUser != null) {
                            if (Math.abs(data.getWeight() - HyUserUtil.loginUser.getUserWeight()) <= 2) {
                                BodyData bodyData = BodyDataCalc.getBodyDetail(scaleType, HyUserUtil.loginUser, data.getWeight(), data.getImpedance(), data.getTime());
                                if (bodyData != null) {
                                    boolean result = bodyDataOperator.insertBodyData(bodyData);
                                    if (result) {
                                        refreshUI = 7102;
                                        HyUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                        HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                                        updateBodyData(bodyData, HyUserUtil.loginUser.getUserNikeName());
                                        userDataOperator.updateUserInfo(HyUserUtil.loginUser);
                                    }
                                }
                                mScaleSelectData.setSelect(true);
                            }
                        }
                        // Stored whether or not it matched; the select flag records whether a user
                        // was found.
                        scaleDataOperator.insertScaleData(mScaleSelectData);
                    }
                }
            }
        }
        return refreshUI;
    }



    private int saveScaleData(ScaleData data) {
        // Stores one broadcast reading: returns 7101 when it was stored and 7100 when it is null,
        // has no positive weight or is already known.
        int refreshUI = 7101;
        if (data != null) {
            if (data.getWeight() > 0) {
                ScaleSelectData mScaleSelectData = new ScaleSelectData(HyUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(),
                        data.getWeight(), data.getImpedance(), false);

                boolean hasData = scaleDataOperator.isScaleDataExist(mScaleSelectData);

                if (HyUserUtil.loginUser != null && bodyDataOperator != null && !hasData) {
                    List<Object> userInfoList = new ArrayList<>();
                    userInfoList.addAll(WeightUsersUtil.WeightUsers);
                    if (HyUserUtil.mainUserWeightInfo != null) {
                        userInfoList.remove(WeightUsersUtil.getWeightUser(HyUserUtil.mainUserWeightInfo.getNikeName()));
                        userInfoList.add(HyUserUtil.mainUserWeightInfo);
                    }

                    HyLog.e("userInfoList.size = " + userInfoList.size());
                    if (userInfoList.size() > 0) {
                        int userNum = 0;
                        WeightUserInfo weightUserInfo = null;
                        int findPos = -1;
                        for (int i = 0; i < userInfoList.size(); i++) {
                            WeightUserInfo info = (WeightUserInfo) userInfoList.get(i);
                            float deta = data.getWeight() - info.getUserWeight();
                            HyLog.e("deta = " + deta + ",data.getWeight() = " + data.getWeight() + ",info.getUserWeight() = " + info.getUserWeight());
                            if (Math.abs(deta) <= 2) {
                                userNum++;
                                findPos = i;
                            }
                        }

                        if (userNum < 2 && findPos != -1) {
                            weightUserInfo = (WeightUserInfo) userInfoList.get(findPos);
                            // The nickname is attached only to readings with impedance;
                            // weight-only readings stay unassigned.
                            if (data.getImpedance() > 0) {
                                mScaleSelectData.setUserNikeName(weightUserInfo.getNikeName());
                            }
                            HyLog.e("account = " + weightUserInfo.getAccount() + ",name = " + weightUserInfo.getNikeName());
                        }
                    } else {
                        if (HyUserUtil.loginUser != null) {
                            if (Math.abs(data.getWeight() - HyUserUtil.loginUser.getUserWeight()) <= 2) {
                                if (data.getImpedance() > 0) {
                                    mScaleSelectData.setUserNikeName(HyUserUtil.loginUser.getUserNikeName());
                                }
                            }
                        } else {
                            refreshUI = 7100;
                        }
                    }

                    // The stored reading is also kept in ScaleHolder.scaleSelectData.
                    ScaleHolder.scaleSelectData = mScaleSelectData;
                    HyLog.e("赋值体重：" + ScaleHolder.scaleSelectData);
                    scaleDataOperator.insertScaleData(mScaleSelectData);
                    return refreshUI;
                }

            }
        }
        return 7100;
    }


    private void disconnectScale() {
        if (scaleConnector != null) {
            scaleConnector.disconnect();
        } else {
            HyLog.e("mDsScaleConnector = null");
        }
    }


    /**
     * Local broadcasts reach only receivers in this process. They read the code under
     * "ixdevia_broad_cast_event1".
     */
    private void sendLocalEvent(String action, int event) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", event);
        LocalBroadcastManager.getInstance(HyBluetoothLoaderService.this).sendBroadcast(intent);
    }


    /**
     * Second code goes under "ixdevia_broad_cast_event2". Receivers expecting one code still find
     * the first under the usual key.
     */
    private void sendLocalEventWithTwoCodes(String action, int event1, int event2) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", event1);
        intent.putExtra("ixdevia_broad_cast_event2", event2);
        LocalBroadcastManager.getInstance(HyBluetoothLoaderService.this).sendBroadcast(intent);
    }


    private void connectScale(String bleAddress) {
        // A bound broadcast scale is never connected here; only broadcastDisabled is cleared.
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindScale() != null &&
                Producter.isBroadcastScale(HyUserUtil.loginUser.getBindScale().getScaleName())) {
            broadcastDisabled = (false);
        } else {
            // While the band is connecting (1), the scale connect waits: broadcastDisabled makes
            // message 11 call this again with the next broadcast reading.
            if (connectState == 1) {
                broadcastDisabled = (true);
            } else {
                if (scaleConnector != null) {
                    scaleConnector.connect(bleAddress);
                    broadcastDisabled = (false);
                } else {
                    HyLog.e("mDsScaleConnector = null");
                }
            }
        }
    }


    /**
     * The text goes under "ixdevia_broad_cast_event3", alongside the event code.
     */
    private void sendLocalEventWithMessage(String action, int event, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", event);
        intent.putExtra("ixdevia_broad_cast_event3", message);
        LocalBroadcastManager.getInstance(HyBluetoothLoaderService.this).sendBroadcast(intent);
    }


    private void tickHeartbeat() {
        // Counts down the launcher's startMode: onStartCommand sets it to 1, the next tick lowers
        // it to 0, and the tick after, 10 s later, broadcasts 115 and clears
        // BackgroundFlags.enabled unless a new launcher intent arrived.
        if (BackgroundServiceLauncher.isRunning) {
            if (BackgroundServiceLauncher.startMode <= 0) {
                sendLocalEvent("ixdevia_service_state", 115);
                BackgroundFlags.enabled = false;
            }
            BackgroundServiceLauncher.startMode--;
        }
        try {
            // The notify service is started on every tick; failures are only logged.
            BackgroundServiceLauncher.startNotifyService(this);
        } catch (Exception e) {
            HyLog.e("-------e = " + e);
        }
    }



    /**
     * 处理保存蓝牙数据的消息
     */
    private void handleServiceMessage(Message message){
        // Runs on dataStoreThread one message at a time, so a chained message (0 then 3, 1 then 4)
        // runs after the one that posts it has finished.
        switch (message.what)
        {
            case 0:
                // 保存睡眠碎片
                if (alarmList != null && sleepChipsOperator != null && HyUserUtil.loginUser != null) {
                    //处理历史睡眠数据
                    for (K2Record sleepChipRecord : alarmList) {
                        String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                        SleepChipsTime sleepChipsTime = new SleepChipsTime(sleepChipRecord.date);
                        // Chip types above 13 are stored as 0.
                        DataSleepChip mDataSleepChip = new DataSleepChip(currentUserAccount, sleepChipsTime,
                                ((sleepChipRecord.type > 13) ? 0 : sleepChipRecord.type), sleepChipRecord.attribute);
                        boolean result = sleepChipsOperator.insertSleepChips(mDataSleepChip);
                        HyLog.e("保存睡眠碎片 time =" + mDataSleepChip.getTime().getStartTime() + ",type = " + mDataSleepChip.getSleepChipsType() + ",day="
                                + mDataSleepChip.getTime().getDay() + ",保存结果 = " + result);
                    }
                } else {
                    HyLog.e("某项空指针了，sleepDataHandlerList =" + alarmList + ",mSleepChipsOperator = " + sleepChipsOperator + ",HyUserUtil.loginUser = " + HyUserUtil.loginUser);
                }

                //交给消息3继续保存睡眠数据
                callbackHandler.sendEmptyMessage(MSG_SLEEP_DATA);
                break;
            case 1:
                // 保存运动碎片
                if ((bleHeartList != null && sportsChipsOperator != null) && HyUserUtil.loginUser != null) {
                    String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                    //处理历史运动数据
                    for (MRecord sportsChipRecord : bleHeartList) {
                        long startSeconds = sportsChipRecord.startTime;
                        long durationSeconds = sportsChipRecord.durationSeconds;
                        // Start and duration are seconds; the chip spans from start to start plus
                        // duration.
                        long startRealTime = startSeconds * 1000;
                        long endRealTime = startRealTime + durationSeconds * 1000;

                        Date startDate = new Date(startRealTime);
                        Date endDate = new Date(endRealTime);
                        DataTime sportsChipsTime = new DataTime(startDate, endDate);
                        DataSportsChips mDataSportsChips = new DataSportsChips(currentUserAccount, sportsChipsTime, sportsChipRecord.value);

                        boolean result = sportsChipsOperator.insertSportsChips(mDataSportsChips);
                        HyLog.e("保存运动碎片 start =" + sportsChipRecord.startTime + ",long = " + sportsChipRecord.durationSeconds + ",steps = "
                                + sportsChipRecord.value + ",保存结果 = " + result);
                    }
                } else {
                    HyLog.e("某项空指针了，sportsHandlerList =" + bleHeartList + ",mSportsChipsOperator = " + sportsChipsOperator + ",HyUserUtil.loginUser = " + HyUserUtil.loginUser);
                }

                //交给消息4继续保存运动数据
                callbackHandler.sendEmptyMessage(MSG_SPORT_DATA);
                break;
            case 2:
                // 保存历史心率记录
                heartRateMeasuring = false;
                if (bandDataList != null && heartRateDataOperator != null && HyUserUtil.loginUser != null) {
                    String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                    //处理历史心率数据
                    for (I2Record heartRateRecord : bandDataList) {
                        //切换手环时间秒到Date
                        long mTime = heartRateRecord.timestamp * 1000L;
                        Date startRealTime = new Date(mTime);
                        Date endRealTime = new Date(mTime);
                        DataTime mDataTime = new DataTime(startRealTime, endRealTime);
                        // 201 marks history from the band; single measurements use 202 and values
                        // pushed by the band use 203.
                        int mHeartRateType = 201;
                        //生成心率对象，并保存进数据库
                        DataHeartRate mDataHeartRate = new DataHeartRate(currentUserAccount, mDataTime, mHeartRateType, heartRateRecord.value, false, heartRateRecord.count);
                        heartRateDataOperator.insertHeartRate(mDataHeartRate);
                    }
                    //查询今天的心率数据
                    List<DataHeartRate> result = heartRateDataOperator.getHeartRate(currentUserAccount, new Date(), true, 1000);

                    int heartRateCurrent = -1;
                    int heartRateAvg = 0;
                    int heartRateMax = -1;
                    int heartRateMin = Integer.MAX_VALUE;
                    long heartRateCurrentTime = 0;

                    // The first row is taken as current, so the operator's order decides which
                    // reading that is; max, min and an integer average cover up to 1000 rows from
                    // today (70, 75 and 81 average 75).
                    if (result.size() > 0) {
                        heartRateCurrent = result.get(0).getHeartRateValue();
                        heartRateCurrentTime = result.get(0).getTime().getStartTime().getTime();
                        for (DataHeartRate mDataHeartRate : result) {
                            if (mDataHeartRate != null && mDataHeartRate.getHeartRateValue() > heartRateMax) {
                                heartRateMax = mDataHeartRate.getHeartRateValue();
                            }
                            if (mDataHeartRate != null && mDataHeartRate.getHeartRateValue() < heartRateMin) {
                                heartRateMin = mDataHeartRate.getHeartRateValue();
                            }
                            heartRateAvg += mDataHeartRate.getHeartRateValue();
                        }
                        heartRateAvg = heartRateAvg / result.size();
                    }

                    HyLog.e("心率数据保存，通知界面进行更新");
                    HyLog.e("heartRateCurrent = " + heartRateCurrent + ",heartRateMax = " + heartRateMax
                            + ",heartRateMin = " + heartRateMin + ",heartRateAvg = " + heartRateAvg);

                    // The card is updated only when every figure is positive.
                    if (heartRateCurrent > 0 && heartRateMax > 0 && heartRateMin > 0 && heartRateAvg > 0) {
                        PagerDataHeartRate mPagerDataHeartRate = HyCardPagerDataUtils.mPagerDataHeartRate;
                        if (mPagerDataHeartRate != null) {
                            mPagerDataHeartRate.setHeartRateCurrent(heartRateCurrent);
                            mPagerDataHeartRate.setHeartRateCurrentTime(heartRateCurrentTime);
                            mPagerDataHeartRate.setHeartRateMax(heartRateMax);
                            mPagerDataHeartRate.setHeartRateMin(heartRateMin);
                            mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                        } else {
                            //判空处理逻辑
                            mPagerDataHeartRate = new PagerDataHeartRate();
                            mPagerDataHeartRate.setHeartRateCurrent(heartRateCurrent);
                            mPagerDataHeartRate.setHeartRateMax(heartRateMax);
                            mPagerDataHeartRate.setHeartRateMin(heartRateMin);
                            mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                            HyCardPagerDataUtils.setPagerDataHeartRate(mPagerDataHeartRate);
                        }
                    }

                    // Broadcast and upload happen even when the card is left unchanged.
                    sendLocalEvent("ixdevia_ble_event", 1001);
                    networkManager.commitHeartRate();

                } else {
                    HyLog.e("某项空指针了，heartRateHandlerList =" + bleHeartList + ",mSportsChipsOperator = " + heartRateDataOperator + ",HyUserUtil.loginUser = " + HyUserUtil.loginUser);
                }
                break;
            case 3:
                // 历史数据睡眠保存
                if (alarmList != null && alarmList.size() > 0) {

                    try {
                        // Uses the chips that message 0 stored just before; errors are logged and
                        // the 1000 broadcast still follows.
                        buildAndStoreSleeps(alarmList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HyLog.e("buildAndStoreSleeps excetion :" + e);
                    }
                    sendLocalEvent("ixdevia_ble_event", 1000);

                }
                // The sleep upload runs even when no records arrived.
                networkManager.commitSleepData();
                break;
            case 4:
                // 历史数据运动保存
                if (bleHeartList != null && bleHeartList.size() > 0) {

                    saveSportsData(bleHeartList);

                    sendLocalEvent("ixdevia_ble_event", 1002);
                    networkManager.commitSportData();
                }
                break;
            case 5:
                // 手动测量心率结果保存
                heartRateMeasuring = false;
                int heartRate = message.getData().getInt(KEY_HEART_RATE,0);

                //心率无效时不保存
                if (heartRate > 10 && heartRateDataOperator != null && HyUserUtil.loginUser != null) {
                    String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                    //生成心率对象，并保存进数据库
                    long timeMillis = new Date().getTime();
                    //保证分钟级统一，去除秒和毫秒
                    timeMillis = timeMillis / (1000 * 60);
                    timeMillis = timeMillis * (1000 * 60);
                    Date timeDate = new Date(timeMillis);

                    DataTime mDataTime = new DataTime(timeDate, timeDate);
                    int mHeartRateType = 202;
                    DataHeartRate mDataHeartRate = new DataHeartRate(currentUserAccount, mDataTime, mHeartRateType, heartRate, false);
                    boolean resultBoolean = heartRateDataOperator.insertHeartRate(mDataHeartRate);

                    HyLog.e("手动测试心率收到结果，heartRate = " + heartRate + ",插入数据库，result = " + resultBoolean + ",mDataHeartRate.time= " + mDataHeartRate.getTime().getStartTime().getTime());

                    // A failed insert sends no broadcast at all.
                    if (resultBoolean) {
                        //查询今天的心率数据
                        List<DataHeartRate> result = heartRateDataOperator.getHeartRate(currentUserAccount, new Date(), true, 1000);
                        int heartRateAvg = 0;
                        if (result.size() > 0) {
                            for (DataHeartRate mDataHeartRate1 : result) {
                                heartRateAvg += mDataHeartRate1.getHeartRateValue();
                            }
                            heartRateAvg = heartRateAvg / result.size();
                        }

                        PagerDataHeartRate mPagerDataHeartRate = HyCardPagerDataUtils.mPagerDataHeartRate;
                        if (mPagerDataHeartRate != null) {
                            mPagerDataHeartRate.setHeartRateCurrent(heartRate);
                            // With a card present, max and min only widen and the average is
                            // recomputed from today's rows.
                            if (heartRate > HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMax()) {
                                mPagerDataHeartRate.setHeartRateMax(heartRate);
                            }
                            if (heartRate < HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMin()) {
                                mPagerDataHeartRate.setHeartRateMin(heartRate);
                            }
                            mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                        } else {

                            // Without a card, max and min start at 90 and 80, so a reading
                            // replaces them only when it lies outside that range.
                            int heartRateCurrent = 85;
                            int heartRateMax = 90;
                            int heartRateMin = 80;
                            result = heartRateDataOperator.getHeartRate(currentUserAccount, new Date(), true, 1000);

                            long heartRateCurrentTime = 0;

                            if (result.size() > 0) {
                                heartRateCurrent = result.get(0).getHeartRateValue();
                                heartRateCurrentTime = result.get(0).getTime().getStartTime().getTime();
                                for (DataHeartRate mDataHeartRate1 : result) {
                                    if (mDataHeartRate1 != null && mDataHeartRate1.getHeartRateValue() > heartRateMax) {
                                        heartRateMax = mDataHeartRate1.getHeartRateValue();
                                    }
                                    if (mDataHeartRate1 != null && mDataHeartRate1.getHeartRateValue() < heartRateMin) {
                                        heartRateMin = mDataHeartRate1.getHeartRateValue();
                                    }
                                }
                            }

                            mPagerDataHeartRate = new PagerDataHeartRate();
                            mPagerDataHeartRate.setHeartRateCurrent(heartRateCurrent);
                            mPagerDataHeartRate.setHeartRateCurrentTime(heartRateCurrentTime);
                            mPagerDataHeartRate.setHeartRateMax(heartRateMax);
                            mPagerDataHeartRate.setHeartRateMin(heartRateMin);
                            mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                            HyCardPagerDataUtils.setPagerDataHeartRate(mPagerDataHeartRate);
                        }
                        sendLocalEventWithTwoCodes("ixdevia_ble_event", 1018, heartRate);
                    }
                } else {
                    HyLog.e("某项空了或者测试心率失败，或者heartRate=0， mHeartRateDataOperator = " + heartRateDataOperator
                            + ",HyUserUtil.loginUser = " + HyUserUtil.loginUser + ",heartRate = " + heartRate);

                    PagerDataHeartRate mPagerDataHeartRate = HyCardPagerDataUtils.mPagerDataHeartRate;
                    if (mPagerDataHeartRate != null) {
                        // Failure sets the card's current value to -1 and reports -1 as the second
                        // code of 1018.
                        mPagerDataHeartRate.setHeartRateCurrent(-1);
                    }
                    sendLocalEventWithTwoCodes("ixdevia_ble_event", 1018, -1);
                }

                break;
            case 9:
                // 历史数据PAI保存
                if (bandPaiList != null) {
                    buildAndStorePai(bandPaiList);
                    sendLocalEvent("ixdevia_ble_event", 1041);
                    networkManager.commitPaiData();
                }
                break;
            case 10:
                // 体重测量结果保存
                List<ScaleData> scaleDataList = (List<ScaleData>) message.obj;
                if (scaleDataList != null && scaleDataList.size() > 0) {
                    HyLog.e("ORIGINAL_SCALE_DATA_HANDLE_MSG, seviceScaleDataList.sieze = " + scaleDataList.size());
                    if (HyUserUtil.loginUser != null && scaleDataOperator != null) {
                        // 7100 means nothing was stored and sends nothing; any other result
                        // broadcasts 7101 with the result and starts the upload.
                        int result = saveScaleDataBatch(scaleDataList);
                        if (result != 7100) {
                            if (result == 7101) {
                                if (HyCardPagerDataUtils.mPagerDataWeight != null) {
                                    HyCardPagerDataUtils.setWeightDataSelect(true);
                                }
                            }
                            sendLocalEventWithTwoCodes("ixdevia_ble_event", 7101, result);
                            networkManager.commitBodyData();
                        }
                    }
                }

                break;
            case 11:
                // 广播测量结果保存
                if (broadcastInfo != null && bodyDataOperator != null) {
                    ScaleBroadCastData scaleBroadCastData = broadcastInfo.getScaleData();
                    if (scaleBroadCastData != null) {
                        // Battery comes from every frame, final or not.
                        DeviceBattery.ScaleBattery = scaleBroadCastData.getBattery();
                        // Type 15 stores one final frame per measurement: frames non-final, final,
                        // final, non-final, final store the first and last final frames.
                        if (scaleBroadCastData.getScaleType() == 15) {
                            if (!scaleBroadCastData.isFinalData()) {
                                isFinalDataRepeat = false;
                                //不是最后一帧，不保存数据，只更新体重秤的电量信息
                                return;
                            } else if (isFinalDataRepeat) {
                                return;
                            } else {
                                isFinalDataRepeat = true;
                                HyLog.e("SCALE_BROADCAST isFinalDataRepeat = " + isFinalDataRepeat);
                            }
                        } else {
                            //过滤重复数据
                            if (lastScaleData != null && (lastScaleData.getTime().getTime()) == (scaleBroadCastData.getTime().getTime())) {
                                return;
                            }
                        }

                        Date broadCastDate = scaleBroadCastData.getTime();
                        //根据体重秤广播过来的信息，生成体重数据。
                        ScaleData mBodyData = new ScaleData(broadCastDate, scaleBroadCastData.getScaleType(),
                                scaleBroadCastData.getWeight(), scaleBroadCastData.getImpedance());
                        // Kept for the duplicate-time check used for other scale types.
                        lastScaleData = mBodyData;

                        HyLog.e("广播收到 mBodyData = " + mBodyData);

                        int saveResult = saveScaleData(mBodyData);
                        HyLog.e("广播中的数据 saveResult = " + saveResult);
                        if (saveResult != 7100) {
                            if (saveResult == 7101) {
                                HyCardPagerDataUtils.setWeightDataSelect(true);
                            }
                            sendLocalEventWithTwoCodes("ixdevia_ble_event", 7101, saveResult);
                            networkManager.commitBodyData();
                        }

                        HyLog.e("广播收到 ScaleData time = " + mBodyData.getTime() + ",Impedance"
                                + mBodyData.getImpedance() + ",weight = " + mBodyData.getWeight());

                        if(broadcastDisabled){
                            //直接连接体重秤
                            connectScale(broadcastInfo.getDeviceAddress());
                        }else if(!broadcastDisabled){
                            //每天最多自动连接一次体重秤
                            long connectKey = PreferenceStore.cachedScaleConnectKey;
                            // Once-per-day rule: the stored key is a day number. With yesterday's
                            // key and today's day one higher, the difference is 1, so the scale is
                            // connected and today's number stored.
                            if (connectKey == 0) {
                                connectKey = PreferenceStore.getInstance(this).getScaleConnectKey();
                            }
                            Date currentDate = new Date();
                            long day = new BodyDataTime(currentDate).getDay();
                            long discount = day - connectKey;

                            // Only while auto-connect is idle and the band is connected (2) or
                            // disconnected (0).
                            if (discount > 0
                                    && !autoConnectStart
                                    && (connectState == 2 || connectState == 0)) {
                                connectScale(broadcastInfo.getDeviceAddress());
                                PreferenceStore.getInstance(this).setScaleConnectKey(day);
                            }
                        }
                    }
                }
                break;
            case 12:
                // 设备重启成功后，恢复手环显示方式、震动和PAI设置
                HyLog.e("重启成功，更改手环显示方式");
                // A new settings object with display 1 and vibrate 2 is written, and PAI settings
                // are replaced by new defaults for the account.
                if (settingDataOperator != null) {
                    String currentAccount = HyUserUtil.loginUser.getUserAccount();
                    UserSettings mUserSettings = new UserSettings(currentAccount);
                    mUserSettings.setDisplay(1);
                    mUserSettings.setVibrate(2);
                    settingDataOperator.updateSettings(
                            new int[]{120, 119}, mUserSettings);
                }
                if (paiSettingDataOperator != null) {
                    String currentAccount = HyUserUtil.loginUser.getUserAccount();
                    PaiSettings paiSettings = new PaiSettings(currentAccount);
                    paiSettingDataOperator.updateSettings(paiSettings);
                }
                break;
            case 13:
                int steps = message.getData().getInt(KEY_STEPS,-1);
                // A missing step value reads as -1 and skips the update.
                if (steps != -1 && HyUserUtil.loginUser != null && HySettingsUtils.mUserSettings != null) {

                    float distance = SportCalculator.calcStepDistanceKm(steps, HyUserUtil.loginUser.getUserHeight());
                    float stepDistance = SportCalculator.calcStepDistance(steps, HyUserUtil.loginUser.getUserHeight());
                    float calorie = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), stepDistance);
                    // Percent of the goal, truncated: 7500 of 10000 gives 75. getGoalNumber must
                    // be non-zero here or the integer division throws.
                    int progress = steps * 100 / HySettingsUtils.mUserSettings.getGoalNumber();

                    PagerDataSports mPagerDataSports = HyCardPagerDataUtils.mPagerDataSports;
                    if (mPagerDataSports != null) {
                        mPagerDataSports.setTodaySteps(steps);
                        mPagerDataSports.setDistance(distance);
                        mPagerDataSports.setCalorie(calorie);
                        mPagerDataSports.setProgress(progress);
                    } else {
                        mPagerDataSports = new PagerDataSports();
                        mPagerDataSports.setTodaySteps(steps);
                        mPagerDataSports.setDistance(distance);
                        mPagerDataSports.setCalorie(calorie);
                        mPagerDataSports.setProgress(progress);
                        HyCardPagerDataUtils.setPagerDataSports(mPagerDataSports);
                    }

                    HyLog.e("运动步数更新 steps = " + steps + ",distance =" + distance + ",calorie =" + calorie + ",progress =" + progress);
                    HyLog.e("运动步数更新 steps = " + steps + ",mPagerDataSports calorie =" + HyCardPagerDataUtils.mPagerDataSports.getCalorie()
                            + ",mPagerDataSports progress =" + HyCardPagerDataUtils.mPagerDataSports.getProgress()
                            + ",mPagerDataSports distance =" + HyCardPagerDataUtils.mPagerDataSports.getDistance());

                    //此处发给运动界面步数。
                    sendLocalEventWithTwoCodes("ixdevia_ble_event", 1009, steps);
                }

                break;
            case 14:

                //对特征数据进行解析处理
                try {
                    if (specialSportsDataList != null) {
                        try {
                            // The 1 s sleep runs on dataStoreThread and holds back every other
                            // queued message for that time.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        List<RecordPoint> tempSportDataList = this.tempSportDataList;
                        Date sportStartTime = null;
                        Date sportEndTime = null;
                        int sportSteps = 0;
                        for (int i = 0; i < specialSportsDataList.size(); i++) {
                            SportsRecord sportsRecord1 = specialSportsDataList.get(i);
                            HyLog.e("handle specail data:" + sportsRecord1.toString());
                            // Type 0 starts a session and clears the step count; type 3 moves the
                            // window marker; type 2 adds steps of matching points after the marker
                            // up to its own time; type 1 closes and saves the session.
                            int type = sportsRecord1.type;
                            if (type == 0) {//运动开始
                                //唯一的开始时间
                                sportStartTime = sportsRecord1.time;
                                sportEndTime = sportsRecord1.time;
                                sportSteps = 0;
                            } else if (type == 3) {
                                sportEndTime = sportsRecord1.time;
                            } else if (type == 2) {
                                if (sportEndTime == null) {
                                    //无开始状态
                                    continue;
                                }
                                //累加该时间段内同类型运动的步数
                                for (int k = 0; k < tempSportDataList.size(); k++) {
                                    RecordPoint stepRecord = tempSportDataList.get(k);
                                    if (sportsRecord1.sportType == stepRecord.value && stepRecord.time.getTime() > sportEndTime.getTime() && stepRecord.time.getTime() <= sportsRecord1.time.getTime()) {
                                        sportSteps += stepRecord.count;
                                    }
                                }
                            }
                            else if(type == 1){
                                //正常运动结束，进行计算、保存的工作
                                int runTime = sportsRecord1.runTime;
                                int calorie = sportsRecord1.calorie;

                                // The end is start plus runTime seconds, not the type-1 record's
                                // own time.
                                long endRealTime = sportStartTime.getTime() + runTime * 1000;

                                Date endDate = new Date(endRealTime);



                                HyLog.e("final data runTime:" + runTime + " , calorie :" + calorie + " , endDate : " + endDate);

                                //数据库判断当前时间段是否已经储存
                                if (sportsDataOperator != null && HyUserUtil.loginUser != null && sportsChipsOperator != null) {
                                    String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                                    List<RunHistoryEntity> currentSPData =
                                            RunHistoryOperator.getRunHistoryEntityByTimeAcrea
                                                    (currentUserAccount, sportStartTime.getTime() - 60 * 1000, endDate.getTime() + 60 * 1000);
                                    if (currentSPData != null && currentSPData.size() > 0) {
                                        //当前时间存在数据，不执行保存操作
                                        HyLog.e("数据库已经有数据:" + currentSPData.size());
                                    }else{
                                        //手环运动类型转换为本地运动类型
                                        int sportMode = 0;
                                        // Band types 1, 2, 3 and 4 map to local modes 0, 3, 1 and
                                        // 11; any other type stays 0.
                                        switch (sportsRecord1.sportType) {
                                            case 1:
                                                sportMode = 0;
                                                break;
                                            case 2:
                                                sportMode = 3;
                                                break;
                                            case 3:
                                                sportMode = 1;
                                                break;
                                            case 4:
                                                sportMode = 11;
                                                break;
                                        }
                                        // Distance from the step count and the user's height,
                                        // truncated to an int.
                                        int realStep = (int) SportCalculator.calcStepDistance(sportSteps, HyUserUtil.loginUser.getUserHeight());

                                        HyLog.e("时长：" + runTime + "，步数：" + sportSteps + ",身高 = " + HyUserUtil.loginUser.getUserHeight() + ",体重："
                                                + HyUserUtil.loginUser.getUserWeight() + "专项运动距离：" + realStep + " , 卡路里：" + calorie);

                                        //类型0和1需要足够的时长和距离，其他类型只需时长大于0
                                        boolean validSport = (sportMode == 0 || sportMode == 1)
                                                ? (runTime >= 60 && realStep >= 50 && realStep < 100000)
                                                : runTime > 0;
                                        if (!validSport) {
                                            HyLog.e("运动时间过短或距离过短 时间:" + runTime + " , 距离 : " + realStep);
                                            continue;
                                        }

                                        TimeInterval timeInterval = new TimeInterval(sportStartTime.getTime(), endDate.getTime());
                                        // Average of the type-201 heart rates inside the session,
                                        // 0 when there are none.
                                        List<DataHeartRate> list = heartRateDataOperator.getHeartRateByIntervalUpToType(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);

                                        int heart_step = 0;
                                        if(list!=null && list.size() > 0){
                                            for(int x = 0;x<list.size();x++){
                                                DataHeartRate entity = list.get(x);
                                                heart_step+=entity.getHeartRateValue();
                                            }
                                            heart_step = heart_step / list.size();
                                        }

                                        HyLog.e("该区间平均心率值:" + heart_step + " , size : " + list.size());
                                        //配速：每公里用时（秒）
                                        int peisu = (int) (runTime * 1.0f / (realStep * 1.0f / 1000f));
                                        HyLog.e("保存同步的专项运动数据 心率:" + heart_step + " , 步数 : " + sportSteps + ",距离：" + realStep + ",卡路里：" + calorie + ",持续时间：" + runTime + ",配速 : " + peisu + " ,类型：" + sportMode + ",开始时间：" + sportStartTime);
                                        RunHistoryEntity runHistoryEntity = RunHistoryOperator.addRunHistoryEntityWithFinish(HyUserUtil.loginUser.getUserAccount(), heart_step, realStep, runTime, peisu, calorie, sportStartTime.getTime(), endDate.getTime(), null, sportMode + "", 2, false, true, 2f,"");

                                        HyLog.e("保存同步运动数据结果:" + ((runHistoryEntity == null) ? "null" : runHistoryEntity.toString()));
                                    }
                                }
                            }

                        }
                        // The run card then shows the last stored run.
                        List<RunHistoryEntity> result = RunHistoryOperator.getLastRunningHistory();
                        if (result.size() > 0) {
                            RunHistoryEntity entity = result.get(0);
                            int totalDistance = entity.getTotalDistance();
                            int calorie = entity.getCalorie();
                            HyCardPagerDataUtils.setRunHistoryEntity(new PagerDataRunHistory(totalDistance, calorie));
                        }
                    }
                }catch (Exception e){
                    // Any exception ends the batch here; records after the failing one are not
                    // stored.
                    HyLog.e("handle specail data Err:" + e);
                }
                break;
            default:
                break;
        }
    }

    private void checkScaleConnector() {
        if (scaleConnector == null) {
            HyLog.e("mDsScaleConnector = null");
        }
    }


    private void dispatchMediaKey(KeyEvent event) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }

        try {
            // Media key events are dispatched only on API 19 and later.
            if (Build.VERSION.SDK_INT >= 19) {
                am.dispatchMediaKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * isPaused is true while the poll timer runs. A second call does not start another timer; it
     * only resets findPhoneRingCount to 4.
     */
    private void startPolling() {
        if (isPaused) {
            findPhoneRingCount = findPhoneRingTimes;
            return;
        }
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(8006);
            }
        };
        // First tick at once, then every 1.8 s on the timer's own thread; ticks are posted to
        // mainHandler so ringing happens on the main thread.
        pollTimer.schedule(pollTask, 0, 1800L);
        isPaused = true;
        findPhoneRingCount = findPhoneRingTimes;
    }


    /**
     * Cancels pollTask and pollTimer; startPolling creates a new timer next time.
     */
    private void stopPolling() {
        isPaused = false;
        findPhoneRingCount = 0;
        if (pollTask != null) {
            pollTask.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }


    public boolean autoConnect() {
        UserInfo userInfo;
        // A missing login user is loaded from the database first.
        if (userDataOperator != null && HyUserUtil.loginUser == null) {
            HyUserUtil.setLoginUser(userDataOperator.getLoginUser());
        }
        userInfo = HyUserUtil.loginUser;


        if (userInfo == null) {
            HyLog.e("connect() HyUserUtil.loginUser == null");
            return false;
        }
        // 绑定设备信息
        BindDevice autoDevice = userInfo.getBindDevice();
        if (autoDevice == null) {
            HyLog.e("autoConnectHandle device = null");
            return false;
        }

        HyLog.d("mDsBluetoothConnector = " + bleSdk);
        if (bleSdk != null) {
            // The first call in this instance scans 10 s and returns false although a connect may
            // follow from the scan; later calls connect directly and return the SDK's result.
            if (!firstConnect) {
                HyLog.e("进行一次直连");
                return bleSdk.connect(autoDevice.getDeviceName(), autoDevice.getDeviceAddress());
            } else {
                HyLog.e("第一次连接 开始一次10秒的扫描连接");
                bleScanner.scanForDevice(autoDevice.getDeviceAddress(), 10 * 1000, true, scanCallback, this);
                firstConnect = false;
            }

        }
        return false;
    }


    public void getBandTotalSteps(int type) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("getBandTotalSteps");
        if (bleSdk != null) {
            bleSdk.syncTotalSteps(type);
        }
    }


    public void setMotor(int level) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setMotor");
        if (bleSdk != null) {
            bleSdk.setMotor(level);
        }
    }


    public void setPaiHeartRate(int resting, int max) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("setPaiHeartRateHD not in connected state");
            return;
        }
        HyLog.e("setPaiHeartRateHD resting = " + resting + ",max = " + max);
        if (bleSdk != null) {
            bleSdk.setPaiHeartRateRange(resting, max);
        }
    }


    public void setPaiMode(int mode) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("setPaiMode not in connected state");
            return;
        }
        HyLog.e("setPaiMode");
        if (bleSdk != null) {
            bleSdk.setPaiMode(mode);
        }
    }


    public void setPhoneCallState(boolean state) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setPhoneCallState");
        if (bleSdk != null) {
            bleSdk.setPhoneCallState(state);
        }
    }


    public void resetFactory() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setResetFactory");
        if (bleSdk != null) {
            bleSdk.resetFactory();
            // After the reset, bands passing Producter.isHX03F also count as serial-matched.
            deviceReady = true;
            BindDevice bindDevice = null;
            UserInfo userInfo = HyUserUtil.loginUser;
            if (userInfo != null) {
                bindDevice = userInfo.getBindDevice();
            }

            if (bindDevice != null && Producter.isHX03F(bindDevice.getDeviceName())) {
                hx03fSnMatched = true;
            }

        }
    }


    public void setAutoHeartRate(int autoHeartRate) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("autoHeartRateFunction");
        if (bleSdk != null) {
            bleSdk.setStaticMaxHeartRate(autoHeartRate);
        }
    }


    public void setSedentary(int unit, String startTime, String endTime, int modelFlag) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setSedentary");
        if (bleSdk != null) {
            bleSdk.setSedentary(unit, startTime, endTime, modelFlag);
        }
    }


    public void getTimelyPaiScore() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("setPaiHeartRateHD not in connected state");
            return;
        }
        HyLog.e("getTimelyPaiScore");
        if (bleSdk != null) {
            bleSdk.setPaiHeartRateHd();
        }
    }


    public void setSleepMode(SleepMode sleepMode) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setSleepMode");
        if (bleSdk != null) {
            bleSdk.setSleepMode(sleepMode);
        }
    }



    public void sendPairingData(String pairingInfo, String cardUseInfo) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.setSpecialCampaignInfo(pairingInfo, cardUseInfo);
        }
    }



    public void setSportMaxHeartRate(int maxHeartRate) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("autoHeartRateFunction");
        if (bleSdk != null) {
            bleSdk.setSportMaxHeartRate(maxHeartRate);
        }
    }


    public void handupPhone(boolean handup) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("handupPhone");
        if (bleSdk != null) {
            bleSdk.enableHandUp(handup);
        }
    }


    public void setRaiseToWake(boolean isOpen) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            // The raise-to-wake switch from command 217 goes through the SDK's showBandPhotoView
            // call.
            bleSdk.showBandPhotoView(isOpen);
        }
    }


    public void setSyncing(boolean show) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            // Shows or hides the band's sync icon; both sync starters show it.
            bleSdk.showBandSynIcon(show);
        }
    }


    /**
     * heartRateMeasuring is set only when the command was actually handed to bleSdk.
     */
    public void startHeartRateCheck() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.startCheckHeartRate();
            heartRateMeasuring = true;
        }
    }


    public void syncAllData() {

        HyLog.e("synAllData ----------------------------------------------");
        // A second request while a sync is running is answered with event 2051 on
        // "ixdevia_sync_state" rather than queued.
        if (currentSynState > 300) {
            HyLog.e("syn ing current_syn_state = " + currentSynState);
            sendLocalEvent("ixdevia_sync_state", 2051);
            return;
        }
        HyLog.e("BTControlInterface synAllData");
        boolean isCh = LocaleUtil.isChineseLocale(this);

        // A fresh 90 s timeout replaces any older one before the stage becomes 301. If the band is
        // not connected, every command below returns at once and only that timeout brings the
        // stage back to 300.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(syncTimeoutTask, 90_000);
        currentSynState = 301;

        BindDevice bindDevice = null;
        UserInfo userInfo = HyUserUtil.loginUser;
        if (userInfo != null) {
            bindDevice = userInfo.getBindDevice();
        }
        setSyncing(true);

        // Time, time zone and clock format come first, then version, language, battery, weather
        // and serial.
        syncBandTime(SystemContant.timeFormat9E.format(new Date()));
        syncBandTimeZone(TimeUtil.getUtcOffsetSeconds());
        syncBandTimeFormat(TimeUtil.is24HourFormat(this));
        requestBandVersion();
        setBandLanguage(isCh ? HyBleState.LANGUAGE_CHINA : HyBleState.LANGUAGE_ENGLISH);
        requestBandBattery();
        setBandWeather();
        HyLog.e("service snWriteBack = " + hx03fSnMatched + ",device_sn = " + bandSn);
        requestBandSn();

        if (userDataOperator == null) {
            userDataOperator = new UserDataOperator(this);
        }
        if (HyUserUtil.loginUser != null) {
            syncUserHeightWeight(HyUserUtil.loginUser.getUserHeight(), HyUserUtil.loginUser.getUserWeight());
        } else {
            HyLog.e("synData() can not get the login user, mUserInfo = " + HyUserUtil.loginUser);
        }

        if (settingDataOperator == null) {
            settingDataOperator = new SettingDataOperator(this);
        }
        UserSettings userSettings = null;
        if (HyUserUtil.loginUser != null) {
            userSettings = settingDataOperator.getUserSettings(HyUserUtil.loginUser.getUserAccount());
        }
        if (userSettings != null) {
            List<ixdevia.desaypatterns.patterns.IxdeviaAlarm> alarms = userSettings.getAlarms();
            boolean antiLost = userSettings.getAntiLost();
            boolean autoHeartRate = userSettings.getAutoHeartRateTest();
            boolean findPhone = userSettings.getFindPhone();
            boolean music = userSettings.getMusicControl();
            boolean sportGoal = userSettings.getGoalRemind();
            int goalNumber = userSettings.getGoalNumber();
            int distanceUnit = userSettings.getDistanceUnit();
            SedentaryReminder sedentaryReminder = userSettings.getSedentaryReminder();

            boolean musicControl = userSettings.getMusicControl();
            HyLog.e("music play = " + musicControl);
            //亮屏时间
            int raisingLight = userSettings.getRaisingLight();
            // Any positive raise-to-wake value is sent as 2.
            if (raisingLight > 0) {
                raisingLight = 2;
            }
            int display = userSettings.getDisplay();
            HyLog.e("alarms.size = " + alarms.size());

            if (bindDevice != null) {
                String deviceName = bindDevice.getDeviceName();
                // Every stored alarm is sent in order with its index.
                for (int i = 0; i < alarms.size(); i++) {
                    IxdeviaAlarm alarmData = alarms.get(i);
                    setBandAlarm(i, alarmData.getEnable(), alarmData.getCycleTime(), alarmData.getAlarmTime(), deviceName);
                }
            }

            enableAntLostFunction(antiLost);
            setHeartRateAuto(autoHeartRate);
            enableFindPhoneFunction(findPhone);
            enableMusicFunction(music);
            setBandSportsAim(sportGoal ? goalNumber : 0);
            setBandUnits(distanceUnit);

            setSedentary(sedentaryReminder.getSedentaryLong(), sedentaryReminder.getSedentaryStartTime(),
                    sedentaryReminder.getSedentaryEndTime(), sedentaryReminder.getSedentaryEnable() ? 1 : 0);

            enableMusicFunction(musicControl);
            setBandHandUpParam(raisingLight);
            setScreenOrientation(display);


        } else {
            HyLog.e("synSettings() can not get the login user, mUserSettings = null");
        }
        // PAI devices also get mode, sex, heart-rate range and a score request.
        if (bindDevice != null && Producter.isPaiDevice(bindDevice.getDeviceName())) {
            if (paiSettingDataOperator == null) {
                paiSettingDataOperator = new PaiSettingDataOperator(this);
            }
            PaiSettings paiSettings = paiSettingDataOperator.getPaiSetting(HyUserUtil.loginUser.getUserAccount());
            if (paiSettings == null) {
                paiSettings = new PaiSettings(HyUserUtil.loginUser.getUserAccount());
            }
            setPaiMode(paiSettings.getPaiMode());
            syncUserSex(HyUserUtil.loginUser.getUserSex());
            setPaiHeartRate(paiSettings.getRestingHeartRate(), paiSettings.getMaxHeartRate());
            getTimelyPaiScore();
        }

        if (bindDevice != null && Producter.isModelD6(bindDevice.getDeviceName()) && userSettings != null) {
            int display = userSettings.getDisplay();
            setScreenOrientation(display);
        }
        // The total-step request and the data sync come last.
        getBandTotalSteps(0);
        requestSyncData();
    }


    public void syncBandTime(String date) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("synBandTime");
        if (bleSdk != null) {
            bleSdk.synBandTime(date);
        }
    }


    public void syncBandTimeFormat(boolean is24) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("synBandTimeFormat");
        if (bleSdk != null) {
            bleSdk.synBandTimeFormat(is24);
        }
    }


    public void syncBandTimeZone(long timeZone) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("synBandTimeZone");
        if (bleSdk != null) {
            bleSdk.synBandTimeZone(timeZone);
        }
    }


    public void syncData() {
        if (currentSynState > 300) {
            HyLog.e("syn ing current_syn_state = " + currentSynState);
            sendLocalEvent("ixdevia_sync_state", 2051);
            return;
        }
        HyLog.e("BTControlInterface synData");
        // Stage 304 with a 60 s timeout; sends time, zone, format, sync icon, battery, steps and
        // weather, plus a PAI score request on PAI devices.
        currentSynState = 304;
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(syncTimeoutTask, 1 * 60 * 1000);
        if (userDataOperator == null) {
            userDataOperator = new UserDataOperator(this);
        }

        if (HyUserUtil.loginUser != null && Producter.isPaiDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
            getTimelyPaiScore();
        }
        // 更新时间
        syncBandTime(SystemContant.timeFormat9E.format(new Date()));
        syncBandTimeZone(TimeUtil.getUtcOffsetSeconds());
        syncBandTimeFormat(TimeUtil.is24HourFormat(this));
        setSyncing(true);
        requestBandBattery();
        getBandTotalSteps(0);
        setBandWeather();
        requestSyncData();
    }


    public void requestSyncData() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("synData");
        if (bleSdk != null) {
            // The data sync is requested through the SDK's pauseStepSync call.
            bleSdk.pauseStepSync();
        }
    }


    public void sendMessageRemind(String notifyMessage, int messageType) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        // The same text, compared ignoring case, within 1 s is dropped; different text is sent at
        // once. The time is stamped before the SDK check, so a dropped send still restarts the
        // window.
        if (System.currentTimeMillis() - lastMessageRemindTime < 1000 * 1) {
            HyLog.e("massageRemind interval is to short");
            if (lastRemindMessage != null && lastRemindMessage.equalsIgnoreCase(notifyMessage)) {
                HyLog.e("massageRemind repeat msg ");
                return;
            }
        }
        lastMessageRemindTime = System.currentTimeMillis();
        if (bleSdk != null) {
            bleSdk.sendNotification(notifyMessage, messageType);
            lastRemindMessage = notifyMessage;
        }
    }


    /**
     * 防眠
     */
    public void startNoSleep() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("noSleepStart not in connected state");
            return;
        }
        HyLog.e("noSleepStart");
        if (bleSdk != null) {
            bleSdk.startNoSleep();
        }
    }


    public void syncUserHeightWeight(int height, int weight) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }

        if (bleSdk != null) {
            bleSdk.synUserInfo(height, weight);
        }
    }


    public void setNoSleepDuration(int minutes) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("noSleepStart not in connected state");
            return;
        }

        HyLog.e("noSleepStart");
        if (bleSdk != null) {
            bleSdk.setNoSleepDuration(minutes);
        }
    }


    public void syncUserSex(int sex) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("synUserSex not in connected state");
            return;
        }
        HyLog.e("synUserSex");
        if (bleSdk != null) {
            // Sex is sent through setBandValue.
            bleSdk.setBandValue(sex);
        }
    }


    public void stopNoSleep() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("noSleepStart not in connected state");
            return;
        }
        HyLog.e("noSleepStart");
        if (bleSdk != null) {
            bleSdk.stopNoSleep();
        }

    }


    public void setHeartRateAuto(boolean isAuto) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("autoHeartRateFunction");
        if (bleSdk != null) {
            bleSdk.monitorData(isAuto);
        }
    }


    public void resetBandState() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.bindBand();
        }
    }


    /**
     * The lastDeviceName parameter is passed through as given. Nothing is sent when there is no
     * bound device.
     */
    public void setRemind(boolean remind, String lastDeviceName, int actionCode) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        BindDevice bindDevice = null;
        UserInfo userInfo = HyUserUtil.loginUser;
        if (userInfo != null) {
            bindDevice = userInfo.getBindDevice();
        }
        if (bleSdk != null && bindDevice != null) {
            // The bound device's name is sent along with the caller's name and action code.
            bleSdk.enableAntLostFunction(remind, bindDevice.getDeviceName(), lastDeviceName, actionCode);
        }
    }


    public void refreshBand() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.restartBand();
        }
    }


    public void calibrateWatchTime(String watchTime) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("service caliWatchTime time = " + watchTime);
        if (bleSdk != null) {
            bleSdk.calibrateWatchTime(watchTime);
            // After calibration the band clock is set to the current time again.
            bleSdk.synBandTime(SystemContant.timeFormat9E.format(new Date()));
        }

    }


    public void requestBandBattery() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.checkBandBattery();
        }
    }


    public void requestBandSn() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.checkBandSn();
        }
    }


    public void requestBandVersion() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            // Bands passing Producter.isHX10FData use the command variant of the version request.
            if (Producter.isHX10FData(BandBleManager.currentBandType)) {
                bleSdk.checkBandVersionCmd();
            } else {
                bleSdk.checkBandVersion();
            }
        }
    }


    public void setSydtekMode() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            // Bands passing Producter.isSYDTEK get OTA type 0; all others get the OTA pre-check.
            if (Producter.isSYDTEK(BandBleManager.currentBandType)) {
                bleSdk.sendOtaType(0);
            } else {
                bleSdk.checkDeviceOtaPre();
            }
        }
    }


    public boolean connectBand(String deviceName, String macAddress) {
        if (bleScanner != null) {
            // Any running scan stops before the direct connect.
            bleScanner.stopScan();
        }
        HyLog.d("mDsBluetoothConnector = " + bleSdk);
        // Names accepted by this Producter scale check are refused with false; a missing SDK also
        // gives false.
        if (!Producter.isLenovoScale(deviceName)) {
            if (bleSdk != null) {
                return bleSdk.connect(deviceName, macAddress);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        HyLog.d("service onCreate 服务创建");
        super.onCreate();
        // Order matters: the channel exists before startForeground, the adapter before the SDK
        // singletons, and the listeners before anything can connect.
        createNotificationChannel();
        initBluetooth(HyBluetoothLoaderService.this);

        // bandConnected is an instance field, false in a new instance, so each new instance goes
        // foreground here.
        if (!bandConnected) {
            HyLog.d("启动开始把服务置为前台");
            startForegroundNotice(getString(R.string.notify_msg));
        }
        // With an adapter, the SDK and scale singletons get it; without one they use their
        // one-argument factories.
        if (bluetoothAdapter != null) {
            bleSdk = BluetoothConnector.getInstance(this, bluetoothAdapter);
            scaleConnector = ScaleGattManager.getInstance(this, bluetoothAdapter);
        } else {
            bleSdk = BluetoothConnector.getInstance(this);
            scaleConnector = ScaleGattManager.getInstance(this);
        }
        bleSdk.setOnBleCallBackListener(bleConnectCallback);
        scaleConnector.setListener(scaleCallback);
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
        // Call reminders start once phoneCallListener is registered here.
        phoneCallReminder.startListening(phoneCallListener);

        bleScanner = BleScanner.getInstance(this);
        scanCallback = new ScanListenerHolder(3050, bandCallback);
        bleScanner.attachListener(scanCallback);
        networkManager = new NetworkManager(this);

        bandVersion = deviceVersionsOperator.getBandLatestVersion(2001);
        soundPoolServer.startPlaying();
        loadUserData();
        // The receiver is registered before messageHandler is built, but onReceive runs on the
        // main thread like onCreate, so it cannot run before onCreate returns.
        registerStateReceiver();

        // The thread is static and started once per process; a recreated service reuses it and its
        // looper.
        if (!dataStoreThread.isAlive()) {
            dataStoreThread.start();
        }

        // Both handlers are rebuilt for each instance on the same looper; replacing the static
        // messageHandler makes static helpers post to the current instance.
        messageHandler = new Handler(dataStoreThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleAutoConnectMessage(msg);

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

        // A first auto-connect attempt is posted to messageHandler 3 s after creation.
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
        // The SDK timers stop and the link is dropped before the 112 broadcast.
        if (bleSdk != null) {
            bleSdk.stopTimers();
            bleSdk.disconnect();
        }
        sendLocalEvent("ixdevia_service_state", 112);

        // autoConnectStart is static and is cleared for any later instance; heartBeatRunning stops
        // this instance's loop within one 10 s tick.
        autoConnectStart = false;
        heartBeatRunning = false;
        soundPoolServer.stopPlaying();
        unregisterReceiver(stateReceiver);
        if (bleScanner != null)
            bleScanner.removeListener(scanCallback);
        bandConnected = false;
        // dataStoreThread and connectState are left as they are for the next instance.
        stopForeground(true);

        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!bandConnected) {
            HyLog.d("onStartCommand 启动开始把服务再次置为前台");
            startForegroundNotice(getString(R.string.notify_msg));
        }
        int cmd = -1;

        if (intent != null) {
            // The launcher's action becomes command 501, records its version code and sets
            // startMode to 1, which tickHeartbeat then counts down.
            if (intent.getAction() != null && intent.getAction().equals(BackgroundServiceLauncher.serviceAction)) {
                BackgroundServiceLauncher.installedVersionCode = intent.getIntExtra("lenovo_cmd_bundle_cmd", 0);
                cmd = 501;
                HyLog.e(BackgroundServiceLauncher.debugTag, "BackGroundServiceUtils.REMOTE_SERVICE_VERSION = " + BackgroundServiceLauncher.installedVersionCode);
                BackgroundServiceLauncher.startMode = 1;
                BackgroundFlags.enabled= true;
            } else {
                // Band and scale commands come in the int extra; codes below 190 also go to the
                // scale handler.
                cmd = intent.getIntExtra("ixdevia_bt_cmd", -1);
                if(cmd<190) handleScaleCommand(cmd, intent);
                HyLog.d("onStartCommand cmd= " + cmd);
                handleServiceCommand(cmd, intent);
            }
        }
        HyLog.i("onStartCommand 指令CMD= " + cmd + " , mConnectionState: " + connectState);
        // Any command above 200, including the launcher's 501, starts auto-connect when the link
        // is down (0 or 3): isMTKProtocol devices through autoConnectHw07, whose 1 is returned,
        // others through 1500 unless auto-connect or OTA is already running.
        if (cmd > 200) {
            if (connectState == 0 || connectState == 3) {
                UserInfo userInfo = HyUserUtil.loginUser;
                if (userInfo != null) {
                    BindDevice device = userInfo.getBindDevice();
                    if (device != null) {
                        HyLog.e("BLESendCommandHelper.currentBandType=mBindDevice.getDev:" + device.getDeviceName()
                                + "  autoConnectStart:" + autoConnectStart + "  ,  OtaUtil.OtaRun : " + OtaState.otaInProgress);
                        if (Producter.isMTKProtocol(device.getDeviceName())) {
                            return autoConnectHw07(device);
                        }
                        HyLog.e("自动连接开始");
                        if (!autoConnectStart && !OtaState.otaInProgress) {
                            autoConnectStart = true;
                            sendLocalEventWithMessage("ixdevia_connect_state", 4, device.getDeviceAddress());
                            messageHandler.sendEmptyMessage(1500);
                        }
                    }
                }
            }
        }

        // After the process is killed the system restarts the service, possibly with a null
        // intent, which gives cmd -1 and skips both handlers.
        return START_STICKY;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        HyLog.d("HyBluetoothLoaderService onUnbind");
        return super.onUnbind(intent);
    }


    public void sendMediaKey(int event) {
        // Sends a down and an up event with the same time, as one key press.
        long eventtime = SystemClock.uptimeMillis();

        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, event, 0);
        KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
        dispatchMediaKey(downEvent);
        dispatchMediaKey(upEvent);

        // On systems where the property check returns true, previous and next are also broadcast
        // as music service commands; play and pause are not.
        if (isEmuiSystem()) {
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


    public void setBandAlarm(int alarmCount,boolean enable, String cycleTime, String alarmTime, String deviceName) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandAlarm");
        if (bleSdk != null) {
            bleSdk.setBandAlarm(alarmCount,enable, cycleTime, alarmTime, deviceName);
        }
    }


    public void disconnectBand() {
        // autoConnectStart is cleared before the state check, so this ends auto-connect
        // bookkeeping even when no link is up.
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
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandHandUpParam");
        if (bleSdk != null) {
            bleSdk.setBandHandUpParam(isHandUp);
        }
    }



    public void setBandLanguage(int language) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandLanguage");
        if (bleSdk != null) {
            // The device locale can override the requested language with one of three SDK language
            // types.
            if (LocaleUtil.isLanguageTypeEleven(this)) {
                bleSdk.setBandLanguage(BleDataCache.TYPE_ELEVEN);
            } else if (LocaleUtil.isLanguageTypeTwelve(this)) {
                bleSdk.setBandLanguage(BleDataCache.TYPE_TWELVE);
            } else if (LocaleUtil.isLanguageTypeThirteen(this)) {
                bleSdk.setBandLanguage(BleDataCache.TYPE_THIRTEEN);
            } else {
                bleSdk.setBandLanguage(language);
            }
        }
    }


    public void enableAntLostFunction(boolean enable) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("enableAntLostFunction");
        if (bleSdk != null) {
            bleSdk.setAntLostFunction(enable);
        }
    }



    public void setBandSportsAim(int stepGoal) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandSportsAim");
        if (bleSdk != null) {
            bleSdk.setBandSportsAim(stepGoal);
        }
    }


    public void enableFindPhoneFunction(boolean enable) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("enableFindPhoneFunction");

        if (bleSdk != null) {
            bleSdk.enableFindPhone(enable);
        }
    }


    public void setBandUnits(int isHGUnit) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setBandUnits");
        if (bleSdk != null) {
            bleSdk.setBandUnits(isHGUnit);
        }
    }


    public void enableMusicFunction(boolean enable) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("enableMusicFunction");
        if (bleSdk != null) {
            bleSdk.enableMusic(enable);
        }
    }


    public void setBandWeather() {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            HyLog.i("设置手环天气...");
            // Sends the current weather and forecast held by WeatherInfo.
            bleSdk.sendWeather(WeatherInfo.getInstance().getWeatherNow(),
                    WeatherInfo.getInstance().getWeatherForecasts());
        }
    }


    public void setSportMode(boolean on, int sportType) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        BindDevice device = null;
        UserInfo userInfo = HyUserUtil.loginUser;
        if (userInfo != null) {
            device = userInfo.getBindDevice();
        }
        if (bleSdk != null && device != null) {
            // The bound device name goes with the on/off flag and sport type; nothing is sent
            // without a bound device.
            bleSdk.enableSpecialCampaign(device.getDeviceName(), on, sportType);
        }
    }

    public void setBtAdapterState(boolean isOpen) {
        // Called on the main thread by stateReceiver, and needs the messageHandler built in
        // onCreate.
        HyLog.e("setBtAdapterState isOpen = "+isOpen);
        bluetoothOn = isOpen;
        resetCounters();
        // On posts 1502 to scan for the bound device; off forces state 0, resets the SDK's
        // connection state and posts 1503.
        if (isOpen) {
            messageHandler.sendEmptyMessage(1502);
        } else {
            connectState = 0;
            if (bleSdk!=null){
                bleSdk.resetConnectionState();
            }
            messageHandler.sendEmptyMessage(1503);
        }
    }


    public void findMyBand(boolean start) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.findMyBand(start);
        }
    }


    public void setDisplayMode(int dialNumber) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setDisplayMode");

        if (bleSdk != null) {
            bleSdk.setDisplayMode(dialNumber);
        }
    }


    public void setDisplayLight(int brightness) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setDisplayLight");

        if (bleSdk != null) {
            bleSdk.setDisplayLight(brightness);
        }
    }


    public void setScreenOrientation(int orientation) {
        if(connectState != BluetoothGatt.STATE_CONNECTED){
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setDisplayMode");

        if (bleSdk != null) {
            // The orientation goes through the SDK's setDisplayLightValue call.
            bleSdk.setDisplayLightValue(orientation);
        }
    }
}
