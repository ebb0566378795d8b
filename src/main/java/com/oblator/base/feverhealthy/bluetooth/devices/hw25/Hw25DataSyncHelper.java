/*
 * Receives BLE notifications from a wearable device, decodes its command frames that begin 0xFE
 * 0xEA, and stores step, heart-rate, sleep, sport and blood-oxygen history. It also answers
 * device-initiated actions (photo, call control, find-phone) and the offset-driven transfers of
 * firmware, touch-panel and dial images. BleMsgReceiver hands each notification to a
 * HandlerThread, so handleCharacteristicData processes one frame at a time, and the stream flags
 * it keeps decide which history handler receives the next frame. syncAllData starts a chain that
 * runs heart-rate packets, then the sleep blocks stepped through by queryNextSleepPhase, then
 * sport records, then blood-oxygen packets, and each stage sends the next request once its data is
 * complete. Completion is signalled through syncFinished, which a watchdog task polls, calling
 * finishSync, or giving up after 60 s; mainHandler holds stage timeouts and is cleared as a whole
 * when sport or oxygen data starts.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw25;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telecom.TelecomManager;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltenex.bong.upgrade.library.trans.MYFirmwareFileHelper;
import com.oblator.base.feverhealthy.bluetooth.ota.health.SleepDay;
import com.oblator.base.feverhealthy.bluetooth.sync.AlarmPlayer;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.PhotoListener;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.SyncListener;
import com.oblator.base.feverhealthy.greenDao.PhysiologySettings;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.listener.DeviceEventListener;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.OtaState;
import com.oblator.base.feverhealthy.util.PhoneCallUtil;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportListener;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportUtils;
import com.oblator.base.feverhealthy.ui.Activities.TakePhotoActivity;

import app.executor.TaskExecutor;
import band.hw25.HW25CommandHelper;
import com.oblator.base.feverhealthy.sleep.TimeUtils;
import ixdevia.blelab.BleDataCache;
import ixdevia.blelab.BluetoothConnector;
import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.DeviceBattery;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.DataHandleUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WatchDialUtils;
import ixdevia.desaypatterns.patterns.PagerBloodOxygen;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * Used as a single shared instance through getInstance; its fields are read and written from the
 * BLE callback thread, the data HandlerThread, the Looper behind mainHandler and TaskExecutor
 * workers.
 */
public class Hw25DataSyncHelper {
    private static Hw25DataSyncHelper instance;

    /**
     * True from syncAllData until finishSync or the watchdog clears it; syncAllData returns at
     * once while it is set, and resetSyncState clears it from outside.
     */
    private boolean syncing = false;
    /**
     * Routing flags for handleCharacteristicData: each is raised when the start frame of its
     * history stream arrives and cleared by its handler, and when several are set heart rate takes
     * precedence over sleep, and sleep over sport.
     */
    private boolean heartRateSyncing = false,sleepSyncing = false,sportSyncing = false;
    private SportsDataOperator sportsOperator;
    private SportsHistoryDataOperator sportsHistoryOperator;
    private HeartRateDataOperator heartRateOperator;
    private BloodOxygenDataOperator bloodOxygenOperator;
    private Context context;
    private Map<Long, SleepDay> dataCache = new ArrayMap<>();

    /**
     * Optional callbacks set by callers; each may be null and every call site in this class checks
     * for null before calling.
     */
    private SyncListener realtimeListener;
    private DataListener dataListener;
    private PhotoListener takePhotoListener;
    private BleMsgReceiver bleMsgReceiver;
    private DfuProgressListener dfuListener;
    private DialTransportListener dialTransportListener;
    private DeviceEventListener deviceEventListener;

    private int stepCount = 0;
    private int dataIndex = 0;

    /**
     * Count of completed 72-value heart-rate packets in the current sync; it is also the packet
     * index passed to requestHeartRateData for the next request.
     */
    private int heartRatePacketCount = 0;
    /**
     * Collects unsigned heart-rate bytes across packets until the whole day has arrived, then is
     * saved and cleared.
     */
    private List<Integer> heartRateValues = new ArrayList<>();
    /**
     * Per-minute sleep states expanded from the state/hour/minute triplets of one sleep block.
     */
    private List<Integer> sleepStates = new ArrayList<>();
    /**
     * Raw unsigned bytes of the current sleep block with its header included, so indexes into it
     * count from the first byte of the first frame.
     */
    private List<Integer> sleepOriginData = new ArrayList<>();
    /**
     * Start of the current sleep block, taken from its first triplet and moved a day later when
     * the block is processed at 20:00 or later.
     */
    private long sleepStartTime;

    /**
     * Incoming frames are posted as messages with dataHandleMsgWhat, their bytes stored under
     * bundleKey, and handled by dataHandler on this thread, so frame handling never runs
     * concurrently with itself.
     */
    private final String handlerThreadName = "hw25_data_handle";
    private final String bundleKey = "extra_byte";
    private final int dataHandleMsgWhat = 1201;
    private HandlerThread handlerThread = new HandlerThread(handlerThreadName);
    Handler dataHandler;

    /**
     * Set while a 90 s exit-OTA check is pending, so repeated offset requests arm only one; the
     * check clears it only when it actually sends an exit command.
     */
    private boolean waitingExitOta = false;

    /**
     * Blood-oxygen packet index sent with requestDataType; it counts up to 8 within one sync and
     * is reset to 0 after the last packet.
     */
    private int bloodOxygenPacketIndex = 0;
    private boolean bloodOxygenReceiving = false;
    private List<Integer> bloodOxygenValues = new ArrayList<>();

    /**
     * Completion signal polled by the syncAllData watchdog every 200 ms; set by the last stage of
     * a sync, by stage timeouts, by short end frames and on disconnection.
     */
    private boolean syncFinished = false;

    /**
     * Per-transfer helpers built on the first offset request and set to null after the CRC
     * exchange, so the next transfer reads its file again.
     */
    MYFirmwareFileHelper firmwareHelper = null,dialFileHelper = null;

    /**
     * Alternates on each phone-control frame with state 0, so those frames produce action 1, then
     * 2, then 1 again.
     */
    private boolean callToggle = false;
    private final int SLEEP_YESTERDAY = 0,SLEEP_BEFORE_YESTERDAY = 1, SPORT_QUERY = 2;
    /**
     * Reset to SLEEP_YESTERDAY by every syncAllData, so the first sleep block of a sync is read
     * with day offset 0.
     */
    private int dataQueryState = SLEEP_YESTERDAY;
    /**
     * Expected byte count of the sleep block being assembled, from byte 3 of its start frame; 0
     * means no block is in progress.
     */
    private int currentSleepDataSize = 0;
    /**
     * Handler() binds to the Looper of the thread that constructs the instance, so the first
     * getInstance call must come from a thread that has a Looper. It carries stage timeouts and
     * finishSync's delayed report and is cleared as a whole with removeCallbacksAndMessages(null).
     */
    Handler mainHandler = new Handler();
    /**
     * A separate Handler on the same Looper, so clearing mainHandler leaves the pending exit-OTA
     * checks untouched.
     */
    private final Handler otaExitHandler = new Handler(mainHandler.getLooper());
    /**
     * Sport history is reassembled here: sportDataLength comes from byte 3 of the first frame and
     * sportBuffer grows until it reaches that length.
     */
    private int sportDataLength = 0;
    private byte[] sportBuffer = null;

    /**
     * Listener registered with the connector; notifications are handed over to the data thread,
     * while characteristic reads are handled directly on the thread that delivers them.
     */
    private class BleMsgReceiver implements BluetoothConnector.BleStateChangeListener {

        @Override
        public void onConnectionStateChanged(BluetoothGatt gatt, int status) {
            HyLog.i("HW25连接状态改变 onConnectionStatusChange:" + status);
            // Any status other than STATE_CONNECTED sets syncFinished, so the watchdog ends a
            // running sync at its next 200 ms poll instead of waiting for the 60 s cap.
            if (status != BluetoothGatt.STATE_CONNECTED) {
                syncFinished = true;
            }
        }

        @Override
        public void onCharacteristicData(byte[] data, BluetoothGattCharacteristic characteristic) {
            HyLog.i("HW25 origin 处理消息:" + BytesLogUtil.bytes2Hex(data) + "  characteristic:" + characteristic.getUuid().toString());
            // The characteristic travels in msg.obj and the raw bytes in the Bundle, so the data
            // thread handles the frame with the bytes as they arrived.
            Bundle bundle = new Bundle();
            Message msg = Message.obtain(dataHandler, dataHandleMsgWhat);
            msg.obj = characteristic;
            bundle.putByteArray(bundleKey, data);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // Battery read: the first byte taken unsigned (0 to 255) is stored in DeviceBattery
            // and sent as a local battery-change broadcast.
            if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.batteryLevel.toString())) {
                DeviceBattery.BandOrWatchBattery = data[0] & 0xFF;
                if (DeviceBattery.BandOrWatchBattery < 0) {
                    DeviceBattery.BandOrWatchBattery = 0;
                }
                HyLog.i("ds处理当前电量:" + DeviceBattery.BandOrWatchBattery);
                Intent intent = new Intent();
                intent.setAction("IXDEVIA_BROADCAST_ACTION_BATTERY_CHANGE");
                intent.putExtra("battery", DeviceBattery.BandOrWatchBattery);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if (characteristic.getUuid().toString().equalsIgnoreCase(BleDataCache.serviceFee1.toString())) {//获取实时运动数据
                // Bytes 0 to 2 form a little-endian 24-bit count with the top byte left 0; for
                // example 0x10 0x27 0x00 gives 0x002710, which is 10000 steps.
                byte[] stepCountChunk = new byte[4];
                stepCountChunk[3] = data[0];
                stepCountChunk[2] = data[1];
                stepCountChunk[1] = data[2];
                int realTimeStepCount = ((stepCountChunk[0] & 0xFF) << 24) | ((stepCountChunk[1] & 0xFF) << 16) | ((stepCountChunk[2] & 0xFF) << 8) | (stepCountChunk[3] & 0xFF);
                HyLog.i("hw25 处理当前步数数据:" + realTimeStepCount);
                notifyStepCountResult(realTimeStepCount);
            } else if (characteristic.getUuid().toString().equalsIgnoreCase(HW25CommandHelper.getInstance().statusCharacteristic.getUuid().toString())) {//获取硬件信息
                HyLog.i("获取固件版本号1:"+BytesLogUtil.bytes2Hex(characteristic.getValue()));
                HyLog.i("获取固件版本号:"+ HW25CommandHelper.getInstance().parseVersionString(characteristic.getValue()));
            }
        }

