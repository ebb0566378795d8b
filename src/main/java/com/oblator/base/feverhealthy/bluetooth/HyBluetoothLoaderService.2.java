package com.oblator.base.feverhealthy.bluetooth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.protocol.hy.HyDeviceManager;
import com.oblator.base.feverhealthy.bluetooth.protocol.mtk.MtkDeviceManager;
import com.oblator.base.feverhealthy.bluetooth.protocol.weike.WeiKeDeviceManager;
import com.oblator.base.feverhealthy.bluetooth.state.ConnectStateManager;
import com.oblator.base.feverhealthy.hyUtils.findPhone.PhoneVibrator;
import com.oblator.base.feverhealthy.hyUtils.findPhone.SoundPoolServer;
import com.oblator.base.feverhealthy.listener.DeviceEventListener;
import com.oblator.base.feverhealthy.remind.CallRemindManager;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.mediatek.wearable.WearableManager;

import band.hy.HyBandManager;
import band.hw25.HW25CommandHelper;
import band.command.BandCommandSender;
import app.config.BandBleManager;
import ixdevia.blelab.AlarmRecord;
import ixdevia.blelab.BandRecord;
import ixdevia.blelab.BandResultListener;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.HeartRecord;
import ixdevia.blelab.RecordPoint;
import ixdevia.blelab.ScaleGattManager;
import ixdevia.blelab.SportsRecord;
import ixdevia.blelab.TimedRecord;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.DeviceBattery;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WatchDialUtils;
import ixdevia.desaypatterns.patterns.PagerDataPAI;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.dsnetwork.response.ResponseEntity;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Background service that connects to bands and scales and relays their callbacks.
 */
public class HyBluetoothLoaderService extends Service {

    // ===================== 连接 =====================

    private static Handler messageHandler;
    /**
     * autoConnectStart is set when an unplanned drop starts the retry loop. While it is set,
     * failure callbacks keep scheduling attempts and a further drop does not start a second loop.
     */
    private static boolean autoConnectStart;
    /**
     * firstDeviceConnect gates the direct-connect fallback after a scan ends without finding the
     * device (scan state 2006).
     */
    private static boolean firstDeviceConnect;
    // 当前连接状态
    public static int connectState;
    private static HandlerThread dataStoreThread = new HandlerThread("ixdevia_data_store_thread");
    /**
     * whoConnect defaults to 5001, an ordinary reconnect. 5002 marks a bind connection, and a
     * state-2 callback then initialises the protocol manager instead of syncing. Every drop and
     * the bind initialisation reset it to 5001, so 5002 lasts for one connection only.
     */
    private static int whoConnect = 5001;
    /**
     * whoOta is forwarded with the OTA restart event. 5003 is logged as "main" and any other value
     * as "product".
     */
    private static int whoOta = 5003;

    // ===================== 数据 =====================

    private static List<ScaleData> scaleDataList = new ArrayList<>();
    /**
     * Set when an OTA restart succeeds (key 1028) and consumed by the next state-0 callback. That
     * drop is then treated as intended and no reconnect loop starts. A successful connection also
     * clears it.
     */
    private static boolean isInitiativeDisconnect = false;
    private static String currentBandVersion = null;
    private static String bandSn = null;
    private static boolean dataReady = false;
    private static int paiTotal = 0;
    private static int paiBeforeToday = 0;
    /**
     * Holds the last non-null address reported. A null address in a state callback leaves it
     * unchanged.
     */
    private static String connectedAddress = "";
    /**
     * Cleared on every connection state change.
     */
    public static boolean isSyncing = false;
    /**
     * Climbs one step at a time and never past 100. Each step is broadcast, even when the value is
     * already capped.
     */
    public static int synProgressRate = 0;
    /**
     * 300 means no sync is running, because all progress logic runs only above 300. Values 301 to
     * 304 choose how many steps each callback adds and which event ends the sync.
     */
    public static int currentSynState = 300;

    private SleepDataOperator sleepDataOperator;
    private Handler callbackHandler;
    private HeartRateDataOperator heartRateDataOperator;
    private UserDataOperator userDataOperator;
    private PaiDataOperator paiDataOperator;
    private SoundPoolServer soundPoolServer;
    private BleScanner bleConnector;
    private CallRemindManager callRemindManager;
    private SettingDataOperator settingDataOperator;
    private ScanListenerHolder scanCallback;

