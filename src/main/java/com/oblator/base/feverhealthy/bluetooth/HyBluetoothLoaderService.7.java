package com.oblator.base.feverhealthy.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.TimeUtil;

import app.config.BandBleManager;
import ixdevia.blelab.BandDataRecord;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.HeartRecord;
import ixdevia.blelab.HyBleState;
import ixdevia.blelab.ScaleGattManager;
import ixdevia.blelab.SleepRecord;
import ixdevia.blelab.TimedRecord;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepMode;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound service that routes band commands to bleSdk. Almost every command method does nothing (it
 * only logs) unless the static connectState equals BluetoothGatt.STATE_CONNECTED, and it also
 * skips the call when bleSdk is null, so callers get no error on failure.
 */
public class HyBluetoothLoaderService extends Service {

    public static int connectState;
    /**
     * Sync state shared across the process. 300 means idle, and any value above 300 means a sync
     * is running: syncAllData sets 301 and syncData sets 304. Both refuse to start while the value
     * is above 300.
     */
    public static int currentSynState = 300;
    public static boolean bluetoothEnabled = false;
    private final int MSG_CODE_3;
    private final int MSG_CODE_4;
    private final int MSG_CODE_6;
    private final int MSG_CODE_9;
    private final int MSG_CODE_10;
    private final int MSG_CODE_11;
    private final int MSG_CODE_13;
    private final IBinder binder = new LocalBinder();
    private DsBluetoothConnector bleSdk;
    List<BandDataRecord> bandDataList;
    List<TimedRecord> bleDeviceList;
    List<HeartRecord> bleHeartList;
    List<SleepRecord> bleSleepList;
    List<BandPai> bandPaiList;
    /**
     * While true, the next autoConnect scans for the bound address instead of connecting directly.
     * It is cleared after that first scan.
     */
    boolean firstConnect;   //第一次进行连接 进行扫描连接
    Timer pollTimer;
    TimerTask pollTask;
    Runnable syncTimeoutTask;
    private Handler mainHandler;
    // 扫描
    private BleScanner bleConnector;
    private ScanListenerHolder scanCallback;
    private ScaleGattManager scaleConnector;
    private UserDataOperator userDataOperator;
    private SettingDataOperator settingDataOperator;
    private PaiSettingDataOperator paiSettingDataOperator;
    private int alarmRepeatCount;
    private boolean isPaused;
    private Handler delayHandler;
    private boolean deviceReady;
    private String lastDeviceName;
    private long lastSyncTime;
    private final long startTime;
    private static String bandSn = null;
    private boolean hx03fSnMatched;
    private int autoConnectCount;
    private final int maxRetry;
    private final long SCAN_TIMEOUT_MS;

    private int connectRetry;
    private void checkScaleConnector() {
        if (scaleConnector == null) {
            HyLog.e("mDsScaleConnector = null");
        }
    }

