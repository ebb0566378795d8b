/*
 * Decodes the packets a band sends over Bluetooth LE and stores or forwards what they carry:
 * firmware version and battery, step counts, heart rate, sleep, blood oxygen, sport sessions, key
 * presses, camera and call control. init builds the data operators, starts a HandlerThread with a
 * Handler on its looper, and registers BleMsgReceiver with HyBandManager. The receiver posts each
 * payload as a message, and the handler runs processMessage, which dispatches on the command bytes
 * at offsets 1 and 2, and for some commands on byte 0 or byte 3. syncAllData pushes settings to
 * the band, requests the first data category and starts a loop that ends the sync once no
 * non-realtime packet has arrived for 3 seconds, with a cap of 60 rounds. Each category-done reply
 * advances sportModeIndex to request the next category. The same reply saves buffered heart-rate
 * and sleep data, which the singleton keeps between packets.
 */
package com.oblator.base.feverhealthy.bluetooth.data.sleep;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.ArrayMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.remotecamera.CameraSessionState;
import com.oblator.base.feverhealthy.bluetooth.health.HeartRateRecord;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.StateListener;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.PhotoListener;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.ReceiveListener;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.ValueListener;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.ProgressListener;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.ResultListener;
import com.oblator.base.feverhealthy.bluetooth.sync.AlarmPlayer;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import ixdevia.blelab.packet.ByteUtils;
import com.oblator.base.feverhealthy.greenDao.HYDataEntity;
import com.oblator.base.feverhealthy.greenDao.HYDataOperator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.CityConfig;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.PhoneCallUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.listener.DeviceEventListener;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportUtils;
import com.oblator.base.feverhealthy.ui.Activities.TakePhotoActivity;
import com.branorel.sdk.ota.QcWatchManager;

import app.config.BandBleManager;
import band.hy.HyBandManager;
import com.oblator.base.feverhealthy.sleep.TimeUtils;

import ixdevia.blelab.BluetoothConnector;
import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.DeviceBattery;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.PagerBloodOxygen;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 客户端与手环通信协议帮助类，处理手环上报的数据
 * 同步请求发出后，最多等待60秒
 */
public class ProtocolSyncHelper {

    /**
     * Set by init. Used for local and global broadcasts, the camera permission check, starting the
     * photo activity and the sleep operators that are created on each call.
     */
    private Context context;
    /**
     * Time of the last non-realtime packet, or of the sync start; the sync timeout loop measures
     * quiet time from it.
     */
    private long lastMessageTimestamp = 0;
    private Map<Long, HeartRateRecord> pendingHeartRates = new ArrayMap<>();
    /**
     * Set by syncAllData and cleared by the timeout loop or by resetSyncState. While it is true,
     * further syncAllData calls return at once.
     */
    private boolean syncing = false;
    /**
     * Dotted form of the three version bytes from the 0x32 0x00 reply, so bytes 1, 2 and 3 give
     * "1.2.3". It stays empty until that reply arrives.
     */
    public String deviceVersion = "";

    /**
     * Category the current sync step asked for, following the requests made in processMessage: 0
     * daily data, 1 steps, 2 heart rate, 3 sleep, 4 blood oxygen, 5 sports history. A 0x35 0x00
     * 0x01 reply asks for it again and 0x35 0x00 0x00 moves it on; syncAllData resets it to 0.
     */
    private int sportModeIndex = 0;

    private static ProtocolSyncHelper instance = null;
    /**
     * Receives the rebuilt heart-rate card, today's sleep summary and the end-of-sync notice. It
     * may be null, and every call site checks it first.
     */
    private DataChangeListener dataChangeListener;

    /**
     * The four operators are created in init, the same method that creates the handler, so they
     * exist before any packet is processed.
     */
    private BloodOxygenDataOperator bloodOxygenOperator;
    private HeartRateDataOperator heartRateOperator;
    private SportsDataOperator sportsOperator;
    private SportsHistoryDataOperator sportsHistoryOperator;

    /**
     * Told whether the band reported activation: a 0x33 0x02 packet with byte 3 equal to 1 gives
     * true, and any other value gives false.
     */
    private StateListener activateListener;

    /**
     * Set through setDataReceiver. It gets the payload after the three header bytes: as hex text
     * for 0x32 0x04 packets and as a decoded string for 0x32 0x01 packets.
     */
    private ReceiveListener dataReceiver;
    private boolean toggleState = false;
    /**
     * Used by camera command 0x34 0x09: byte 3 of 2 calls onTakePhoto and byte 3 of 0 calls
     * onFinish.
     */
    private PhotoListener takePhotoListener;
    private CameraSessionState pendingTask;
    /**
     * Open sport session started by a 0x35 0x0D, 0x0E or 0x0A header. Heart-rate packets that
     * follow append to it until the last numbered packet, which writes the list to the stored run
     * and clears the field.
     */
    private SportsSegment sportsSegment;
    /**
     * Created by the first init and reused by later calls, so HyBandManager is always handed the
     * same listener object.
     */
    private BleMsgReceiver bleMsgReceiver;

    /**
     * Set through setSportStatusListener. It gets byte 4 of every 0x33 0x0a packet that has at
     * least one byte after the header.
     */
    private ValueListener sportStatusListener;

    /**
     * Start time of a sport session and its heart-rate values in order of arrival; the completion
     * log places entry k at the start plus k minutes.
     */
    class SportsSegment {
        public long startTimestamp;
        public List<Integer> heartRates = new ArrayList<>();
    }

    private void checkPendingTask() {
        if (pendingTask != null) {
            throw new NullPointerException();
        }
    }

    private ProtocolSyncHelper() {
        // handlerThreadName is a compile-time constant, so it holds its value here although it is
        // declared further down. The thread itself starts in init.
        handlerThread = new HandlerThread(handlerThreadName);
    }

    /**
     * Lazily created single instance; init must run before it handles packets.
     */
    public static ProtocolSyncHelper getInstance() {
        if (null == instance) {
            instance = new ProtocolSyncHelper();
        }
        return instance;
    }

    /**
     * Gets test progress from 0x33 0x04 packets: -1 when byte 3 is 4, and the big-endian value of
     * bytes 4 and 5 when byte 3 is 2.
     */
    private ProgressListener heartRateTestListener;

    /**
     * Forwards the realtime step totals from 0x07 0x34 0x00 and 0x07 0x33 0x09 packets to the
     * DeviceEventListener, if one is set.
     */
    private void reportSteps(int steps) {
        if (null != stepCallback) {
            stepCallback.onSteps(steps);
        }
    }

    /**
     * UI callbacks for a rebuilt heart-rate card, for today's sleep summary, and for the end of a
     * full sync; the only call of onTodayDataRequestComplete passes true.
     */
    public interface DataChangeListener {
        void onHeartRateDataChange(PagerDataHeartRate data);

        void onSleepDataChange(PagerDataSleep data);

        void onTodayDataRequestComplete(boolean completed);
    }

    /**
     * Heart-rate series built from 0x35 0x10 packets. A start packet (byte 3 = 1) creates it, and
     * each data packet (byte 3 = 2) appends one value per byte from offset 4.
     */
    private SleepPeriodData currentHeartRateBatch;
    /**
     * Sleep record built from 0x35 0x09 or 0x35 0x0b packets. It is saved and cleared when the
     * next start packet arrives or when a category finishes.
     */
    private SleepDataParser currentSleep = null;

