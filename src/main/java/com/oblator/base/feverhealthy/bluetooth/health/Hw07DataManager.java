/*
 * Runs data sync with an MTK wearable device. init sets up the wearable, battery and IPC layers
 * once, and startSync pulls steps, heart rate and sleep in a fixed chain. Each request sends a
 * text payload through Hw07Controller and registers a ResponseCallback under a key parsed from
 * that payload. It then parks a TaskExecutor thread on that callback until the receive listener
 * hands over the matching reply or the wait ends. Replies are parsed by RecordParser, stored
 * through the database operators and summarized into HyCardPagerDataUtils before the DataListener
 * hears of them. The static connectionState decides whether a sync may start.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.bluetoothle.BatteryManager;
import settings.BleSettings;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.bluetoothle.LeProfileUtils;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.ipc.IpcClient;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.main.MainService;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import com.oblator.base.feverhealthy.sleep.TimeUtils;
import ixdevia.blelab.BluetoothConnector;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.SleepContent;
import device.session.DeviceSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lazy singleton reached through getInstance; init must run before any sync or request, because
 * the database operators and context are only set there.
 */
public class Hw07DataManager {

    private static Hw07DataManager instance;
    private Context context;
    private BluetoothDevice remoteDevice;
    // MTK connection state: 2 = connecting, 3 = connected, 5 = connection lost
    private static int connectionState = 5;

    /**
     * Maps a parsed reply key such as "GET,1" to the callback waiting for it. A later put under
     * the same key replaces the earlier callback, so one request per key can be outstanding.
     */
    private final Map<String, ResponseCallback> callbacks = new HashMap<String, ResponseCallback>();
    /**
     * Holds one slot per waiting callback: null while waiting, the reply bytes once the receive
     * listener stores them. It is written by the receive listener and read by the waiter thread,
     * hence the synchronized wrapper.
     */
    private final Map<ResponseCallback, byte[]> pendingResponses = Collections.synchronizedMap(new HashMap<ResponseCallback, byte[]>());

    /**
     * Upper bound in milliseconds for each wait in waitForResponse; a reply arriving later finds
     * its slot removed and is dropped.
     */
    private int responseTimeout = 7 * 1000;
    /**
     * First-byte values, compared unsigned, whose replies go straight to onResponse on the
     * receiving thread instead of waking a waiter.
     */
    private List<Integer> seenHeaders = new ArrayList<>();
    private boolean initialized = false;
    /**
     * Guards startSync against overlapping runs; it is reset when the chain ends, when the device
     * is not connected, or when the sleep request times out.
     */
    private boolean syncing = false;

    public static Map<String, List<Integer>> pendingKeys = new HashMap<>();
    /**
     * Replaced on each heart rate parse; updateHeartRateSummary reads it to pick the current
     * value.
     */
    private List<HeartRateRecord> heartRateRecords = new ArrayList<>();
    /**
     * Day start in milliseconds mapped to the largest step count seen for that day; cleared at the
     * start of each sync.
     */
    private Map<Long, Integer> stepsByTime = new HashMap<>();

    private SportsDataOperator sportsOperator;
    private SportsHistoryDataOperator historySportsOperator;
    private HeartRateDataOperator heartRateOperator;
    public static List<Long> timestamps = new ArrayList<Long>();
    private DataListener dataListener;

    private Hw07DataManager() {

    }