    /**
     * Swallows all exceptions, and on API levels below 19 the event is dropped without being
     * dispatched.
     */
    private void dispatchMediaKey(KeyEvent event) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= 19) {
                am.dispatchMediaKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isPaused is true while the poll timer runs. A second call does not start another timer; it
     * only resets alarmRepeatCount to 4.
     */
    private void startPolling() {
        if (isPaused) {
            alarmRepeatCount = 4;
            return;
        }
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(8006);
            }
        };
        // Fires immediately, then every 1800 ms, and each tick posts message 8006 to mainHandler.
        pollTimer.schedule(pollTask, 0, 1800L);
        isPaused = true;
        alarmRepeatCount = 4;
    }

    /**
     * Cancels only pollTask. pollTimer stays referenced, and startPolling creates a new one next
     * time.
     */
    private void stopPolling() {
        isPaused = false;
        alarmRepeatCount = 0;
        if (pollTask != null) {
            pollTask.cancel();
        }
    }

    /**
     * Returns true only when a direct connect is attempted and bleSdk.connect reports true. The
     * scan path always returns false, because its result arrives later through scanCallback.
     */
    public boolean autoConnect() {
        UserInfo userInfo;
        // Fills the cached login user from the database when it has not been loaded yet.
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
            if (!firstConnect) {
                HyLog.e("进行一次直连");
                return bleSdk.connect(autoDevice.getDeviceName(), autoDevice.getDeviceAddress());
            } else {
                HyLog.e("第一次连接 开始一次10秒的扫描连接");
                // 10 * 1000 = 10000 ms scan window for the bound device's address.
                bleConnector.scanForDevice(autoDevice.getDeviceAddress(), 10 * (long) 1000, true, scanCallback, this);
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

    /**
     * After the reset is sent, deviceReady is set. For an HX03F-named bound device, hx03fSnMatched
     * is also set.
     */
    public void resetFactory() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("setResetFactory");
        if (bleSdk != null) {
            bleSdk.resetFactory();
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


    /**
     * No log line here, unlike most commands. The two strings are passed through unchanged.
     */
    public void sendPairingData(String pairingInfo, String cardUseInfo) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.setSpecialCampaignInfo(pairingInfo, cardUseInfo);
        }
    }


    public void setAutoHeartRateMode(int mode) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        HyLog.e("autoHeartRateFunction");
        if (bleSdk != null) {
            bleSdk.setSportMaxHeartRate(mode);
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
            bleSdk.showBandPhotoView(isOpen);
        }
    }

    public void setSyncing(boolean show) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.showBandSynIcon(show);
        }
    }

    /**
     * bluetoothEnabled is set only when the command was actually handed to bleSdk.
     */
    public void startSync() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.startCheckHeartRate();
            bluetoothEnabled = true;
        }
    }

    /**
     * Full sync. It pushes phone time, locale and stored settings to the band, then requests data
     * last through requestSyncData. The state and timeout are set even when the band is not
     * connected, because each command checks the connection on its own.
     */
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

        // Clears every pending callback on delayHandler, including a timeout from an earlier sync,
        // so only one syncTimeoutTask is ever pending.
        delayHandler.removeCallbacksAndMessages(null);
        // Gives the full sync 90000 ms before syncTimeoutTask runs. The shorter syncData uses
        // 60000 ms.
        delayHandler.postDelayed(syncTimeoutTask, 90_000);
        currentSynState = 301;

        BindDevice bindDevice = null;
        UserInfo userInfo = HyUserUtil.loginUser;
        if (userInfo != null) {
            bindDevice = userInfo.getBindDevice();
        }
        // The sync icon is shown on the band before any data commands are sent.
        setSyncing(true);

        // Time, then time zone (UTC offset in seconds), then 12/24-hour format, so the band's
        // clock is set before data is requested.
        syncBandTime(SystemContant.timeFormat9E.format(new Date()));
        syncBandTimeZone(TimeUtil.getUtcOffsetSeconds());
        syncBandTimeFormat(TimeUtil.is24HourFormat(this));
        setModelFlag();
        // Only two band languages are used: Chinese for a Chinese locale, English for everything
        // else.
        setBandLanguage(isCh ? HyBleState.LANGUAGE_CHINA : HyBleState.LANGUAGE_ENGLISH);
        requestBandData();
        setBandWeather();
        HyLog.e("service snWriteBack = " + hx03fSnMatched + ",device_sn = " + bandSn);
        requestStepData();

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
            // Any positive stored value is sent as 2. Zero or negative values pass through
            // unchanged, e.g. 5 becomes 2 and 0 stays 0.
            if (raisingLight > 0) {
                raisingLight = 2;
            }
            int display = userSettings.getDisplay();
            HyLog.e("alarms.size = " + alarms.size());

            if (bindDevice != null) {
                String deviceName = bindDevice.getDeviceName();
                // The list position is used as the band's alarm slot index, so reordering the
                // stored list moves alarms between slots.
                for (int i = 0; i < alarms.size(); i++) {
                    IxdeviaAlarm alarmData = alarms.get(i);
                    setBandAlarm(i, alarmData.getEnable(), alarmData.getCycleTime(), alarmData.getAlarmTime(), deviceName);
                }
            }

            enableAntLostFunction(antiLost);
            setHeartRateAuto(autoHeartRate);
            enableFindPhoneFunction(findPhone);
            enableMusicFunction(music);
            // A goal of 0 is sent when the goal reminder is off, whatever goalNumber holds, e.g.
            // reminder off with goal 8000 sends 0.
            setBandSportsAim(sportGoal ? goalNumber : 0);
            setBandUnits(distanceUnit);

            // The enable flag is sent as 1 or 0.
            setSedentary(sedentaryReminder.getSedentaryLong(), sedentaryReminder.getSedentaryStartTime(),
                    sedentaryReminder.getSedentaryEndTime(), sedentaryReminder.getSedentaryEnable() ? 1 : 0);

            enableMusicFunction(musicControl);
            setBandHandUpParam(raisingLight);
            setDisplayTheme(display);


        } else {
            HyLog.e("synSettings() can not get the login user, mUserSettings = null");
        }
        // Pai devices get mode, sex, heart-rate range and a score request. Default PaiSettings for
        // the account are used when none are stored.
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

        // D6 models receive the display theme a second time at the end of the settings block.
        if (bindDevice != null && Producter.isModelD6(bindDevice.getDeviceName()) && userSettings != null) {
            int display = userSettings.getDisplay();
            setDisplayTheme(display);
        }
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

    /**
     * Short sync. It updates time and battery and requests data without pushing stored settings.
     * It marks state 304 with a 60-second timeout.
     */
    public void syncData() {
        if (currentSynState > 300) {
            HyLog.e("syn ing current_syn_state = " + currentSynState);
            sendLocalEvent("ixdevia_sync_state", 2051);
            return;
        }
        HyLog.e("BTControlInterface synData");
        currentSynState = 304;
        delayHandler.removeCallbacksAndMessages(null);
        // 1 * 60 * 1000 = 60000 ms.
        delayHandler.postDelayed(syncTimeoutTask, 1 * 60 * (long) 1000);
        if (userDataOperator == null) {
            userDataOperator = new UserDataOperator(this);
        }

        // For Pai devices the score request goes out before the time update.
        if (HyUserUtil.loginUser != null && Producter.isPaiDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
            getTimelyPaiScore();
        }
        // 更新时间
        syncBandTime(SystemContant.timeFormat9E.format(new Date()));
        syncBandTimeZone(TimeUtil.getUtcOffsetSeconds());
        syncBandTimeFormat(TimeUtil.is24HourFormat(this));
        setSyncing(true);
        requestBandData();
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
            bleSdk.pauseStepSync();
        }
    }

    public void sendMessageRemind(String notifyMessage, int actionCode) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        // Within 1000 ms of the previous send, a message whose text equals the last sent text
        // (ignoring case) is dropped. For example, the same text at t=0 and t=600 ms sends once,
        // and at t=1200 ms it sends again.
        if (System.currentTimeMillis() - lastSyncTime < 1000 * 1) {
            HyLog.e("massageRemind interval is to short");
            if (lastDeviceName != null && lastDeviceName.equalsIgnoreCase(notifyMessage)) {
                HyLog.e("massageRemind repeat msg ");
                return;
            }
        }
        // The timestamp is updated even when the message is not sent because bleSdk is null.
        lastSyncTime = System.currentTimeMillis();
        if (bleSdk != null) {
            bleSdk.sendNotification(notifyMessage, actionCode);
            // The last text is remembered only after it was handed to bleSdk.
            lastDeviceName = notifyMessage;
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

    public void startNoSleepWithMode(int mode) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("noSleepStart not in connected state");
            return;
        }

        HyLog.e("noSleepStart");
        if (bleSdk != null) {
            bleSdk.setNoSleepDuration(mode);
        }
    }

    public void syncUserSex(int sex) {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("synUserSex not in connected state");
            return;
        }
        HyLog.e("synUserSex");
        if (bleSdk != null) {
            bleSdk.setBandValue(sex);
        }
    }

    public void startNoSleepSimple() {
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
            bleSdk.resetBandState();
        }
    }

    /**
     * The lastDeviceName parameter shadows the field of the same name; it is passed through as
     * given. Nothing is sent when there is no bound device.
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
            // Right after calibration, the phone's current time is sent again in timeFormat9E.
            bleSdk.synBandTime(SystemContant.timeFormat9E.format(new Date()));
        }

    }

    public void requestBandData() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.checkBandBattery();
        }
    }

    public void requestStepData() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            bleSdk.checkBandSn();
        }
    }

    public void setModelFlag() {
        if (connectState != BluetoothGatt.STATE_CONNECTED) {
            HyLog.e("not in connected state");
            return;
        }
        if (bleSdk != null) {
            // The version query command depends on the current band type.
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
            if (Producter.isSYDTEK(BandBleManager.currentBandType)) {
                bleSdk.otaService(0);
            } else {
                bleSdk.checkDeviceOtaPre();
            }
        }
    }

    /**
     * Any running scan is stopped first. Names matching isLenovoScale return false without a
     * connect attempt.
     */
    public boolean connectScale(String deviceName, String macAddress) {
        if (bleConnector != null) {
            bleConnector.stopScan2();
        }
        HyLog.d("mDsBluetoothConnector = " + bleSdk);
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

}