    // ===================== SDK =====================

    private DsBluetoothConnector bleSdk;                    // 德赛SDK的接口入口
    private final boolean enabled;
    private BroadcastInfo broadcastInfo;
    BleScanner.ScanListener bandCallback;
    private boolean isFinalDataRepeat;
    private ScaleData lastScaleData;
    // 没有电话权限，提示用户
    private Handler permissionHandler;
    /**
     * Must match the literal 908 used in onPermissionDenied and in permissionHandler. Those use
     * the number itself, not this field.
     */
    private final int NO_CALL_PER;
    /**
     * Throttles HY-protocol call reminders to one per 30 seconds while a call rings.
     * onReminderStop resets it to 0, so the next call reminds at once.
     */
    private long lastSyncTime2;
    CallRemindManager.ReminderCallback phoneCallListener;
    private String wakeLockTag;
    private int notificationId;
    private BandVersion bandVersion;                       // 手环信息类
    private boolean bandConnected;
    List<AlarmRecord> alarmList;
    List<BandRecord> bandDataList;
    List<HeartRecord> bleHeartList;
    List<TimedRecord> bleScaleList;
    List<BandPai> bandPaiList;                         // pai与未获得的pai
    List<SportsRecord> specialSportsDataList;
    List<RecordPoint> tempSportDataList;

    // callbackHandler 的消息类型
    private final int MSG_ALARM_DATA;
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
     * The bundle keys work the same way: senders put the literal strings, so these must stay equal
     * to them.
     */
    private final String KEY_HEART_RATE;
    private final String KEY_STEPS;
    private final String KEY_BLOOD;
    private final String KEY_BLOOD_OXYGEN;

    ScaleGattManager.OnScaleListener scaleCallback;
    /**
     * Counts consecutive failed attempts (state 3). A successful connect resets it, and so does
     * passing 9999.
     */
    private int autoConnectCount;
    private BandResultListener bleConnectCallback; // SDK 连接的回调
    private Handler mainHandler;
    private final int findPhoneRingTimes;
    /**
     * Each 8006 message with a positive count plays the sound and vibrates for 800 ms once, then
     * decrements. At 0 the next 8006 stops the polling instead.
     */
    private int findPhoneRingCount;
    private boolean isFindPhoneRinging;
    boolean firstConnect;
    private boolean isPaused;
    private boolean hx03fSnMatched;
    BroadcastReceiver stateReceiver;
    private long lastSyncTime;
    private String lastDeviceAddress;
    private final long syncTimeoutMillis;
    private Handler delayHandler;
    Runnable syncTimeoutTask;
    private final long checkIntervalMillis;
    private boolean syncTimeoutPosted;
    private DeviceEventListener deviceEventListener;

    public class LocalBinder extends Binder {}

    public interface NetworkCallback {
        void OnNetworkErrorCallBack(int requestCode, int errNo);

        void onResponse(int requestCode, ResponseEntity response);
    }

