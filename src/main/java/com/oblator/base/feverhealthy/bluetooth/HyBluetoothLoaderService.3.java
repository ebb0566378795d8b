package com.oblator.base.feverhealthy.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import app.config.BandBleManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.bluetooth.ota.BandDataSyncManager;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.SystemPropertyReader;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.mediatek.wearable.WearableManager;

import ixdevia.blelab.BandListener;
import ixdevia.blelab.ScaleGattManager;
import ixdevia.blelab.ScaleRecord;
import ixdevia.blelab.SportsRecord;
import ixdevia.blelab.TimeRecord;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.DeviceBattery;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.dsnetwork.response.ResponseEntity;
import timeutil.TimeUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Service that handles the bluetooth commands for bands and scales.
 */
public class HyBluetoothLoaderService extends Service {


    private final int MSG_CODE_2;
    private final int MSG_CODE_4;
    private final int MSG_CODE_6;
    private final int MSG_CODE_7;
    private final int MSG_CODE_8;
    private final int MSG_CODE_12;
    private final int MSG_CODE_13;
    private final int MSG_CODE_14;
    private final String extraStringKey;
    private final String extraIntKey;
    private final String extraSecondIntKey;
    private final String extraLongKey;
    private final long scanPeriod;
    private final long syncInterval;
    private ScaleGattManager scaleConnector;
    private static int whoConnect = 5001;
    private static int connectMode = 5003;
    private static boolean connectInProgress;
    private BluetoothManager bluetoothManager;
    private static boolean dataReady = false;
    private UserDataOperator userDataOperator;
    private WeightUserDataOperator weightUserOperator;
    private SportsHistoryDataOperator sportsHistoryDataOperator;
    private SettingDataOperator settingDataOperator;
    private static Handler messageHandler;
    private static BluetoothAdapter bluetoothAdapter;
    private static String bandVersion2 = null;
    public static DeviceVersion deviceVersion = null;
    private static boolean bluetoothOn = false;
    private PaiSettingDataOperator paiSettingDataOperator;
    private static boolean autoConnectStart;
    private static int paiTotal = 0;
    private static int lastState = 0;
    private static String connectedAddress = "";
    private Handler callbackHandler;
    private static NetworkCallback callback;
    public static int connectState;
    public static int currentSynState = 300;


    public interface NetworkCallback {
        void onResponse(int requestId, ResponseEntity responseEntity);

        void OnNetworkErrorCallBack(int requestId, int errorCode);
    }


    public static void setSyncEnabled(boolean dataReady) {
        HyBluetoothLoaderService.dataReady = dataReady;
    }

    public static String getConnectedAddress() {
        return connectedAddress;
    }

    public static void setScanEnabled(boolean value) {
        // The same flag is read back by isScanEnabled.
        connectInProgress = value;
    }

    public static boolean isBluetoothOn() {

        // Caches the adapter state; when no adapter is known the last cached value is returned,
        // which starts false.
        if (HyBluetoothLoaderService.bluetoothAdapter != null)
            bluetoothOn = HyBluetoothLoaderService.bluetoothAdapter.isEnabled();
        return bluetoothOn;

    }

    public static void setNetworkCallback(NetworkCallback networkCallback) {
        callback = networkCallback;
    }

    public static int getConnectState() {
        // While autoConnectStart is set this always reports 4 and hides connectState; connectState
        // is only returned once auto connect has stopped.
        if (autoConnectStart) {
            return 4;
        } else {
            return connectState;
        }

    }

    public static int getProgressValue() {
        // Returns paiTotal; the value and total pair is paiTotal and lastState.
        return paiTotal;
    }

    public static int getProgressTotal() {
        return lastState;
    }

    public static int getBattery() {
        return DeviceBattery.BandOrWatchBattery;
    }

