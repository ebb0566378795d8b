package com.oblator.base.feverhealthy.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import com.oblator.base.feverhealthy.hyUtils.findPhone.SoundPoolServer;

import ixdevia.blelab.AlarmRecord;
import ixdevia.blelab.BandResultListener;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.HistoryRecord;
import ixdevia.blelab.MetricRecord;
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
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.dsnetwork.response.ResponseEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most connection state lives in static fields, so it is shared by every instance of this service
 * and stays in place while the process lives, even after the service is destroyed and recreated.
 */
public class HyBluetoothLoaderService extends Service {

    // 服务绑定器
    public class LocalBinder extends Binder {}

    // 网络回调接口
    public interface NetworkCallback {
        void OnNetworkErrorCallBack(int code, int requestType);

        void onResponse(int requestCode, ResponseEntity response);
    }

    /**
     * Static callback, so one listener at a time is held for the whole process; setting a new one
     * replaces the old.
     */
    private static NetworkCallback callback; // 网络回调
    private static Handler messageHandler; // 消息处理Handler
    private static boolean connectInProgress;
    private static boolean autoConnectStart;
    /**
     * Public and static, so it can be read without a bound service instance.
     */
    public static int connectState; // 连接状态
    private static BluetoothAdapter bluetoothAdapter; // 蓝牙适配器
    /**
     * Created once when the class loads and shared by all service instances; a HandlerThread, like
     * any Thread, can be started only once.
     */
    private static HandlerThread dataStoreThread = new HandlerThread("ixdevia_data_store_thread"); // 数据存储线程
    private static int whoConnect = 5001;
    private static int connectMode = 5003;
    /**
     * Static ArrayList with no synchronization; any access from more than one thread needs outside
     * locking.
     */
    private static List<ScaleData> scaleDataList = new ArrayList<>(); // 体重数据列表
    private static boolean dataReady = false;
    private static String bandVersion2 = null;
    private static String bandSn = null;
    public static DeviceVersion deviceVersion = null; // 设备版本
    private static boolean bluetoothOn = false;
    private static int paiTotal = 0;
    private static int lastState = 0;
    private static String connectedAddress = "";
    public static boolean bluetoothEnabled = false;
    public static int retryCount = 0;
    public static int defaultDelay = 300;
    private SleepChipsOperator sleepChipsOperator;
    private SleepDataOperator sleepDataOperator;
    private SportsChipsOperator sportsChipsOperator;
    private SportsDataOperator sportsDataOperator;
    private Handler mainHandler;
    private SportsHistoryDataOperator sportsHistoryDataOperator;
    private HeartRateDataOperator heartRateDataOperator;
    private UserDataOperator userDataOperator;
    private WeightUserDataOperator weightUserOperator;
    private PaiDataOperator paiDataOperator;
    private PaiHistoryDataOperator paiHistoryDataOperator;
    private ScaleDataOperator scaleDataOperator;
    private BodyDataOperator bodyDataOperator;
    /**
     * A java.util.Timer cannot take new tasks once cancelled, so restarting polling needs a new
     * Timer.
     */
    Timer pollTimer;
    private SoundPoolServer soundPoolServer;
    /**
     * A TimerTask can be scheduled only once; scheduling the same instance again throws
     * IllegalStateException.
     */
    TimerTask pollTask;
    private BleScanner bleScanner;
    private BluetoothManager bluetoothManager;
    private com.oblator.base.feverhealthy.remind.CallRemindManager phoneCallReminder;
    private ScaleGattManager scaleConnector;
    private com.oblator.base.feverhealthy.helper.ServiceHelper serviceHelper;
    private SettingDataOperator settingDataOperator;
    private PaiSettingDataOperator paiSettingDataOperator;
    private BandDataHandler bandDataHandler;
    private DeviceVersionsOperator deviceVersionsOperator;
    private DsBluetoothConnector bleSdk;
    /**
     * Final, so every bind to this service instance returns the same binder object.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * This and the other final fields declared without an initializer must be assigned exactly
     * once in every constructor.
     */
    private final boolean enabled;
    private BroadcastInfo broadcastInfo;
    BleScanner.ScanListener bandCallback;
    private boolean isBandConnected;
    private ScaleData lastScaleData;
    private Handler callbackHandler;
    private final int scaleMessageWhat;
    private long lastSyncTime; // 上次同步时间
    com.oblator.base.feverhealthy.remind.CallRemindManager.ReminderCallback phoneCallListener;
    private String currentMac;
    private int connectCycleType;
    private BandVersion bandVersion;
    private boolean deviceReady;
    List<AlarmRecord> alarmList;
    List<HistoryRecord> bandDataList;
    List<MetricRecord> metricList;
    List<RecordPoint> bleScaleList;
    List<BandPai> bandPaiList;
    List<SportsRecord> sportsRecordList;
    List<TimedRecord> bleDeviceList;
    /**
     * Message codes for the handlers; each must differ from the others so that messages cannot be
     * mistaken for one another.
     */
    private final int sleepProcessWhat;
    private final int paiProcessWhat;
    private final int paiCompleteWhat;
    private final int heartRateProcessWhat;
    private final int repeatCheckWhat;
    private final int loadCompleteWhat;
    private final int sportsCompleteWhat;
    private final int dataInitCompleteWhat;
    private final int refreshScaleWhat;
    private final int timeoutWhat;
    private final int nextStepWhat;
    private final int lastWorkWhat;
    private final int uiUpdateWhat;
    private final int heartRateOnlyWhat;
    private final int sportsUpdateWhat;
    private final String extraDevice;
    private final String extraBondState;
    private final String extraPreviousBondState;
    private final String prefsName;
    ScaleGattManager.ScaleListener bleEventListener;
    private int retryAttempts;
    private BandResultListener bleConnectCallback;
    private Handler delayHandler;
    private final int maxRetry;
    private int syncCount;
    private boolean isSynchronizing;
    boolean firstConnect;
    private boolean bandConnected;
    private boolean isTimeOut;
    BroadcastReceiver stateReceiver;
    private long lastSyncTimestamp; // 最后一次同步的时间戳
    private String currentAddress;
    private final long scanTimeoutMs;
    private Handler dataTimeoutHandler;
    Runnable timeoutRunnable;
    private final long connectTimeoutMs;
    private boolean isPollingRunning;
    public com.oblator.base.feverhealthy.event.DeviceEventListener appSettings;
}