    /**
     * Runs all setup once, guarded by initialized, which is set only at the very end. If a step
     * throws part way, a later call repeats the whole sequence. The order matters: the remote
     * device is read before WearableManager's copy is cleared, and Hw07Controller is added as
     * controller before the receive listener is set on it.
     */
    public void init(final Context context) {
        if (!initialized) {
            this.context = context;

            sportsOperator = new SportsDataOperator(this.context);
            historySportsOperator = new SportsHistoryDataOperator(this.context);
            heartRateOperator = new HeartRateDataOperator(this.context);
            IpcClient.getInstance().init();

            LeProfileUtils.init(this.context);

            //电量
            BatteryManager.getInstance().init(context);


            // The result of WearableManager.init is only logged, so a failed init does not stop
            // the rest of the setup.
            Log.d("sdafasdf", "WearableManager init " + WearableManager.getInstance().init(true, this.context, "we had", R.xml.wearable_config));

            // MainService is started only if it reports that it is not running, so repeated setups
            // do not issue extra start requests.
            if (!MainService.isRunning()) {
                Log.i("", "start MainService!");
                Intent service = new Intent(context, MainService.class);
                context.startService(service);
            }

            applyAlertSettings(this.context);
            // The remote device is captured before WearableManager's copy is cleared, then handed
            // to BluetoothConnector as the bond device.
            remoteDevice = WearableManager.getInstance().getRemoteDevice();

            HyLog.e("hw07_debug", "HW07 bluetoothDevice:" + remoteDevice);
            WearableManager.getInstance().setRemoteDevice(null);

            BluetoothConnector.getInstance(this.context).setBondDevice(remoteDevice);

            Log.i("sfd", "strListener = " + Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners"));

            HyLog.e("hw07_debug", "切换模式前:" + WearableManager.getInstance().getWorkingMode());
            // When the working mode reads 1, switchMode is called once and the new mode is logged;
            // any other mode is left as it is.
            if (WearableManager.getInstance().getWorkingMode() == 1) {
                WearableManager.getInstance().switchMode();
                HyLog.e("hw07_debug", "切换模式后:" + WearableManager.getInstance().getWorkingMode());
            }

            WearableManager.getInstance().addController(Hw07Controller.getInstance());


            // Installs the receive listener that routes every incoming reply to its waiting
            // callback; without it, every request would end in a timeout.
            Hw07DataManager.getInstance().registerCommandCallback();

            BatteryManager.getInstance().setBatteryChangeListener(new BatteryChangeListener() {
                @Override
                public void onBatteryValueChanged(int level, boolean fromRemote) {
                    HyLog.e("hw07_debug", "onBatteryValueChanged:" + level + "   boolean:" + fromRemote);
                    // Only levels that come from the remote device and are above zero are stored
                    // and forwarded; local or zero readings are ignored.
                    if(fromRemote && level>0){
                        BatteryManager.getInstance().setBatteryLevel(level);
                        if (BatteryManager.getInstance().getBatteryCallback() != null) {
                            BatteryManager.getInstance().getBatteryCallback().onBatteryLevel(level);

                        }
                    }
                }
            });

            registerWearableListener();
            initialized = true;
        }
    }

    /**
     * Each call registers a new listener with WearableManager; init calls it only once thanks to
     * its guard.
     */
    private static void registerWearableListener() {
        WearableManager.getInstance().
                registerWearableListener(new WearableListener() {
                    @Override
                    public void onModeSwitch(int mode) {
                    }

                    @Override
                    public void onDeviceChange(BluetoothDevice device) {
                        HyLog.e("hw07_debug", "onDeviceChange:" + device);
                    }

                    @Override
                    public void onDeviceScan(BluetoothDevice device) {
                    }

                    // The session callback is told first, with the session device or else the
                    // device captured in init. connectionState is updated afterwards and is what
                    // requestStepData checks.
                    @Override
                    public void onConnectChange(int oldState,
                                                int newState) {
                        DeviceSession.DeviceCallback callback = DeviceSession.getInstance().getCallback();
                        HyLog.e("hw07_debug", "setMtkListener:" + callback);
                        if (callback != null) {
                            BluetoothDevice device = DeviceSession.getInstance().getDevice();
                            if (device == null) {
                                device = Hw07DataManager.getInstance().getRemoteDevice();
                            }
                            // The session callback receives the raw old and new state values
                            // unchanged.
                            callback.onDeviceEvent(device, oldState, newState);
                        }


                        connectionState = newState;
                        HyLog.e("hw07_debug", "onConnectChange:" + oldState + "   new :" + newState);
                        HyLog.e("hw07_debug", "onConnectionStateChange:" + newState);
                        if (newState == WearableManager.STATE_CONNECTING) {
                            HyLog.e("hw07_debug", "mtk 设备连接中...");
                        }
                        if (newState == WearableManager.STATE_CONNECTED) {
                            HyLog.e("hw07_debug", "mtk 设备连接成功...");
                        }
                        // These branches only log; the single effect of a state change is the
                        // assignment to connectionState above.
                        if (newState == 5) {
                            HyLog.e("hw07_debug", "mtk 设备STATE_CONNECT_LOST...");

                        }

                    }
                });
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    /**
     * The sync chain runs as goal settings, a 2 s pause, steps, a 1 s pause, heart rate, a 1 s
     * pause, then sleep. Only processSleepData, a sleep timeout or a failed connection check clear
     * syncing, so a second call while the chain runs does nothing.
     */
    public void startSync() {
        if (syncing) {
            return;
        }
        SyncState.getInstance().startSyncWithNoProgress(context);
        syncing = true;
        // Both collections are cleared so that day maxima and heart rate records from an earlier
        // sync do not leak into this one.
        heartRateRecords.clear();
        stepsByTime.clear();
        requestStepData();

    }

    /**
     * Sends goal settings, then after 2 s asks for steps. On a step timeout the whole method runs
     * again, goal settings included. Retries go on for as long as the device stays connected; once
     * it is not, the connection check ends the sync.
     */
    private void requestStepData() {
        if (connectionState != WearableManager.STATE_CONNECTED) {
            syncing = false;
            return;
        }
        int goalNumber = HySettingsUtils.getUserSettings().getGoalNumber();
        Hw07DataManager.getInstance().sendGoalSettings(goalNumber, HyUserUtil.loginUser.getUserHeight(), HyUserUtil.loginUser.getUserWeight());
        // The pause runs on an executor thread so the caller is not blocked; the goal command
        // above has no reply to wait for.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Hw07DataManager.getInstance().requestSteps(new Hw07DataManager.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        if (data == null) {
                            HyLog.e("hw07_debug", "收到 同步步数超时，重新请求:" + data);
                            // This runs on the waiter thread while it still holds the old
                            // callback's monitor; the retry registers a new callback object, so it
                            // does not wait on that monitor.
                            requestStepData();
                        } else {
                            processStepData(data);
                            TaskExecutor.execute(new TaskExecutor.Task() {
                                @Override
                                public void handle() {
                                    try {
                                        Thread.sleep(1 * 1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    syncHeartRateData();
                                }
                            });
                        }

                    }
                });
            }
        });
    }

    /**
     * Receives results on the executor threads that process replies, not on the main thread.
     */
    public interface DataListener {
        void onSportDataChange(PagerDataSports pagerDataSports);

        void onHeartRateDataChange(PagerDataHeartRate pagerDataHeartRate);

        void onSleepDataChange(PagerDataSleep pagerDataSleep);

        /**
         * Called with true after sleep data is processed. A sleep timeout ends the sync without
         * calling it.
         */
        void onTodayDataRequestComplete(boolean status);
    }

    /**
     * Passes only if every listed permission is granted; otherwise the whole list is requested
     * again with request code 0, including any already granted.
     */
    public void checkPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED ) {
            HyLog.e("hw07_debug", "有HW07的权限");
        } else {
            HyLog.e("hw07_debug", "没有HW07的权限");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,Manifest.permission.CAMERA,Manifest.permission.SEND_SMS,Manifest.permission.RECEIVE_SMS
            ,Manifest.permission.READ_CALENDAR,Manifest.permission.RECEIVE_SMS,Manifest.permission.WAKE_LOCK,Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS}, 0);
        }
    }

    /**
     * A heart rate timeout still moves on to sleep after 1 s, so a missing heart rate reply does
     * not stall the chain.
     */
    public void syncHeartRateData() {
        requestHeartRate(new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                if (data == null) {
                    HyLog.e("hw07_debug", "syncHeartRateData data = " + data);
                } else {
                    processHeartRateData(data);
                }
                TaskExecutor.execute(new TaskExecutor.Task() {
                    @Override
                    public void handle() {
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        syncSleepData();
                    }
                });
            }
        });
    }

    // 同步睡眠数据
    private void syncSleepData() {
        // A null reply is a timeout; it clears syncing and ends the sync without processing or
        // notifying the listener.
        requestSleep(new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                if (data == null) {
                    HyLog.e("hw07_debug", "收到同步睡眠数据为 data = " + data);
                    syncing = false;
                } else {
                    processSleepData(data);
                }
            }
        });
    }

    /**
     * Every parsed record becomes a heart rate row whose start and end are both the record time,
     * under the logged-in account; zero readings are skipped. The summary is then rebuilt from
     * what the database holds.
     */
    public void processHeartRateData(byte[] data) {
        HyLog.e("hw07_debug", "processHeartRateData 收到同步数据:" + new String(data));
        heartRateRecords = RecordParser.parseHeartRates(
                "GET,1", data);
        HyLog.e("hw07_debug", "收到 心率条数:  size:" + heartRateRecords.size() + "   " + heartRateRecords);
        for (int i = 0; i < heartRateRecords.size(); i++) {
            HeartRateRecord record = heartRateRecords.get(i);
            DataTime dataTime = new DataTime(new Date(record.time), new Date(record.time));
            DataHeartRate mDataHeartRate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), dataTime, 0xc9, record.heartRate, false);
            if (mDataHeartRate.getHeartRateValue() != 0) {
                heartRateOperator.insertHeartRate(mDataHeartRate);
            }
        }
        updateHeartRateSummary();
    }

    // 同步睡眠数据
    private void processSleepData(byte[] data) {
        HyLog.e("hw07_debug", "processSleepData 收到同步数据:" + new String(data));
        List<SleepRecord> hw07SleepDataList = RecordParser.parseSleepRecords("GET,1", data);
        HyLog.e("hw07_debug", "processSleepData 收到同步数据 hw07SleepDataList:" + hw07SleepDataList.size() + "    " + hw07SleepDataList);
        // Holds one Date per distinct calendar day among the record start times, in the order the
        // days first appear.
        List<Date> times = new ArrayList<>();
        for (int i = 0; i < hw07SleepDataList.size(); i++) {
            SleepRecord record = hw07SleepDataList.get(i);
            boolean hasDay = false;
            long dayStart = TimeUtils.getDayStart(record.startTime);
            for (int j = 0; j < times.size(); j++) {
                long time = TimeUtils.getDayStart(times.get(j).getTime());
                if (dayStart == time) {// 说明已包含该天
                    hasDay = true;
                    break;
                }
            }
            if (!hasDay) {
                times.add(new Date(record.startTime));
            }
        }

        SleepSession sleepSessionToShow = null;
        for (Date date : times) {
            List<SleepRecord> sleepRecords = new ArrayList<>();
            long dayTime = TimeUtils.getDayStart(date.getTime());
            for (SleepRecord record : hw07SleepDataList) {
                // from 4 h before to 12 h after the start of the day
                if (record.startTime > dayTime - 14400000L && record.startTime < 43200000L + dayTime) {
                    sleepRecords.add(record);
                }
            }
            if (sleepRecords.size() > 0) {
                SleepSession sleepSession = new SleepSession();
                sleepSession.refresh(context, sleepRecords);
                // Sessions with a zero start or end are neither saved nor shown. When several
                // sessions end today, the last one in the loop is shown.
                if (sleepSession.startTime != 0 && sleepSession.endTime != 0) {
                    saveSleepSession(sleepSession);
                    // 这里需要判断睡眠结束时间是否和当前时间是同一天
                    if (TimeUtils.getDayStart(sleepSession.endTime) == TimeUtils.getDayStart(System.currentTimeMillis())) {
                        sleepSessionToShow = sleepSession;
                    }
                }
            }
        }
        if (dataListener != null) {
            if (sleepSessionToShow != null) {
                PagerDataSleep pagerDataSleep = new PagerDataSleep();
                pagerDataSleep.setDeepSleepTime(sleepSessionToShow.deepSleepMinutes);
                pagerDataSleep.setLightSleepTime(sleepSessionToShow.lightSleepMinutes);
                pagerDataSleep.setWakeUpTime(sleepSessionToShow.awakeMinutes);
                pagerDataSleep.setSleepTime(sleepSessionToShow.totalMinutes);
                HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);
                // The listener receives null here; the sleep figures go out only through
                // HyCardPagerDataUtils.setPagerDataSleep.
                dataListener.onSleepDataChange(null);
            }

            dataListener.onTodayDataRequestComplete(true);
        }

        syncing = false;
    }

    /**
     * Keeps the highest count per day. Records at 09:00 with 1200 steps and 18:00 with 5400 on the
     * same day leave 5400. Each day in the map, including days from earlier replies in this sync,
     * is written again to both sports tables.
     */
    private void processStepData(byte[] data) {
        HyLog.e("hw07_debug", "syncStepData 收到同步数据:" + new String(data));
        List<StepRecord> stepRecords = RecordParser.parseStepRecords(
                "GET,1", data);

        long todayTime = TimeUtils.getDayStart(System.currentTimeMillis());

        for (int i = 0; i < stepRecords.size(); i++) {
            StepRecord record = stepRecords.get(i);
            long time = TimeUtils.getDayStart(record.time);
            if (stepsByTime.get(time) == null) {
                stepsByTime.put(time, 0);
            }
            int steps = stepsByTime.get(time);
            // Equal counts also replace the stored value, which leaves the map unchanged; lower
            // counts are ignored.
            if (record.steps > stepsByTime.get(time) || record.steps == stepsByTime.get(time)) {
                stepsByTime.put(time, record.steps);
            }
        }
        Iterator it = stepsByTime.keySet().iterator();
        List<Long> timeList = new ArrayList<>();
        while (it.hasNext()) {
            timeList.add((long) it.next());
        }

        boolean hasToday = false;
        for (int i = 0; i < stepsByTime.size(); i++) {
            long time = timeList.get(i);
            int steps = stepsByTime.get(time);
            if (todayTime == TimeUtils.getDayStart(time)) {
                hasToday = true;
            }

            // The last argument is steps * 0.5 / 60 truncated, so 5400 steps give 45.
            DataHistorySports dataHistorySports = new DataHistorySports(HyUserUtil.loginUser.getUserAccount(), new Date(time), true, 0,
                    0, 0, 0, 0, 0, steps, (int) (steps * 0.5 / 60.0));
            // The day's sports row spans from day start to 10 s before the next day start.
            DataTime dataTime = new DataTime(new Date(time), new Date(time + TimeConstants.dayMillis - 10 * 1000));
            DataSports dataTimeSports = new DataSports(HyUserUtil.loginUser.getUserAccount(), dataTime, steps, 1, false);

            sportsOperator.insertSports(dataTimeSports);
            historySportsOperator.insertHistorySports(dataHistorySports);
        }
        // When no record fell on today, the card shows today's total read back from the history
        // table.
        if (stepsByTime.size() > 0 && hasToday == true) {
            updateSportData(stepsByTime.get(todayTime));
        } else {
            DataHistorySports historySports = historySportsOperator.getHistorySportsByDay(HyUserUtil.loginUser.getUserAccount(), new Date());
            updateSportData(historySports.getTotalSportsSteps());
        }
    }

    // 更新睡眠数据
    private DataSleep saveSleepSession(SleepSession session) {
        Date startTime;
        Date endTime;
        startTime = new Date(session.startTime);
        endTime = new Date(session.endTime);
        String sleepDetailStr = "";
        for (int j = 0; j < session.sleepDetails.size(); j++) {
            if (j == session.sleepDetails.size() - 1) {
                sleepDetailStr += (session.sleepDetails.get(j));
            } else {
                sleepDetailStr += (session.sleepDetails.get(j)) + ",";
            }
        }
        SleepContent sleepContent = new SleepContent(startTime, sleepDetailStr, endTime);
        DataTime sleepDataTime = new DataTime(startTime, endTime);
        DataSleep mDataSleep = new DataSleep(HyUserUtil.loginUser.getUserAccount(), sleepContent, sleepDataTime, false, session.lightSleepMinutes,
                session.deepSleepMinutes, session.awakeMinutes, session.totalMinutes);
        HyLog.e("hw07_debug", "states: " + "  start:" + TimeUtils.toDateString(startTime.getTime())
                + "  end:" + TimeUtils.toDateString(endTime.getTime())
                + "  " + session.lightSleepMinutes
                + "  " + session.deepSleepMinutes
                + "  " + session.awakeMinutes
                + "   " + session.totalMinutes);

        new SleepDataOperator(context).insertSleep(mDataSleep);
        return mDataSleep;
    }

    /**
     * Blocks a TaskExecutor thread on the callback's monitor for up to responseTimeout (7000 ms)
     * until the receive listener stores a reply and calls notify. A null slot after the wait means
     * timeout, so onResponse(null) is how callers detect it. If the reply is stored before this
     * thread starts waiting, the notify is missed, but the data is still read after the full wait.
     */
    private void waitForResponse(final ResponseCallback callback) {
        // The slot is created before the waiter thread is scheduled, so the receive listener can
        // fill it even if the reply comes first.
        pendingResponses.put(callback, null);
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                synchronized (callback) {
                    try {
                        HyLog.e("hw07_debug", "开始等待...");
                        callback.wait(responseTimeout);
                        byte[] data = pendingResponses.get(callback);
                        if (data != null) {
                            HyLog.e("hw07_debug", "被唤醒...");
                            callback.onResponse(data);
                        } else {
                            HyLog.e("hw07_debug", "等待超时...");
                            callback.onResponse(null);
                        }
                        // The slot is removed only after onResponse returns. A callback that
                        // starts a new request uses a new callback object and so a separate slot.
                        pendingResponses.remove(callback);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Matches each reply to a callback by its parsed key; replies whose key has no callback are
     * dropped. Headers not in seenHeaders go through pendingResponses and notify, which wakes the
     * thread in waitForResponse.
     */
    protected void registerCommandCallback() {
        Hw07Controller.getInstance().setReceiveDataListener(new Hw07Controller.DataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                HyLog.e("hw07_debug", "HW07CommandHelper 收到信息:" + new String(data));
                String key = parseKey(data);
                HyLog.e("hw07_debug", "HW07CommandHelper解析出来的key:" + key);
                ResponseCallback callback = callbacks.get(key);
                if (callback != null) {
                    if (!isUnseenHeader(data)) {
                        callback.onResponse(data);
                    } else {
                        // Storing and notifying inside the callback's monitor means the waiter,
                        // which waits on the same monitor, reads the slot only after the data is
                        // in.
                        synchronized (callback) {
                            pendingResponses.put(callback, data);
                            callback.notify();
                        }
                    }
                }

            }
        });
    }

    /**
     * Requires at least one byte of data. Compares the first byte as an unsigned value from 0 to
     * 255 against each stored header.
     */
    private boolean isUnseenHeader(byte[] data) {
        for (int i = 0; i < seenHeaders.size(); i++) {
            if (seenHeaders.get(i) == (data[0] & 0xff)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks happen in a fixed order, so text holding both "GET,1" and "GET,2" maps to "GET,1",
     * and "PS,GET" wins over every "GET,n". Text with no marker becomes its own key, so it matches
     * only a callback stored under that exact string.
     */
    private String parseKey(byte[] data) {
        String str = new String(data);
        if (str.contains("PS,GET")) {
            return "PS,GET";
        } else if (str.contains("GET,0")) {
            return "GET,0";
        } else if (str.contains("GET,1")) {
            return "GET,1";
        } else if (str.contains("GET,2")) {
            return "GET,2";
        } else if (str.contains("GET,3")) {
            return "GET,3";
        } else if (str.contains("GET,4")) {
            return "GET,4";
        } else {
            return str;
        }
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Created on first call; the private constructor leaves this as the only way to get an
     * instance.
     */
    public static Hw07DataManager getInstance() {
        if (instance == null) {
            instance = new Hw07DataManager();
        }
        return instance;
    }

    /**
     * Steps, heart rate and sleep all send the same "GET,1" payload and register under the same
     * key. Only one of them may be outstanding at a time, because a newer registration replaces
     * the older callback. The chain started by startSync keeps them sequential. The callback is
     * registered before the request goes out, so a quick reply finds it.
     */
    public void requestHeartRate(ResponseCallback callback) {
        // The header carries the payload length, so for "GET,1" it ends in "0 0 5 ".
        byte[] postData = "GET,1".getBytes();
        String header = "KCT_PEDOMETER kct_pedometer 0 0 " + postData.length + " ";
        boolean needConfirm = true;
        boolean isOffline = false;
        callbacks.put(parseKey(postData), callback);
        waitForResponse(callback);
        Hw07Controller.getInstance().send(header, postData, needConfirm, isOffline, 0);
    }

    /**
     * Sends the same "GET,1" payload as requestHeartRate. The steps in that method's comment apply
     * here too: register the callback, start the wait, then send.
     */
    public void requestSleep(ResponseCallback callback) {
        byte[] postData = "GET,1".getBytes();
        String header = "KCT_PEDOMETER kct_pedometer 0 0 " + postData.length + " ";
        boolean needConfirm = true;
        boolean isOffline = false;
        callbacks.put(parseKey(postData), callback);
        waitForResponse(callback);
        Hw07Controller.getInstance().send(header, postData, needConfirm, isOffline, 0);
    }

    /**
     * Same payload, key and order as requestHeartRate; the reply is told apart only by the parser
     * the caller applies.
     */
    public void requestSteps(ResponseCallback callback) {
        byte[] postData = "GET,1".getBytes();
        String header = "KCT_PEDOMETER kct_pedometer 0 0 " + postData.length + " ";
        boolean needConfirm = true;
        boolean isOffline = false;
        callbacks.put(parseKey(postData), callback);
        waitForResponse(callback);
        Hw07Controller.getInstance().send(header, postData, needConfirm, isOffline, 0);
    }

    /**
     * Clamps the goal, height and weight before sending a fire-and-forget PS,SET command with no
     * callback. A goal at or below 2000 becomes 4000, not 2000. Goal 1500, height 180 and weight
     * 25 give "PS,SET,4000|180|30".
     */
    public void sendGoalSettings(int goal, int height, int weight) {
        int step;
        if (goal <= 2000) {
            step = 4000;
        } else if (goal >= 20000) {
            step = 20000;
        } else {
            step = goal;
        }
        int kg;
        if (weight < 30) {
            kg = 30;
        } else if (weight > 229) {
            kg = 229;
        } else {
            kg = weight;
        }
        int cm;
        if (height < 50) {
            cm = 50;
        } else if (height > 229) {
            cm = 229;
        } else {
            cm = height;
        }
        String cmd = "PS,SET," + step + "|" + cm + "|" + kg;
        byte[] postData = cmd.getBytes();
        String header = "KCT_PEDOMETER kct_pedometer 0 0 " + postData.length + " ";
        boolean needConfirm = false;
        boolean isOffline = false;
        Hw07Controller.getInstance().send(header, postData, needConfirm, isOffline, 0);
    }

    /**
     * Forces three alert flags, then reads the alert type and the range choice, each defaulting to
     * 1. The range choice picks the keys, so choice 1 reads
     * "range_calibrated_threshold_preference1". An unset threshold becomes 70 for choice 0 and 90
     * otherwise, and an unset tolerance then becomes 5.
     */
    public static void applyAlertSettings(Context context) {
        BleSettings.putBoolean(context, "alert_set_preference", false);
        BleSettings.putBoolean(context, "range_alert_check_preference", true);
        int typeAlert = BleSettings.getInt(context, "range_type_preference", 1);
        int ringSelect = BleSettings.getInt(context, "range_size_preference", 1);
        BleSettings.putBoolean(context, "disconnect_warning_preference", true);
        String calibratedStr = "range_calibrated_threshold_preference";
        String thresholdStr = calibratedStr + ringSelect;
        String calibratedStrT = "range_calibrated_tolerance_preference";
        String thresholdStrT = calibratedStrT + ringSelect;
        int valueThres = BleSettings.getInt(context, thresholdStr, 0);
        int valueTol = BleSettings.getInt(context, thresholdStrT, -1);
        if (valueThres == 0) {
            if (ringSelect == 0) {
                valueThres = 70;
            } else {
                valueThres = 90;
            }
        }
        if (valueTol < 0) {
            if (valueThres == 0) {
                valueTol = 3;
            } else {
                valueTol = 5;
            }
        }
        LocalBluetoothLEManager.getInstance().updatePxpParams(false, false, typeAlert,
                valueThres, false, valueTol, 500);
    }

    /**
     * The current value defaults to 73. The maximum and minimum start from the first stored row.
     * The average uses integer division, e.g. 70, 71 and 73 give 71.
     */
    private void updateHeartRateSummary() { // 更新心率数据
        int avgHeartRate = 0;
        int currentHeartRate = 73;
        int mIndex = 0;

        long firstRecordTime = 0;
        if (heartRateRecords.size() > 0) {
            firstRecordTime = heartRateRecords.get(0).time;
        }
        long currentHeartRateTime = 0;

        // Reads today's stored rows under the same type value used on insert, so the rows written
        // by processHeartRateData are included.
        List<DataHeartRate> dataHeartRates = heartRateOperator.getHeartRate(HyUserUtil.loginUser.getUserAccount(), new Date(), 0xc9,
                false);
        if (dataHeartRates.size() > 0) {
            int mMinHeartRate = dataHeartRates.get(0).getHeartRateValue();
            int mMaxHeartRate = dataHeartRates.get(0).getHeartRateValue();
            if (dataHeartRates.size() > 0) {
                currentHeartRate = dataHeartRates.get(0).getHeartRateValue();
                currentHeartRateTime = dataHeartRates.get(0).getTime().getStartTime().getTime();
                int sum = 0;
                for (DataHeartRate dataHeartRate : dataHeartRates) {
                    if (dataHeartRate != null && dataHeartRate.getHeartRateValue() > mMaxHeartRate) {
                        mMaxHeartRate = dataHeartRate.getHeartRateValue();
                    }
                    if (dataHeartRate != null && dataHeartRate.getHeartRateValue() < mMinHeartRate) {
                        mMinHeartRate = dataHeartRate.getHeartRateValue();
                    }
                    sum += dataHeartRate.getHeartRateValue();
                }
                avgHeartRate = sum / dataHeartRates.size();
            }
            HyLog.e("hw07_debug", "当前心率值:" + currentHeartRate);
            // mIndex ends at the last record whose time is later than the first record's. Times
            // 100, 200 and 150 give index 2, and equal times leave index 0.
            for (int i = 0; i < heartRateRecords.size(); i++) {
                HeartRateRecord record = heartRateRecords.get(i);
                if (record.time > firstRecordTime) {
                    mIndex = i;
                }
            }
            if (heartRateRecords.size() > 0) {
                // When records were parsed, the current value comes from them and overrides the
                // database row. currentHeartRateTime still comes from the first database row.
                currentHeartRate = heartRateRecords.get(mIndex).heartRate;
            }

            // The card is updated only if all four figures are positive. A newly created card gets
            // no current time.
            if (currentHeartRate > 0 && mMaxHeartRate > 0 && mMinHeartRate > 0 && avgHeartRate > 0) {
                if (HyCardPagerDataUtils.mPagerDataHeartRate != null) {
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateCurrent(currentHeartRate);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateCurrentTime(currentHeartRateTime);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMax(mMaxHeartRate);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMin(mMinHeartRate);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateAvg(avgHeartRate);
                } else {
                    PagerDataHeartRate pagerDataHeartRate = new PagerDataHeartRate();
                    pagerDataHeartRate.setHeartRateCurrent(currentHeartRate);
                    pagerDataHeartRate.setHeartRateMax(mMaxHeartRate);
                    pagerDataHeartRate.setHeartRateMin(mMinHeartRate);
                    pagerDataHeartRate.setHeartRateAvg(avgHeartRate);
                    HyCardPagerDataUtils.setPagerDataHeartRate(pagerDataHeartRate);
                }
            }

        }

        // The listener is told even when nothing changed, passing whatever card
        // HyCardPagerDataUtils holds.
        if (dataListener != null) {
            dataListener.onHeartRateDataChange(HyCardPagerDataUtils.getPagerDataHeartRate());
        }

    }

    /**
     * Builds the sports card from a step count. The distance passed to the calorie calculation is
     * calcStepDistance, not the kilometre value shown on the card.
     */
    private void updateSportData(int steps) {
        float todayDistance = SportCalculator.calcStepDistanceKm(steps, HyUserUtil.loginUser.getUserHeight());
        float todaySportsDistance = SportCalculator.calcStepDistance(steps, HyUserUtil.loginUser.getUserHeight());
        float todayCalorie = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), todaySportsDistance);

        int mMaxSteps = HySettingsUtils.mUserSettings.getGoalNumber();
        // Integer percentage of the goal with no cap: 5400 steps against 8000 give 67, and 10000
        // against 8000 give 125.
        int mProgressCurrent = steps * 100 / mMaxSteps;

        PagerDataSports pagerDataSports = new PagerDataSports();
        pagerDataSports.setTodaySteps(steps);
        pagerDataSports.setDistance(todayDistance);
        pagerDataSports.setCalorie(todayCalorie);
        pagerDataSports.setProgress(mProgressCurrent);
        HyCardPagerDataUtils.setPagerDataSports(pagerDataSports);
        HyLog.e("hw07_debug", "运动步数更新 " + "steps = " + steps + ",distance =" + todayDistance
                + ",calorie =" + todayCalorie + ",progress =" + mProgressCurrent);
        HyLog.e("hw07_debug", "运动步数更新 " + "steps = " + steps + ",mPagerDataSports calorie ="
                + HyCardPagerDataUtils.mPagerDataSports.getCalorie() + ",mPagerDataSports progress ="
                + HyCardPagerDataUtils.mPagerDataSports.getProgress() + ",mPagerDataSports distance =" + HyCardPagerDataUtils.mPagerDataSports.getDistance());
        if (dataListener != null) {
            dataListener.onSportDataChange(pagerDataSports);
        }
    }

    /**
     * Besides receiving the reply, the callback object is the monitor and the map key for its
     * wait. Each request therefore needs its own instance, and a null argument means the wait
     * timed out.
     */
    public interface ResponseCallback {

        void onResponse(byte[] data);
    }
}
