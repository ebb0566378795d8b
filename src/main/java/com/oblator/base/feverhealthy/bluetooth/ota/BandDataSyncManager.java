/*
 * Receives raw packets from a fitness band over Bluetooth and decodes them one at a time on a
 * dedicated handler thread. It stores heart-rate, sport and sleep data through the database
 * operators and pushes summaries to the home-screen card data and to the registered listeners.
 * initOperators must run first: it creates the operators, starts the handler thread and registers
 * the GATT callback, which forwards each characteristic value as a message to handleBandData.
 * startSync sends setup and history commands, then a watcher task waits until no packet has
 * arrived for five seconds and posts onSyncComplete to the handler thread. During a sync, sport
 * records are buffered by day in sportsByTime and syncTimestamps, and sleep records in
 * sleepByTime; onSyncComplete writes them out and refreshes the summaries, while live packets such
 * as heart rate, steps, ringing and photo commands are acted on at once.
 */
package com.oblator.base.feverhealthy.bluetooth.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.ArrayMap;

import com.oblator.base.feverhealthy.bluetooth.ota.health.CurrentRecord;
import com.oblator.base.feverhealthy.bluetooth.ota.health.HeartRateRecord;
import com.oblator.base.feverhealthy.bluetooth.ota.health.PacketParser;
import com.oblator.base.feverhealthy.bluetooth.ota.health.SleepDay;
import com.oblator.base.feverhealthy.bluetooth.ota.health.SleepRecord;
import com.oblator.base.feverhealthy.bluetooth.ota.health.SportRecord;
import com.oblator.base.feverhealthy.bluetooth.sync.AlarmPlayer;
import com.oblator.base.feverhealthy.bluetooth.sync.SyncState;
import com.oblator.base.feverhealthy.bluetooth.sync.callback.PhotoListener;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.listener.DeviceEventListener;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.calc.SportCalculator;

import band.command.BandCommandSender;
import app.config.BandBleManager;
import com.oblator.base.feverhealthy.sleep.TimeUtils;
import ixdevia.blelab.BluetoothConnector;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.DeviceBattery;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Singleton reached through getInstance; the buffered sync state in its fields is shared between
 * the handler thread, the executor tasks started by startSync, and whichever thread calls the
 * public methods.
 */
public class BandDataSyncManager {
    private static BandDataSyncManager instance;
    private Context context;
    private GattCallback gattCallback = new GattCallback();
    private SportsDataOperator sportsOperator;
    private SportsHistoryDataOperator historySportsOperator;
    private HeartRateDataOperator heartRateOperator;
    private DataChangeListener dataChangeListener;
    /**
     * Wall-clock time of the newest characteristic packet, written by the GATT callback; the
     * watcher task in startSync ends the sync once five seconds pass without an update. Left at 0,
     * the watcher stops after its first five-second wait.
     */
    private long lastDataTime = 0L;
    /**
     * Sport record per day start, filled by processSportPacket; a later record for the same day
     * replaces the earlier one. Nothing in this class clears it, so entries stay across syncs.
     */
    private HashMap<Long, SportRecord> sportsByTime = new HashMap<>();
    /**
     * Day starts in arrival order, walked by saveSportsRecords to read sportsByTime; also never
     * cleared in this class.
     */
    private List<Long> syncTimestamps = new ArrayList<Long>();
    /**
     * Sleep records grouped under the day key from getSleepZeroTime; cleared at each startSync and
     * drained by processSleepComplete.
     */
    private Map<Long, SleepDay> sleepByTime = new ArrayMap<>();
    /**
     * Latest summary packet; its step count becomes today's sport record and the card's step total
     * when the sync completes.
     */
    private CurrentRecord currentData = new CurrentRecord();
    /**
     * True from startSync until a completion path or resetSyncState clears it; a second startSync
     * while true returns at once.
     */
    private boolean syncing = false;

    private final String handlerName = "hw25_data_handle";
    private final String extraByteKey = "extra_byte";
    /**
     * The what code of messages posted by the GATT callback; the handler ignores any other code.
     */
    private final int dataMessageWhat = 1201;       //Handler标识符
    /**
     * Its looper runs handleBandData, so packets are parsed one at a time in arrival order.
     */
    private HandlerThread handlerThread = new HandlerThread(handlerName);
    Handler handler;
    private PhotoListener takePhotoListener;
    private DeviceEventListener heartRateCallback;

    /**
     * Set when a completion path finishes, letting the progress task in startSync stop early.
     */
    private boolean synced = false;

    private BandDataSyncManager() {

    }

    /**
     * 回调监听
     */
    public interface DataChangeListener {
        void onHeartRateDataChange(PagerDataHeartRate heartRateData);

        void onSportDataChange(PagerDataSports sportsData);

        /**
         * processSleepComplete calls this with null; the new values are placed in
         * HyCardPagerDataUtils beforehand.
         */
        void onSleepDataChange(PagerDataSleep pagerDataSleep);