    /**
     * All callbacks and handlers are built here. Each new Handler(...) binds to the looper of the
     * constructing thread. The system creates services on the main thread, so they all deliver
     * there; building this object on a thread without a looper would throw.
     */
    public HyBluetoothLoaderService() {
        enabled = true;
        broadcastInfo = null;
        bandCallback = new BleScanner.ScanListener() {
            @Override
            public void onScanDeviceInfoCallback(BroadcastInfo info) {
                // Only advertising packets from product type 7002 whose address equals the bound
                // scale's MAC are considered. Everything else is ignored.
                UserInfo loginUser = HyUserUtil.loginUser;
                if (loginUser != null && loginUser.getBindScale() != null) {
                    BindScale bindScale = HyUserUtil.loginUser.getBindScale();
                    if (info.getProductType() == 7002 && bindScale.getScaleMac().equals(info.getDeviceAddress())) {
                        HyLog.e("\u662f\u5426\u6709\u4f53\u8102\u6570\u636e\uff1a" + info.getScaleData()
                                + " --  " + HyBluetoothLoaderService.this.isFinalDataRepeat);
                        // A matching packet without scale data is dropped. Otherwise it is stored
                        // in broadcastInfo before message 11, so the handler reads this packet.
                        if (info.getScaleData() != null) {
                            HyBluetoothLoaderService.this.broadcastInfo = info;
                            HyBluetoothLoaderService.this.callbackHandler.sendEmptyMessage(11);
                        }
                    }
                }
            }

            @Override
            public void onScanStateCallback(int state) {
                // 2005 and 2009 are forwarded as connect-state events. 2006, a scan that ended
                // without the device, either stops the retry loop or falls back to a direct
                // connect.
                if (state != 2005) {
                    if (state != 2006) {
                        if (state == 2009) {
                            HyLog.e("BluetoothService SCANNER_STATE_DEVICE_SYSTEM_BOND");
                            HyBluetoothLoaderService.this.sendLocalEvent("ixdevia_connect_state", 2009);
                        }
                    } else {
                        // Already connected (state 2), so no further attempt is needed.
                        if (HyBluetoothLoaderService.connectState == 2) {
                            HyBluetoothLoaderService.this.stopAutoConnect();
                            return;
                        }
                        HyLog.e("\u626b\u63cf\u4e0d\u5230\u6307\u5b9a\u7684\u8bbe\u5907\uff0c\u8fdb\u884c\u76f4\u8fde");
                        HyLog.e("firstDeviceConnect SCANNER_STATE_CONNECT_FAIL==" + HyBluetoothLoaderService.firstDeviceConnect);
                        // The direct connect only happens while firstDeviceConnect is set;
                        // otherwise a failed scan ends here.
                        if (HyBluetoothLoaderService.firstDeviceConnect) {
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
        // Message 908 shows the missing-call-permission toast on this handler's thread instead of
        // the thread that reported the denial. Returning false is harmless because the handler has
        // no other handling.
        permissionHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 908) {
                    ToastUtil3.showToast(HyBluetoothLoaderService.this.getString(com.oblator.base.feverhealthy.R.string.call_permission_deny));
                }
                return false;
            }
        });
        NO_CALL_PER = 908;
        lastSyncTime2 = 0L;
        // Dispatches call reminders per protocol family. The checks run in order, so a type
        // matching several families only takes the first branch.
        phoneCallListener = new CallRemindManager.ReminderCallback() {
            @Override
            public void onReminderText(int language, String text) {
                HyLog.e("OnPhoneCallComing language = " + language + ",msg = " + text + " , device = " + BandBleManager.currentBandType);
                // WeiKe-protocol bands get reminder 0 without the caller text.
                if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                    BandCommandSender.getInstance().sendReminder(0, null);
                } else if (Producter.isIxdeviaProtocol(BandBleManager.currentBandType)) {
                    // This branch also marks the call active; onReminderStop clears it with
                    // setPhoneCallState(false).
                    HyBluetoothLoaderService.this.sendMessageRemind(text, 0);
                    HyBluetoothLoaderService.this.setPhoneCallState(true);
                } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                    HyBluetoothLoaderService.this.sendMessageRemind(text, 0);
                } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)
                        && System.currentTimeMillis() - HyBluetoothLoaderService.this.lastSyncTime2 > 30000L) {
                    // HY bands get at most one reminder per 30 seconds. Repeat notifications
                    // inside that window are dropped.
                    HyBluetoothLoaderService.this.sendMessageRemind(text, 0);
                    HyBluetoothLoaderService.this.lastSyncTime2 = System.currentTimeMillis();
                }
            }

            @Override
            public void onPermissionDenied() {
                HyBluetoothLoaderService.this.permissionHandler.sendEmptyMessage(908);
            }

            @Override
            public void onReminderStop() {
                HyLog.e("OnPhoneCallHandUp ");
                // Resetting the throttle lets the next incoming call remind without waiting 30
                // seconds.
                HyBluetoothLoaderService.this.lastSyncTime2 = 0L;
                HyBluetoothLoaderService.this.setPhoneCallState(false);
                // Each family gets its own stop command. HX10F types also hang up through
                // handupPhone(false); any other type only gets setPhoneCallState(false).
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
        scaleCallback = new ScaleGattManager.OnScaleListener() {
            @Override
            public void onScaleDataCallBack(List<ScaleData> list) {
                // The static list is replaced in place (clear, then addAll) before message 10, so
                // the handler sees this batch. A later callback overwrites it even if the handler
                // has not run yet.
                HyBluetoothLoaderService.scaleDataList.clear();
                HyBluetoothLoaderService.scaleDataList.addAll(list);
                Message message = new Message();
                message.what = 10;
                HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                HyLog.e("service OnScaleDataCallBack  " + list.size());
            }

            @Override
            public void onScaleConnectState(int state, String address) {
                HyLog.e("State = " + state + ",address = " + address);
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
                // Every state change passes through here first: the state is recorded, isSyncing
                // is cleared and the counters are reset. Any sync in flight is abandoned on a
                // drop, a failure or a reconnect.
                HyBluetoothLoaderService.connectState = state;
                HyBluetoothLoaderService.isSyncing = false;
                HyBluetoothLoaderService.resetCounters();
                if (address != null) {
                    HyBluetoothLoaderService.connectedAddress = address;
                }
                // State 0: the link dropped.
                if (state == 0) {
                    HyLog.e("isInitiativeDisconnect = " + HyBluetoothLoaderService.isInitiativeDisconnect);
                    ConnectStateManager.getInstance().setConnected(false);
                    // An intended drop (after an OTA restart) clears the flag and calls
                    // showConnectFailNotice with false. It then tells the Hw25 helper and returns
                    // without reconnecting or broadcasting.
                    if (HyBluetoothLoaderService.isInitiativeDisconnect) {
                        HyLog.e("\u5f53\u524d\u65ad\u5f00\u4e3a\u4e3b\u52a8\u65ad\u5f00");
                        HyBluetoothLoaderService.isInitiativeDisconnect = false;
                        ConnectStateManager.getInstance()
                                .showConnectFailNotice(HyBluetoothLoaderService.this.getApplicationContext(), false);
                        HyLog.i("\u5f53\u524d\u624b\u8868\u7c7b\u578b:" + BandBleManager.currentBandType);
                        Hw25DataSyncHelper.getInstance().onDisconnected();
                        return;
                    }
                    // For an unplanned drop with no loop running, whoConnect 5001 reports state 4
                    // and starts the loop by posting 1500. Any other whoConnect value reports
                    // state 3 and does not retry.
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
                        // A drop while the loop already runs is only logged; nothing is posted
                        // from here.
                        HyLog.e("\u51fa\u95ee\u9898\u4e86\uff0c\u5e95\u5c42\u5e94\u8be5\u8fd4\u56de\u7684\u662f\u8fde\u63a5\u5931\u8d25");
                    }
                    // Reset on every unplanned drop, so a pending bind marker does not survive a
                    // disconnect.
                    HyBluetoothLoaderService.whoConnect = 5001;
                    return;
                }
                // State 3: a connection attempt failed.
                if (state == 3) {
                    HyLog.e("service \u8fde\u63a5\u5931\u8d25  autoConnectStart = " + HyBluetoothLoaderService.autoConnectStart);
                    ConnectStateManager.getInstance().setConnected(false);
                    HyBluetoothLoaderService.this.autoConnectCount++;
                    if (HyBluetoothLoaderService.autoConnectStart) {
                        // After 9999 failures the loop gives up. The count is reset, the notice is
                        // shown with true, and 1501 is posted.
                        if (HyBluetoothLoaderService.this.autoConnectCount > 9999) {
                            HyBluetoothLoaderService.this.autoConnectCount = 0;
                            ConnectStateManager.getInstance()
                                    .showConnectFailNotice(HyBluetoothLoaderService.this.getApplicationContext(), true);
                            HyBluetoothLoaderService.messageHandler.sendEmptyMessage(1501);
                        } else {
                            HyLog.e("\u8fde\u63a5\u5931\u8d25 connectCount = " + HyBluetoothLoaderService.this.autoConnectCount);
                            // The first failure and every third one run a 20-second scan-connect.
                            // All others repost 1500 after 1 s in the foreground or 5 s in the
                            // background. Example: failures 1 to 7 give scan, retry, scan, retry,
                            // retry, scan, retry.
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
                                // With no bound device this returns before the final broadcast, so
                                // no state-3 event is sent for this failure.
                                if (device == null) {
                                    HyLog.e("autoConnectHandle device = " + device);
                                    return;
                                }
                                // The scan needs both the scanner and a bound address. Without
                                // them, this failure schedules no further attempt.
                                if (HyBluetoothLoaderService.this.bleConnector != null && device.getDeviceAddress() != null) {
                                    HyLog.e("\u5f00\u59cb\u4e00\u6b2120\u79d2\u7684\u626b\u63cf\u8fde\u63a5");
                                    HyBluetoothLoaderService.this.bleConnector.startScanConnect(device.getDeviceAddress(), 20000L, true,
                                            HyBluetoothLoaderService.this.scanCallback, HyBluetoothLoaderService.this);
                                }
                            }
                        }
                    }
                } else {
                    // State 2: connected.
                    if (state == 2) {
                        HyBluetoothLoaderService.isInitiativeDisconnect = false;
                        ConnectStateManager.getInstance()
                                .showConnectFailNotice(HyBluetoothLoaderService.this.getApplicationContext(), false);
                        HyLog.e("bind 5002 WhoConnect = " + HyBluetoothLoaderService.whoConnect + " , currentBandType:"
                                + BandBleManager.currentBandType);
                        // Resetting the count makes the next loop start its pattern from attempt
                        // 1.
                        HyBluetoothLoaderService.this.autoConnectCount = 0;
                        HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", 2, address);
                        // A bind connection sets the listener, prepares and initialises the
                        // matching protocol manager. whoConnect then returns to 5001 so a later
                        // reconnect syncs instead.
                        if (HyBluetoothLoaderService.whoConnect == 5002) {
                            if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                                HyLog.e("HY init");
                                HyDeviceManager.getInstance().setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                                HyDeviceManager.getInstance().prepare();
                                HyDeviceManager.getInstance().init(HyBluetoothLoaderService.this);
                            } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                                HyLog.e("HW25 init");
                                Hw25DataSyncHelper.getInstance()
                                        .setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                                Hw25DataSyncHelper.getInstance().prepare();
                                Hw25DataSyncHelper.getInstance()
                                        .init(HyBluetoothLoaderService.this);
                            } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                                HyLog.e("HW19 init");
                                WeiKeDeviceManager.getInstance().setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                                WeiKeDeviceManager.getInstance().prepare();
                                WeiKeDeviceManager.getInstance().init(HyBluetoothLoaderService.this);
                            }
                            HyBluetoothLoaderService.whoConnect = 5001;
                        } else if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                            HyLog.e("HY \u540c\u6b65\u6570\u636e... bluetooth");
                            HyDeviceManager.getInstance().prepare();
                            HyDeviceManager.getInstance().setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                            HyDeviceManager.getInstance()
                                    .syncData(HyBluetoothLoaderService.this.getApplicationContext());
                        } else if (Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
                            HyLog.e("HW25 \u540c\u6b65\u6570\u636e... bluetooth");
                            Hw25DataSyncHelper.getInstance()
                                    .setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                            // While an OTA or a watch-dial transfer is flagged as running, no Hw25
                            // sync starts; the listener is still set.
                            if (!OtaState.running && !WatchDialUtils.TransportRun) {
                                Hw25DataSyncHelper.getInstance().prepare();
                                Hw25DataSyncHelper.getInstance()
                                        .syncData(HyBluetoothLoaderService.this.getApplicationContext());
                            }
                        } else if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
                            HyLog.e("HW19 \u540c\u6b65\u6570\u636e... bluetooth");
                            WeiKeDeviceManager.getInstance().setDeviceEventListener(HyBluetoothLoaderService.this.deviceEventListener);
                            WeiKeDeviceManager.getInstance().prepare();
                            WeiKeDeviceManager.getInstance()
                                    .syncData(HyBluetoothLoaderService.this.getApplicationContext());
                        } else if (Producter.isMTKProtocol(BandBleManager.currentBandType)) {
                            // On this path connectedAddress comes from WearableManager's remote
                            // device, not from the callback's address.
                            MtkDeviceManager.getInstance().startSync();
                            HyLog.e("HW07\u8fde\u63a5\u8bbe\u5907:" + WearableManager.getInstance().getRemoteDevice());
                            HyBluetoothLoaderService.connectedAddress = WearableManager.getInstance().getRemoteDevice().getAddress();
                        } else {
                            // Types outside the listed families use syncAllData.
                            HyBluetoothLoaderService.this.syncAllData();
                        }
                        // Connected, so the retry loop ends. The return skips the closing
                        // broadcast because state 2 was already sent above.
                        HyBluetoothLoaderService.this.stopAutoConnect();
                        return;
                    }
                    // For states other than 0, 2 and 3 with no loop running, this sends the event
                    // and the line after the block sends it again.
                    if (!HyBluetoothLoaderService.autoConnectStart) {
                        HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", state, address);
                    }
                }
                // State 3 and the remaining states end with this connect-state broadcast.
                HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_connect_state", state, address);
            }

            @Override
            public void onStringResultCallBack(int key, boolean success, String value) {
                // Keys 1003, 1004, 1028 and 1039 are handled outside the switch. After any key,
                // sync progress steps below unless a branch returned early.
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
                                            // The value has the form "total,today". Example:
                                            // "120,15" gives paiTotal 120, paiTodayEarn 15 and
                                            // paiBeforeToday 105. Any parse failure lands in the
                                            // catch, which skips the 1045 broadcast.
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
                                            // Without a comma the 1045 broadcast still goes out,
                                            // and listeners read the previous totals.
                                            HyBluetoothLoaderService.this.sendLocalEvent("ixdevia_ble_event", 1045);
                                            break;
                                        } catch (Exception e) {
                                            break;
                                        }
                                    case 1046:
                                        if (success) {
                                            // The SN is normalised according to the bound device's
                                            // name.
                                            BindDevice bindDevice = HyUserUtil.loginUser.getBindDevice();
                                            if (bindDevice != null) {
                                                // For an HX03F whose SN contains "0123456789", only
                                                // hx03fSnMatched is set. The return also skips
                                                // storing the SN and the progress step.
                                                if (Producter.isHX03F(bindDevice.getDeviceName())
                                                        && value.contains("0123456789")) {
                                                    HyBluetoothLoaderService.this.hx03fSnMatched = true;
                                                    return;
                                                }
                                                // Old-SN devices get the "HYHW" prefix unless the
                                                // value already contains "hyhw" in any case.
                                                // Example: "12345" becomes "HYHW12345", while
                                                // "hyhw12345" is kept as is.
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
                                            // The SN is persisted on messageHandler's thread, and
                                            // only when the stored one is missing or differs. An
                                            // unchanged SN causes no write.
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
                                        // Success posts 12 to callbackHandler; failure only logs.
                                        if (success) {
                                            HyLog.d("KEY_BAND_REC \u624b\u73af01plus\u91cd\u542f\u6210\u529f");
                                            Message message = new Message();
                                            message.what = 12;
                                            HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                                            break;
                                        }
                                        HyLog.d("KEY_BAND_REC \u624b\u73af01plus\u91cd\u542f\u5931\u8d25");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                HyBluetoothLoaderService.this.sendLocalEventWithMessage("ixdevia_ble_event", 1039, value);
                            }
                        } else if (success) {
                            // Marks the coming drop from the OTA restart as intended, so state 0
                            // does not start the reconnect loop.
                            HyBluetoothLoaderService.isInitiativeDisconnect = true;
                            HyLog.d(new StringBuilder()
                                    .append("OTA \u624b\u73af\u91cd\u542f\u6210\u529f,\u5f53\u524d\u91cd\u542f\u7684\u5730\u5740\uff1a")
                                    .append(value).append(",WhoOta = ")
                                    .append(HyBluetoothLoaderService.whoOta == 5003 ? "main" : "product").toString());
                            // Success reports whoOta as the second code; failure reports 0.
                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1028, HyBluetoothLoaderService.whoOta);
                        } else {
                            HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1028, 0);
                            HyLog.d("OTA \u624b\u73af\u91cd\u542f\u5931\u8d25,\u5f53\u524d\u91cd\u542f\u7684\u5730\u5740\uff1a"
                                    + value);
                        }
                    } else {
                        if (success) {
                            HyLog.d("\u7ed1\u5b9a\u6210\u529f");
                        } else {
                            HyLog.d("\u7ed1\u5b9a\u5931\u8d25");
                            bindResult = 0;
                        }
                        // bindResult is 1 on success and 0 on failure.
                        HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1004, bindResult);
                    }
                } else if (success) {
                    // Only a successful 1003 replaces currentBandVersion. A failed one keeps the
                    // previous value but still steps progress.
                    HyBluetoothLoaderService.currentBandVersion = value;
                    HyLog.e("KEY_BAND_VERSION :" + value);
                    // The version is persisted on messageHandler's thread, and only when it is
                    // missing or different.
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
                // Each string result adds 5 steps for 301, 10 for 303, 20 for 304 and none for
                // 302; it never ends a sync. Example: at rate 90 in 304, ten steps reach 100 and
                // the other ten broadcast 100 again.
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
                // Packet progress adds 3 steps for 301 and 10 for 304. current and total are only
                // logged.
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
                // copies into its own list. Both are set before message 14.
                service.specialSportsDataList = specialSportsData;
                service.tempSportDataList.clear();
                HyBluetoothLoaderService.this.tempSportDataList.addAll(tempSportData);
                HyBluetoothLoaderService.this.callbackHandler.sendEmptyMessage(14);
            }

            @Override
            public void onValueCallBack(int key, boolean success, int value) {
                // Every value result is forwarded as 1040, whatever its key or success flag.
                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_ble_event", 1040, value);
            }

            @Override
            public void onTakePhoto(int code) {
                HyLog.d("\u62cd\u7167\u901a\u77e5\u5230\u6765");
                HyBluetoothLoaderService.this.sendLocalEvent("ixdevia_ble_event", 1025);
            }

            @Override
            public void onTimedDataCallBack(int code, List<TimedRecord> records) {
                // These callbacks store the caller's list in a field and post a message. The
                // handler reads the field when it runs, so a later callback of the same kind
                // replaces data not yet handled.
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.bleScaleList = records;
                service.callbackHandler.sendEmptyMessage(8);
            }

            @Override
            public void onHeartDataCallBack(int code, List<HeartRecord> records) {
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.bleHeartList = records;
                service.callbackHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResultCallBack(int event, boolean success, int state) {
                HyLog.d("event = " + event + ",state = " + state);
                int count = 0;
                // Event 999 ends the sync. It reports 2053 with 0 and removes everything pending
                // on delayHandler, syncTimeoutTask included, before the state switch below.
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
                                            // The battery level is written to the static
                                            // DeviceBattery.BandOrWatchBattery only on success.
                                            DeviceBattery.BandOrWatchBattery = state;
                                            HyLog.e("\u6536\u5230\u5f53\u524d\u624b\u73af\u7535\u91cf battery= "
                                                    + DeviceBattery.BandOrWatchBattery);
                                        }
                                        break;
                                    case 1009:
                                        {
                                            // Steps go to callbackHandler as message 13 under
                                            // "user_steps" and into saveSportsHistory. A failed
                                            // result sends nothing.
                                            Bundle bundle = new Bundle();
                                            Message message = new Message();
                                            message.what = 13;
                                            if (success) {
                                                HyLog.d("\u5f53\u524d\u624b\u73af\u4f20\u8fc7\u6765\u7684\u6b65\u6570 = "
                                                        + state);
                                                bundle.putInt("user_steps", state);
                                                message.setData(bundle);
                                                HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                                                HyBluetoothLoaderService.this.saveSportsHistory(state);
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
                                            // The goal result carries state on success and -1 on
                                            // failure.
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
                                            // Message 5 is always sent. A failed result puts 0, so
                                            // the handler always finds the key.
                                            Bundle bundle = new Bundle();
                                            Message message = new Message();
                                            message.what = 5;
                                            if (success) {
                                                HyLog.d("\u6210\u529f\u6d4b\u8bd5\u5fc3\u7387 \u5f53\u524d\u7528\u6237\u5fc3\u7387 = "
                                                        + state);
                                                bundle.putInt("user_operate_heart_rate", state);
                                            } else {
                                                bundle.putInt("user_operate_heart_rate", 0);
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
                                // The value is broadcast, then stored as heart-rate record type
                                // 203 timestamped now. Storage is skipped while
                                // heartRateDataOperator is null.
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
                int synState = HyBluetoothLoaderService.currentSynState;
                // 301 and 304 end on event 999, 302 on 1013 and 303 on 1014. Ending sends 100 and
                // resets the counters. Any other event adds 3 steps (301), 50 (302), 10 (303) or 5
                // (304).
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
                            // Starting from 0, one such event brings 302 to 50 and a second to
                            // 100.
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
                HyBluetoothLoaderService.this.mainHandler.sendEmptyMessage(8005);
            }

            @Override
            public void onAlarmDataCallBack(int code, List<AlarmRecord> records) {
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.alarmList = records;
                service.callbackHandler.sendEmptyMessage(0);
            }

            @Override
            public void onMusicControl(int code, int action) {
                // Action 1 maps to play (8001), 2 to pause (8002), 3 to next (8004) and 4 to
                // previous (8003). 3 and 4 map to messages in reverse numeric order.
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
                service.callbackHandler.sendEmptyMessage(9);
            }

            @Override
            public void onBandDataCallBack(int code, List<BandRecord> records) {
                HyBluetoothLoaderService service = HyBluetoothLoaderService.this;
                service.bandDataList = records;
                service.callbackHandler.sendEmptyMessage(2);
            }

            @Override
            public void onErrorCallBack(int event, int errorCode) {
                // Event 998 with code 2003 reports connect state 3 with an empty address. Event
                // 999 with code 2002, and event 1014, force progress to 100 and reset. Event 1049
                // reports 1049 with -1. Any other event forces 100 while syncing but does not
                // reset, so currentSynState stays above 300.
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
        // Media and find-phone actions run on this handler. 126, 127, 88 and 87 are the Android
        // KeyEvent codes for media play, pause, previous and next.
        mainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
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
                        if (HyBluetoothLoaderService.this.findPhoneRingCount > 0) {
                            SoundPoolServer server = HyBluetoothLoaderService.this.soundPoolServer;
                            SoundPoolServer.play(HyBluetoothLoaderService.this);
                            PhoneVibrator.vibrate(HyBluetoothLoaderService.this, 800L);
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
                // Only adapter state changes are handled. 10 is BluetoothAdapter.STATE_OFF and 12
                // is STATE_ON; the turning-on and turning-off states are ignored.
                if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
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
        lastSyncTime = 0L;
        lastDeviceAddress = "";
        // The sync timeout is 90 seconds.
        syncTimeoutMillis = 90000L;
        delayHandler = new Handler();
        // On timeout this reports 2053 with 0, as event 999 does, then resets the counters. It
        // also cancels the SDK sync when bleSdk is set.
        syncTimeoutTask = new Runnable() {
            @Override
            public void run() {
                HyLog.e("KEY_SYN_DATA current_syn_state = " + HyBluetoothLoaderService.currentSynState + ",CURRENT_SYN_ALL = 301");
                HyBluetoothLoaderService.this.sendLocalEventWithTwoCodes("ixdevia_sync_state", 2053, 0);
                HyBluetoothLoaderService.resetCounters();
                if (HyBluetoothLoaderService.this.bleSdk != null) {
                    HyBluetoothLoaderService.this.bleSdk.cancelSync();
                }
            }
        };
        checkIntervalMillis = 60000L;
        syncTimeoutPosted = false;
        // This listener is handed to the HY, Hw25 and WeiKe managers when a connection reaches
        // state 2.
        deviceEventListener = new DeviceEventListener() {
            @Override
            public void onMediaControl(int action) {
                // Actions 1 to 4 map as in onMusicControl. 5 and 6 adjust the volume directly
                // without going through mainHandler.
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
                message.what = 5;
                // 0 和 255 表示测量无效
                if (heartRate != 0 && heartRate != 255) {
                    HyLog.d("onDataListener \u6210\u529f\u6d4b\u8bd5\u5fc3\u7387 \u5f53\u524d\u7528\u6237\u5fc3\u7387 = "
                            + heartRate);
                    bundle.putInt("user_operate_heart_rate", heartRate);
                } else {
                    // An invalid reading is still sent, as 0, so the handler always finds the key.
                    bundle.putInt("user_operate_heart_rate", 0);
                    HyLog.d("\u6d4b\u8bd5\u5fc3\u7387\u5931\u8d25,\u8bf7\u6b63\u786e\u4f69\u6234\u624b\u73af");
                }
                message.setData(bundle);
                HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
            }

            @Override
            public void onSteps(int steps) {
                Bundle bundle = new Bundle();
                Message message = new Message();
                message.what = 13;
                // Negative step counts are dropped; 0 is forwarded and saved.
                if (steps >= 0) {
                    HyLog.d("\u5f53\u524d\u624b\u73af\u4f20\u8fc7\u6765\u7684\u6b65\u6570 = " + steps);
                    bundle.putInt("user_steps", steps);
                    message.setData(bundle);
                    HyBluetoothLoaderService.this.callbackHandler.sendMessage(message);
                    HyBluetoothLoaderService.this.saveSportsHistory(steps);
                }
            }
        };
    }
}