        @Override
        public void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status) {
        }
    }

    /**
     * Creates the storage operators, prepares the alarm player, starts the data thread with its
     * handler and registers the receiver. It must run before notifications arrive, because
     * onCharacteristicData posts to dataHandler; syncAllData calls it itself when sportsOperator
     * is still null.
     */
    public void init(Context context) {
        this.context = context;
        sportsOperator = new SportsDataOperator(context);
        sportsHistoryOperator = new SportsHistoryDataOperator(context);
        heartRateOperator = new HeartRateDataOperator(context);
        bloodOxygenOperator = new BloodOxygenDataOperator(context);
        HyLog.e("HW25DataSyncHelper.init() hw25BLEMsgReceiver = " + bleMsgReceiver);
        // The receiver is created once and reused by later init calls.
        if (null == bleMsgReceiver) {
            bleMsgReceiver = new BleMsgReceiver();
        }
        AlarmPlayer.getInstance().prepare(context);
        // A HandlerThread can be started only once, so a repeated init skips start; dataHandler is
        // still replaced by a new handler on the same Looper.
        if(!handlerThread.isAlive()) {
            handlerThread.start();
        }
        dataHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == dataHandleMsgWhat) {
                    Bundle b = msg.getData();
                    BluetoothGattCharacteristic c = (BluetoothGattCharacteristic)msg.obj;
                    byte[] data = b.getByteArray(bundleKey);
                    // Any exception, including index errors from frames shorter than the bytes a
                    // branch reads, is caught and logged here, so one bad frame does not stop the
                    // data thread.
                    try {
                        handleCharacteristicData(data,c);
                    } catch (Exception e) {
                        HyLog.e("HX07协议 DATA_HANDLE_MSG e = " + e.toString());
                    }
                }
            }
        };
        // Registration is skipped when the command helper has no connector yet.
        registerBleListener(bleMsgReceiver);
    }

    private void registerBleListener(BluetoothConnector.BleStateChangeListener listener) {
        if (HW25CommandHelper.getInstance().bluetoothConnector != null) {
            HW25CommandHelper.getInstance().bluetoothConnector.addBleStateChangeListener(listener);
        }
    }

    public void clearTakePhotoListener() {
        takePhotoListener = null;
    }

    public void setTakePhotoListener(PhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    /**
     * Clears only the re-entry guard; the stage buffers and counters are reset by the next
     * syncAllData through initWatchSettings.
     */
    public void resetSyncState() {
        HyLog.e("resetSyncState");
        syncing = false;
    }

    public void setDfuListener(DfuProgressListener l) {
        dfuListener = l;
    }

    public void setDataListener(DataListener l) {
        dataListener = l;
    }

    public void setDeviceEventListener(DeviceEventListener l) {
        deviceEventListener = l;
    }

    public void setDialTransportListener(DialTransportListener l) {
        dialTransportListener = l;
    }

    public void setRealtimeListener(SyncListener realtimeListener) {
        this.realtimeListener = realtimeListener;
    }

    public void setSyncFinished(boolean val) {
        syncFinished = val;
    }

    /**
     * Turns a computed sleep period into a DataSleep row for the logged-in user: the state list is
     * compressed into a comma-separated string with one entry per started ten states of each run,
     * capped by the number of ten-minute slots in the period. The sleep summary is pushed to the
     * listener only when the period ends today.
     */
    private DataSleep saveSleepRecord(UpgradeProgress up) {
        Date start = new Date(up.baseTime);
        Date end = new Date(up.endTime);

        // Number of ten-minute slots, rounded down, plus one; 23:00 to 07:00 is 480 minutes,
        // giving 48 + 1 = 49.
        int validDuration = (int)((end.getTime()-start.getTime()) / 1000 / 60 / 10) + 1;

        HyLog.e("hw25 sleep,start:" + TimeUtils.formatTimestamp(start.getTime()) + ",end:" +
                TimeUtils.formatTimestamp(end.getTime()) + ",light sleep = " +
                up.lightSleepMinutes + ",deep sleep = " + up.deepSleepMinutes + ",wake up = " +
                up.awakeMinutes + ",sleep long = " + up.sleepMinutes);

        HyLog.i("睡眠数据大小:"+up.states.size());
        List<String> statesTemps = new ArrayList<>();
        String sleepData = "";
        int validDataSize = 0;
        String lastSleepState = null;
        // Null states are skipped. Repeating states gather in statesTemps; a change of state, or
        // reaching the last index, flushes the run gathered so far under lastSleepState.
        for (int i=0;i<up.states.size();i++){
            if (up.states.get(i) != null){
                if (lastSleepState == null){
                    lastSleepState = up.states.get(i);
                    statesTemps.add(up.states.get(i));
                }else {
                    if (!lastSleepState.equals(up.states.get(i)) || i == up.states.size() - 1){
                        // Ceiling of run length over 10: a run of 25 states gives 2 + 1 = 3
                        // entries, a run of exactly 10 gives 1.
                        int statesChunk = statesTemps.size() / 10;
                        if (statesTemps.size() % 10 != 0){
                            statesChunk += 1;
                        }
                        HyLog.i("----statesTemps.size"+statesTemps.size());
                        for (int j = 0;j<statesChunk;j++){
                            if (sleepData.length() == 0){
                                validDataSize += 1;
                                sleepData = lastSleepState;
                            }else {
                                // Entries are appended only while validDataSize is at most
                                // validDuration, so the string holds at most validDuration + 1
                                // entries.
                                if (validDataSize <= validDuration){
                                    sleepData = sleepData+","+lastSleepState;
                                    validDataSize += 1;
                                }
                            }
                        }
                        statesTemps.clear();
                    }
                    lastSleepState = up.states.get(i);
                    statesTemps.add(up.states.get(i));
                }
            }
        }

        HyLog.i("插入睡眠数据:"+sleepData);
        SleepContent sleepContent = new SleepContent(start,sleepData,end);

        DataTime dataTime = new DataTime(start,end);
        DataSleep sleepEntity = new DataSleep(HyUserUtil.loginUser.getUserAccount(),sleepContent,dataTime,false,up.lightSleepMinutes,up.deepSleepMinutes,up.awakeMinutes,up.sleepMinutes);
        SleepDataOperator operator = new SleepDataOperator(context);
        operator.insertSleep(sleepEntity);
        try {
            // Only a period whose end falls on the current calendar day updates the sleep card and
            // listener; an exception here is logged and the inserted row stays.
            if (TimeUtils.getDayStart(end.getTime())==TimeUtils.getDayStart(System.currentTimeMillis())){
                HyLog.i("初始化今日睡眠...");
                notifySleepSummary(up.deepSleepMinutes, up.lightSleepMinutes, up.awakeMinutes, up.sleepMinutes);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return sleepEntity;
    }

    /**
     * Starts a full history sync unless one is already running: it resets state, pushes watch
     * settings, sends the first heart-rate request and starts the watchdog. The later stages
     * advance from frame handling on the data thread, each sending the next request when its data
     * is complete.
     */
    public void syncAllData(Context context) {
        HyLog.e("HW25  syncAllData,syncStart = " + syncing);
        if (syncing) {
            return;
        }
        SyncState.getInstance().startSyncWithNoProgress(context);
        syncing = true;
        HyLog.e("HW25同步所有数据...:" + sportsOperator+",syncStart = " + syncing);
        dataCache.clear();
        // Lazy init for callers that sync before init has run; it uses the context given here.
        if (sportsOperator == null) {
            init(context);
        }
        // Installs the default photo listener, replacing any listener set before.
        setupTakePhotoCallback();
        initWatchSettings();
        // requestDataY and requestStatus go out before the heart-rate request that opens the stage
        // chain; their replies are dispatched like any other frame.
        HW25CommandHelper.getInstance().requestDataY();
        HW25CommandHelper.getInstance().requestStatus();
        if (Producter.isHW25H(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
            HW25CommandHelper.getInstance().requestHeartRateData(0);
        } else {
            HW25CommandHelper.getInstance().requestHeartRateData(0);
        }

        heartRatePacketCount = 0;
        bloodOxygenPacketIndex = 0;
        dataQueryState = SLEEP_YESTERDAY;
        // syncFinished is cleared just before the watchdog starts so a value left over from the
        // previous sync cannot end this one at the first poll.
        syncFinished = false;
        // Watchdog: polls syncFinished every 200 ms for up to 300 rounds, about 60 s. On timeout
        // finishSync runs here once and the loop ends.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                for (int i = 1; i < 301; i++) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // On timeout syncing and SyncState are cleared here as well; on the
                    // syncFinished path only finishSync runs.
                    if (i == 300) {
                        syncing = false;
                        finishSync();
                        syncFinished = true;
                        SyncState.getInstance().setSyncing(false);
                        break;
                    }
                    if (syncFinished) {
                        finishSync();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Runs on the data thread for each notification and dispatches by characteristic UUID:
     * real-time steps, command frames, battery and standard heart rate. Command frames start 0xFE
     * 0xEA and bytes 3 and 4 select the branch; which bytes each branch tests differs, and
     * branches are tried top to bottom so the first match wins.
     */
    private void handleCharacteristicData(byte[] data,BluetoothGattCharacteristic characteristic) {
        String uuid = characteristic.getUuid().toString();
        if (uuid.equalsIgnoreCase(BleDataCache.serviceFee1.toString())) {//实时获取运动数据
            // Frames of 3 bytes or fewer are ignored; the count goes to the device listener and to
            // realtimeListener.onStart.
            if (data.length > 2) {
                byte[] stepCountChunk = new byte[4];
                stepCountChunk[3] = data[0];
                stepCountChunk[2] = data[1];
                stepCountChunk[1] = data[2];
                int realTimeStepCount = ((stepCountChunk[0] & 0xFF) << 24) | ((stepCountChunk[1] & 0xFF) << 16) | ((stepCountChunk[2] & 0xFF) << 8) | (stepCountChunk[3] & 0xFF);
                HyLog.e("HW25  处理当前步数数据:" + realTimeStepCount);
                notifyStepCountResult(realTimeStepCount);
                if (realtimeListener != null) {
                    realtimeListener.onStart(realTimeStepCount);
                }
            }
        } else if (uuid.equalsIgnoreCase(BleDataCache.serviceFee3.toString())) {
            // Day-history step frame: byte 4 is 0x33 and byte 5 selects 1 or 2 days back; bytes 6
            // to 8 are a little-endian 24-bit count, saved under the day start of now minus that
            // many days.
            if (data.length >= 9 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x33 && ((data[5] & 0xFF) == 1 || (data[5] & 0xFF) == 2)) {
                int offsetDays = 0;
                if ((data[5] & 0xFF) == 1) {//昨日
                    HyLog.i("处理昨日步数数据");
                    offsetDays = 1;
                } else if ((data[5] & 0xFF) == 2) {//前日
                    HyLog.i("处理前日步数数据");
                    offsetDays = 2;
                }
                byte[] stepCountChunk = new byte[4];
                stepCountChunk[3] = data[6];
                stepCountChunk[2] = data[7];
                stepCountChunk[1] = data[8];

                int daySteps = ((stepCountChunk[0] & 0xFF) << 24) | ((stepCountChunk[1] & 0xFF) << 16) | ((stepCountChunk[2] & 0xFF) << 8) | (stepCountChunk[3] & 0xFF);
                saveSteps(System.currentTimeMillis() - offsetDays * TimeConstants.dayMillis, daySteps);
            } else if (data.length >= 5 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA) {
                // 0x35 or 0x36 open a heart-rate packet and 0x32 or 0x33 a sleep block; 0x33
                // reaches this test only when byte 5 is neither 1 nor 2.
                if ((data[4] & 0xFF) == 0x35 || (data[4] & 0xFF) == 0x36){
                    HyLog.e("初始化，标记开始获取心率数据");
                    heartRateSyncing = true;
                }
                if ((data[4] & 0xFF) == 0x32 || (data[4] & 0xFF) == 0x33) {
                    HyLog.e("初始化，标记开始获取睡眠数据");
                    sleepSyncing = true;
                }
                if ((data[4] & 0xFF) == 0x37) {
                    HyLog.e("初始化，标记开始获取运动数据");
                    sportSyncing = true;
                    sportBuffer = null;
                    // removeCallbacksAndMessages(null) drops every pending runnable on
                    // mainHandler. That includes the sport or oxygen timeout and the delayed
                    // report posted by finishSync. The 90 s OTA-exit check runs on otaExitHandler.
                    mainHandler.removeCallbacksAndMessages(null);
                }
                // 0x3C opens a blood-oxygen packet and cancels pending mainHandler callbacks,
                // including the 3 s fallbacks that would end the sync.
                if ((data[4] & 0xFF) == 0x3C) {
                    HyLog.e("初始化，标记开始获取血氧数据");
                    bloodOxygenReceiving = true;
                    mainHandler.removeCallbacksAndMessages(null);
                }
            }
            // While a stream flag is set, every frame on this characteristic goes to that handler,
            // command frames included; each handler drops frames whose bytes 3 and 4 are 0x07 and
            // 0x63.
            if (heartRateSyncing) {
                handleHeartRateData(data);
            } else if (sleepSyncing) {
                handleSleepData(data);
            }  else if (sportSyncing) {
                handleSportData(data);
            } else if (bloodOxygenReceiving) {
                handleBloodOxygenData(data);
            } else if (data.length < 4) {//本次数据读取完毕,完结
                sleepSyncing = false;
                syncFinished = true;
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x05 && (data[4] & 0xFF) == 0x66) {//进入拍照界面
                HyLog.i("进入拍照界面..." + takePhotoListener + " , 当前是否在拍照界面：" + TakePhotoActivity.isTakingPhoto);
                if (TakePhotoActivity.isTakingPhoto) {
                    if (takePhotoListener != null) {
                        takePhotoListener.onTakePhoto();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            sendBroadcastAction("android.request.camera.permission");
                        } else {
                            Intent i = new Intent(context, TakePhotoActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                    }
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x06 && (data[4] & 0xFF) == 0x6D) {//单次测量心率返回
                // A zero reading is not stored but is still reported to the listener; stored
                // values must also pass saveHeartRate's 41 to 199 range.
                if ((data[5] & 0xFF) != 0) {
                    saveHeartRate(System.currentTimeMillis(), data[5] & 0xFF);
                }
                HyLog.i("单次测量心率返回:" + (data[5] & 0xFF));
                notifyHeartRateResult(data[5] & 0xFF);
                HW25CommandHelper.getInstance().setLiftWristSwitch(false);
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x33 && ((data[5] & 0xFF) == 1 || (data[5] & 0xFF) == 2)) {//昨日或前日步数，已在上面处理
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x06 && (data[4] & 0xFF) == 0x2D) {//久坐提醒
                HyLog.i("收到久坐提醒...:" + BytesLogUtil.bytes2Hex(data));
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x06 && (data[4] & 0xFF) == 0x2B) {//语言提醒
                HyLog.i("收到语言提醒...:" + BytesLogUtil.bytes2Hex(data));
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x06 && (data[4] & 0xFF) == 0x67) {//电话控制
                // Byte 5 chooses the action: 0 alternates actions 1 and 2 through callToggle, 1
                // maps to 4, 2 maps to 3, and 3 ends the current call; other values do nothing.
                byte state = data[5];
                switch (state) {
                    case 0x00:
                        if (callToggle) {
                            notifyPhoneAction(2);
                        } else {
                            notifyPhoneAction(1);
                        }
                        callToggle = !callToggle;
                        break;
                    case 0x01:
                        notifyPhoneAction(4);
                        break;
                    case 0x02:
                        notifyPhoneAction(3);
                        break;
                    case 0x03:
                        HyLog.i("挂断电话通知..");
                        // Without CALL_PHONE a broadcast goes out through sendBroadcastAction,
                        // else PhoneCallUtil.endCall runs; the version block below then tries
                        // again, using TelecomManager.endCall on API 28 and later when
                        // ANSWER_PHONE_CALLS is held.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            sendBroadcastAction("android.hangup.phone");
                        } else {
                            PhoneCallUtil.endCall(context);
                        }
                        if (android.os.Build.VERSION.SDK_INT >= 28) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                                context.sendBroadcast(new Intent("android.hangup.phone"));
                                HyLog.i(" no CALL_PHONE permission ANSWER_PHONE_CALLS");
                            } else {
                                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                                if (telecomManager != null) {
                                    HyLog.i("endCall");
                                    telecomManager.endCall();
                                }
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                context.sendBroadcast(new Intent("android.hangup.phone"));
                                HyLog.i(" no CALL_PHONE permission CALL_PHONE");
                            } else {
                                PhoneCallUtil.endCall(context);
                            }
                        }
                        break;
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x05 && (data[4] & 0xFF) == 0x62) { //查手机
                HyLog.i("查找手机...:" + BytesLogUtil.bytes2Hex(data));
                try {
                    // The alarm is reset 10 s later on a TaskExecutor thread.
                    AlarmPlayer.getInstance().start();
                    TaskExecutor.execute(new TaskExecutor.Task() {
                        @Override
                        public void handle() {
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AlarmPlayer.getInstance().reset();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x06 && (data[4] & 0xFF) == 0x62) { //查手机
                HyLog.i("查找手机...:" + BytesLogUtil.bytes2Hex(data));
                try {
                    AlarmPlayer.getInstance().start();
                    TaskExecutor.execute(new TaskExecutor.Task() {
                        @Override
                        public void handle() {
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AlarmPlayer.getInstance().reset();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x09 && (data[4] & 0xFF) == 0x26) { //目标提醒
                HyLog.i("收到目标提醒...:" + BytesLogUtil.bytes2Hex(data));
                byte[] goalStepChunk = new byte[4];
                goalStepChunk[3] = data[5];
                goalStepChunk[2] = data[6];
                goalStepChunk[1] = data[7];
                goalStepChunk[0] = data[8];
                int goalStep = ((goalStepChunk[0] & 0xFF) << 24) | ((goalStepChunk[1] & 0xFF) << 16) | ((goalStepChunk[2] & 0xFF) << 8) | (goalStepChunk[3] & 0xFF);
                HyLog.i("目标步数解析为:" + goalStep);
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x67) {//挂断电话
                if ((data[5] & 0xFF) == 0x03) {
                    HyLog.i("挂断电话通知...");
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        sendBroadcastAction("android.hangup.phone");
                    } else {
                        PhoneCallUtil.endCall(context);
                    }
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x63) {//固件升级
                if (data.length == 7) {
                    // The offset is big-endian in bytes 5 and 6: byteArrayToInt reads tempChunk
                    // little-endian, so data[6] becomes the low byte; 0x01 0x02 gives 0x0102,
                    // which is 258.
                    byte[] tempChunk = new byte[4];
                    tempChunk[0] = data[6];
                    tempChunk[1] = data[5];
                    int offset = byteArrayToInt(tempChunk);
                    HyLog.i("固件升级手表回复偏移量:" + offset + "  原始数据为:" + BytesLogUtil.bytes2Hex(data));
                    HyLog.e("OtaUtil.OtaRun ：" + OtaState.otaInProgress + " ,  isWiatExitOta :" + waitingExitOta);
                    // Arms a single 90 s check, and waitingExitOta keeps replies from stacking
                    // more. If the OTA screen is not running by then, sendExitOta is sent.
                    // The check is armed even when no firmware is available below.
                    if (!OtaState.otaInProgress && !waitingExitOta) {
                        otaExitHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!OtaState.otaInProgress){
                                    HyLog.e("不在OTA界面 发送退出OTA命令");
                                    HW25CommandHelper.getInstance().sendExitOta();
                                    waitingExitOta = false;
                                }
                            }
                        },90 * 1000);
                        waitingExitOta = true;
                    }
                    BandVersion bandVersion = HW25CommandHelper.bandVersion;
                    if (bandVersion == null || bandVersion.getVersionPath() == null){
                        HyLog.e("没有新固件版本信息");
                        return;
                    }
                    // Built from bandVersion's path on the first request and reused for every
                    // later offset until the CRC step sets it back to null.
                    if (firmwareHelper == null){
                        firmwareHelper = new MYFirmwareFileHelper(new File(HW25CommandHelper.bandVersion.getVersionPath()));
                    }

                    // Offset 0 is the first request of a transfer, so the start is reported to the
                    // DFU listener.
                    if (offset == 0){
                        if (dfuListener != null){
                            dfuListener.onDfuProcessStarted(null);
                        }
                    }

                    // Chunk size is the connection MTU capped at 240: an MTU of 185 gives 185 and
                    // one of 512 gives 240; the size also selects the send method below.
                    int size = 240;
                    if (BluetoothConnector.mtu <= 240){
                        size = BluetoothConnector.mtu;
                    }
                    byte[] sendData;
                    if (Producter.isHX10SData(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                        if (OtaState.otaFile == null){
                            // Read once and kept in OtaState.otaFile for all later offsets.
                            OtaState.otaFile = FileUtil.readBytes(new File(HW25CommandHelper.bandVersion.getVersionPath()));
                        }
                        // sliceBytes cuts the chunk for this offset and size from the whole image,
                        // and progress is computed from offset * size bytes.
                        sendData = OtaState.sliceBytes(OtaState.otaFile,offset,size);

                        if (offset > 0){
                            if (dfuListener != null){
                                dfuListener.onProgressChanged(null,OtaState.getPercent(offset * size),0,0,0,0);
                            }
                        }
                    }else {
                        sendData = firmwareHelper.getTransFirmwareDataOfIndex(offset);
                        if (offset > 0){
                            if (dfuListener != null){
                                dfuListener.onProgressChanged(null,HW25CommandHelper.getInstance().calcPercent(offset),0,0,0,0);
                            }
                        }
                    }
                    if (sendData != null) {
                        HyLog.i("需要发送的数据大小:" + sendData.length);
                        HyLog.i("需要发送的字节数据为:" + BytesLogUtil.bytes2Hex(sendData));
                        // Chunks above 23 bytes go out through sendDataChunk with the size,
                        // smaller ones through sendChunkedData.
                        if (size > 23){
                            HW25CommandHelper.getInstance().sendDataChunk(sendData,size);
                        } else {
                            HW25CommandHelper.getInstance().sendChunkedData(sendData);
                        }
                    } else {
                        HyLog.i("OTA senddata is null");
                    }

                } else if ((data[5] & 0xFF) == 0xFF && (data[6] & 0xFF) == 0xFF) {
                    byte[] tempChunk = new byte[4];
                    tempChunk[0] = data[8];
                    tempChunk[1] = data[7];
                    int checkCode = byteArrayToInt(tempChunk);
                    HyLog.i("固件升级手表回复CRC校验值:" + checkCode);
                    //发送CRC校验文件数据
                    byte[] checkData = firmwareHelper.checkFirmwareFileCRC(checkCode);
                    HyLog.i("需要发送的CRC校验数据大小:" + checkData.length + " , data :" + BytesLogUtil.bytes2Hex(checkData));
                    if (checkData[checkData.length - 1] == 0x00) {
                        HyLog.i("固件升级手表回复CRC校验成功:" + checkCode);
                        // Clearing enabled makes a later reportFirmwareError do nothing, so a
                        // completed transfer is not reported as failed afterwards.
                        HW25CommandHelper.enabled = false;
                        if (dfuListener != null){
                            dfuListener.onDfuCompleted(null);
                        }
                    } else {
                        if (dfuListener != null){
                            dfuListener.onError(null,0,0,"");
                        }
                    }
                    // The answer frame is sent whether the CRC matched or not, then the helper is
                    // dropped for the next transfer.
                    HW25CommandHelper.getInstance().sendFrame(checkData);
                    firmwareHelper = null;
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x74 && data.length == 7) {//表盘升级回复
                byte[] tempChunk = new byte[4];
                tempChunk[0] = data[6];
                tempChunk[1] = data[5];
                int offset = byteArrayToInt(tempChunk);
                if (dialFileHelper == null){
                    if (DialTransportUtils.DialFileUri == null){
                        return;
                    }
                    File file = new File(DialTransportUtils.DialFileUri);
                    if (file.exists()){
                        DialTransportUtils.DialFileSize = file.length();
                    }
                    dialFileHelper = new MYFirmwareFileHelper(file);
                }
                HyLog.e("watch_dial","固件升级手表回复偏移量:" + offset + "  原始数据为:" + BytesLogUtil.bytes2Hex(data));
                int size = 240;
                if (BluetoothConnector.mtu <= 240){
                    size = BluetoothConnector.mtu;
                }
                HyLog.e("send size deviceMtu =" + size);
                // With chunks above 23 bytes, data and progress come from DialTransportUtils and
                // are written without waiting; otherwise the helper's indexed block is sent in
                // pieces, with progress from calcProgressPercent over 256-byte blocks.
                if (size > 23){
                    byte[] sendData = DialTransportUtils.getDialMarketSendData(offset,size);
                    if (offset > 0) {
                        int progress = DialTransportUtils.getDialMarketProgress(offset,size);
                        if (dialTransportListener != null){
                            dialTransportListener.onProgressChanged(progress);
                        }
                        HyLog.e("watch_dial","progress = " + progress);
                    }
                    HyLog.e("watch_dial","需要发送的数据大小 =" + sendData.length);
                    HyLog.e("watch_dial","需要发送的字节数据为 =" + BytesLogUtil.bytes2Hex(sendData));
                    HW25CommandHelper.getInstance();
                    HW25CommandHelper.writeCommandNoWait(sendData);

                } else {
                    byte[] sendData = dialFileHelper.getTransFirmwareDataOfIndex(offset);
                    if (offset > 0) {
                        int progress = calcProgressPercent(offset, DialTransportUtils.DialFileSize);
                        if (dialTransportListener != null){
                            dialTransportListener.onProgressChanged(progress);
                        }
                        HyLog.e("watch_dial","progress = " + progress);
                    }
                    HyLog.e("watch_dial","需要发送的数据大小:" + sendData.length);
                    HyLog.e("watch_dial","需要发送的字节数据为:" + BytesLogUtil.bytes2Hex(sendData));
                    HW25CommandHelper.getInstance().sendChunkedCommand(sendData);
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x74 && (data[5] & 0xFF) == 0xFF && (data[6] & 0xFF) == 0xFF) {
                // Dial CRC reply: the helper's answer frame gets byte 4, the position this method
                // switches on in incoming frames, set to 0x74 before it is sent; the helper and
                // TransportRun are reset even when no helper existed.
                byte[] tempChunk = new byte[4];
                tempChunk[0] = data[8];
                tempChunk[1] = data[7];
                int checkCode = byteArrayToInt(tempChunk);
                HyLog.e("watch_dial","固件升级手表回复CRC校验值:" + checkCode);
                MYFirmwareFileHelper firmwareHelper = dialFileHelper;
                if (firmwareHelper != null){
                    byte[] checkData = firmwareHelper.checkFirmwareFileCRC(checkCode);
                    checkData[4] = 0x74;
                    HyLog.e("watch_dial","需要发送的CRC校验数据大小:" + checkData.length);
                    if (checkData[checkData.length - 1] == 0x00) {
                        HyLog.e("watch_dial","固件升级手表回复CRC校验成功:" + checkCode);
                        HyLog.e("watch_dial","表盘发送成功");
                        if (dialTransportListener != null){
                            dialTransportListener.onSuccess();
                        }
                    } else {
                        HyLog.e("watch_dial","表盘发送失败");
                        if (dialTransportListener != null){
                            dialTransportListener.onFail();
                        }
                    }
                    HW25CommandHelper.getInstance().sendRawBytes(checkData);
                }
                dialFileHelper = null;
                WatchDialUtils.TransportRun = false;
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x84) {
                Intent intent = new Intent();
                intent.setAction("CHECK_DIAL_NUMBER_RESULT");
                // 0xFF 0xFF in bytes 5 and 6 is broadcast as isOtaDial false, any other pair as
                // true.
                if ((data[5] & 0xFF) == 0xFF && (data[6] & 0xFF) == 0xFF) {
                    HyLog.i("不是OTA过的表盘");
                    intent.putExtra("isOtaDial", false);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    HyLog.i("OTA过的表盘");
                    intent.putExtra("isOtaDial", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x68) {
                HyLog.i("device control sport");
                // Byte 5 maps to the broadcast mode: 0x00 to 0, 0xFF to 1, 0xFE to 2, and any
                // other value to 3.
                int type_sport = 0x00;
                if ((data[5] & 0xFF) == 0x00) {
                    type_sport = 0x00;
                } else if ((data[5] & 0xFF) == 0xFF) {
                    type_sport = 0x01;
                } else if ((data[5] & 0xFF) == 0xFE) {
                    type_sport = 0x02;
                } else if ((data[5] & 0xFF) != 0x00 && (data[5] & 0xFF) != 0xFF && (data[5] & 0xFF) != 0xFE) {
                    type_sport = 0x03;
                }
                Intent intent = new Intent();
                intent.setAction("BROADCAST_DEVICE_CONTROL_SPORT");
                intent.putExtra("mode", type_sport);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x57) {
                HyLog.i("回复运动实时数据 :" + data.length);
                // Only exactly 19 bytes are parsed: the high nibble of byte 5 is the mode and the
                // low nibble the state, so 0x21 gives mode 2 and state 1; step and time are
                // little-endian 32-bit, distance and calories little-endian 16-bit.
                if (data.length == 19){
                    int type_sport = (data[5] & 0xFF & 0xF0) >> 4;
                    int mSportState = (data[5] & 0xFF) & 0x0F;
                    int hr = (data[6] & 0xFF);
                    int step = bytesToInt32(data[7], data[8], data[9], data[10]);
                    int time = bytesToInt32(data[11], data[12], data[13], data[14]);
                    int distance = bytesToInt16(data[15], data[16]);
                    int calories = bytesToInt16(data[17], data[18]);
                    HyLog.i("回复运动实时数据 运动模式："+type_sport+"状态:"+mSportState+  "  ,心率："+hr+" , 步数："+step+" , 时长："+time+"，距离："+distance+",卡路里："+calories);

                    Intent intent = new Intent();
                    intent.setAction("BROADCAST_DEVICE_UPLOAD_DATA");
                    intent.putExtra("mode", type_sport);
                    intent.putExtra("state", mSportState);
                    intent.putExtra("hr", hr);
                    intent.putExtra("step", step);
                    intent.putExtra("time", time);
                    intent.putExtra("distance", distance);
                    intent.putExtra("calorie", Float.valueOf(calories));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // The workout heart rate is also stored, subject to saveHeartRate's range
                    // check.
                    saveHeartRate(System.currentTimeMillis(),hr);
                } else {
                    HyLog.i("运动实时数据长度不符合协议 不处理 :" + data.length);
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x34) {
                //不处理
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x85) {
                // Needs at least 19 bytes: bits 0 to 3 of byte 5 each enable one mode, and the
                // month in byte 9 is 1-based, hence the minus one for Calendar. The settings built
                // here are only logged.
                if (data.length >= 19) {
                    byte enable = data[5];
                    byte cycleDay = data[7];
                    byte perioRemindDay = data[8];
                    byte month_remind = data[9];
                    byte day_remind = data[10];
                    byte hour_remind = data[11];
                    byte min_remind = data[12];

                    byte date1 = data[13];
                    byte date2 = data[14];
                    byte date3 = data[15];
                    byte date4 = data[16];
                    byte date5 = data[17];
                    byte date6 = data[18];

                    PhysiologySettings mPhysiologySettings = new PhysiologySettings();

                    if ((data[5] & 0x01) > 0) {
                        mPhysiologySettings.setEnable(true);
                        mPhysiologySettings.setModePeriod(true);
                    }
                    if ((data[5] & 0x02) > 0) {
                        mPhysiologySettings.setEnable(true);
                        mPhysiologySettings.setModeOvulation(true);
                    }
                    if ((data[5] & 0x04) > 0) {
                        mPhysiologySettings.setEnable(true);
                        mPhysiologySettings.setModeOvulationDay(true);
                    }
                    if ((data[5] & 0x08) > 0) {
                        mPhysiologySettings.setEnable(true);
                        mPhysiologySettings.setModeEnd(true);
                    }

                    mPhysiologySettings.setDayCycle(cycleDay);
                    mPhysiologySettings.setDayPeriod(perioRemindDay);

                    Calendar now = Calendar.getInstance();
                    HyLog.e("lastRemindMonth :" + month_remind);
                    now.set(Calendar.MONTH, month_remind - 1);
                    now.set(Calendar.DAY_OF_MONTH, day_remind);
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    now.set(Calendar.MINUTE, 0);
                    now.set(Calendar.SECOND, 0);

                    HyLog.e("now.getTimeInMillis() :" + now.getTimeInMillis());
                    mPhysiologySettings.setLastRemindStart(now.getTimeInMillis());
                    mPhysiologySettings.setRemindHour(hour_remind);
                    mPhysiologySettings.setRemindMin(min_remind);

                    HyLog.e("查询经期提醒结果：" + mPhysiologySettings.toString());
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x6E && data.length == 7) {//背景表盘升级回复
                // Background-dial request: the big-endian offset from bytes 5 and 6 is read two
                // ways, as an index of MTU-sized chunks for the direct path and as an index of
                // 256-byte blocks for the framed path.
                int size = 240;
                if (BluetoothConnector.mtu <= 240) {
                    size = BluetoothConnector.mtu;
                }
                HyLog.e("deviceMtu : " + size);
                byte[] tempChunk = new byte[4];
                tempChunk[0] = data[6];
                tempChunk[1] = data[5];
                int offset = byteArrayToInt(tempChunk);
                int currentStartPosition = offset * 256;

                int start = offset * size;
                HyLog.i("背景表盘设置 手表回复偏移量:" + offset + " , 当前开始位置：" + start);
                if (DialTransportUtils.RTK_OTA_DATA != null) {
                    HyLog.i(" 需要发送的数量" + DialTransportUtils.RTK_OTA_DATA.length);
                }
                if (DialTransportUtils.RTK_OTA_DATA != null && DialTransportUtils.isDialUpdating) {
                    byte[] firmware = DialTransportUtils.RTK_OTA_DATA;
                    if (size > 23) {
                        HyLog.e("send size deviceMtu :" + size);
                        byte[] sendMsg;
                        // The last chunk holds only the remaining bytes. Progress is start over
                        // image length: a 10000-byte image with size 240 and offset 20 gives start
                        // 4800 and 48 percent.
                        if (firmware.length - start >= size) {
                            sendMsg = new byte[size];
                            System.arraycopy(firmware, start, sendMsg, 0, size);
                        } else {
                            sendMsg = new byte[firmware.length - start];
                            System.arraycopy(firmware, start, sendMsg, 0, sendMsg.length);
                        }

                        int progress = (int) (start * 100f / firmware.length);
                        if (dialTransportListener != null) {
                            dialTransportListener.onProgressChanged(progress);
                        }
                        HW25CommandHelper.getInstance();
                        HW25CommandHelper.writeCommandNoWait(sendMsg);

                    } else {
                        byte[] sendMsg;
                        byte[] sendMsgTemp;
                        // Byte 3 is 0 for a full 256-byte block and the remaining count for the
                        // last one, which is below 256 here; the CRC is computed over the payload
                        // copy only, not the 4-byte header.
                        if (firmware.length - currentStartPosition >= 256) {
                            sendMsgTemp = new byte[256];
                            sendMsg = new byte[256 + 4];
                            sendMsg[3] = (byte) 0x00;
                            System.arraycopy(firmware, currentStartPosition, sendMsgTemp, 0, 256);
                            System.arraycopy(firmware, currentStartPosition, sendMsg, 4, 256);
                        } else {
                            sendMsgTemp = new byte[firmware.length - currentStartPosition];
                            sendMsg = new byte[firmware.length - currentStartPosition + 4];
                            sendMsg[3] = (byte) (firmware.length - currentStartPosition);
                            System.arraycopy(firmware, currentStartPosition, sendMsgTemp, 0, sendMsgTemp.length);
                            System.arraycopy(firmware, currentStartPosition, sendMsg, 4, sendMsg.length - 4);
                        }

                        int progress = calcProgressPercent(offset, firmware.length);
                        if (dialTransportListener != null) {
                            dialTransportListener.onProgressChanged(progress);
                        }

                        byte[] crc = computeCrc16(sendMsgTemp);
                        HyLog.e("发送字节码内容 :" + BytesLogUtil.bytes2Hex(sendMsgTemp));
                        HyLog.e("CRC16  :" + BytesLogUtil.bytes2Hex(crc));
                        // 帧头 0xFE 后跟本包 CRC16
                        sendMsg[0] = (byte) 0xFE;
                        sendMsg[1] = crc[0];
                        sendMsg[2] = crc[1];

                        HyLog.e("发送数据内容 :" + BytesLogUtil.bytes2Hex(sendMsg));
                        HW25CommandHelper.getInstance().sendChunkedCommand(sendMsg);
                    }
                } else {
                    HyLog.e("发送内容为空 或 不在OTA界面 发送退出OTA命令");
                    // With no image or no update running, sendExitOta is sent, logged as the
                    // exit-OTA command.
                    HW25CommandHelper.getInstance().sendExitOta();
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x6E && data.length == 9) {//背景表盘升级CRC校验
                // Final check: bytes 7 and 8 must equal computeCrc16 of the whole image;
                // setDndMode receives the result and isDialUpdating is cleared either way.
                if (DialTransportUtils.RTK_OTA_DATA != null) {
                    HyLog.i(" 需要发送的数量" + DialTransportUtils.RTK_OTA_DATA.length);
                    byte[] localCrc = computeCrc16(DialTransportUtils.RTK_OTA_DATA);
                    HyLog.e("local CRC :" + BytesLogUtil.bytes2Hex(localCrc));
                    if (data[7] == localCrc[0] && data[8] == localCrc[1]) {
                        HyLog.i(" CRC 校验成功 ");
                        HW25CommandHelper.getInstance().setDndMode(true);
                        if (dialTransportListener != null){
                            dialTransportListener.onSuccess();
                        }
                    } else {
                        HyLog.i(" CRC 校验失败 ");
                        HW25CommandHelper.getInstance().setDndMode(false);
                        if (dialTransportListener != null){
                            dialTransportListener.onFail();
                        }
                    }
                    DialTransportUtils.isDialUpdating = false;
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x39) {
                HyLog.i("回复表盘布局信息:");
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x53 && (data[5] & 0xFF) == 0x0A) {//TP升级或者查询回复
                HyLog.i("receiver TP version , current versionName :" + HW25CommandHelper.hwVersion + " ,versionCode :" + HW25CommandHelper.parsedVersion);
                // Only when parsedVersion is 202 and bytes 7 to 9 match the values tested is the
                // asset loaded and BROADCAST_TP_UPDATE sent.
                if (HW25CommandHelper.parsedVersion == 202) {
                    if (data.length > 10 && (data[7] & 0xFF) == 0xB4 && (data[8] & 0xFF) == 0x71 && (data[9] & 0xFF) == 0x03) {
                        if (OtaState.otaData == null){
                            // The asset is read once and cached in OtaState.otaData.
                            OtaState.otaData= FileUtil.readAsset(context,"TP_201113.bin");
                        }
                        if (OtaState.otaData != null && OtaState.otaData.length > 0) {
                            HyLog.e("TP DATA length :" + OtaState.otaData.length);
                            sendBroadcastAction("BROADCAST_TP_UPDATE");
                        } else {
                            HyLog.e("TP DATA null :");
                        }
                    } else {
                        HyLog.i("don't need update TP version");
                    }
                } else {
                    HyLog.e("not support tp update");
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x6C && data.length == 7) {//TP升级回复
                // Same offset and MTU rules as the firmware branch, with the packet cut by
                // OtaState.getPacket and written without waiting; with no TP image the request
                // gets no reply.
                int size = 240;
                byte[] tempChunk = new byte[4];
                tempChunk[0] = data[6];
                tempChunk[1] = data[5];
                int offset = byteArrayToInt(tempChunk);
                HyLog.i("TP升级手表回复偏移量:" + offset);
                HyLog.e("OtaUtil.OtaRun ：" + OtaState.otaInProgress + " ,  isWiatExitOta :" + waitingExitOta);
                // Same 90 s check as the firmware path, but the exit sends sendExitTpOta and clears
                // otaActive.
                if (!OtaState.otaInProgress && !waitingExitOta) {
                    otaExitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!OtaState.otaInProgress){
                                HyLog.e("不在OTA界面 发送退出OTA命令");
                                HW25CommandHelper.getInstance().sendExitTpOta();
                                OtaState.upgrading = false;
                                waitingExitOta = false;
                            }
                        }
                    },90 * 1000);
                    waitingExitOta = true;
                }

                if (OtaState.otaData == null) {
                    HyLog.e("没有新TP固件信息");
                    return;
                }

                if (offset == 0){
                    if (dfuListener != null){
                        dfuListener.onDfuProcessStarted(null);
                    }
                }
                if (BluetoothConnector.mtu <= 240) {
                    size = BluetoothConnector.mtu;
                }
                HyLog.e("deviceMtu : " + size);
                byte[] sendData;
                sendData = OtaState.getPacket(offset,size);
                if (offset > 0) {
                    if (dfuListener != null){
                        dfuListener.onProgressChanged(null, OtaState.calculateProgress(offset,size), 0, 0, 0, 0);
                    }
                }
                HyLog.i("需要发送的数据大小:" + sendData.length);
                HyLog.i("需要发送的字节数据为:" + BytesLogUtil.bytes2Hex(sendData));
                HW25CommandHelper.getInstance();
                HW25CommandHelper.writeCommandNoWait(sendData);

            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x6C && data.length == 9) {//TP升级CRC校验
                // Same CRC rule as the background dial, with setSleepMode given the result and
                // sendExitTpOta sent in both cases.
                if (OtaState.otaData != null) {
                    HyLog.i(" 需要发送的数量" + OtaState.otaData.length);
                    byte[] localCrc = computeCrc16(OtaState.otaData);
                    HyLog.e("local TP CRC :" + BytesLogUtil.bytes2Hex(localCrc));
                    if (data[7] == localCrc[0] && data[8] == localCrc[1]) {
                        HyLog.i("TP CRC 校验成功 ");
                        HW25CommandHelper.getInstance().setSleepMode(true);
                        if (dfuListener != null){
                            dfuListener.onDfuCompleted(null);
                        }
                    } else {
                        HyLog.i(" CRC 校验失败 ");
                        HW25CommandHelper.getInstance().setSleepMode(false);
                        if (dfuListener != null){
                            dfuListener.onError(null,0,0,"");
                        }
                    }
                    HW25CommandHelper.getInstance().sendExitTpOta();
                    OtaState.upgrading = false;
                }
            } else if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x6B && data.length == 6) {//血氧实时数据
                HyLog.e("血氧实时数据上报");
                // Byte 5 is stored as the current reading; values over 100 are rejected by
                // saveBloodOxygen.
                saveBloodOxygen(System.currentTimeMillis(), data[5] & 0xFF);
            }
        } else if (uuid.equalsIgnoreCase(BleDataCache.batteryLevel.toString())) {
            byte[] soc = data;
            // An empty notification is ignored; otherwise the level is handled as in
            // onCharacteristicRead.
            if (soc == null || soc.length < 1) {
                return;
            }
            DeviceBattery.BandOrWatchBattery = soc[0] & 0xFF;
            if (DeviceBattery.BandOrWatchBattery < 0) {
                DeviceBattery.BandOrWatchBattery = 0;
            }
            HyLog.i("获取到电量:" + DeviceBattery.BandOrWatchBattery);
            Intent intent = new Intent();
            intent.setAction("IXDEVIA_BROADCAST_ACTION_BATTERY_CHANGE");
            intent.putExtra("battery", DeviceBattery.BandOrWatchBattery);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (uuid.equalsIgnoreCase(BleDataCache.heartRateMeasurement.toString())) {
            HyLog.i("获取到实时心率");
            // Stored only for a 4-byte value with non-zero byte 1; realtimeListener gets byte 1
            // whenever a value is present.
            if (characteristic.getValue() != null && characteristic.getValue().length == 4 && (characteristic.getValue()[1] & 0xFF) > 0) {
                HyLog.i("获取到实时心率 值:" + (characteristic.getValue()[1] & 0xFF));
                saveHeartRate(System.currentTimeMillis(), characteristic.getValue()[1] & 0xFF);
            }
            if (realtimeListener != null) {
                if (characteristic.getValue() != null) {
                    realtimeListener.onEnd(characteristic.getValue()[1] & 0xFF);
                }
            }
        }
    }

    /**
     * Little-endian: b1 is the lowest byte, so 0x10 0x27 0x00 0x00 gives 10000.
     */
    private int bytesToInt32(byte b1, byte b2, byte b3, byte b4) {
        return (b1 & 0xff) | (b2 & 0xff) << 8 | (b3 & 0xff) << 16 | (b4 & 0xff) << 24;
    }

    /**
     * Little-endian 16-bit in the range 0 to 65535; 0xE8 0x03 gives 1000.
     */
    private int bytesToInt16(byte b1, byte b2) {
        return (b1 & 0xff) | (b2 & 0xff) << 8;
    }

    /**
     * Ends a sync from the watchdog thread: clears syncing and the sleep and heart-rate flags,
     * reads two characteristics again, and two seconds later on mainHandler reports completion and
     * requests the daily report. A sport or oxygen start frame arriving within those two seconds
     * clears mainHandler and drops that report.
     */
    private void finishSync() {
        syncing = false;
        sleepSyncing = false;
        heartRateSyncing = false;
        HyLog.e("同步结束...syncStart = " + syncing);

        if (HW25CommandHelper.getInstance().bluetoothConnector != null) {
            HW25CommandHelper.getInstance().bluetoothConnector.readCharacteristic(HW25CommandHelper.getInstance().indicateCharacteristic);
            HW25CommandHelper.getInstance().bluetoothConnector.readCharacteristic(HW25CommandHelper.getInstance().statusCharacteristic);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null){
                    dataListener.onTodayDataRequestComplete(true);
                }
                HW25CommandHelper.getInstance().requestDailyReport();
            }
        }, 2 * 1000);
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * Reports a DFU error only while HW25CommandHelper.enabled is true, which the firmware CRC
     * success path sets to false.
     */
    public void reportFirmwareError() {
        try {
            if (HW25CommandHelper.enabled && dfuListener != null){
                dfuListener.onError(null,0,0,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single instance on the first call; that caller's thread supplies the Looper for
     * mainHandler and otaExitHandler.
     */
    public static Hw25DataSyncHelper getInstance() {
        if (null == instance) {
            instance = new Hw25DataSyncHelper();
        }
        return instance;
    }

    /**
     * Stores a day's step total under the day start of the given time, skipping totals of 0 or
     * less. The last argument is steps * 0.5 / 60 truncated, so 6000 steps gives 50.
     */
    private void saveSteps(long sportTimestamp, int steps) {
        if (steps <= 0) {
            HyLog.e("步数小于等于0 不保存");
            return;
        }
        Date date = new Date(TimeUtils.getDayStart(sportTimestamp));
        DataHistorySports historySports = new DataHistorySports(HyUserUtil.loginUser.getUserAccount(), date, false, 0, 0, 0, 0, 0, 0, steps, (int) (steps * 0.5f / 60));
        sportsHistoryOperator.insertHistorySports(historySports);
    }

    /**
     * Stores one reading with start and end both at its slot start and sets it as the card value;
     * readings above 100 are rejected, while 0 is accepted.
     */
    private void saveBloodOxygen(long time,Integer bloodOxygen) {
        if (bloodOxygen > 100) {
            HyLog.e("无效血氧值 不保存");
            return;
        }
        Date date = new Date(TimeUtils.getSlotStart(time));
        DataTime dataTime = new DataTime(date,date);
        DataBloodOxygen dataBloodOxygen = new DataBloodOxygen(HyUserUtil.loginUser.getUserAccount(),dataTime,202,bloodOxygen,false);
        bloodOxygenOperator.insertBlood(dataBloodOxygen);
        HyLog.i("血氧数据 保存 : "+ SystemContant.timeFormat1E.format(date) +" , 值 ： "+bloodOxygen + " , saveResult : ");
        HyCardPagerDataUtils.setmPagerBloodOxygen(new PagerBloodOxygen(dataBloodOxygen.getBloodOxygenTime().getStartTime().getTime(),dataBloodOxygen.getBloodOxygenValue()));
    }

    /**
     * Logs each value of 100 or less and sets the card from the last element when that one is in
     * range; the list given is what goes to insertBloodOxygenList.
     */
    private void saveBloodOxygenList(List<DataBloodOxygen> values) {
        if (values.size() > 0){
            for (int i = 0;i<values.size();i++){
                DataBloodOxygen oxygen = values.get(i);
                if (oxygen.getBloodOxygenValue() > 100) {
                    HyLog.e("无效血氧值 不保存");
                    continue;
                }
                HyLog.i("血氧数据保存 : "+ SystemContant.timeFormat1E.format(oxygen.getBloodOxygenTime().getStartTime()) +" , 值 ： "+oxygen.getBloodOxygenValue()+ " , saveResult : ");
                if (i == (values.size()-1)){//保存最后一个即可
                    HyCardPagerDataUtils.setmPagerBloodOxygen(new PagerBloodOxygen(oxygen.getBloodOxygenTime().getStartTime().getTime(),oxygen.getBloodOxygenValue()));
                }
            }
            bloodOxygenOperator.insertBloodOxygenList(values);
        }
    }

    /**
     * Runs when no sport start frame arrived within 3 s of requestFind: it requests oxygen packet
     * bloodOxygenPacketIndex and arms a 3 s fallback that ends the sync, which an oxygen start
     * frame cancels by clearing mainHandler.
     */
    private void onSportQueryTimeout() {
        HyLog.e("查询运动数据超时");
        HW25CommandHelper.getInstance().requestDataType(bloodOxygenPacketIndex);
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HyLog.e("查询血氧数据超时");
                sleepSyncing = false;
                syncFinished = true;
            }
        }, 3 * 1000);
    }

    /**
     * Future times are dropped, and only values from 41 to 199 are stored, in a 300000 ms
     * (5-minute) slot starting at getSlotStart of the time.
     */
    private void saveHeartRate(long time,int heartRate) {
        if (time > System.currentTimeMillis()){
            return;
        }
        if (heartRate > 40 && heartRate < 200) {
            DataTime dataTime = new DataTime(new Date(TimeUtils.getSlotStart(time)), new Date(TimeUtils.getSlotStart(time) + 300000L));
            DataHeartRate dataHeartRate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), dataTime, 201, heartRate, false);
            if (dataHeartRate.getHeartRateValue() != 0){
                HyLog.e("插入心率数据 时间="+SystemContant.timeFormat1.format(dataTime.getStartTime())+"  , 值 ："+ dataHeartRate.getHeartRateValue());
                heartRateOperator.insertHeartRate(dataHeartRate);
            }
        }
    }

    /**
     * Builds the sleep card from the minute totals and hands it to the listener; with no listener
     * the card is not updated either.
     */
    private void notifySleepSummary(int deepSleepSpace, int lightSleepSpace, int wakeupSpace, int sumSpace) {
        HyLog.i("hw25RequestListener:" + dataListener);
        if (dataListener != null) {
            PagerDataSleep pagerDataSleep = new PagerDataSleep();
            pagerDataSleep.setDeepSleepTime(deepSleepSpace);
            pagerDataSleep.setLightSleepTime(lightSleepSpace);
            pagerDataSleep.setWakeUpTime(wakeupSpace);
            pagerDataSleep.setSleepTime(sumSpace);
            HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);
            dataListener.onSleepDataChange(pagerDataSleep);
        }
    }

    private void notifyHeartRateResult(int value) {
        if (deviceEventListener != null) {
            deviceEventListener.onHeartRate(value);
        }
    }

    private void notifyPhoneAction(int action) {
        if (deviceEventListener != null) {
            deviceEventListener.onMediaControl(action);
        }
    }

    private void notifyStepCountResult(int stepCount) {
        if (deviceEventListener != null) {
            deviceEventListener.onSteps(stepCount);
        }
    }

    /**
     * Default photo listener: on API 23 and later it opens the photo screen when the camera
     * permission is held, otherwise it broadcasts a permission request.
     */
    private void setupTakePhotoCallback() {
        setTakePhotoListener(new PhotoListener() {
            @Override
            public void onTakePhoto() {
                int sdkInt = Build.VERSION.SDK_INT;
                HyLog.i("Build.VERSION.SDK_INT:" + sdkInt);
                if (sdkInt >= Build.VERSION_CODES.M) {
                    HyLog.i("ext.checkSelfPermission(Manifest.permission.C:");
                    if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        sendBroadcastAction("android.request.camera.permission");
                    } else {
                        Intent intent = new Intent(context, TakePhotoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Clears the per-sync buffers and counters, then sends the watch user info, time format,
     * weather, timestamp, language and alert settings ahead of the history requests. The
     * drink-water and weather requests at the end go only to devices Producter reports as
     * supporting them.
     */
    private void initWatchSettings() {
        heartRatePacketCount = 0;
        bloodOxygenPacketIndex = 0;
        stepCount = 0;
        heartRateValues.clear();
        bloodOxygenValues.clear();
        bloodOxygenReceiving = false;
        sportSyncing = false;
        sportBuffer = null;
        sleepOriginData.clear();
        sleepStates.clear();

        HW25CommandHelper.getInstance().setUserInfo();
        HW25CommandHelper.getInstance().setHourFormat(UnitUtil.unit_length_Metric);
        HW25CommandHelper.getInstance().sendWeatherForecast();
        LocaleUtil.applyLocale(context);
        HW25CommandHelper.getInstance().sendTimestamp();
        HW25CommandHelper.getInstance().setGlobalLanguage();
        String language = LocaleUtil.getLanguage(context);
        String region = LocaleUtil.getRegion(context);
        HyLog.e("HW25 设置语言:"+language+" ，地区："+region);
        HW25CommandHelper.getInstance().setLanguage(language,region);
        // A default UserSettings for the logged-in account is created when none is loaded, because
        // the alert and drink-water settings below read from it.
        if (HySettingsUtils.mUserSettings == null){
            HySettingsUtils.mUserSettings = new UserSettings(HyUserUtil.loginUser.getUserAccount());
        }
        HW25CommandHelper.getInstance().setAlertMode(HySettingsUtils.mUserSettings.isSportHeartRateState(),HySettingsUtils.mUserSettings.getSportMaxHeartRate());
        HW25CommandHelper.getInstance().setOtherFlag(HySettingsUtils.mUserSettings.getAutoHeartRateTest());

        // requestActivity receives whether the phone uses 24-hour time.
        if (TimeUtil.is24HourFormat(context)){
            HW25CommandHelper.getInstance().requestActivity(true);
        } else {
            HW25CommandHelper.getInstance().requestActivity(false);
        }

        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null){
            if (Producter.isSupportDrinkWater(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                HW25CommandHelper.getInstance().setDrinkWater(HySettingsUtils.mUserSettings.getDrinkWater());
            }
            if (Producter.isSupportBloodOxygen(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                HW25CommandHelper.getInstance().requestWeatherInfo(1);
            }
        }
    }

    // CRC16，初始值 0xFEEA
    private byte[] computeCrc16(byte[] data) {
        // Each round swaps the two bytes of the 16-bit state, XORs in the next data byte, then
        // mixes with three shifts; the swap reads only the low 16 bits, so bits pushed above bit
        // 15 drop out at the next round and in int16ToBytes. Empty input returns the initial value
        // unchanged.
        int crc = 65258;
        for (int j = 0; j < data.length; j++) {
            crc = ((crc & 0xFF) << 8 | (crc & 0xFF00) >> 8) ^ (data[j] & 0xFF);
            crc = crc ^ ((crc & 0xFF) >> 4);
            crc = crc ^ ((crc & 0xFF) << 12);
            crc = crc ^ ((crc & 0xFF) << 5);
        }
        return int16ToBytes(crc);
    }

    /**
     * Percent of 256-byte blocks sent: totalBytes / 256 is integer division, then offset over that
     * count times 100, clamped to 0..100. 51200 bytes is 200 blocks, so offset 50 gives 25; below
     * 256 bytes the divisor is 0, giving 100 for a positive offset and 0 for offset 0.
     */
    public int calcProgressPercent(int offset, long totalBytes) {
        int progress = (int) ((offset / ((float) (totalBytes / 256))) * 100);
        if (progress < 0) {
            return 0;
        } else if (progress > 100) {
            return 100;
        }
        return progress;
    }

    /**
     * Big-endian, high byte first: 0x1234 gives 0x12 then 0x34.
     */
    private byte[] int16ToBytes(int value) {
        byte[] result = new byte[2];
        result[0] = (byte) ((value >> 8) & 0xFF);
        result[1] = (byte) (value & 0xFF);
        return result;
    }

    /**
     * Little-endian over four bytes; callers fill only indexes 0 and 1, so the result is a 16-bit
     * value.
     */
    private int byteArrayToInt(byte[] bytes) {
        return bytes[0] & 0xFF |
                (bytes[1] & 0xFF) << 8 |
                (bytes[2] & 0xFF) << 16 |
                (bytes[3] & 0xFF) << 24;
    }

    /**
     * Callbacks to the UI side: the heart-rate card after the heart-rate stage, the sleep summary
     * for a period ending today, and completion two seconds after finishSync. The first two come
     * from the data thread, the last from mainHandler's thread.
     */
    public interface DataListener {
        void onHeartRateDataChange(PagerDataHeartRate mPagerDataHeartRate);

        void onSleepDataChange(PagerDataSleep mPagerDataSleep);

        void onTodayDataRequestComplete(boolean syncing);
    }

    /**
     * Sends a system-wide broadcast, not a local one, carrying the given action and a fixed msg
     * extra.
     */
    private void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("msg", "接收静态注册广播成功！");
        context.sendBroadcast(intent);
    }

    /**
     * Collects blood-oxygen bytes, skipping the 6-byte header of start frames. Each time the total
     * reaches a multiple of 72 a packet is complete: the receiving flag drops until the next start
     * frame, and the next packet is requested until 8 have arrived.
     */
    private void handleBloodOxygenData(byte[] data) {
        if (bloodOxygenReceiving) {
            if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x07 && (data[4] & 0xFF) == 0x63) {
                return;
            }
            int start = 0;
            if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[4] & 0xFF) == 0x3C) {
                start = 6;
            } else {
                start = 0;
            }
            for (int i = start; i < data.length; i++) {
                bloodOxygenValues.add(data[i] & 0xFF);
            }

            HyLog.e("魔样血氧数据接收...size:" + bloodOxygenValues.size());
            // For example a start frame carrying 60 values plus a 12-byte follow-up frame brings
            // the total to 72 and closes packet 1.
            if (bloodOxygenValues.size() % 72 != 0) {
                return;
            } else {
                bloodOxygenReceiving = false;
            }

            bloodOxygenPacketIndex++;

            if (bloodOxygenPacketIndex < 8) {
                HW25CommandHelper.getInstance().requestDataType(bloodOxygenPacketIndex);
                HyLog.e("魔样血氧数据接收...size :" + bloodOxygenValues.size());
            } else {
                // With 576 values the first half is today from midnight in 5-minute steps (288 × 5
                // = 1440 minutes) and the second half is yesterday from its midnight; values
                // outside 1 to 100 or in the future are dropped.
                long now = System.currentTimeMillis();
                now = TimeUtils.getDayStart(now);
                long todayStart = now;
                List<DataBloodOxygen> bloodOxygens = new ArrayList<>();
                for (int i = 0; i < bloodOxygenValues.size(); i++) {
                    int interval = 0;
                    if (i < (bloodOxygenValues.size() / 2)) {
                        interval = i * 5;
                    } else {
                        //前一天的数据
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(todayStart));
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        now = calendar.getTimeInMillis();
                        interval = 5 * (i - bloodOxygenValues.size() / 2);
                    }
                    long realTime = now + interval * 60 * 1000;
                    Date date = new Date(TimeUtils.getSlotStart(realTime));
                    DataTime dataTime = new DataTime(date,date);
                    int count = bloodOxygenValues.get(i);
                    DataBloodOxygen dataBloodOxygen = new DataBloodOxygen(HyUserUtil.loginUser.getUserAccount(),dataTime,201,count,false);
                    if (count > 0 && count <= 100 && System.currentTimeMillis() >= realTime){
                        bloodOxygens.add(dataBloodOxygen);
                    }
                }
                saveBloodOxygenList(bloodOxygens);
                bloodOxygenValues.clear();
                bloodOxygenPacketIndex = 0;
                // Oxygen is the last stage of a sync, so completion is signalled here.
                syncFinished = true;
            }
        }
    }

    /**
     * Steps through the follow-up queries. dataQueryState also serves as the day offset for the
     * sleep block that arrives next: 0 for the block requested at the end of the heart-rate sync,
     * 1 after requestYesterdaySleep, 2 after requestHeartRate. Once in SPORT_QUERY, every call sends
     * requestFind again and re-arms the 3 s timeout.
     */
    private void queryNextSleepPhase() {
        // The sleep buffers and flag are cleared first so the next block is assembled from
        // scratch; that block's start frame raises sleepSyncing again.
        sleepOriginData.clear();
        sleepStates.clear();
        sleepSyncing = false;
        if (dataQueryState == SLEEP_YESTERDAY){
            HyLog.e("开始获取昨天睡眠数据");
            HW25CommandHelper.getInstance().requestYesterdaySleep();
            dataQueryState = SLEEP_BEFORE_YESTERDAY;
        }else if (dataQueryState == SLEEP_BEFORE_YESTERDAY){
            HyLog.e("开始获取前天睡眠数据");
            HW25CommandHelper.getInstance().requestHeartRate();
            dataQueryState = SPORT_QUERY;
        }else if (dataQueryState == SPORT_QUERY){
            HyLog.e("查询运动数据");
            HW25CommandHelper.getInstance().requestFind();
            // A sport start frame clears mainHandler and so cancels this timeout.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSportQueryTimeout();
                }
            },3000);
        }
    }

    /**
     * Reassembles the sport history stream and, once sportDataLength bytes are buffered, stores
     * each 24-byte record not already present as a run history entry, then moves the sync on to
     * blood oxygen or ends it.
     */
    private void handleSportData(byte[] data) {
        if (sportSyncing){
            if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x07 && (data[4] & 0xFF) == 0x63) {
                return;
            }
            if(sportBuffer == null){
                // The expected length comes from byte 3 of the first frame; later frames are
                // appended with bytesStitching.
                sportDataLength = data[3] & 0xFF;
                HyLog.e("开始接收运动数据 长度为:"+sportDataLength);
                sportBuffer = data;
            }else {
                sportBuffer = DataHandleUtils.bytesStitching(sportBuffer,data);
            }

            HyLog.e("接收运动数据:"+BytesLogUtil.bytes2Hex(sportBuffer)+"  size:"+sportBuffer.length);

            if (sportBuffer == null || sportBuffer.length < sportDataLength){
                return;
            }

            // 每条运动记录占 24 字节，从第 5 字节开始
            for (int i = 5;i<=sportBuffer.length;i+=24){
                // A record reads bytes i to i + 21, and a tail too short for that is skipped; in a
                // 53-byte buffer records start at 5 and 29.
                if (sportBuffer.length < i + 23){
                    continue;
                }
                int startTime = bytesToInt32(sportBuffer[i],sportBuffer[i+1],sportBuffer[i+2],sportBuffer[i+3]);
                int endTime = bytesToInt32(sportBuffer[i + 4],sportBuffer[i + 5],sportBuffer[i + 6],sportBuffer[i + 7]);
                int sportDuration = bytesToInt16(sportBuffer[i + 8],sportBuffer[i + 9]);
                int reserve = sportBuffer[i + 10];
                int runMode = sportBuffer[i + 11] & 0xFF;
                int step = bytesToInt32(sportBuffer[i + 12],sportBuffer[i + 13],sportBuffer[i + 14],sportBuffer[i + 15]);
                int mileage = bytesToInt32(sportBuffer[i + 16],sportBuffer[i + 17],sportBuffer[i + 18],sportBuffer[i + 19]);
                int calorie = bytesToInt16(sportBuffer[i + 20],sportBuffer[i + 21]);
                // Device times are shifted by the current zone offset in seconds; a zone 8 hours
                // ahead subtracts 28800 s.
                long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                HyLog.e("获取时区偏移毫秒:" + offset);
                startTime = (int)(startTime - (offset / 1000));
                endTime = (int)(endTime - (offset / 1000));
                long startMillis = startTime * 1000L;
                long endMillis = endTime * 1000L;
                HyLog.e("开始时间： "+SystemContant.timeFormat1E.format(new Date(startMillis))+" , 结束时间： "+SystemContant.timeFormat1E.format(new Date(endMillis)));
                HyLog.e("解析运动数据 startTime:"+startTime+" , endTime:"+endTime+" , 持续时间："+sportDuration+"秒, 模式："+runMode+" , 步数："+step+" , 距离："+mileage+", 卡路里："+calorie);
                // An entry already stored within one minute either side of the record marks it as
                // a duplicate.
                List<RunHistoryEntity> entities = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), startMillis - TimeConstants.minuteMillis, TimeConstants.minuteMillis + endMillis);

                if (entities != null && entities.size() > 0) {
                    HyLog.e("数据库已经有数据:" + entities.size());
                } else {
                    // Device mode byte to stored mode: 0x00 to 1, 0x01 to 0, 0x02 to 3, 0x08 to 2,
                    // 0x09 to 11, anything else to 0.
                    int mode = 2;
                    if (runMode == 0x00) {
                        mode = 1;
                    } else if (runMode == 0x01) {
                        mode = 0;
                    } else if (runMode == 0x02) {
                        mode = 3;
                    } else if (runMode == 0x08) {
                        mode = 2;
                    } else if (runMode == 0x09) {
                        mode = 11;
                    } else {
                        mode = 0;
                    }

                    new ArrayList<>();

                    // Kept only for at least 60 s with distance from 50 to 99999, or for modes 11
                    // and 3 with at least 60 s and some calories.
                    if ((sportDuration >= 60 && mileage >= 50 && mileage < 100000) ||
                            ((mode == 11 || mode == 3) && sportDuration >= 60 && calorie > 0)) {
                        TimeInterval timeInterval = new TimeInterval(startMillis, endMillis);
                        List<DataHeartRate> bandHeartRates = heartRateOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);
                        List<String> hrs = new ArrayList<>();

                        int heartRate = 0;
                        // Heart rate is the integer mean of stored readings in the record's
                        // interval, and each of those readings is also added to hrs.
                        if (bandHeartRates != null && bandHeartRates.size() > 0) {
                            int heartCount = 0;
                            for (int i1 = 0; i1 < bandHeartRates.size(); i1++) {
                                heartCount += bandHeartRates.get(i1).getHeartRateValue();
                                hrs.add("" + bandHeartRates.get(i1).getHeartRateValue());
                            }
                            heartRate = heartCount / bandHeartRates.size();
                        }

                        if (bandHeartRates != null) {
                            HyLog.e("该区间心率值:" + heartRate + " , size : " + bandHeartRates.size());
                        }

                        int speed = 0;
                        if(mileage > 0) {
                            // Pace in seconds per 1000 distance units: 1800 s over 5000 gives 360.
                            speed = (int)(((sportDuration * 1.0f) / ((mileage * 1.0f) / 1000.0f)));
                        }
                        RunHistoryEntity runHistoryEntity =
                                RunHistoryOperator.addRunHistoryEntityWithFinish
                                        (HyUserUtil.loginUser.getUserAccount(),heartRate,mileage,
                                                sportDuration,speed,calorie,startMillis,endMillis,null,
                                                "" + mode,2,
                                                false,true,2.0f,"");
                        runHistoryEntity.setHrs(hrs);
                        RunHistoryOperator.updateHistoryEntity(runHistoryEntity.getUserAccount(), runHistoryEntity);
                        HyLog.e("保存同步运动数据结果:" + runHistoryEntity.toString());
                    }

                }
            }
            // Buffer and flag are cleared so the next sport start frame begins a new stream.
            sportBuffer = null;

            sportSyncing = false;
            List<RunHistoryEntity> allRunningHistory = RunHistoryOperator.getLastRunningHistory();

            if (allRunningHistory.size() > 0) {
                RunHistoryEntity latestEntity = allRunningHistory.get(0);
                HyCardPagerDataUtils.setRunHistoryEntity(new PagerDataRunHistory(latestEntity.getTotalDistance(), latestEntity.getCalorie()));
            }
            sleepSyncing = false;
            // With oxygen support the first oxygen packet is requested and a 3 s fallback ends the
            // sync unless an oxygen start frame cancels it; otherwise the sync ends here.
            if (Producter.isSupportBloodOxygen(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                HW25CommandHelper.getInstance().requestDataType(bloodOxygenPacketIndex);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        markSyncFinished();
                    }
                }, 3 * 1000);

            } else {
                syncFinished = true;
            }
        }
    }

    private void markSyncFinished() {
        syncFinished = true;
    }

    /**
     * Assembles one sleep block from raw bytes until currentSleepDataSize bytes are held, expands
     * its state/hour/minute triplets into per-minute states, saves the period and asks
     * queryNextSleepPhase for the next block.
     */
    private void handleSleepData(byte[] data) {
        if (sleepSyncing) {
            if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA && (data[3] & 0xFF) == 0x07 && (data[4] & 0xFF) == 0x63) {
                return;
            }
            // A 4-byte frame starting 0xFE 0xEA ends the sync directly.
            if (data.length < 5 && data.length > 3 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA) {
                //本次数据读取完毕,完结
                sleepSyncing = false;
                syncFinished = true;
                return;
            }
            for (int i = 0;i<data.length;i++){
                sleepOriginData.add(data[i] & 0xFF);
            }

            if ((data[0] & 0xFF) == 0xFE &&
                    (data[1] & 0xFF) == 0xEA &&
                    ((data[4] & 0xFF) == 0x32 || (data[4] & 0xFF) == 0x33)
            ) {
                currentSleepDataSize = data[3] & 0xFF;
            }
            HyLog.i("处理睡眠数据,收到数据"+BytesLogUtil.bytes2Hex(data)+"  当前睡眠数据长度currentSleepDataSize:"+currentSleepDataSize+",currentSleepDataDate = "+dataQueryState + ",sleepOriginData.size = " + sleepOriginData.size());
            // A block size of 0, including when no start frame has been seen, moves straight to
            // the next query.
            if (currentSleepDataSize <= 0) {
                HyLog.e("今日无睡眠数据...");
                queryNextSleepPhase();
                return;
            }
            if (sleepOriginData.size() != currentSleepDataSize){
                return;
            }

            // The first triplet's hour and minute sit at startDataIndex + 1 and + 2.
            int startDataIndex = 5;

            if (dataQueryState != SLEEP_YESTERDAY){//查询的睡眠数据不是昨日的话起始index + 1
                startDataIndex = 6;
            }

            // Without a full triplet after the start index the block has no content.
            if (currentSleepDataSize <= startDataIndex + 2){
                HyLog.e("无睡眠数据内容 开始获取下一个睡眠数据");
                queryNextSleepPhase();
                return;
            }
            sleepStartTime = computeSleepStartTime(dataQueryState,sleepOriginData.get(startDataIndex + 1),sleepOriginData.get(startDataIndex + 2));//设置首个时间

            // 每 3 个值为一段：状态、小时、分钟，按到下一段的分钟数展开状态
            for (int i = startDataIndex;i<sleepOriginData.size();i++){
                // i walks triplet starts, and each state repeats for the minutes up to the next
                // triplet's time: [1,23,0] then [2,23,30] gives 30 entries of 1, and 23:50 to 0:10
                // gives 20 because computeSleepStartTime puts hours above 20 on the previous day.
                if ((i - startDataIndex) % 3 != 0){
                    continue;
                }
                // The last triplet has no successor and adds no states.
                if (i > sleepOriginData.size() - 6){
                    continue;
                }

                long currentTime = computeSleepStartTime(dataQueryState,sleepOriginData.get(i + 4),sleepOriginData.get(i + 5));
                long laterTime = computeSleepStartTime(dataQueryState,sleepOriginData.get(i + 1),sleepOriginData.get(i + 2));
                int sleepDateSpan = (int)((currentTime - laterTime) / TimeConstants.minuteMillis);
                for (int e=0;e<sleepDateSpan;e++){
                    sleepStates.add(sleepOriginData.get(i));
                }
            }

            final UpgradeProgress up = new UpgradeProgress();

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // When processed at 20:00 or later the start is moved one day later.
            if (hour >= 20){
                HyLog.e("当前时间"+hour+"手环已跨天，修正偏移睡眠开始时间 ");
                sleepStartTime = sleepStartTime + TimeConstants.dayMillis;
            }

            // sleepStates is not cleared here; queryNextSleepPhase clears it before the next
            // block.
            up.calculate(sleepStartTime, sleepStates);
            saveSleepRecord(up);
            currentSleepDataSize = 0;
            queryNextSleepPhase();
        }
    }

    /**
     * Places hour:minute on a day: hours above 20 land on the day before today, others on today,
     * and date moves the result that many more days back. With date 0, 23:30 gives yesterday 23:30
     * and 06:15 gives today 06:15; hour 20 itself counts as today.
     */
    private long computeSleepStartTime(int date,int hour,int minutes){
        long sleepStartTime;
        if (hour > 20){
            sleepStartTime = TimeUtils.getDayStart(System.currentTimeMillis()) - TimeConstants.dayMillis + (hour * TimeConstants.hourMillis) +  (minutes * TimeConstants.minuteMillis);
        } else {
            sleepStartTime = TimeUtils.getDayStart(System.currentTimeMillis()) + (hour * TimeConstants.hourMillis) +  (minutes * TimeConstants.minuteMillis);
        }
        return sleepStartTime - date * TimeConstants.dayMillis;
    }

    /**
     * Collects heart-rate bytes, skipping the 6-byte header of start frames, and closes a packet
     * at every multiple of 72 values. Until packetTotal packets are in, the flag drops and the
     * next packet index is requested; then the values are saved from today's midnight and today's
     * sleep is requested.
     */
    private void handleHeartRateData(byte[] data) {
        if (heartRateSyncing){
            if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA &&
                    (data[3] & 0xFF) == 0x07 && (data[4] & 0xFF) == 0x63) {
                return;
            }
            int start = 0;
            if ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xEA &&
                    ((data[4] & 0xFF) == 0x35 || (data[4] & 0xFF) == 0x36)) {
                start = 6;
            } else {
                start = 0;
            }


            for (int i = start; i < data.length; i++) {
                heartRateValues.add(data[i] & 0xFF);
            }

            HyLog.e("HW25心率接收...size:" + heartRateValues.size());

            // 4 packets × 72 gives 288 values at 5-minute spacing, or 20 × 72 gives 1440 values at
            // 1-minute spacing when Producter.isHW25H matches the device name; either way 24
            // hours.
            int packetTotal = 4;
            if (Producter.isHW25H(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                packetTotal = 20;
            }

            if (heartRateValues.size() % 72 != 0) {
                return;
            }
            heartRatePacketCount++;
            if (heartRatePacketCount < packetTotal) {
                heartRateSyncing = false;
                if (Producter.isHW25H(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                    HW25CommandHelper.getInstance().requestHeartRateData(heartRatePacketCount);
                } else {
                    HW25CommandHelper.getInstance().requestHeartRateData(heartRatePacketCount);
                }
                HyLog.e("HW25心率接收...size:" + heartRateValues.size());
            } else {
                heartRateSyncing = false;
                long now = System.currentTimeMillis();
                now = TimeUtils.getDayStart(now);

                int interval = 1;
                if (!Producter.isHW25H(HyUserUtil.loginUser.getBindDevice().getDeviceName())){
                    interval = 5;
                }
                for (int i = 0; i < heartRateValues.size(); i++) {
                    // Value i goes to midnight plus i × interval minutes; future times and
                    // out-of-range values are dropped by saveHeartRate.
                    saveHeartRate(now + i * interval * 60 * 1000,heartRateValues.get(i));
                }

                heartRateValues.clear();
                try {
                    computeDailyHeartRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HyLog.e("HW25当天心率接收完毕...size:" + heartRateValues.size() + "，开始获取本日睡眠数据");
                // This request opens the sleep stage, which is read with dataQueryState at
                // SLEEP_YESTERDAY.
                HW25CommandHelper.getInstance().requestTodaySleep();
            }
        }
    }

    /**
     * Recomputes the heart-rate card from stored readings: the first one returned gives the
     * current value and time, and max, min and integer average cover all of them, so 70, 80, 90
     * give 90, 70 and 80. The card changes only when all four are positive, which fails with no
     * readings since the average stays 0; the listener is called either way.
     */
    private void computeDailyHeartRate() {
        List<DataHeartRate> heartRates = heartRateOperator.getHeartRate(HyUserUtil.loginUser.getUserAccount(),new Date(),true,100);
        // Defaults used when no records are stored. With records, max and min start from the
        // latest value.
        int currentHeartRateValue = 73;
        long currentHeartRateTime = 0;
        int maxHeartRate = 98;
        int minHeartRate = 65;
        int avgHeartRate = 0;
        if (heartRates.size() > 0){
            int count = 0;
            currentHeartRateValue = heartRates.get(0).getHeartRateValue();
            maxHeartRate = currentHeartRateValue;
            minHeartRate = currentHeartRateValue;
            currentHeartRateTime = heartRates.get(0).getTime().getStartTime().getTime();
            for (DataHeartRate dataHeartRate : heartRates) {
                if (dataHeartRate != null){
                    if (dataHeartRate.getHeartRateValue() > maxHeartRate){
                        maxHeartRate = dataHeartRate.getHeartRateValue();
                    }
                    if (dataHeartRate.getHeartRateValue() < minHeartRate){
                        minHeartRate = dataHeartRate.getHeartRateValue();
                    }
                    count += dataHeartRate.getHeartRateValue();
                }
            }
            avgHeartRate = count / heartRates.size();
        }

        if (currentHeartRateValue > 0 && maxHeartRate > 0 && minHeartRate > 0 && avgHeartRate > 0){
            //给缓存赋值
            PagerDataHeartRate mPagerDataHeartRate = HyCardPagerDataUtils.mPagerDataHeartRate;
            // An existing card also gets the current time; a new one is built without it and then
            // registered.
            if (mPagerDataHeartRate != null) {
                mPagerDataHeartRate.setHeartRateCurrent(currentHeartRateValue);
                mPagerDataHeartRate.setHeartRateCurrentTime(currentHeartRateTime);
                mPagerDataHeartRate.setHeartRateMax(maxHeartRate);
                mPagerDataHeartRate.setHeartRateMin(minHeartRate);
                mPagerDataHeartRate.setHeartRateAvg(avgHeartRate);
            }else {
                mPagerDataHeartRate = new PagerDataHeartRate();
                mPagerDataHeartRate.setHeartRateCurrent(currentHeartRateValue);
                mPagerDataHeartRate.setHeartRateMax(maxHeartRate);
                mPagerDataHeartRate.setHeartRateMin(minHeartRate);
                mPagerDataHeartRate.setHeartRateAvg(avgHeartRate);
                HyCardPagerDataUtils.setPagerDataHeartRate(mPagerDataHeartRate);
            }

        }
        if (dataListener != null) {
            dataListener.onHeartRateDataChange(HyCardPagerDataUtils.getPagerDataHeartRate());
        }
    }
}