    public static DeviceVersion getDeviceVersion() {
        // When bandVersion2 is set the version is parsed again on every call and overwrites the
        // public deviceVersion; otherwise whatever deviceVersion already holds is returned.
        if (bandVersion2 != null)
            deviceVersion = DeviceVersion.getDeviceVersionFromString(bandVersion2);

        return deviceVersion;
    }


    private Notification createNotification() {

        Intent notificationIntent = new Intent(this, HyStartActivity.class);

        // FLAG_IMMUTABLE sets the mutability flag that newer Android versions require on every
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification.Builder builder = new Notification.Builder(this)
                    .addAction(R.drawable.desk_logo, getString(R.string.notify_msg), pendingIntent)
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(false)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.notify_alpha)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            // This id must match the channel registered in createNotificationChannel; on API 26
            // and up a notification posted to a channel that doesn't exist is not shown.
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
            // Returning here drops the command silently, so a caller sending code 215 or 237 while
            // connectState is 1 gets no sync and no error.
            return;
        }
        String value;
        int reminderTime;
        String description;
        switch (code) {
            case 197:
                // Stops the running scan only when the band is in state 0, 3 or 5 and an auto
                // connect scan is active; in any other state the command does nothing.
                if (connectState == 0 || connectState == 3 || connectState == 5) {
                    HyLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner = " + bleConnector);

                    if (autoConnectStart && bleConnector != null) {
                        bleConnector.stopScan2();
                        // Message 1500 is posted only after the scan has been stopped, so its
                        // handler runs with the scanner idle.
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
                if (value != null) {
                    // The extra must hold exactly two comma separated fields; null or any other
                    // field count is ignored without a log beyond the one above.
                    String[] data = value.split(",");
                    if (data.length == 2) {
                        // The second field is broadcast with state 1 before connectBand runs, so
                        // listeners see the request even if the connect attempt fails.
                        sendLocalEventWithMessage("ixdevia_connect_state", 1, data[1]);
                        connectBand(data[0], data[1]);
                    }


                }
                break;
            case 200:
                resetBandState();
                break;
            case 202:
                // Sends the first alarmSize stored alarms by index, default 2; if fewer alarms are
                // stored, for example 3 requested and 2 saved, none are sent.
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
                // The enable flag is sent as 1 for on and 0 for off.
                setSedentary(reminder.getSedentaryLong(), reminder.getSedentaryStartTime(), reminder.getSedentaryEndTime(), reminder.getSedentaryEnable() ? 1 : 0);
                break;
            case 207:
                reminderTime = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                description = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                sendMessageRemind(description, reminderTime);
                break;
            case 208:
                reminderTime = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                description = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                // Code 208 is handled the same way as 207.
                sendMessageRemind(description, reminderTime);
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
                startSync();
                break;
            case 216:
                setBandScreenSwitch(true);
                break;
            case 217:
                // Any positive value means on; 0, negative values and a missing extra mean off.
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
                // Unlike most switches here the default is 1, so a missing extra enables the
                // function.
                enableAntLostFunction(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1) > 0);
                break;
            case 222:
                // The on flag and the second value are read from separate extras, both with
                // default 1.
                setBandRemind(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1) > 0, intent.getIntExtra("ixdevia_bt_cm_extra_int2", 1));
                break;
            case 223:
                String pid = intent.getStringExtra("ixdevia_bt_cm_extra_string");

                int enable = intent.getIntExtra("ixdevia_bt_cm_extra_int", 1);
                int time = intent.getIntExtra("ixdevia_bt_cm_extra_int2", 1);
                if (pid != null) {

                    // Only the exact value 4001 turns the reminder on; any other value, including
                    // the default 1 when the extra is missing, turns it off.
                    setRemind(enable == 4001 ? true : false, pid, time);
                }

                break;
            case 224:
                String pairingData;
                pairingData = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                if (pairingData != null) {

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
                setAutoHeartRateMode(intent.getIntExtra("ixdevia_bt_cm_extra_int", 120));
                break;
            case 228:
                setMotor(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1));
                break;
            case 229:
                setDisplayTheme(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1));
                break;
            case 230:
                resetFactory();
                break;
            case 231:
                startNoSleepWithMode(intent.getIntExtra("ixdevia_bt_cm_extra_int", 90));
                break;
            case 232:
                startNoSleepSimple();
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
                // Protocol checks run in this order and the first match wins; a band type matching
                // none of them falls back to syncAllData.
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
                requestBandData();
                break;
            case 244:
                String caliTime = intent.getStringExtra("ixdevia_bt_cm_extra_string");
                // Only a string of exactly four characters is passed on; any other length is
                // dropped without a log.
                if (caliTime != null && caliTime.length() == 4) {
                    HyLog.e("caliTime = " + caliTime);
                    calibrateWatchTime(caliTime);

                }
                break;
            case 245:
                int time2 = intent.getIntExtra("ixdevia_bt_cm_extra_int", 100);
                // Negative values are raised to 0; there is no upper limit here, and a missing
                // extra gives 100.
                if (time2 < 0) {
                    time2 = 0;
                }
                setDisplayLight(time2);
                break;
            case 247:
                setDisplayMode(intent.getIntExtra("ixdevia_bt_cm_extra_int", 1));
                break;
            case 248:

                // Any exception while sending the weather is caught and printed so the command
                // switch still completes.
                try {
                    setBandWeather();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 249:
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
                // A missing extra reads as -1 and means the current time, so a stored timestamp of
                // exactly -1 can't be sent.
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
        whoConnect = who;
        HyLog.e("setWhoConnect who = " + who);
    }

    /*
     * Start the service in the foreground with the service notification
     */
    private void startForegroundNotice(String description) {
        HyLog.e("inItForeground msg = " + description);
        // The notification id must be nonzero, since startForeground rejects 0; on API 26 and up
        // the channel has to exist before this call.
        startForeground(1185, createNotification());
        // bandConnected is set whenever the foreground notice starts, whatever the description
        // says.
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
                // An existing channel is reused; for a channel that already exists the system
                // updates only its name and description, so the lights, vibration and visibility
                // settings below take effect only when the channel is first created.
                channel = notificationManager.getNotificationChannel("lenovo_life_service_channel");
            }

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
        // With no stored id the main weight user is selected; that value may itself be null.
        if (weightUserId != null) {
            weightUserInfo = weightUserOperator.getWeightUser(userInfo.getUserAccount(), weightUserId);
            HyUserUtil.setSelectWeightUser(weightUserInfo);
        } else {
            HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
        }

        // The main weight user is appended after the stored weight users and only when it is
        // non-null.
        List<WeightUserInfo> userList = weightUserOperator.getWeightUsers(userInfo.getUserAccount());
        if (HyUserUtil.mainUserWeightInfo != null) {
            userList.add(HyUserUtil.mainUserWeightInfo);
        }
        WeightUsersUtil.setWeightUserInfo(userList);


        // This local operator shadows the field of the same name and is used only inside this
        // method.
        SettingDataOperator settingDataOperator = new SettingDataOperator(this);
        UserSettings mSettings = settingDataOperator.getUserSettings(userInfo.getUserAccount());
        // A user with no stored settings gets a fresh UserSettings for the account; it is
        // published below but not saved here.
        if (mSettings == null) {
            mSettings = new UserSettings(userInfo.getUserAccount());

        }

        HySettingsUtils.setUserSettings(mSettings);
        UnitUtil.setUnit(mSettings.getDistanceUnit(), mSettings.getWeightUnit());
        PaiSettingDataOperator paiSettingDataOperator = new PaiSettingDataOperator(this);
        PaiSettings settings = paiSettingDataOperator.getPaiSetting(userInfo.getUserAccount());
        // Missing PAI settings are replaced by defaults for the account in the same way, without
        // being stored.
        HySettingsUtils.setPaiSettings(settings == null ? new PaiSettings(userInfo.getUserAccount()) : settings);
        HyLog.e("HySettingsUtils.settings = " + HySettingsUtils.mUserSettings + "," + HySettingsUtils.mPaiSettings);


    }

    /*
     * Show new body data on the main page when it belongs to the selected weight user.
     */
    private void updateBodyData(BodyData bodyData, String userName) {
        HyLog.e("HyUserUtil.selectUserWeightInfo = " + (HyUserUtil.selectUserWeightInfo != null ? HyUserUtil.selectUserWeightInfo.getNikeName() : null) + ",bodyData.getUserName() = " + bodyData.getUserName());
        // Matches on the userName argument against the selected user's nickname;
        // bodyData.getUserName is only logged. Data for any other user leaves the main page
        // unchanged.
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


    private boolean bandConnected;


    private int retryCount;
    private Handler handler;


    BroadcastReceiver stateReceiver;
    private long lastSyncTime;
    private String lastDeviceName;


    private void initBluetooth(Context context) {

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

        // Each init starts with the shared syncing flag false, whatever state it was left in.
        SyncState.getInstance().setSyncing(false);


    }

    /*
     * Store the given value in today's sports history.
     */
    private void insertTodaySports(int value) {
        // Records are keyed to the start of today, so repeated calls on one day carry the same
        // date.
        Date date = new Date(TimeUtils.getDayStart(new Date().getTime()));
        DataHistorySports sports = new DataHistorySports(HyUserUtil.loginUser.getUserAccount(), date, false, 0, 0, 0, 0,
                0, 0, value, (int) (value * 0.5F / 60.0F));
        sportsHistoryDataOperator.insertHistorySports(sports);
    }

    public static boolean isConnectingOrConnected() {
        // State 1 counts as connecting; only state 2 counts as connected here and in isConnected.
        return connectState == 2 || connectState == 1;
    }

    public static boolean isConnected() {
        return connectState == 2;
    }

    public static boolean isEmuiSystem() {
        boolean emui = false;
        try {
            // Any value of the property, even empty, counts as EMUI; an IOException while reading
            // it counts as not EMUI.
            if (SystemPropertyReader.getInstance().getProperty("ro.build.version.emui", null) != null) {
                emui = true;
            }
        } catch (IOException e) {}
        return emui;
    }


    private ScanListenerHolder scanCallback;
    Timer pollTimer;
    TimerTask pollTask;
    private BleScanner bleConnector;


    private int connectRetry;

    private int autoConnectCount;

    /*
     * 注册广播
     */
    private void registerStateReceiver() {

        IntentFilter filter = new IntentFilter();
        // Only Bluetooth adapter on/off changes are delivered to stateReceiver.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);


    }


    public static boolean isScanEnabled() {
        return connectInProgress;
    }

    public static boolean isScanIntervalSet() {
        // 300 is the initial value of currentSynState; any other value reads as set.
        return currentSynState != 300;
    }

    private Handler delayHandler;
    private boolean hasSet;

    private void startAutoScan() {
        HyLog.e("autoConnectStart = " + autoConnectStart + ",mBtScanner.getScanState() = " + BleScanner.isScanning());
        if (bleConnector != null) {
            // Without a scanner instance the scan request is dropped.
            bleConnector.refreshScan(true, 10000L, scanCallback, false, this);
        }
    }
    ScaleGattManager.ScaleListener bleEventListener;
    List<TimeRecord> bandDataList;
    List<BandPai> bandPaiList;
    List<SportsRecord> bleSleepList;
    List<ScaleRecord> bleScaleList;

    private BandListener bandListener;
    private boolean deviceReady;
    boolean firstConnect;
    private boolean isPaused;
    private boolean needQuery;


    private void syncScaleTime(Date date) {
        if (scaleConnector == null) {
            HyLog.e("mDsScaleConnector = null");
        }
    }

}