    /**
     * Writes the buffered series in one insert, placing the samples five minutes apart from the
     * batch start. A start of 08:00 with three values gives readings at 08:00, 08:05 and 08:10,
     * each passed through normalizeTimestamp. The batch is dropped afterwards even when it held no
     * values.
     */
    private void saveHeartRateBatch() {
        if (null != currentHeartRateBatch) {
            long startTimestamp = currentHeartRateBatch.startTime;
            List<Integer> hrs = currentHeartRateBatch.statusList;
            if (hrs.size() > 0) {
                long t1 = System.currentTimeMillis();
                List<DataHeartRate> dataHeartRates = new ArrayList<>();
                for (int i = 0; i < hrs.size(); i++) {
                    // 5 * 60 * 1000 * i stays within int range while i is below about 7158, far
                    // above the series sizes that the append step allows.
                    long timestamp = TimeUtils.normalizeTimestamp(startTimestamp + 5 * 60 * 1000 * i);
                    Date date = new Date(timestamp);
                    DataTime time = new DataTime(date, date);
                    // Type code 201 is the same code the other heart-rate writes use and the same
                    // one the sport-session interval queries read, so these readings feed the
                    // session averages.
                    DataHeartRate dataHeartRate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), time, 201, hrs.get(i), false);
                    dataHeartRates.add(dataHeartRate);
                }
                heartRateOperator.insertHeartRateList(dataHeartRates);
                HyLog.e("save total Time = " + (System.currentTimeMillis() - t1));
            }
            // Cleared here so that a second call does nothing until a new start packet arrives.
            currentHeartRateBatch = null;
        }
    }


    /**
     * Decodes the raw 0x35 0x09 bytes gathered so far into status text and counts, saves the
     * record and clears it. A parser with no raw bytes is left in place, and the next start packet
     * reuses it and overwrites its header values.
     */
    private void flushSleepData() {
        if (currentSleep != null) {
            if (currentSleep.rawBytes != null && currentSleep.rawBytes.length > 0) {
                currentSleep.parseStatusBytes(currentSleep.rawBytes);

                HyLog.e("收到睡眠数据2:" + BytesLogUtil.bytes2Hex(currentSleep.rawBytes) + ",hchySleepData sleepStatus= " + currentSleep.statusText
                        + ",deep = " + currentSleep.deepSleepCount
                        + ",light = " + currentSleep.lightSleepCount
                        + ",wake = " + currentSleep.awakeCount);

                saveSleep(currentSleep);
                currentSleep = null;
            }
        }
    }

    /**
     * Sends a global broadcast, not a local one, with the given action and a fixed msg extra. The
     * camera branch uses it to ask for camera permission.
     */
    private void sendPermissionBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        String msg = "接收静态注册广播成功！";
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    /**
     * Sends weather only when current weather exists, the forecast list has at least three entries
     * and the band uses the HY protocol. HW31 bands get their own weather command followed by the
     * chosen city; a failure while sending the city is logged and does not stop the steps that run
     * after weather at the end of a sync.
     */
    private void syncWeather() {
        if (WeatherInfo.getInstance().getWeatherNow() != null) {
            if (WeatherInfo.getInstance().getWeatherForecasts().size() >= 3) {
                if (Producter.isHYProtocolBand(BandBleManager.currentBandType)) {
                    if (Producter.isHW31(BandBleManager.currentBandType)) {
                        HyBandManager.getManager().sendHw31Weather(WeatherInfo.getInstance().getWeatherNow(),
                                WeatherInfo.getInstance().getWeatherForecasts());
                        if (null != CityConfig.cityName) {
                            HyLog.e("weather_city", "CityUtils.CITY_LOCAL = " + CityConfig.cityName);
                            try {
                                HyBandManager.getManager().sendCity(CityConfig.cityName);//同步选中城市
                            } catch (Exception e) {
                                HyLog.e("weather_city", "CityUtils.CITY_LOCAL e = " + e);
                            }

                        }
                    } else {
                        HyBandManager.getManager().sendWeather(WeatherInfo.getInstance().getWeatherNow(),
                                WeatherInfo.getInstance().getWeatherForecasts());
                    }
                }
            }
        }
    }

    /**
     * Stores one record for the 0x35 0x09 and 0x35 0x0b formats. Unlike saveSleepStates, it keeps
     * the parser's status text as it is and also stores unitMinutes.
     */
    private void saveSleep(SleepDataParser hySleepData) {
        if (hySleepData != null && hySleepData.sleepDuration > 24 * 60) {//睡眠时长超过1440分钟,不保存
            HyLog.e("睡眠时长超过1440分钟,不保存 :" + currentSleep.sleepDuration);
            return;
        }

        Date start = new Date(hySleepData.startTime);
        Date end = new Date(hySleepData.endTime);

        HyLog.e("生成睡眠 start = " + start + ",state = " + hySleepData.statusText + ",end = " + end);
        HyLog.e("hySleepData.unitMinutes :" + hySleepData.unitMinutes);
        SleepContent sleepContent = new SleepContent(start, hySleepData.statusText, end);
        DataTime time = new DataTime(start, end);

        DataSleep mDataSleep = new DataSleep(HyUserUtil.loginUser.getUserAccount(), sleepContent, time, false, hySleepData.lightSleepCount, hySleepData.deepSleepCount, hySleepData.awakeCount, hySleepData.sleepDuration, hySleepData.unitMinutes);
        new SleepDataOperator(context).insertSleep(mDataSleep);

        //当天睡眠时，通知刷新UI
        if (TimeUtils.getZeroTimestamp(end.getTime()) == TimeUtils.getZeroTimestamp(System.currentTimeMillis())) {
            HyLog.i("初始化今日睡眠...");
            notifySleepSummary(hySleepData.deepSleepCount, hySleepData.lightSleepCount, hySleepData.awakeCount, hySleepData.sleepDuration);
        }
    }

    /**
     * Compresses the per-slot states of a 0x35 0x02 packet before storing them. Each run of equal
     * states becomes that state repeated ceil(runLength / 10) times, joined by commas, so 25 slots
     * of A followed by 3 of B give "A,A,A,B". The 1440-minute check is done by the caller.
     */
    private void saveSleepStates(SleepDataParser hySleepData) {
        Date start = new Date(hySleepData.startTime);
        Date end = new Date(hySleepData.endTime);

        String preSleepState = null;
        List<String> statesTemps = new ArrayList<>();
        String mEnd = "";
        for (int i = 0; i < hySleepData.statusList.size(); i++) {
            if (hySleepData.statusList.get(i) != null) {
                if (preSleepState == null) {
                    preSleepState = hySleepData.statusList.get(i);
                    statesTemps.add(hySleepData.statusList.get(i));
                } else {
                    // A run is written out when the state changes; the run still open after the
                    // loop is written there. The element at i is added after that write, so it
                    // starts the next run. Null states are skipped and do not break a run.
                    if (!preSleepState.equals(hySleepData.statusList.get(i))) {
                        //每10个状态合并为一个
                        int count = statesTemps.size() / 10;
                        // Rounds up, so a run of 11 gives 2 entries and a run of 10 gives 1.
                        if (statesTemps.size() % 10 != 0) {
                            count++;
                        }
                        HyLog.i("----statesTemps.size" + statesTemps.size());
                        for (int k1 = 0; k1 < count; k1++) {
                            if (mEnd.length() == 0) {
                                mEnd = preSleepState;
                            } else {
                                mEnd = mEnd + "," + preSleepState;
                            }
                        }
                        statesTemps.clear();
                    }

                    preSleepState = hySleepData.statusList.get(i);
                    statesTemps.add(hySleepData.statusList.get(i));
                }
            }
        }

        if (preSleepState != null && statesTemps.size() > 0) {
            // (size + 9) / 10 is the same rounded-up count as the loop above, applied to the last
            // run.
            int count = (statesTemps.size() + 9) / 10;
            for (int k1 = 0; k1 < count; k1++) {
                mEnd = mEnd.length() == 0 ? preSleepState : mEnd + "," + preSleepState;
            }
        }

        // When every state was null, mEnd is still empty, so the record is stored with empty
        // content.
        SleepContent sleepContent = new SleepContent(start, mEnd, end);
        DataTime time = new DataTime(start, end);

        HyLog.e("生成睡眠 start = " + start + ",state = " + mEnd + ",end = " + end);
        DataSleep mDataSleep = new DataSleep(HyUserUtil.loginUser.getUserAccount(), sleepContent, time, false, hySleepData.lightSleepCount, hySleepData.deepSleepCount, hySleepData.awakeCount, hySleepData.sleepDuration);
        new SleepDataOperator(context).insertSleep(mDataSleep);

        //当天睡眠时，通知刷新UI
        HyLog.i("TimeUtil.getZeroTimestamp(end.getTime():" + TimeUtils.getZeroTimestamp(end.getTime()));
        if (TimeUtils.getZeroTimestamp(end.getTime()) == TimeUtils.getZeroTimestamp(System.currentTimeMillis())) {
            HyLog.i("初始化今日睡眠...");
            notifySleepSummary(hySleepData.deepSleepCount, hySleepData.lightSleepCount, hySleepData.awakeCount, hySleepData.sleepDuration);
        }
    }

    /**
     * Runs on the handler thread for every packet, realtime or not. The branches are tested in
     * order and the first match wins, so an earlier test that checks fewer bytes takes any packet
     * a later test with the same leading bytes would also match. An exception thrown here, for
     * example by a short packet or a failed write, ends the call and is logged by handleMessage.
     */
    private void processMessage(byte[] packet) {
        HyLog.e("HY ProcessThread 处理消息:" + BytesLogUtil.bytes2Hex(packet));

        //得到固件版本
        if (packet[1] == (byte) 0x32 && packet[2] == (byte) 0x00) {
            //packet[4]-packet[6]为版本号，packet[7]为电池电量
            deviceVersion = (packet[4] & 0xFF) + "." + (packet[5] & 0xFF) + "." + (packet[6] & 0xFF);

            // Numeric version for comparisons: version 1.2.3 gives 100 + 20 + 3 = 123.
            int deviceVersionNum = (packet[4] & 0xFF) * 100 + (packet[5] & 0xFF) * 10 + (packet[6] & 0xFF);
            String hyBandType = BandBleManager.currentBandType;
            // Manufacturer falls back to "0" when no band type is known.
            String manufacturer = hyBandType != null ? Producter.deviceTypeToManufacturer(hyBandType) : "0";
            HyBluetoothLoaderService.deviceVersion = new DeviceVersion(deviceVersion, deviceVersionNum, manufacturer);
            // Byte 7 is stored in the shared DeviceBattery field as the battery level.
            DeviceBattery.BandOrWatchBattery = (packet[7] & 0xFF);
            HyLog.e("收到的版本号:" + deviceVersion + "电池电量为 = " + DeviceBattery.BandOrWatchBattery);
        } else if (packet[0] == (byte) 0x04 && packet[1] == (byte) 0x33 && packet[2] == (byte) 0x0B) {
            // Answer to a lock request with header 0x04 0x33 0x0B: byte 3 equal to 1 reports
            // success and any other value reports failure. With no listener set the answer is
            // dropped.
            if (null != lockStateListener) {
                if (packet[3] == 1) {//返回1表示成功
                    lockStateListener.onResult(true);
                } else {
                    lockStateListener.onResult(false);
                }
            }
        }
        else if (packet[1] == (byte) 0x32 && packet[2] == (byte) 0x04) {
            // Passes the payload from offset 3 on as hex text; a three-byte packet gives an empty
            // string.
            if (null != dataReceiver) {
                dataReceiver.onReceive(BytesLogUtil.bytes2Hex(Arrays.copyOfRange(packet, 3, packet.length)));
            }
        }

        //用户激活手环
        else if (packet[1] == (byte) 0x33 && packet[2] == (byte) 0x02) {
            HyLog.i("用户激活手环");
            if (null != activateListener) {
                activateListener.onStateChanged(packet[3] == 1);
            }
        }

        //手环上报专项运动数据：心率、运动时长、步数、卡路里、距离
        else if (packet[1] == (byte) 0x33 && packet[2] == (byte) 0x0a && packet.length >= 4) {

            // payloadLength counts the bytes after offset 3, so a 4-byte packet gives 0 and
            // reports nothing. With more than 11 such bytes (length 16 or more) the full session
            // layout is read; with more than 6 (length 11 to 15) only steps and calories are read.
            int payloadLength = packet.length - 4;
            if (payloadLength > 0) {
                if (null != sportStatusListener) {
                    sportStatusListener.onValue(packet[4] & 0xff);
                }
            }

            //运动过程中数据
            if (payloadLength > 11) {
                int mHeartRate = 0;
                int steps = 0;
                int calorieValue = 0;
                int totalDistance = 0;
                int usedTime = 0;

                mHeartRate = packet[4] & 0xFF;
                // 24-bit big-endian: bytes 0x01 0x02 0x03 give 65536 + 512 + 3 = 66051 steps.
                steps |= (packet[5] & 0xFF) << 16 & 0xFF0000;
                steps |= (packet[6] & 0xFF) << 8 & 0xFF00;
                steps |= packet[7] & 0xFF;


                calorieValue |= (packet[8] & 0xFF) << 16 & 0xFF0000;
                calorieValue |= (packet[9] & 0xFF) << 8 & 0xFF00;
                calorieValue |= packet[10] & 0xFF;

                // Calories arrive in tenths, so a raw value of 1234 becomes 123.4.
                float totalCalories = calorieValue * 1f / 10f;


                totalDistance |= (packet[11] & 0xFF) << 16 & 0xFF0000;
                totalDistance |= (packet[12] & 0xFF) << 8 & 0xFF00;
                totalDistance |= packet[13] & 0xFF;
                //返回时以十米为单位
                totalDistance = totalDistance * 10;


                // Time used is 16-bit big-endian from bytes 14 and 15 and goes into the time extra
                // unchanged.
                usedTime |= (packet[14] & 0xFF) << 8;
                usedTime |= packet[15] & 0xFF;


                HyLog.i("手环上报专项运动步数：" + steps + ",卡路里：" + totalCalories + " ， 距离：" + totalDistance + " 米, 时长：" + usedTime + " , 心率：" + mHeartRate);
                // Sent through LocalBroadcastManager, so only receivers inside this app get it,
                // and only when the step count is above zero.
                if (steps > 0) {
                    //发送运动数据广播
                    Intent intent = new Intent();
                    intent.setAction("BROADCAST_DEVICE_UPLOAD_DATA");
                    intent.putExtra("step", steps);
                    intent.putExtra("time", usedTime);
                    intent.putExtra("distance", totalDistance);
                    intent.putExtra("calorie", totalCalories);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } else if (payloadLength > 6) {
                int steps = 0;
                int calorieValue = 0;
                int totalDistance = 0;

                steps |= (packet[5] & 0xFF) << 16 & 0xFF0000;
                steps |= (packet[6] & 0xFF) << 8 & 0xFF00;
                steps |= packet[7] & 0xFF;

                calorieValue |= (packet[8] & 0xFF) << 16 & 0xFF0000;
                calorieValue |= (packet[9] & 0xFF) << 8 & 0xFF00;
                calorieValue |= packet[10] & 0xFF;

                float totalCalories = calorieValue * 1f / 10f;

                HyLog.i("手环上报步数：" + steps + ",卡路里：" + totalCalories + " ， " + totalCalories);
                if (steps > 0) {
                    // This shorter layout has no distance field, so distance is estimated from
                    // steps and the user's height, and no time extra is sent.
                    totalDistance = (int) SportCalculator.estimateDistance(steps, HyUserUtil.loginUser.getUserHeight());//根据步数和身高估算距离
                    //发送运动数据广播
                    Intent intent = new Intent();
                    intent.setAction("BROADCAST_DEVICE_UPLOAD_DATA");
                    intent.putExtra("step", steps);
                    intent.putExtra("distance", totalDistance);
                    intent.putExtra("calorie", totalCalories);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
        //手动测量心率结果
        else if (packet[1] == (byte) 0x33 && packet[2] == (byte) 0x03) {
            // Byte 3 is the status. A value of 1 stores byte 4 as a reading timed now, rebuilds
            // the card and tells the listener; 0 reports 0; any other value is ignored.
            if (packet[3] == 1) {
                HyLog.i("测试心率成功:" + (packet[4] & 0xFF));
                saveHeartRate(packet[4] & 0xFF);
                updateHeartRateSummary();
                notifyHeartRateTestResult(packet[4] & 0xFF);
            } else if (packet[3] == 0) {//测量失败
                HyLog.i("测试心率失败:0");
                notifyHeartRateTestResult(0);
            }
        }
        //手动测量心率结果（通用指令）
        else if (packet[1] == (byte) 0x34 && packet[2] == (byte) 0x01) {
            // This layout has no status byte: a nonzero byte 3 is the reading itself. A zero is
            // only logged and, unlike in 0x33 0x03, not reported to the listener.
            if (packet[3] != 0) {
                HyLog.i("测试心率成功:" + (packet[3] & 0xFF));
                saveHeartRate(packet[3] & 0xFF);
                updateHeartRateSummary();
                notifyHeartRateTestResult(packet[3] & 0xFF);
            } else {
                HyLog.i("测试心率失败:0");
            }
        }
        //查询心率测试进度
        else if (packet[1] == (byte) 0x33 && packet[2] == (byte) 0x04 && (packet[3] == 4)) {
            // Only byte 3 values 4 and 2 are handled. Other 0x33 0x04 packets match no later
            // branch and are dropped.
            if (heartRateTestListener != null) {
                heartRateTestListener.onProgress(-1);
            }
        } else if (packet[1] == (byte) 0x33 && packet[2] == (byte) 0x04 && (packet[3] == 2)) {
            if (heartRateTestListener != null) {
                heartRateTestListener.onProgress((packet[4] & 0xff) << 8 | (packet[5] & 0xff));
            }
        }
        else if (packet[1] == (byte) 0x32 && packet[2] == (byte) 0x01) {
            // Skipped while a dial transfer is running. Otherwise the bytes after the header are
            // decoded with the platform default charset.
            if (DialTransportUtils.isDialUpdating) return;
            if (null == dataReceiver) return;

            HyLog.i("data's size:" + packet.length);
            dataReceiver.onReceive(new String(packet, 3, packet.length - 3));
        }

        //步数上报
        else if (packet[0] == (byte) 0x07 && packet[1] == (byte) 0x34 && packet[2] == (byte) 0x00) {
            // Realtime step total, 24-bit big-endian in bytes 3 to 5. isRealtimeMessage also
            // matches this header, so the packet does not extend the sync timer.
            int steps = 0;
            steps |= (packet[3] & 0xFF) << 16 & 0xFF0000;
            steps |= (packet[4] & 0xFF) << 8 & 0xFF00;
            steps |= packet[5] & 0xFF;

            HyLog.i("步数上报:" + steps);
            reportSteps(steps);
        }

        //收到设备的步数据
        else if (packet.length >= 12 && packet[1] == (byte) 0x35 && packet[2] == (byte) 0x01 && packet.length > 3) {
            // Historical step record: a 16-bit year in bytes 3 and 4, then one byte each for
            // month, day, hour, minute and second, then a 24-bit count in bytes 10 to 12.
            // saveHistorySteps keeps only positive counts.
            int year = 0;
            year |= (packet[3] & 0xFF) << 8;
            year |= packet[4] & 0xFF;

            int month = packet[5] & 0xFF;
            int day = packet[6] & 0xFF;
            int hour = packet[7] & 0xFF;
            int minute = packet[8] & 0xFF;
            int second = packet[9] & 0xFF;

            long timestamp = toTimestamp(year, month, day, hour, minute, second);

            int steps = 0;
            steps |= (packet[10] & 0xFF) << 16 & 0xFF0000;
            steps |= (packet[11] & 0xFF) << 8 & 0xFF00;
            steps |= packet[12] & 0xFF;

            HyLog.i("收到同步运动数据...:" + TimeUtils.formatTimestamp(timestamp) + "  step:" + steps);
            saveHistorySteps(timestamp, steps);
        } else if (packet[0] == (byte) 0x07 && ((packet[1] & 0xFF) == 0x33 && (packet[2] & 0xFF) == 0x09)) {
            // Same 24-bit layout as 0x07 0x34 0x00 but with header 0x07 0x33 0x09; it also counts
            // as realtime.
            int steps = 0;
            steps |= (packet[3] & 0xFF) << 16 & 0xFF0000;
            steps |= (packet[4] & 0xFF) << 8 & 0xFF00;
            steps |= packet[5] & 0xFF;
            HyLog.i("收到运动数据,步数为:" + steps);
            reportSteps(steps);
        } else if (packet[1] == (byte) 0x35 && packet[2] == (byte) 0x00 && packet[3] == (byte) 0x01) {
            //重新请求当前这一项数据
            switch (sportModeIndex) {
                // Byte 3 of 1 asks for the current category again without moving sportModeIndex.
                // Index 0 uses the Qingcheng request, with the same arguments as in syncAllData,
                // on Qingcheng bands and requestDailyData on the others.
                case 0: {
                    String hyBandType = BandBleManager.currentBandType;
                    if(hyBandType !=null && Producter.isQingchengDevice(hyBandType)) {
                        HyBandManager.getManager().requestQingchengData(new Date(), 3);
                    } else {
                        HyBandManager.getManager().requestDailyData();
                    }
                    break;
                }
                case 1: {
                    HyBandManager.getManager().requestSteps();
                    break;
                }
                case 2: {
                    HyBandManager.getManager().requestHeartRate();
                    break;
                }
                case 3: {
                    HyBandManager.getManager().requestSleep();
                    break;
                }
                case 4: {
                    HyBandManager.getManager().requestBloodOxygen();
                    break;
                }
                case 5: {
                    HyBandManager.getManager().requestSportsHistory();
                    break;
                }
            }
        } else if (packet[1] == (byte) 0x35 && packet[2] == (byte) 0x00 && packet[3] == (byte) 0x00) {
            //请求下一项数据
            switch (++sportModeIndex) {
                // Byte 3 of 0 advances the index before the switch, so the daily data is followed
                // by steps, heart rate, sleep, blood oxygen and sports history. Reaching 6 resets
                // the index to 0 and requests nothing, which ends the chain.
                case 1: {
                    HyBandManager.getManager().requestSteps();
                    break;
                }
                case 2: {
                    HyBandManager.getManager().requestHeartRate();
                    break;
                }
                case 3: {
                    HyBandManager.getManager().requestSleep();
                    break;
                }
                case 4: {
                    HyBandManager.getManager().requestBloodOxygen();
                    break;
                }
                case 5: {
                    HyBandManager.getManager().requestSportsHistory();
                    break;
                }
                case 6:
                    sportModeIndex = 0;
                    break;
                default:
                    break;
            }

            //保存所有未保存的数据
            saveHeartRateBatch();
            flushSleepData();
            // flushSleepData saves a record only when it has raw bytes. A parser still present
            // after it is finished here with parsePackets and saved, so currentSleep is always
            // null once a category ends.
            if (null != currentSleep) {
                currentSleep.parsePackets();
                saveSleep(currentSleep);
                currentSleep = null;
            }
            checkPendingTask();
        } else if (packet[1] == (byte) 0x38 && (packet[2] & 0xff) == 0x81 && packet[3] == 2) {//挂断电话
            // Call control 0x38 0x81 with byte 3 equal to 2 ends the current phone call through
            // PhoneCallUtil.
            HyLog.i("处理 挂断电话");
            PhoneCallUtil.hangUp(context);
        }

        else if (packet[1] == (byte) 0x35 && packet[2] == (byte) 0x02) {
            HyLog.e("收到睡眠数据:" + BytesLogUtil.bytes2Hex(packet) + "  length:" + packet.length);
            // A whole sleep period in one packet. It is parsed into per-slot states, checked
            // against the 1440-minute limit, then stored with run compression by saveSleepStates.
            SleepDataParser hySleepData = new SleepDataParser();
            hySleepData.parseSleepPeriod(packet);

            if (hySleepData.sleepDuration > 24 * 60) {//睡眠时长超过1440分钟,不保存
                HyLog.e("睡眠时长超过1440分钟 不保存 :" + hySleepData.sleepDuration);
                return;
            }

            saveSleepStates(hySleepData);
        }
        //收到心率数据
        else if (packet[1] == (byte) 0x35 && packet[2] == (byte) 0x03) {
            HyLog.i("同步收到心率数据:" + BytesLogUtil.bytes2Hex(packet));
            // Series in a single packet: sample i is timed interval minutes after the start and
            // stored on its own, and zero values are skipped by saveHeartRateSample.
            SleepPeriodData hrSleepData = new SleepPeriodData();
            hrSleepData.parse(packet);
            long startTimestamp = hrSleepData.startTime;
            List<Integer> mHrs = hrSleepData.statusList;
            for (int i = 0; i < mHrs.size(); i++) {
                // With an interval of 5 and i equal to 3, the sample lands 15 minutes after the
                // start.
                long timestamp = startTimestamp + i * 60 * 1000 * hrSleepData.interval;
                saveHeartRateSample(timestamp, mHrs.get(i));
            }
        }
        //收到分包的心率数据，packet[3]为1是起始包，为2是数据包
        else if (packet[1] == (byte) 0x35 && packet[2] == ((byte) 0x10)) {
            HyLog.i("同步收到心率数据:" + BytesLogUtil.bytes2Hex(packet));

            if (packet[3] == 0x01) {
                // A new start packet first saves any batch still open, so two series never mix.
                this.saveHeartRateBatch();
                currentHeartRateBatch = new SleepPeriodData();
                currentHeartRateBatch.parseStartTime(packet);
            } else if (packet[3] == 2 && currentHeartRateBatch != null) {
                // Values are appended only while fewer than 288 are held, which is one day at
                // five-minute spacing. A data packet that arrives at 288 or more saves the batch
                // instead, and its own values are not added. Data packets that arrive with no open
                // batch are ignored.
                if (currentHeartRateBatch.statusList.size() < 288) {
                    for (int i = 4; i < packet.length; i++) {
                        currentHeartRateBatch.statusList.add(packet[i] & 0xFF);
                    }
                } else {
                    this.saveHeartRateBatch();
                }
            }
        }
        //收到手动测量的心率数据
        else if (packet[1] == (byte) 0x35 && packet[2] == ((byte) 0x04)) {
            HyLog.i("同步收到手动测量心率数据:" + BytesLogUtil.bytes2Hex(packet));
            // Manual reading record: the same date layout as the step record (16-bit year in bytes
            // 3 and 4, then month to second), with the heart rate in byte 10. Zero readings are
            // not stored.
            int mYear = (packet[3] & 0xFF) << 8;
            mYear |= (packet[4] & 0xFF);

            int mMonth = (packet[5] & 0xFF);
            int mDay = (packet[6] & 0xFF);
            int mHour = (packet[7] & 0xFF);
            int mMinute = (packet[8] & 0xFF);
            int mSecond = (packet[9] & 0xFF);

            long timestamp = toTimestamp(mYear, mMonth, mDay, mHour, mMinute, mSecond);
            int mHeartRate = (packet[10] & 0xFF);

            HyLog.i("同步收到手动测量心率数据...:" + TimeUtils.formatTimestamp(timestamp) + "  heartRate:" + mHeartRate);
            saveHeartRateSample(timestamp, mHeartRate);
        }
        //收到血氧数据
        else if (packet[1] == (byte) 0x35 && packet[2] == ((byte) 0x07)) {
            // Both blood-oxygen history layouts, 0x07 and 0x08, are only logged; nothing from them
            // is stored.
            HyLog.i("同步收到血氧数据:" + BytesLogUtil.bytes2Hex(packet));
        }

        else if (packet[1] == (byte) 0x35 && packet[2] == ((byte) 0x08)) {
            HyLog.i("同步收到血氧数据 = " + BytesLogUtil.bytes2Hex(packet));
        } else if (packet[1] == (byte) 0x35 && packet[2] == ((byte) 0x09)) {

            // 0x35 0x09 sleep: byte 3 of 1 is a header and 2 is a data packet. Data packets are
            // joined into rawBytes whole, header bytes included, and flushSleepData decodes them
            // later.
            if (null == currentSleep) {
                currentSleep = new SleepDataParser();
            }

            if (packet[3] == 1) {
                flushSleepData();
                // flushSleepData may have cleared currentSleep by saving it, so a fresh parser is
                // created before the header is read.
                if (null == currentSleep) {
                    currentSleep = new SleepDataParser();
                }
                currentSleep.parseStartInfo(packet);

                HyLog.e("收到睡眠数据1:" + BytesLogUtil.bytes2Hex(packet) + ",hchySleepData start= " + new Date(currentSleep.startTime)
                        + ",end = " + new Date(currentSleep.endTime));
            } else if (packet[3] == 2) {
                if (currentSleep.rawBytes == null) {
                    currentSleep.rawBytes = packet;
                } else {
                    currentSleep.rawBytes = ByteUtils.concat(currentSleep.rawBytes, packet);
                }
            }
        }

        //详细睡眠
        else if (packet[1] == (byte) 0x35 && packet[2] == ((byte) 0x0b)) {
            // 0x35 0x0b detailed sleep: a summary packet finishes and saves any record in progress
            // before it starts a new one.
            if (packet[3] == 0x01) {
                if (null != currentSleep) {
                    currentSleep.parsePackets();
                    saveSleep(currentSleep);
                    currentSleep = null;
                }
                currentSleep = new SleepDataParser();
                currentSleep.parseSummary(packet);

                HyLog.e("收到睡眠数据1:" + BytesLogUtil.bytes2Hex(packet) + ",hchySleepData start= " + new Date(currentSleep.startTime)
                        + ",end = " + new Date(currentSleep.endTime));
            } else if (packet[3] == 2) {
                // Data packets go to addPacket. One that arrives with no record open throws, and
                // the handler logs the exception.
                currentSleep.addPacket(packet);
            }
        }
        //实时血氧上报
        else if (packet.length > 2 && packet[1] == (byte) 0x34 && packet[2] == (byte) 0x04) {
            // Realtime blood oxygen: the value is in byte 3, followed by a 16-bit year in bytes 4
            // and 5 and one byte each for month to second. It is stored with type code 202 at the
            // normalized time.
            int mBloodOxygen = (packet[3] & 0xFF);

            int mYear = 0;
            mYear |= (packet[4] & 0xFF) << 8;
            mYear |= packet[5] & 0xFF;

            int mMonth = packet[6] & 0xFF;
            int mDay = packet[7] & 0xFF;
            int mHour = packet[8] & 0xFF;
            int mMinute = packet[9] & 0xFF;
            int mSec = packet[10] & 0xFF;

            long startTimestamp = toTimestamp(mYear, mMonth, mDay, mHour, mMinute, mSec);
            Date date = new Date(TimeUtils.normalizeTimestamp(startTimestamp));
            DataTime mDataTime = new DataTime(date, date);

            HyLog.i("实时血氧上报 : " + SystemContant.timeFormat1E.format(date) + " , 值 ： " + mBloodOxygen);
            DataBloodOxygen bloodOxygen = new DataBloodOxygen(HyUserUtil.loginUser.getUserAccount(), mDataTime, 202, mBloodOxygen, false);

            HyLog.i("saveResult : " + bloodOxygenOperator.insertBlood(bloodOxygen));
            // The card is given the raw device time, not the normalized time used for the stored
            // record.
            HyCardPagerDataUtils.setmPagerBloodOxygen(new PagerBloodOxygen(startTimestamp, mBloodOxygen));
        }
        //播放提醒，5秒后停止
        else if (packet[1] == (byte) 0x34 && packet[2] == (byte) 0x05) {
            // The alarm is reset five seconds later through TaskExecutor. An interrupted wait still
            // reaches the reset.
            AlarmPlayer.getInstance().start();
            TaskExecutor.execute(new TaskExecutor.Task() {
                @Override
                public void handle() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AlarmPlayer.getInstance().reset();
                }
            });
        }
        //手环控制专项运动
        else if (packet.length >= 4 && packet[1] == (byte) 0x34 && packet[2] == (byte) 0x07) {
            // Maps byte 3 to the broadcast mode: 0 gives 1, 1 gives 2, 2 gives 3, and any other
            // value gives 4.
            int mode = 4;
            if ((packet[3] & 0xFF) == 0) {
                mode = 1;
            } else if ((packet[3] & 0xFF) == 1) {
                mode = 2;
            } else if ((packet[3] & 0xFF) == 2) {
                mode = 3;
            }

            Intent intent = new Intent();
            intent.setAction("BROADCAST_DEVICE_CONTROL_SPORT");
            intent.putExtra("mode", mode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        //操作手环按键
        else if (packet.length >= 4 && packet[1] == (byte) 0x34 && packet[2] == (byte) 0x08) {
            // Key codes map to control actions: 2 gives 4, 3 gives 3, 4 gives 5 and 5 gives 6,
            // while key 1 alternates as described below. Other codes do nothing.
            switch (packet[3]) {
                case 0x01: {
                    // Key 1 alternates between codes 1 and 2. toggleState starts false, so the
                    // first press sends 1. It lives in the singleton and neither syncAllData nor
                    // init resets it, so the alternation carries across connections.
                    if (toggleState) {
                        notifyControlKey(2);
                    } else {
                        notifyControlKey(1);
                    }
                    toggleState = !toggleState;
                    break;
                }
                case 0x02: {
                    notifyControlKey(4);
                    break;
                }
                case 0x03: {
                    notifyControlKey(3);
                    break;
                }
                case 0x04: {
                    notifyControlKey(5);
                    break;
                }
                case 0x05: {
                    notifyControlKey(6);
                    break;
                }
            }
        }
        //控制拍照
        else if (packet.length >= 4 && packet[1] == (byte) 0x34 && packet[2] == (byte) 0x09) {
            switch (packet[3]) {
                case 0x02: {
                    if (null != takePhotoListener) {
                        takePhotoListener.onTakePhoto();
                    }
                }
                break;
                case 0x01: {
                    // Opening the camera (byte 3 = 1) acts only on API 23 and up. Without the
                    // CAMERA permission it broadcasts a permission request; with it, it starts
                    // TakePhotoActivity with FLAG_ACTIVITY_NEW_TASK, which a context other than an
                    // activity needs. Below API 23 nothing happens.
                    int i = Build.VERSION.SDK_INT;//获取当前手机的版本号（23对应Android 6.0）
                    HyLog.i("Build.VERSION.SDK_INT:" + i);
                    if (i >= 23) {// 安卓6.0才需要进行运行时权限适配
                        HyLog.i("ext.checkSelfPermission(Manifest.permission.C:");
                        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            sendPermissionBroadcast("android.request.camera.permission");
                        } else {
                            //具有拍照权限，直接打开拍照页面
                            Intent intent = new Intent(context, TakePhotoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
                break;
                case 0x00: {
                    if (null != takePhotoListener) {
                        takePhotoListener.onFinish();
                    }
                }
                break;
            }
        }

        //专项运动数据（时长以分钟为单位）
        else if (packet[1] == (byte) 0x35 && packet[2] == (byte) 0x0D) {
            // Sport session with duration in minutes: byte 3 of 1 is the header, which needs at
            // least 17 bytes, and 2 is a heart-rate packet. The header holds a 16-bit year, month,
            // day, hour, minute, a 16-bit duration, a 16-bit distance that is multiplied by 10 to
            // give metres, 16-bit steps and a mode byte.
            if (packet.length > 3) {
                if (packet[3] == 0x01) {
                    if (packet.length > 16) {
                        int length = packet[0];
                        int year = 0;
                        year |= (packet[4] & 0xFF) << 8;
                        year |= packet[5] & 0xFF;

                        int month = packet[6] & 0xFF;
                        int day = packet[7] & 0xFF;
                        int hour = packet[8] & 0xFF;
                        int minute = packet[9] & 0xFF;

                        int durationMinutes = 0;
                        durationMinutes |= (packet[10] & 0xFF) << 8;
                        durationMinutes |= packet[11] & 0xFF;

                        int distance = 0;
                        distance |= (packet[12] & 0xFF) << 8;
                        distance |= packet[13] & 0xFF;

                        int steps = 0;
                        steps |= (packet[14] & 0xFF) << 8;
                        steps |= packet[15] & 0xFF;

                        int sportsMode = packet[16] & 0xFF;

                        long startTimestamp = toTimestamp(year, month, day, hour, minute, 0);

                        // The segment opens before the duplicate and validity checks, so the
                        // heart-rate packets that follow still collect against this start time
                        // when the session itself is not stored.
                        sportsSegment = new SportsSegment();
                        sportsSegment.startTimestamp = startTimestamp;
                        // A duration of 30 minutes puts the end 1,800,000 ms after the start.
                        long endTimestamp = startTimestamp + durationMinutes * 60 * 1000;
                        HyLog.e("开始时间： " + SystemContant.timeFormat1E.format(new Date(startTimestamp)) + " , 结束时间： " + SystemContant.timeFormat1E.format(new Date(endTimestamp)));
                        HyLog.e("HY解析运动数据 startTimestamp:" + startTimestamp + " , endTime:" + endTimestamp
                                + " , 持续时间：" + durationMinutes + "分钟, 模式：" + sportsMode + " , 步数：" + steps + " , 距离："
                                + distance + "公里, 卡路里：");

                        distance = distance * 10;

                        int mCalorie = 0;

                        //先查询是否已经存在同样数据
                        List<RunHistoryEntity> entities = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), startTimestamp - 1000 * 60, endTimestamp + 1000 * 60);
                        // Any stored run that falls from one minute before the start to one minute
                        // after the end counts as a duplicate, so syncing the same session again
                        // adds nothing.
                        if (null != entities && entities.size() > 0) {
                            HyLog.e("数据库已经有数据:" + entities.size());
                        } else {
                            // Band modes 1, 2, 4 and 3 map to modeIndex 1, 0, 3 and 2; any other
                            // mode becomes 11.
                            int modeIndex = 11;
                            if (sportsMode == 1) {
                                modeIndex = 1;
                            } else if (sportsMode == 2) {
                                modeIndex = 0;
                            } else if (sportsMode == 4) {
                                modeIndex = 3;
                            } else if (sportsMode == 3) {
                                modeIndex = 2;
                            }


                            boolean isAvailableData = false;
                            // Modes 0 and 1 are kept only with duration of at least 1 and
                            // distance from 50 m up to below 100 km. Duration in this layout is
                            // minutes, so this asks for at least a minute. Other modes are always
                            // kept.
                            if (modeIndex == 0 || modeIndex == 1) {
                                if (durationMinutes >= 1 && distance >= 50 && distance < 100 * 1000) {
                                    isAvailableData = true;
                                }
                            } else {
                                isAvailableData = true;
                            }

                            if (isAvailableData) {
                                TimeInterval mInterval = new TimeInterval(startTimestamp, endTimestamp);
                                // The average comes from the stored type-201 readings inside the
                                // session, using integer division, and is 0 when there are none;
                                // readings of 100, 110 and 121 give 331 / 3 = 110.
                                List<DataHeartRate> mHrs = heartRateOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), mInterval, 201, false);
                                int avgRate = 0;
                                if (null != mHrs && mHrs.size() > 0) {
                                    int total = 0;
                                    for (int j = 0; j < mHrs.size(); j++) {
                                        total += mHrs.get(j).getHeartRateValue();
                                    }
                                    avgRate = total / mHrs.size();
                                }
                                HyLog.e("该区间心率值:" + avgRate + " , size : " + mHrs.size());
                                int mSpeed = 0;
                                if (distance > 0) {//运动速度，总秒数/公里数，得出每公里多少秒
                                    // Pace in seconds per kilometre: 30 minutes over 5000 m gives
                                    // 1800 / 5.0 = 360.
                                    mSpeed = (int) ((durationMinutes * 60.0f) / ((distance / 1000.0f) * 1.0f));
                                }

                                // Duration is stored in seconds (minutes × 60), and calories are
                                // stored as 0 in this layout.
                                RunHistoryEntity entity = RunHistoryOperator.addRunHistoryEntityWithFinish(HyUserUtil.loginUser.getUserAccount(), avgRate, distance, durationMinutes * 60, mSpeed, mCalorie, startTimestamp, endTimestamp,
                                        null, modeIndex + "", 2, false, true, 2.0f, "");
                                HyLog.e("保存同步运动数据结果:" + (entity == null ? "null" : entity.toString()));
                            }
                        }
                    }
                } else if (packet[3] == 0x02 && packet.length > 6) {
                    /**
                     * totalNum:心率数据总包数
                     * currentNum:当前第几包心率数据
                     */
                    int length = packet[0];
                    // Packets are numbered from 0: byte 4 is the packet count and byte 5 is the
                    // index of this packet. Every byte from offset 6 is appended, and the
                    // completion log places the values one minute apart.
                    int totalNum = packet[4] & 0xFF;
                    int currentNum = packet[5] & 0xFF;
                    for (int i = 6; i < packet.length; i++) {
                        if (sportsSegment != null && sportsSegment.heartRates != null) {
                            sportsSegment.heartRates.add(packet[i] & 0xFF);
                        }
                    }
                    // The series completes on packet totalNum − 1, so a one-packet series is
                    // written from its single packet.
                    if (currentNum == (totalNum - 1)) {
                        if (null != sportsSegment && null != sportsSegment.heartRates) {
                            List<String> hrStrs = new ArrayList<>();
                            for (int k = 0; k < sportsSegment.heartRates.size(); k++) {
                                HyLog.e("专项运动数据心率时间:" + new Date(sportsSegment.startTimestamp + k * 60 * 1000) + ", 值：" + sportsSegment.heartRates.get(k));
                                // Zero values are left out of the list that is stored.
                                if (sportsSegment.heartRates.get(k) != 0) {
                                    hrStrs.add("" + sportsSegment.heartRates.get(k));
                                }
                            }

                            // The list replaces the heart rates of the first run whose start time
                            // matches the segment start, compared as text. With no such run
                            // nothing is written.
                            List<RunHistoryEntity> entities = RunHistoryOperator.getRunHistoryEntityByStartTime(HyUserUtil.loginUser.getUserAccount(), sportsSegment.startTimestamp + "");
                            if (entities.size() > 0) {
                                entities.get(0).setHrs(hrStrs);
                                RunHistoryOperator.updateHistoryEntity(HyUserUtil.loginUser.getUserAccount(), entities.get(0));
                            }
                        }
                        // Cleared once the last packet is handled, whether or not a segment was
                        // open.
                        sportsSegment = null;
                    }
                }
            }
        }
        //专项运动数据 新格式（时长以秒为单位，带卡路里）
        else if (packet[1] == (byte) 0x35 && packet[2] == (byte) 0x0E) {
            // Sport session with duration in seconds. It works like 0x0D, but the header needs at
            // least 19 bytes and carries a 16-bit calorie value between the duration and the
            // distance, and that value is stored.
            if (packet.length > 3) {
                if (packet[3] == 0x01) {
                    if (packet.length > 18) {
                        int length = packet[0];
                        int year = 0;
                        year |= (packet[4] & 0xFF) << 8;
                        year |= packet[5] & 0xFF;

                        int month = packet[6] & 0xFF;
                        int day = packet[7] & 0xFF;
                        int hour = packet[8] & 0xFF;
                        int minute = packet[9] & 0xFF;

                        int durationSeconds = 0;
                        durationSeconds |= (packet[10] & 0xFF) << 8;
                        durationSeconds |= packet[11] & 0xFF;

                        int calorie = 0;
                        calorie |= (packet[12] & 0xFF) << 8;
                        calorie |= packet[13] & 0xFF;

                        int distance = 0;
                        distance |= (packet[14] & 0xFF) << 8;
                        distance |= packet[15] & 0xFF;

                        int steps = 0;
                        steps |= (packet[16] & 0xFF) << 8;
                        steps |= packet[17] & 0xFF;

                        int sportsMode = packet[18] & 0xFF;

                        long startTimestamp = toTimestamp(year, month, day, hour, minute, 0);

                        sportsSegment = new SportsSegment();
                        sportsSegment.startTimestamp = startTimestamp;
                        // A duration of 1800 s puts the end 1,800,000 ms after the start.
                        long endTimestamp = startTimestamp + durationSeconds * 1000;
                        HyLog.e("开始时间： " + SystemContant.timeFormat1E.format(new Date(startTimestamp)) + " , 结束时间： " + SystemContant.timeFormat1E.format(new Date(endTimestamp)));
                        HyLog.e("HY解析运动数据 startTimestamp:" + startTimestamp + " , endTime:" + endTimestamp
                                + " , 持续时间：" + durationSeconds + "秒, 模式：" + sportsMode + " , 步数：" + steps + " , 距离："
                                + (distance * 10) + " 米, 卡路里：" + calorie);

                        distance = distance * 10;

                        //先查询是否已经存在同样数据
                        List<RunHistoryEntity> entities = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), startTimestamp - 1000 * 60, endTimestamp + 1000 * 60);
                        if (null != entities && entities.size() > 0) {
                            HyLog.e("数据库已经有数据:" + entities.size());
                        } else {
                            int modeIndex = 11;
                            if (sportsMode == 1) {
                                modeIndex = 1;
                            } else if (sportsMode == 2) {
                                modeIndex = 0;
                            } else if (sportsMode == 4) {
                                modeIndex = 3;
                            } else if (sportsMode == 3) {
                                modeIndex = 2;
                            }


                            boolean isAvailableData = false;
                            if (modeIndex == 0 || modeIndex == 1) {
                                // Same rule as 0x0D, in seconds: sessions mapped to modeIndex 0 or
                                // 1 need at least 60 s and a distance from 50 m up to below 100
                                // km.
                                if (durationSeconds < 60
                                        || distance < 50 || distance >= 100 * 1000) {
                                    HyLog.e("运动时间过短或距离过短 时间:" + durationSeconds + " , 距离 : " + distance);
                                } else {
                                    isAvailableData = true;
                                }
                            } else {
                                isAvailableData = true;
                            }

                            if (isAvailableData) {
                                TimeInterval mInterval = new TimeInterval(startTimestamp, endTimestamp);
                                List<DataHeartRate> mHrs = heartRateOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), mInterval, 201, false);
                                int avgRate = 0;
                                if (null != mHrs && mHrs.size() > 0) {
                                    int total = 0;
                                    for (int j = 0; j < mHrs.size(); j++) {
                                        total += mHrs.get(j).getHeartRateValue();
                                    }
                                    avgRate = total / mHrs.size();
                                }
                                HyLog.e("该区间心率值:" + avgRate + " , size : " + mHrs.size());
                                int mSpeed = 0;
                                if (distance > 0) {//运动速度，总秒数/公里数，得出每公里多少秒
                                    // Pace: 1800 s over 5000 m gives 1800 / 5.0 = 360 s per km.
                                    mSpeed = (int) (durationSeconds / ((distance * 1.0f) / 1000.0f));
                                }

                                // Unlike the 0x0D layout, the band's calorie value is stored and
                                // the duration is already in seconds.
                                RunHistoryEntity entity = RunHistoryOperator.addRunHistoryEntityWithFinish(HyUserUtil.loginUser.getUserAccount(), avgRate, distance, durationSeconds, mSpeed, calorie, startTimestamp, endTimestamp,
                                        null, modeIndex + "", 2, false, true, 2.0f, "");
                                HyLog.e("保存同步运动数据结果:" + (entity == null ? "null" : entity.toString()));
                            }
                        }
                    }
                } else if (packet[3] == 0x02) {
                    // A 6-byte packet carries no values but still reaches the completion check.
                    if (packet.length > 5) {
                        /**
                         * totalNum:心率数据总包数
                         * currentNum:当前第几包心率数据
                         */
                        int length = packet[0];
                        int totalNum = packet[4] & 0xFF;
                        int currentNum = packet[5] & 0xFF;
                        if (packet.length > 6) {
                            for (int i = 6; i < packet.length; i++) {
                                if (sportsSegment != null && sportsSegment.heartRates != null) {
                                    sportsSegment.heartRates.add(packet[i] & 0xFF);
                                }
                            }
                        }
                        HyLog.e("totalNum " + totalNum + " ， currentNum " + currentNum);
                        // As in the 0x0D layout, currentNum 0 can complete a series, so a series
                        // with totalNum 1 is written from its single packet.
                        if (currentNum == (totalNum - 1)) {
                            if (null != sportsSegment && null != sportsSegment.heartRates) {
                                HyLog.e("专项运动数据心率 size  " + sportsSegment.heartRates.size());
                                List<String> hrStrs = new ArrayList<>();
                                for (int k = 0; k < sportsSegment.heartRates.size(); k++) {
                                    HyLog.e("专项运动数据心率时间:" + SystemContant.timeFormat1E.format(new Date(sportsSegment.startTimestamp + k * 60 * 1000)) + ", 值：" + sportsSegment.heartRates.get(k));
                                    if (sportsSegment.heartRates.get(k) != 0) {
                                        hrStrs.add("" + sportsSegment.heartRates.get(k));
                                    }
                                }

                                List<RunHistoryEntity> entities = RunHistoryOperator.getRunHistoryEntityByStartTime(HyUserUtil.loginUser.getUserAccount(), sportsSegment.startTimestamp + "");
                                if (entities.size() > 0) {
                                    entities.get(0).setHrs(hrStrs);
                                    RunHistoryOperator.updateHistoryEntity(HyUserUtil.loginUser.getUserAccount(), entities.get(0));
                                }
                            }
                            sportsSegment = null;
                        }
                    }
                }
            }
        }
        //详细多种运动
        else if (packet[1] == (byte) 0x35 && packet[2] == (byte) 0x0A) {
            // Multi-sport record in one packet of at least 17 bytes: a 16-bit year in bytes 3 and
            // 4, then month, day, hour, minute, 16-bit minutes, a 16-bit distance scaled by 10 to
            // metres, 16-bit steps, a calorie byte and the mode. Unlike 0x0D and 0x0E, no duration
            // or distance check is applied.
            if (packet.length > 16) {
                int length = packet[0];

                int year = 0;
                year |= (packet[3] & 0xFF) << 8;
                year |= packet[4] & 0xFF;

                int month = packet[5] & 0xFF;
                int day = packet[6] & 0xFF;
                int hour = packet[7] & 0xFF;
                int minute = packet[8] & 0xFF;

                int durationMinutes = 0;
                durationMinutes |= (packet[9] & 0xFF) << 8;
                durationMinutes |= packet[10] & 0xFF;

                int distance = 0;
                distance |= (packet[11] & 0xFF) << 8;
                distance |= packet[12] & 0xFF;

                int steps = 0;
                steps |= (packet[13] & 0xFF) << 8;
                steps |= packet[14] & 0xFF;

                int calorie = packet[15] & 0xFF;
                int sportsMode = packet[16] & 0xFF;

                long startTimestamp = toTimestamp(year, month, day, hour, minute, 0);

                // A segment is opened here too, so later 0x0D or 0x0E heart-rate packets would
                // attach to this start time.
                sportsSegment = new SportsSegment();
                sportsSegment.startTimestamp = startTimestamp;
                long endTimestamp = startTimestamp + durationMinutes * 60 * 1000;
                HyLog.e("开始时间： " + SystemContant.timeFormat1E.format(new Date(startTimestamp)) + " , 结束时间： " + SystemContant.timeFormat1E.format(new Date(endTimestamp)));
                HyLog.e("HY解析运动数据 startTimestamp:" + startTimestamp + " , endTime:" + endTimestamp
                        + " , 持续时间：" + durationMinutes + "分钟, 模式：" + sportsMode + " , 步数：" + steps + " , 距离："
                        + distance + "公里, 卡路里：");

                distance = distance * 10;

                // The calorie byte from the packet is read but not used; the stored value is
                // estimated from the user's height and the distance in metres.
                int mCalorie = (int) SportCalculator.estimateCalorie(HyUserUtil.loginUser.getUserHeight(), distance);

                //先查询是否已经存在同样数据
                List<RunHistoryEntity> entities = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(HyUserUtil.loginUser.getUserAccount(), startTimestamp - 1000 * 60, endTimestamp + 1000 * 60);
                if (null != entities && entities.size() > 0) {
                    HyLog.e("数据库已经有数据:" + entities.size());
                } else {
                    int modeIndex = 11;
                    if (sportsMode == 1) {
                        modeIndex = 1;
                    } else if (sportsMode == 2) {
                        modeIndex = 0;
                    } else if (sportsMode == 4) {
                        modeIndex = 3;
                    } else if (sportsMode == 3) {
                        modeIndex = 2;
                    }
                    int mSpeed = 0;
                    if (distance > 0) {//运动速度，总秒数/公里数，得出每公里多少秒
                        mSpeed = (int) ((durationMinutes * 60 * 1.0f) / ((distance / 1000.0f) * 1.0f));
                    }

                    List<DataHeartRate> mHrs = heartRateOperator.getHeartRateByInterval(HyUserUtil.loginUser.getUserAccount(), new TimeInterval(startTimestamp, endTimestamp), 201, false);
                    int avgRate = 0;
                    if (null != mHrs && mHrs.size() > 0) {
                        int total = 0;
                        for (int j = 0; j < mHrs.size(); j++) {
                            total += mHrs.get(j).getHeartRateValue();
                        }
                        avgRate = total / mHrs.size();
                    }

                    RunHistoryEntity entity = RunHistoryOperator.addRunHistoryEntityWithFinish(HyUserUtil.loginUser.getUserAccount(), avgRate,
                            distance, durationMinutes * 60, mSpeed, mCalorie, startTimestamp, endTimestamp,
                            null, modeIndex + "", 2, false, true, 2.0f, "");
                    HyLog.e("保存同步运动数据结果:" + (entity == null ? "null" : entity.toString()));
                }
            }
        }
    }

    /**
     * Builds a zero-padded date string and parses it in the device's default time zone, so hour 7
     * and minute 5 become "07:05". SimpleDateFormat is lenient by default, so an out-of-range
     * field such as minute 75 rolls over into the next hour.
     */
    private long toTimestamp(int year, int month, int day, int hour, int min, int second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mHour = hour < 10 ? "0" + hour : hour + "";
        String mMinute = min < 10 ? "0" + min : min + "";
        String mSecond = second < 10 ? "0" + second : second + "";
        String mMonth = month < 10 ? "0" + month : month + "";
        String mDay = day < 10 ? "0" + day : day + "";
        Date date = null;
        try {
            date = format.parse(year + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Created in init on handlerThread's looper; every packet is processed on that thread.
     */
    Handler handler;

    /**
     * Rebuilds the heart-rate card from stored readings, so readings of 70 and 80 give max 80,
     * min 70, avg 75. With no readings avg stays 0, the card is
     * left as it is, and the listener still gets the stored card.
     */
    private void updateHeartRateSummary() {
        // The first reading returned gives the current value and its time, and all readings feed
        // max, min and average.
        List<DataHeartRate> mHeartRates = heartRateOperator.getHeartRate(HyUserUtil.loginUser.getUserAccount(), new Date(), true, 100);
        int size = mHeartRates.size();
        int avg = 0;
        int max = 0;
        int min = Integer.MAX_VALUE;
        int current;
        long dataHeartRateCurrentTime;
        if (size > 0) {
            current = mHeartRates.get(0).getHeartRateValue();
            dataHeartRateCurrentTime = mHeartRates.get(0).getTime().getStartTime().getTime();
            for (DataHeartRate dp : mHeartRates) {
                if (null != dp) {
                    if (dp.getHeartRateValue() > max)
                        max = dp.getHeartRateValue();
                    if (dp.getHeartRateValue() < min)
                        min = dp.getHeartRateValue();
                    avg += dp.getHeartRateValue();
                }
            }
            avg /= mHeartRates.size();
        } else {
            current = 73;
            dataHeartRateCurrentTime = 0;
        }


        // The card changes only when current, max, min and avg are all positive. min starts at
        // Integer.MAX_VALUE so that any reading lowers it.
        if (current > 0 && max > 0 && min > 0 && avg > 0) {
            PagerDataHeartRate mPagerDataHeartRate = HyCardPagerDataUtils.mPagerDataHeartRate;
            // An existing card is updated in place, reading time included; a new card gets the
            // values but no reading time.
            if (mPagerDataHeartRate != null) {
                mPagerDataHeartRate.setHeartRateCurrent(current);//设置当前心率
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateCurrentTime(dataHeartRateCurrentTime);//当前心率的记录时间
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMax(max);
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMin(min);
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateAvg(avg);

            } else {
                PagerDataHeartRate pagerDataHeartRate = new PagerDataHeartRate();
                pagerDataHeartRate.setHeartRateCurrent(current);//设置当前心率
                pagerDataHeartRate.setHeartRateMax(max);
                pagerDataHeartRate.setHeartRateMin(min);
                pagerDataHeartRate.setHeartRateAvg(avg);

                HyCardPagerDataUtils.setPagerDataHeartRate(pagerDataHeartRate);
            }
        }
        if (dataChangeListener != null)
            dataChangeListener.onHeartRateDataChange(HyCardPagerDataUtils.getPagerDataHeartRate());
    }

    /**
     * Builds a new sleep card from the counts and passes it to both HyCardPagerDataUtils and the
     * listener. With no listener set, the stored card is not replaced either.
     */
    private void notifySleepSummary(int deep, int light, int wake, int total) {
        HyLog.i("hyProtocolRequestListener:" + dataChangeListener);
        if (null != dataChangeListener) {
            PagerDataSleep mPagerDataSleep = new PagerDataSleep();
            mPagerDataSleep.setDeepSleepTime(deep);
            mPagerDataSleep.setLightSleepTime(light);
            mPagerDataSleep.setWakeUpTime(wake);
            mPagerDataSleep.setSleepTime(total);

            HyCardPagerDataUtils.setPagerDataSleep(mPagerDataSleep);
            dataChangeListener.onSleepDataChange(mPagerDataSleep);
        }
    }

    /**
     * Stores a manual measurement at the current normalized time and skips zero. All of its
     * callers are in processMessage, so they run on the handler thread.
     */
    private synchronized void saveHeartRate(int sampleData) {
        long timestamp = System.currentTimeMillis();
        timestamp = TimeUtils.normalizeTimestamp(timestamp);

        DataTime time = new DataTime(new Date(timestamp), new Date(timestamp));
        DataHeartRate dataHeartRate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), time, 201, sampleData, false);
        if ((dataHeartRate.getHeartRateValue() != 0)) {
            heartRateOperator.insertHeartRate(dataHeartRate);
        }
    }

    /**
     * Same as saveHeartRate but with the time the device supplied; it is used for series and for
     * manual records from history sync.
     */
    private void saveHeartRateSample(long timestamp, int sampleData) {
        timestamp = TimeUtils.normalizeTimestamp(timestamp);
        Date date = new Date(timestamp);
        DataTime time = new DataTime(date, date);
        DataHeartRate dataHeartRate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), time, 201, sampleData, false);

        if ((dataHeartRate.getHeartRateValue() != 0)) {
            heartRateOperator.insertHeartRate(dataHeartRate);
        }
    }

    /**
     * Files the count under local midnight of its day. The last argument is (int)(0.5 × steps /
     * 60), so 1200 steps give 10. Counts of zero or below are dropped.
     */
    private void saveHistorySteps(long timestamp, int steps) {
        if (steps <= 0) {
            HyLog.e("步数小于等于0 不保存");
            return;
        }

        timestamp = TimeUtils.getZeroTimestamp(timestamp);
        Date date = new Date(timestamp);
        DataHistorySports dataSports = new DataHistorySports(HyUserUtil.loginUser.getUserAccount(), date, false, 0, 0, 0, 0, 0, 0, steps, (int) (0.5f * steps / 60));
        sportsHistoryOperator.insertHistorySports(dataSports);
    }

    /**
     * Picks out the packets that do not count as sync traffic: 0x34 0x01, 0x33 0x0a, and the
     * 0x07-prefixed 0x33 0x09 and 0x34 0x00. Null and short packets return false, so they too
     * reset the sync timer in onCharacteristicData.
     */
    private boolean isRealtimeMessage(byte[] packet) {
        if (null == packet) {
            return false;
        }

        boolean isRealtime = false;
        if (packet.length >= 3 && packet[1] == (byte) 0x34 && packet[2] == (byte) 0x01) {
            isRealtime = true;
        } else if (packet.length >= 3 && (packet[1] & 0xFF) == 0x33 && (packet[2] & 0xFF) == 0x0a) {
            isRealtime = true;
        } else if (packet.length >= 3 && (packet[0] == (byte) 0x07) && ((packet[1] & 0xFF) == 0x33 && (packet[2] & 0xFF) == 0x09)) {
            isRealtime = true;
        } else if (packet.length >= 3 && (packet[0] == (byte) 0x07) && ((packet[1] == (byte) 0x34) && (packet[2] == (byte) 0x00))) {
            isRealtime = true;
        }

        return isRealtime;
    }

    private void notifyHeartRateTestResult(int hr) {
        if (null != stepCallback) {
            stepCallback.onHeartRate(hr);
        }
    }

    private void notifyControlKey(int action) {
        if (null != stepCallback) {
            stepCallback.onMediaControl(action);
        }
    }

    /**
     * Clears only the flag, so syncAllData can start again. The timeout loop of a sync already
     * running keeps going and still runs its finishing steps.
     */
    public void resetSyncState() {
        HyLog.e("resetSyncState");
        this.syncing = false;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    private DeviceEventListener stepCallback;

    public void setStepCallback(DeviceEventListener stepCallback) {
        this.stepCallback = stepCallback;
    }

    public void setSportStatusListener(ValueListener listener) {
        this.sportStatusListener = listener;
    }

    /**
     * Starts a full sync unless one is running. It resets the category index and the quiet timer,
     * copies the stored heart-rate settings into HyBandManager, pushes time format, language,
     * clock and user profile to the band, deletes recent sleep records, requests the first
     * category, then starts the timeout loop on TaskExecutor. processMessage requests the
     * remaining categories as the band reports each one done.
     */
    public void syncAllData(final Context context) {
        if (syncing) {
            HyLog.e("HY正在同步数据...:");
            return;
        }

        HyLog.e("HY同步所有数据...:" + sportsOperator);
        SyncState.getInstance().startSyncWithNoProgress(context);

        this.sportModeIndex = 0;
        syncing = true;
        lastMessageTimestamp = System.currentTimeMillis();
        pendingHeartRates.clear();
        //同步开关设置
        SettingDataOperator settingDataOperator = new SettingDataOperator(context);
        UserSettings mSetting = settingDataOperator.getUserSettings(HyUserUtil.loginUser.getUserAccount());
        // Heart-rate settings from the stored user settings are copied into static fields of
        // HyBandManager before startSync.
        HyBandManager.sportHeartRateState = mSetting.isSportHeartRateState();
        HyBandManager.sportMaxHeartRate = mSetting.getSportMaxHeartRate();
        HyBandManager.autoHeartRateTest = mSetting.getAutoHeartRateTest() ? 1 : 0;

        HYDataEntity hyDataEntity = HYDataOperator.getHYDataByUser(HyUserUtil.loginUser.getUserAccount());

        HyLog.i("hyDataEntity:" + hyDataEntity);
        // A user with no stored HY data gets a new entity that is not saved, so goalRemind takes
        // that entity's default.
        if (null == hyDataEntity) {
            hyDataEntity = new HYDataEntity();
            hyDataEntity.setUserID(HyUserUtil.loginUser.getUserAccount());
        }

        HyBandManager.goalRemind = hyDataEntity.getGoalRemind();
        HyLog.i("hyDataEntity.getGoalRemind():" + hyDataEntity.getGoalRemind());

        // A sync started before init initialises with the context passed here.
        if (sportsOperator == null) {
            init(context);
        }

        // Qingcheng bands get their own setup before startSync, and their own first data request
        // below.
        String hyBandType = BandBleManager.currentBandType;
        if(hyBandType !=null && Producter.isQingchengDevice(hyBandType)) {
            HyBandManager.getManager().initQingcheng();
        }

        HyBandManager.getManager().startSync();

        //语言配置项
        int languageIndex = 0;
        // Language index: 1 simplified Chinese, 2 traditional Chinese, 3 Japanese, 4 Korean, 5
        // English, and 0 for any other locale, checked in that order.
        if (LocaleUtil.isSimplifiedChinese(context)) {
            languageIndex = 1;
        } else if (LocaleUtil.isTraditionalChinese(context)) {
            languageIndex = 2;
        } else if (LocaleUtil.isJapanese(context)) {
            languageIndex = 3;
        } else if (LocaleUtil.isKorean(context)) {
            languageIndex = 4;
        } else if (LocaleUtil.isEnglish(context)) {
            languageIndex = 5;
        }

        //设置时间格式
        if (!DateFormat.is24HourFormat(context)) {
            HyLog.i("不是24小时制");
            HySettingsUtils.getUserSettings().setTimeFormat(false);
            HyBandManager.getManager().set24HourFormat(false);//设置12小时格式
        } else {
            HyLog.i("是24小时制");
            HySettingsUtils.getUserSettings().setTimeFormat(true);
            HyBandManager.getManager().set24HourFormat(true);//设置24小时格式
        }
        HyBandManager.getManager().setLanguage(languageIndex);
        //YY-MM-DD HH:mm:SS
        HyBandManager.getManager().setTime(DateUtil.getYearOf(new Date()), DateUtil.getMonthOf(new Date()) + 1, DateUtil.getDayOfMonth(new Date()), DateUtil.getCurrentHour(), DateUtil.getCurrentMinute(), DateUtil.getCurrentSecond());

        //设置用户信息
        int targetStep = HySettingsUtils.getUserSettings().getGoalNumber();
        // Age is the current year minus the year part of the stored birthday split on "-", so a
        // birth year 40 below the current year gives 40, whatever the month.
        int age = Integer.valueOf(TimeUtils.getYear(System.currentTimeMillis())) - Integer.valueOf(HyUserUtil.loginUser.getUserBirthday().split("-")[0]);
        HyBandManager.getManager().setUserInfo(HyUserUtil.loginUser.getUserHeight(), HyUserUtil.loginUser.getUserWeight(), age, HyUserUtil.loginUser.getUserSex());


        //删除最近29天的睡眠数据
        deleteOldSleep();
        //请求当天所有数据
        String hyBandTypeNow = BandBleManager.currentBandType;
        // Only the first category is requested here; the rest follow from the category-done
        // replies handled in processMessage.
        if(hyBandTypeNow !=null && Producter.isQingchengDevice(hyBandTypeNow)) {
            HyBandManager.getManager().requestQingchengData(new Date(), 3);
        } else {
            HyBandManager.getManager().requestDailyData();
        }

        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                //超时检测：3秒内未收到新消息即认为同步结束，最多等待60秒
                for (int i = 0; i < 60; i++) {
                    // A failed sleep is only logged, and the round still counts toward the 60.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        HyLog.i("syncData e = " + e.toString());
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    HyLog.e("syncData currentTimeMillis = " + currentTimeMillis + ",currentTimeMillis - lastMessageTimestamp = " + (currentTimeMillis - lastMessageTimestamp));
                    // A sync counts as finished after more than 3000 ms without a non-realtime
                    // packet. The check runs once a second for at most 60 rounds; if the band
                    // never goes quiet for 3 s in that window, the finishing steps run on the last
                    // round. lastMessageTimestamp is set when a sync starts, so quiet time is
                    // measured from the sync start at the earliest.
                    if (currentTimeMillis - lastMessageTimestamp > 3000 || i == 59) {
                        // The card is rebuilt from the stored readings before the listener hears
                        // of the end of the sync, and syncing is cleared before weather is sent.
                        updateHeartRateSummary();
                        HyBandManager.getManager().finishSync();
                        syncing = false;
                        syncWeather();
                        if (dataChangeListener != null) {
                            dataChangeListener.onTodayDataRequestComplete(true);
                        }
                        break;
                    }
                }
            }
        });
    }

    public void setDataReceiver(ReceiveListener dataReceiver) {
        this.dataReceiver = dataReceiver;
    }

    public void setTakePhotoListener(PhotoListener listener) {
        this.takePhotoListener = listener;
    }


    /**
     * Deletes the user's stored sleep for each of the 29 days ending today, passing now minus i
     * days for i from 0 to 28. It uses the context from init, which syncAllData runs first when
     * the operators are missing.
     */
    public void deleteOldSleep() {
        long times = System.currentTimeMillis();
        SleepDataOperator sleepOperator = new SleepDataOperator(context);
        for (int i = 0; i < 29; i++) {
            sleepOperator.deleteSleep(HyUserUtil.loginUser.getUserAccount(), new Date(times - i * TimeConstants.dayMillis));
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * Connects the BLE callbacks to the handler thread: connection changes set up or release the
     * Qingcheng watch manager, and each payload is stamped for the sync timer and posted as a
     * message.
     */
    private class BleMsgReceiver implements BluetoothConnector.BleStateChangeListener {

        @Override
        public void onConnectionStateChanged(BluetoothGatt gatt, int status) {
            // Any state other than connected on a Qingcheng band, and any state on other bands,
            // releases the QcWatchManager instance.
            if (Producter.isQingchengDevice(BandBleManager.currentBandType) && status == BluetoothProfile.STATE_CONNECTED) {
                HyLog.e("QingCheng onConnectionStatusChange  setGatt gatt = " + gatt);
                QcWatchManager.getInstance().init();
                QcWatchManager.getInstance().setGatt(gatt);
                QcWatchManager.getInstance().enableCharacteristic(true);
                QcWatchManager.getInstance().setDelayed(100);
            } else {
                QcWatchManager.getInstance().setInstanceNull();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onCharacteristicData(byte[] data, BluetoothGattCharacteristic characteristic) {
            HyLog.e("HYBLEMsgReceiver HY sync 处理消息:" + BytesLogUtil.bytes2Hex(data));

            // Qingcheng payloads also go to QcWatchManager and are still posted to processMessage
            // below.
            if (Producter.isQingchengDevice(BandBleManager.currentBandType)) {
                HyLog.e("QingCheng onCharacteristicChanged");
                QcWatchManager.getInstance().onCharacteristicChanged(data);
            }

            if (!isRealtimeMessage(data)) {
                lastMessageTimestamp = System.currentTimeMillis();
            }

            // The bytes travel in the message Bundle under extraBytesKey and the characteristic
            // travels in obj. handleMessage passes only the bytes to processMessage.
            Bundle bundle = new Bundle();
            // init creates the handler before it registers this receiver.
            Message msg = Message.obtain(handler, DATA_HANDLE_MSG);
            msg.obj = characteristic;
            bundle.putByteArray(extraBytesKey, data);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        @Override
        public void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status) {

        }
    }

    /**
     * The thread name is used by the constructor, the key by the receiver and the handler, and the
     * message code marks packet messages in handleMessage.
     */
    private final String handlerThreadName = "hw25_data_handle";
    private final String extraBytesKey = "extra_byte";
    private final int DATA_HANDLE_MSG = 1201;

    private HandlerThread handlerThread;

    /**
     * Sets up packet handling: it stores the context, creates the four data operators and the
     * receiver once, prepares AlarmPlayer, builds the Handler on the thread's looper and registers
     * the receiver with HyBandManager last. Calling it again replaces the operators and the
     * handler but keeps the thread and the receiver.
     */
    public void init(Context context) {
        this.context = context;
        sportsOperator = new SportsDataOperator(context);
        sportsHistoryOperator = new SportsHistoryDataOperator(context);
        heartRateOperator = new HeartRateDataOperator(context);
        bloodOxygenOperator = new BloodOxygenDataOperator(context);
        HyLog.e("HYProtocolSyncHelper.init() hybleMsgReceiver = " + bleMsgReceiver);
        if (null == bleMsgReceiver) {
            bleMsgReceiver = new BleMsgReceiver();
        }

        AlarmPlayer.getInstance().prepare(context);

        // The thread is started only on the first init; later calls reuse its looper for the new
        // Handler.
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DATA_HANDLE_MSG) {
                    Bundle bundle = msg.getData();
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) msg.obj;
                    byte[] packet = bundle.getByteArray(extraBytesKey);
                    // Any exception from processMessage is logged and swallowed, so one bad packet
                    // does not stop the thread from handling the next.
                    try {
                        processMessage(packet);
                    } catch (Exception e) {
                        HyLog.e("HX06H协议 DATA_HANDLE_MSG e = " + e.toString());
                    }
                }
            }
        };
        HyBandManager.getManager().setMessageReceiver(bleMsgReceiver);
    }

    /**
     * Receives the result of a lock command from 0x04 0x33 0x0B packets; while it is null the
     * result is dropped.
     */
    private ResultListener lockStateListener;
}