        /**
         * Called with true after every processSleepComplete run while a listener is set.
         */
        void onTodayDataRequestComplete(boolean isSuccess);
    }

    /**
     * 设备状态回调
     */
    private class GattCallback implements BluetoothConnector.BleStateChangeListener {
        @Override
        public void onConnectionStateChanged(BluetoothGatt gatt, int state) {

        }

        @Override
        public void onCharacteristicData(byte[] value, BluetoothGattCharacteristic characteristic) {
            // Runs on the Bluetooth callback thread, so it only records the arrival time and hands
            // the work to the handler thread: the bytes travel in a Bundle under extraByteKey and
            // the characteristic in obj.
            lastDataTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            // initOperators creates the handler before it registers this callback.
            Message message = Message.obtain(handler, dataMessageWhat);
            message.obj = characteristic;
            bundle.putByteArray(extraByteKey, value);
            message.setData(bundle);
            message.sendToTarget();
        }

        @Override
        public void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {

        }


    }

    /**
     * 处理手环发来的消息
     */
    private void handleBandData(byte[] value) {
        //HW19
        if (Producter.isWeiKeProtocol(BandBleManager.currentBandType)) {
            // Only bands on this protocol are decoded; for any other band type the packet is
            // dropped. Index errors from short packets propagate to the handler, which logs and
            // discards them.
            HyLog.i("HW19处理消息:"+BytesLogUtil.bytes2Hex(value));
            // History data: byte 4 is 0x51 with a first byte other than 0xAC, or byte 4 is 0x52
            // with any first byte; byte 5 then picks the parser. These records go into the sync
            // buffers or the heart-rate table, not to the listeners.
            if (((value[0] & 0xff) != 0xAC && (value[4] & 0xff) == 0x51) || (value[4] & 0xff) == 0x52) {
                switch (value[5] & 0xff) {
                    case 0x08:
                        // Replaces the whole summary, so only the last one received before
                        // completion is used.
                        currentData = PacketParser.parseSummaryRecord(value);
                        HyLog.e("hw19CurrentData:" + currentData);
                        break;
                    case 0x11:
                        HeartRateRecord hw19HeartRateData = PacketParser.parseHeartRateRecord(value);
                        HyLog.e("hw19HeartRateData:" + hw19HeartRateData);
                        saveHeartRate(hw19HeartRateData, false);
                        break;
                    case 0x20:
                        SportRecord hw19SportData = PacketParser.parseSportRecord(value);
                        HyLog.e("hw19SportData:" + hw19SportData);
                        // The same packet is parsed twice, as a sport record and as a heart-rate
                        // record, and both are kept.
                        HeartRateRecord hw19HeartRateDataInteger = PacketParser.parseHeartRateRecordAlt(value);
                        HyLog.e("hw19HeartRateDataInteger:" + hw19HeartRateDataInteger);
                        processSportPacket(hw19SportData, false);
                        saveHeartRate(hw19HeartRateDataInteger, false);
                        break;
                    case 0x40:
                        HeartRateRecord hw19HeartRateData1 = PacketParser.parseHeartRateRecord(value);
                        HyLog.e("hw19HeartRateData:" + hw19HeartRateData1);
                        saveHeartRate(hw19HeartRateData1, false);
                        break;
                    case 0x30:
                        SleepRecord hw19SleepData = PacketParser.parseSleepRecord(value);
                        HyLog.e("hw19SleepData:" + (new Date(hw19SleepData.getTimestamp())) + ",hw19SleepData.type = " + hw19SleepData.type + ",hw19SleepData.duration = " + hw19SleepData.duration);
                        processSleepPacket(hw19SleepData);
                        try {
                            // Holds the handler thread 50 ms after each sleep packet, delaying
                            // every packet queued behind it.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if ((value[0] & 0xff) == 0xAB && (value[4] & 0xff) == 0x53) {//通知
                // Compares the signed byte, which still matches 0x08 because that value is below
                // 0x80.
                switch (value[5]) {
                    case 0x08:
                        // Steps are a 24-bit big-endian value in bytes 6 to 8, padded with a
                        // leading zero byte: bytes 0x00 0x27 0x10 give 10000. The count goes only
                        // to the device callback, not to the database.
                        int steps = bytesToInt(new byte[]{0, value[6], value[7], value[8]});
                        long syncTime = System.currentTimeMillis();
                        notifySteps(steps);
                        break;
                }

            } else if ((value[0] & 0xff) == 0xAB && value[4] == 0x28) {//ota 地址
                HyLog.i("获取到OTA升级地址");
                // Bytes 13 down to 8 are joined in reverse order as colon-separated hex, then
                // persisted so startSync can reload the address later.
                OtaUpgradeHelper.deviceAddress = BytesLogUtil.byte2Hex(value[13]) + ":" + BytesLogUtil.byte2Hex(value[12]) + ":" + BytesLogUtil
                        .byte2Hex(value[11]) + ":" + BytesLogUtil
                        .byte2Hex(value[10]) + ":" + BytesLogUtil.byte2Hex(value[9]) + ":" + BytesLogUtil
                        .byte2Hex(value[8]);
                HyLog.i("mac 地址为:" + OtaUpgradeHelper.deviceAddress);
                ExtraInfoOperator.addHW19OTAMacAddress(OtaUpgradeHelper.deviceAddress);
            }
            else if ((value[0] & 0xff) == 0xAB && (value[4] & 0xff) == 0x91 && (value[5] & 0xff) == 0x80) {//电池电量通知
                DeviceBattery.BandOrWatchBattery = PacketParser.parseBattery(value);
            }
            else if ((value[0] & 0xff) == 0xAB && (value[4] & 0xff) == 0x92 && (value[5] & 0xff) == 0xC0) {//版本号通知
                HyLog.i("获取到手环版本号:"+value[6]+"."+(value[7]&0xff));
                // Byte 6 is the hundreds and byte 7 the remainder: bytes 1 and 5 give version 105
                // and name "1.5". Byte 6 is used signed, byte 7 masked to 0..255.
                OtaUpgradeHelper.version = value[6] * 100 + (value[7] & 0xff);
                OtaUpgradeHelper.deviceName = value[6] + "."+(value[7]&0xff);
            } else if ((value[0] & 0xff) == 0xAB && value[4] == 0x31 && (value[5] == 0x0A || value[5] == 0x09) && value.length >= 7) {//实时心率通知
                // Readings of 0 or 255 are neither stored nor reported in this branch.
                int heartRate = value[6] & 0xff;
                HyLog.e("收到心率测量数据:" + heartRate);
                if(heartRate != 0 && heartRate != 255){         //过滤不正常的心率数据
                    // Stored as measured, so saveHeartRate keeps it whatever its minute.
                    handleHeartRateValue(heartRate, true);
                    notifyHeartRate(heartRate);
                }
            } else if ((value[0] & 0xff) == 0xAB && (value[4] & 0xff) == 0x84 && (value[5] & 0xff) == 0x80) {//实时心率通知
                int heartRate = value[6] & 0xff;
                if(heartRate != 0 && heartRate != 255){         //过滤不正常的心率数据
                    handleHeartRateValue(heartRate, true);
                }
                HyLog.e("收到心率测量数据:" + heartRate);
                notifyHeartRate(heartRate);
                BandCommandSender.getInstance().sendIdleQuery();
            } else if ((value[0] & 0xff) == 0xAB && (value[4] & 0xff) == 0x7D && (value[5] & 0xff) == 0x80 && value[6] == 0x01) {//振动并响铃
                try {
                    // Starts the alarm, then a background task resets it after 8 seconds; a stop
                    // packet in the next branch resets it sooner.
                    AlarmPlayer.getInstance().start();
                    TaskExecutor.execute(new TaskExecutor.Task() {
                        @Override
                        public void handle() {
                            try {
                                Thread.sleep(8000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AlarmPlayer.getInstance().reset();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((value[0] & 0xff) == 0xAB && (value[4] & 0xff) == 0x7D && (value[5] & 0xff) == 0x80 && value[6] == 0x00) {//停止响铃
                try {
                    AlarmPlayer.getInstance().reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((value[0] & 0xff) == 0xAB && (value[4] & 0xff) == 0x79 && (value[5] & 0xff) == 0x80) {//拍照
                HyLog.e("收到拍照命令...");
                // Forwarded only when a photo listener is registered.
                onTakePhotoCommand();
            }

        }
    }

    /**
     * 4个byte转换成int
     */
    private int bytesToInt(byte[] bs) {
        // Each byte is masked to 0..255 before shifting so negative bytes do not sign-extend: {0,
        // 0x01, 0x02, 0x03} gives 66051. A first byte of 0x80 or more would make the result
        // negative.
        int first = bs[0] & 0xff;
        int second = bs[1] & 0xff;
        int third = bs[2] & 0xff;
        int fourth = bs[3] & 0xff;

        return (first << 24) | (second << 16) | (third << 8) | fourth;
    }

    private SportRecord convertCurrentToSports(CurrentRecord currentData) {
        HyLog.e("convertCurrentDataToSportData");
        SportRecord record = new SportRecord();
        long timeNow = System.currentTimeMillis();
        // Two-digit year, the same form parsed records carry, so the year check in
        // processSportPacket passes. Only the date down to the hour and the summary's steps are
        // copied into the record.
        int year = Integer.valueOf(new SimpleDateFormat("yy").format(new Date(timeNow)));
        int month = Integer.valueOf(TimeUtils.getMonth(timeNow));
        int day = Integer.valueOf(TimeUtils.getDay(timeNow));
        int hour = Integer.valueOf(TimeUtils.getHour(timeNow));
        record.year = year;
        record.month = month;
        record.day = day;
        record.hour = hour;
        HyLog.e("hw19CurrentData.step:" + currentData.steps + "  hw19SportData.step:" + record.steps);
        record.steps = currentData.steps;
        HyLog.e("转换后的运动数据:" + record + "     " + currentData);
        return record;
    }

    /**
     * 同步完成后保存运动数据
     */
    private void saveSportsRecords() {
        // Writes one daily row and one history row per entry of syncTimestamps; each entry has a
        // matching sportsByTime record because processSportPacket adds both together.
        for (int i = 0; i < syncTimestamps.size(); i++) {
            long timestamp = syncTimestamps.get(i);
            HyLog.i("运动数据时间:"+new Date(timestamp));
            SportRecord sports = sportsByTime.get(timestamp);
            // The value after steps is steps × 0.5 / 60 truncated to int: 6000 steps give 50.
            DataHistorySports dataHistorySports = new DataHistorySports(HyUserUtil.loginUser.getUserAccount(), new Date(timestamp), true, 0, 0, 0, 0, 0, 0, sports.steps, (int) (sports.steps * 0.5 / 60));
            // The window runs from the day start to 10 seconds before the next day start.
            DataTime dataTime = new DataTime(new Date(timestamp), new Date(timestamp + TimeConstants.dayMillis - 10000));     //一天开始的时间和结束时间
            DataSports dataSports = new DataSports(HyUserUtil.loginUser.getUserAccount(), dataTime, sports.steps, 1, false);
            sportsOperator.insertSports(dataSports);
            historySportsOperator.insertHistorySports(dataHistorySports);
        }
        // The card total comes from the summary packet, not from the saved days.
        updateSportsSummary(currentData.steps);
    }

    /**
     * 同步完成
     */
    public void onSyncComplete() {
        // Runs on the handler thread when posted by startSync, after already queued packets. Order
        // matters: today's record is buffered by processSportPacket before saveSportsRecords so it
        // is written together with the history days.
        HyLog.e("syncComplete");
        updateHeartRateSummary();
        processSleepComplete();

        SportRecord syncTodaySportsData = convertCurrentToSports(currentData);
        // With isCurrent true, today's day start is appended to syncTimestamps even if already
        // present, and saveSportsRecords writes today's record once per occurrence.
        processSportPacket(syncTodaySportsData, true);
        saveSportsRecords();
        syncing = false;
        HyLog.e("syncStart = false;");
    }

    /**
     * 保存睡眠数据
     */
    private DataSleep saveSleepRecord(SleepDay sleepDay) {
        Date startTime = new Date(sleepDay.startTimestamp);
        Date endTime = new Date(sleepDay.endTimestamp);

        long begin = startTime.getTime();
        long end = endTime.getTime();
        // Turns the sleep span into minutes; stateLimit is minutes over ten plus one, so 8 hours
        // (480 minutes) give 49.
        long betweenSeconds = (end - begin) / 1000;     //总共有多少秒
        long betweenMinis = betweenSeconds / 60;        //总共有多少分
        final int stateLimit = (int) (betweenMinis / 10) + 1;


        HyLog.e("hw19 sleep,start:" + TimeUtils.formatDateTime(startTime.getTime()) + ",end:" + TimeUtils.formatDateTime(endTime.getTime()) + ",light sleep = " + sleepDay.lightSleepCount + ",deep sleep = " + sleepDay.deepSleepCount + ",wake up = " + sleepDay.sleepSlotCount + ",sleep long = " + sleepDay.totalEventCount + ",stateLimit = " + stateLimit);
        String statusContent = "";

        List<String> sleepContents = new ArrayList<String>();
        String lastStatus = null;
        int currentCount = 0;
        // Compresses the status labels into a comma-separated string: each run of equal labels
        // adds one entry per started ten labels. Nulls are skipped without ending a run; a run is
        // emitted when a different label appears or at the last index, where that label starts a
        // new list that is not emitted after the loop. Trace: 25 A, 3 B, then a final A give three
        // A entries and one B, so "A,A,A,B".
        for (int i = 0; i < sleepDay.statusLabels.size(); i++) {
            if (sleepDay.statusLabels.get(i) == null) {
                continue;
            }
            if (lastStatus == null) {
                lastStatus = sleepDay.statusLabels.get(i);
                sleepContents.add(sleepDay.statusLabels.get(i));
            } else if (!lastStatus.equals(sleepDay.statusLabels.get(i)) || i == sleepDay.statusLabels.size() - 1) {
                // Ceiling of run length over ten: 10 labels give 1 entry, 11 give 2.
                int statuses = sleepContents.size() / 10;
                if (sleepContents.size() % 10 != 0) {
                    statuses++;
                }

                for (int statusTime = 0; statusTime < statuses; statusTime++) {
                    if (statusContent.length() == 0) {
                        statusContent = lastStatus;
                        currentCount++;
                    } else {
                        // The first entry is always added; later ones stop once currentCount
                        // exceeds stateLimit, so the string holds at most stateLimit + 1 entries.
                        if (currentCount > stateLimit) {
                            continue;
                        }
                        statusContent += "," + lastStatus;
                        currentCount++;
                    }
                }
                List newContent = new ArrayList();
                sleepContents = newContent;
                lastStatus = sleepDay.statusLabels.get(i);
                sleepContents.add(sleepDay.statusLabels.get(i));
            } else {
                lastStatus = sleepDay.statusLabels.get(i);
                sleepContents.add(sleepDay.statusLabels.get(i));
            }
        }

        SleepContent sleepContent = new SleepContent(startTime, statusContent, endTime);
        DataTime dataTime = new DataTime(startTime, endTime);
        final DataSleep dataSleep = new DataSleep(HyUserUtil.loginUser.getUserAccount(), sleepContent, dataTime, false, sleepDay.lightSleepCount, sleepDay.deepSleepCount, sleepDay.sleepSlotCount, sleepDay.totalEventCount);
        HyLog.e("hw19 sleep dataSleep start:" + TimeUtils.formatDateTime(startTime.getTime()) + ",end:" + TimeUtils.formatDateTime(endTime.getTime()) + ",state = " + statusContent + ",light = " + sleepDay.lightSleepCount + ",deep = " + sleepDay.deepSleepCount +
                ",wake up = " + sleepDay.sleepSlotCount + ",total = " + sleepDay.totalEventCount);
        SleepDataOperator sleepDataOperator = new SleepDataOperator(context);

        //判断数据库中是否有该天的睡眠数据，有：判断该数据库中的睡眠数据是否与新的睡眠数据相同，相同：不更新； 不同：更新, 没有：插入
        DataSleep oldData = sleepDataOperator.getSleep(HyUserUtil.loginUser.getUserAccount(), dataTime.getDay());
        // Inserts when no row exists for the day or its start or end time differs; a stored row
        // with the same start and end is kept even if stages or counts changed.
        if (oldData == null || (oldData.getTime().getStartTime().getTime() != dataSleep.getTime().getStartTime().getTime() || oldData.getTime().getEndTime().getTime() != dataSleep.getTime().getEndTime().getTime())) {
            sleepDataOperator.insertSleep(dataSleep);
        }


        return dataSleep;
    }

    public static BandDataSyncManager getInstance() {
        // Created on first call; initOperators must still run before packets can be handled.
        if (instance == null) {
            instance = new BandDataSyncManager();
        }
        return instance;
    }

    public void setTakePhotoListener(PhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    private long getSleepZeroTime(SleepRecord record) {
        // Sleep starting after 12:59 counts toward the next day: a start at 22:30 maps to the next
        // day's start, one at 01:00 or 12:40 to its own day's start.
        long startTime = record.getTimestamp();
        int hour = Integer.valueOf(TimeUtils.getHour(startTime));
        long start = 0;
        if (hour > 12) { //12点以后开始的睡眠归到第二天
            start = startTime + TimeConstants.dayMillis;
            start = TimeUtils.getDayStart(start);
        } else {
            start = TimeUtils.getDayStart(startTime);
        }
        return start;
    }

    /**
     * 更新心率数据
     */
    private void updateHeartRateSummary() {
        // The first returned reading serves as the current value and its time; 73 and time 0 stand
        // in when the list is empty.
        List<DataHeartRate> list = heartRateOperator.getHeartRate(HyUserUtil.loginUser.getUserAccount(), new Date(), true, 100);
        int heartRateCurrent = list.size() > 0 ? list.get(0).getHeartRateValue() : 73;
        long currentTime = list.size() > 0 ? list.get(0).getTime().getStartTime().getTime() : 0L;
        // With readings, max and min start from the newest one.
        int heartRateMax = 98;
        int heartRateMin = 65;
        int heartRateAvg = 0;

        if (list.size() > 0) {
            heartRateMax = heartRateCurrent;
            heartRateMin = heartRateCurrent;
            for (DataHeartRate heartRate : list) {
                if (heartRate != null) {
                    if (heartRate.getHeartRateValue() > heartRateMax) {
                        heartRateMax = heartRate.getHeartRateValue();
                    }
                    if (heartRate.getHeartRateValue() < heartRateMin) {
                        heartRateMin = heartRate.getHeartRateValue();
                    }
                    heartRateAvg += heartRate.getHeartRateValue();
                }
            }
            // Divides by the full list size, nulls included: readings 70, 80 and 90 give max 90,
            // min 70, avg 80.
            heartRateAvg = heartRateAvg / list.size();
        }
        // With an empty list the average stays 0, so the defaults never reach the card and the
        // listener gets the existing card data.
        if (heartRateCurrent > 0 && heartRateMax > 0 && heartRateMin > 0 && heartRateAvg > 0) {
            if (HyCardPagerDataUtils.mPagerDataHeartRate != null) {
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateCurrent(heartRateCurrent);
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateCurrentTime(currentTime);
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMax(heartRateMax);
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMin(heartRateMin);
                HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
            } else {
                // A new card object gets no current-reading time, unlike the update branch.
                PagerDataHeartRate pagerDataHeartRate = new PagerDataHeartRate();
                pagerDataHeartRate.setHeartRateCurrent(heartRateCurrent);
                pagerDataHeartRate.setHeartRateMax(heartRateMax);
                pagerDataHeartRate.setHeartRateMin(heartRateMin);
                pagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                HyCardPagerDataUtils.setPagerDataHeartRate(pagerDataHeartRate);
            }

        }
        if (dataChangeListener != null) {
            dataChangeListener.onHeartRateDataChange(HyCardPagerDataUtils.getPagerDataHeartRate());
        }
    }

    /**
     * 更新首页卡片的运动数据
     */
    private void updateSportsSummary(int steps) {
        int height = HyUserUtil.loginUser.getUserHeight();
        float distance = SportCalculator.getDistance(steps, height);

        int weight = HyUserUtil.loginUser.getUserWeight();
        float calorie = SportCalculator.getWalkDistance(steps, height);
        float burnEnergy = SportCalculator.getCalorie(weight, calorie);

        // Integer division: 6000 steps of an 8000 goal give 75 and 5999 give 74; the goal must be
        // nonzero or the division throws ArithmeticException.
        int progress = steps * 100 / (HySettingsUtils.mUserSettings.getGoalNumber());
        // A new card object replaces the previous one on each call.
        PagerDataSports pagerDataSports = new PagerDataSports();
        pagerDataSports.setTodaySteps(steps);
        pagerDataSports.setDistance(distance);
        pagerDataSports.setCalorie(burnEnergy);
        pagerDataSports.setProgress(progress);
        HyCardPagerDataUtils.setPagerDataSports(pagerDataSports);
        HyLog.e("运动步数更新 steps = " + steps + ",distance =" + distance + ",calorie =" + burnEnergy + ",progress =" + progress);
        HyLog.e("运动步数更新 steps = " + steps + ",mPagerDataSports calorie =" + (HyCardPagerDataUtils.mPagerDataSports.getCalorie())
                + ",mPagerDataSports progress =" + (HyCardPagerDataUtils.mPagerDataSports.getProgress()) + ",mPagerDataSports distance =" + (HyCardPagerDataUtils.mPagerDataSports.getDistance()));
        if (dataChangeListener != null) {
            dataChangeListener.onSportDataChange(pagerDataSports);
        }
    }

    /**
     * 处理心率数据
     */
    private void handleHeartRateValue(int value, boolean isMeasured) {
        // Wraps a live reading into a record and applies the same year and storage rules as
        // history packets.
        HeartRateRecord hwHeartRateData = PacketParser.createHeartRateRecord(value);
        HyLog.e("hw19HeartRateDataInteger:" + hwHeartRateData);
        saveHeartRate(hwHeartRateData, isMeasured);
    }

    /**
     * 通知心率数据
     */
    private void notifyHeartRate(int heartRate) {
        if (heartRateCallback != null) {
            heartRateCallback.onHeartRate(heartRate);
        }
    }

    /**
     * 处理拍照命令
     */
    private void onTakePhotoCommand() {
        if (takePhotoListener != null) {
            takePhotoListener.onTakePhoto();
        }
    }

    /**
     * 通知设备回调
     */
    private void notifySteps(int steps) {
        if (heartRateCallback != null) {
            heartRateCallback.onSteps(steps);
        }
    }

    /**
     * 保存心率数据
     */
    private void saveHeartRate(HeartRateRecord record, boolean isMeasured) {
        // Compares two-digit years: with the current year ending in N, records from N-1 through
        // N+1 are kept and others are dropped silently.
        int currentYear = Integer.valueOf(TimeUtils.getYear(System.currentTimeMillis()).substring(2, 4));
        HyLog.e("currentYear:" + currentYear);
        //解析到的日期和当前接近年份不相近，舍弃
        if (Math.abs(currentYear - record.year) > 1) {
            return;
        }

        // For this band type every nonzero reading is stored; for others only readings at a minute
        // divisible by five, or live measurements, are kept, so minute 35 is stored and minute 37
        // only when measured. Each row spans 300000 ms, five minutes, from the reading time.
        if (BandBleManager.currentBandType.equalsIgnoreCase("HX07")) {
            long measureTime = record.getTimestamp();
            DataTime dataTime = new DataTime(new Date(measureTime), new Date(measureTime + 300000L));
            DataHeartRate dataHeartRate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), dataTime, 201, record.heartRate, false);
            if (dataHeartRate.getHeartRateValue() != 0) {
                heartRateOperator.insertHeartRate(dataHeartRate);
            }
        } else {
            if (Integer.valueOf(TimeUtils.getMinute(record.getTimestamp())) % 5 == 0 || isMeasured) {
                long measureTime = record.getTimestamp();
                DataTime dataTime = new DataTime(new Date(measureTime), new Date(measureTime + 300000L));
                DataHeartRate dataHeartRate = new DataHeartRate(HyUserUtil.loginUser.getUserAccount(), dataTime, 201, record.heartRate, false);
                if (dataHeartRate.getHeartRateValue() != 0) {
                    heartRateOperator.insertHeartRate(dataHeartRate);
                }
            }
        }


    }

    /**
     * 处理睡眠数据包
     */
    private void processSleepPacket(SleepRecord record) {
        int currentYear = Integer.valueOf(TimeUtils.getYear(System.currentTimeMillis()).substring(2, 4));
        HyLog.e("processSleepData currentYear:" + currentYear);
        //解析到的日期和当前接近年份不相近，舍弃
        if (Math.abs(currentYear - record.year) > 1) {
            return;
        }

        // Records of one night share this key so SleepDay can combine them before
        // processSleepComplete analyzes the day.
        long zeroTime = getSleepZeroTime(record);
        HyLog.e("processSleepData zeroTimestamp:" + zeroTime);
        SleepDay daySleep = sleepByTime.get(zeroTime);
        if (daySleep == null) {
            daySleep = new SleepDay();
        }
        daySleep.addRecord(record);
        sleepByTime.put(zeroTime, daySleep);
    }

    /**
     * 处理运动数据包
     */
    private void processSportPacket(SportRecord record, boolean isCurrent) {
        String time = TimeUtils.getYear(System.currentTimeMillis());
        HyLog.e("当前年份:" + time);
        int currentYear = Integer.valueOf(time.substring(2, 4));
        HyLog.e("currentYear:" + currentYear);
        //解析到的日期和当前接近年份不相近，舍弃
        if (Math.abs(currentYear - record.year) > 1) {
            return;
        }
        // Buffers by day start; a newer record for the same day replaces the older one while the
        // day keeps its first position in syncTimestamps.
        long timestamp = TimeUtils.getDayStart(record.getTimestamp());
        sportsByTime.put(timestamp, record);
        boolean timeStampExists = false;
        for (int i = 0; i < syncTimestamps.size(); i++) {
            // The primitive long on the right unboxes the stored Long, so values are compared, not
            // references.
            if (syncTimestamps.get(i) == timestamp) {
                timeStampExists = true;
            }
        }
        if (!timeStampExists) {
            syncTimestamps.add(timestamp);
        }
        if (isCurrent) {
            syncTimestamps.add(timestamp);
        }
    }

    /**
     * 开始同步
     */
    public void startSync(Context context) {
        HyLog.e("hw29 syncStart:" + syncing);
        // Reentry guard; syncing itself is set only after the progress task has been started
        // further down.
        if (syncing) {
            return;
        }
        HyLog.e("HW19同步所有数据...:" + sportsOperator);
        SyncState.getInstance().startSyncWithProgress(context);        //弹出同步进度条
        synced = false;
        // Progress task: 600 steps of 200 ms bound the sync at about 120 seconds; steps 1 to 99
        // report that progress, and step 600 forces completion unless the watcher set synced
        // first.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {

                for (int i = 1; i < 601; i++) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i == 600) {
                        syncing = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onSyncComplete();
                            }
                        });
                        synced = true;
                        SyncState.getInstance().setSyncing(false);

                    }
                    if (i < 100) {//进度0-99
                        SyncState.getInstance().setProgress(i);
                        SyncState.getInstance().notifySyncState(context);
                    }
                    if (synced) {
                        break;
                    }
                }
            }
        });
        syncing = true;
        // Only sleep data is reset per sync; the sport buffers keep earlier entries.
        sleepByTime.clear();
        if (sportsOperator == null) {
            // Creates operators, handler and callback registration on the first sync when not
            // already done.
            initOperators(context);
        }

        // Sent in order: time, time format, anti-lost switch, pending query, version query, user
        // profile, then the history request whose reply packets fill the buffers.
        BandCommandSender.getInstance().sendCurrentTime();
        BandCommandSender.getInstance().setTimeFormat(TimeUtil.is24HourFormat(context));
        SettingDataOperator settingDataOperator = new SettingDataOperator(context);
        UserSettings settings = settingDataOperator.getUserSettings(HyUserUtil.loginUser.getUserAccount());
        BandCommandSender.getInstance().setAntiLost(settings.getAntiLost());//防丢开关
        BandCommandSender.getInstance().sendPendingQuery(null);
        BandCommandSender.getInstance().sendVersionQuery();

        //设置用户数据和目标运动
        HyLog.e("设置用户数据...");
        int stepGoal = HySettingsUtils.getUserSettings().getGoalNumber();
        // Age is the current year minus the text before the first dash of the birthday; a birthday
        // not starting with a numeric year throws NumberFormatException.
        int age = Integer.valueOf(TimeUtils.getYear(System.currentTimeMillis())) - Integer.valueOf(HyUserUtil.loginUser.getUserBirthday().split("-")[0]);
        int height = HyUserUtil.loginUser.getUserHeight();
        int weight = HyUserUtil.loginUser.getUserWeight();
        // Falls back to unit 1 when settings are not loaded, whereas stepGoal reads settings
        // through the getter.
        int distanceUnit = HySettingsUtils.mUserSettings != null ? HySettingsUtils.mUserSettings.getDistanceUnit() : 1;
        BandCommandSender.getInstance().sendUserProfile(age, height, weight, stepGoal, distanceUnit);
        BandCommandSender.getInstance().syncHistory(false, null);      //同步历史数据
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                HyLog.e("开启同步监听进程...");
                // Sleeps 5 s at a time and stops once a full interval has passed with no packet:
                // if packets stop at t=12 s, the checks at 5, 10 and 15 s continue and the one at
                // 20 s ends the wait.
                int waitInterval = 5000;
                do {
                    try {
                        Thread.sleep(waitInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (System.currentTimeMillis() - lastDataTime < waitInterval);
                HyLog.i("设置同步结束");
                syncing = false;
                // Saved on the handler thread, after the packets still queued there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSyncComplete();
                    }
                });
                synced = true;
                SyncState.getInstance().setSyncing(false);
                // Reloads the stored OTA address; when none is stored, a status query asks the
                // band for it.
                OtaUpgradeHelper.deviceAddress = ExtraInfoOperator.getHW19OTAAddress();
                HyLog.i("初始化获取到的OTA地址为:" + OtaUpgradeHelper.deviceAddress);
                //没有OTA地址时向手环查询
                if (StringUtils.isEmpty(OtaUpgradeHelper.deviceAddress)) {
                    BandCommandSender.getInstance().sendStatusQuery();
                }
            }
        });
    }

    public void resetSyncState() {
        // Clears only the reentry flag; buffers and any running watcher or progress task are left
        // alone.
        HyLog.e("resetSyncState");
        this.syncing = false;
    }

    public void initOperators(Context context) {
        // Sets up storage and the packet pipeline; it must run before packets arrive because the
        // callback posts to handler. Calling it again reuses the running thread but installs a new
        // handler.
        this.context = context;
        this.sportsOperator = new SportsDataOperator(context);
        this.historySportsOperator = new SportsHistoryDataOperator(context);
        this.heartRateOperator = new HeartRateDataOperator(context);
        SettingDataOperator settingDataOperator = new SettingDataOperator(context);
        UserSettings settings = settingDataOperator.getUserSettings(HyUserUtil.loginUser.getUserAccount());
        // Delay value sent along with the automatic heart-rate test setting.
        int heartRateDelay = 30;
        BandCommandSender.getInstance().sendRemindSetting(settings.getAutoHeartRateTest(), heartRateDelay, null);

        AlarmPlayer.getInstance().prepare(context);
        // A HandlerThread can be started only once, hence the isAlive check.
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == dataMessageWhat) {
                    Bundle extras = msg.getData();
                    BluetoothGattCharacteristic ch = (BluetoothGattCharacteristic) msg.obj;
                    byte[] value = extras.getByteArray(extraByteKey);
                    try {
                        // Exceptions from malformed or short packets are logged here so the
                        // handler thread keeps processing later packets.
                        handleBandData(value);
                    } catch (Exception e) {
                        HyLog.e("HX07协议 DATA_HANDLE_MSG e = " + e.toString());
                    }
                }
            }
        };
        // Registered last, once the handler that the callback posts to exists.
        BandCommandSender.getInstance().applyRequest(gattCallback);
    }

    public void clearTakePhotoListener() {
        this.takePhotoListener = null;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }


    public void setHeartRateCallback(DeviceEventListener heartRateCallback) {
        this.heartRateCallback = heartRateCallback;
    }

    private void processSleepComplete() {
        Set<Long> set = sleepByTime.keySet();
        HyLog.e("sleepDataReceiveComplete:" + set.size());
        SleepDay todaySleep = null;
        for (Long time : set) {
            // Each day's records are analyzed, then saved; a night ending today becomes the card's
            // sleep data, and if several match, the last one iterated wins.
            SleepDay overlaid = sleepByTime.get(time).analyze();
            saveSleepRecord(overlaid);
            if (TimeUtils.getDayStart(overlaid.endTimestamp) == TimeUtils.getDayStart(System.currentTimeMillis())) {        //表示睡眠的结束时间是今天
                todaySleep = overlaid;
            }
        }
        if (dataChangeListener != null) {
            if (todaySleep != null) {        //更新首页睡眠数据
                PagerDataSleep pagerDataSleep = new PagerDataSleep();
                pagerDataSleep.setDeepSleepTime(todaySleep.deepSleepCount);
                pagerDataSleep.setLightSleepTime(todaySleep.lightSleepCount);
                pagerDataSleep.setWakeUpTime(todaySleep.sleepSlotCount);
                pagerDataSleep.setSleepTime(todaySleep.totalEventCount);
                HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);
                // Passes null; listeners read the card data set just above.
                dataChangeListener.onSleepDataChange(null);
            }
            // Reported even when no night ended today.
            dataChangeListener.onTodayDataRequestComplete(true);
        }
    }
}
