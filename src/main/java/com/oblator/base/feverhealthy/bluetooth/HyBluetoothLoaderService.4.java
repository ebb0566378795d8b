package com.oblator.base.feverhealthy.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.health.Hw07DataManager;
import com.oblator.base.feverhealthy.remind.CallRemindManager;
import com.oblator.base.feverhealthy.sleep.SleepDataProcessor;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.mediatek.wearable.WearableManager;

import app.config.BandBleManager;
import app.executor.TaskExecutor;
import ixdevia.blelab.ActivityRecord;
import ixdevia.blelab.DsBluetoothConnector;
import ixdevia.blelab.ScaleGattManager;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.hx11.BLESleepAlgorithmF8;
import ixdevia.desaypatterns.patterns.hx11.DSBLESleepBlock;
import ixdevia.desaypatterns.patterns.hx11.DSBLESleepInfo;
import ixdevia.desaypatterns.patterns.hx11.DSBLESleepState;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HyBluetoothLoaderService extends Service {
    private Handler delayHandler;
    private static Handler messageHandler;
    public static int connectState;
    public static boolean statusFlag = false;

    private final int msgCode;
    private final long timeoutMs;
    private final long intervalMs;
    private BleScanner bleConnector;
    private ScaleGattManager scaleConnector;
    private ScanListenerHolder scanCallback;
    CallRemindManager callRemindManager;
    private long lastTimeMillis;

    private static boolean connectInProgress;

    private static boolean autoConnectStart;
    private int autoConnectCount;

    /**
     * The call does nothing until messageHandler has been assigned. The handler is static, so all
     * callers share it.
     */
    public static void startAutoConnect() {
        Handler localCallBack = messageHandler;
        if (localCallBack != null) {
            localCallBack.sendEmptyMessage(1500); // AUTO_CONNECT_START
        }
    }

    private int autoConnectHw07(BindDevice bindDevice) {
        HyLog.i("自动连接开始:autoConnectToHW07");
        Hw07DataManager.getInstance().init3(getApplicationContext());
        if (WearableManager.getInstance() != null) {
            BluetoothDevice bluetoothDevice = null;
            // Connect states 2 and 3 return early so that no second connect is issued. The method
            // returns 1 on every path.
            if (WearableManager.getInstance().getConnectState() == 3 ||
                    WearableManager.getInstance().getConnectState() == 2) {
                return 1;
            }
            try {
                bluetoothDevice = Hw07DataManager.getInstance().getRemoteDevice2();
                // The bond device is set before the null check, so it can be set to null.
                DsBluetoothConnector.getInstance(getApplicationContext()).setBondDevice(bluetoothDevice);
                HyLog.i("bluetoothDevice:" + bluetoothDevice);
                if (bluetoothDevice != null) {
                    HyLog.i("启动自动连接HW07");
                    WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
                    WearableManager.getInstance().connect();
                } else {
                    String deviceAddress = bindDevice.getDeviceAddress();

                    BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
                    // The fallback builds the device from the bound address. getRemoteDevice
                    // throws on a malformed address, and that exception is caught below along with
                    // any other.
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
                // The music stream moves one step, and FLAG_SHOW_UI shows the system volume panel.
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
        HyLog.e("onAutoConnectStop autoConnectStart = " + autoConnectStart);
        // Nothing is reset unless a run was started; a stop also clears the retry count.
        if (autoConnectStart) {
            BleScanner bleScanner = bleConnector;
            if (bleScanner != null) {
                bleScanner.stopScan2();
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
        // Without a logged-in user, neither the raw PAI rows nor the daily history are written.
        if (HyUserUtil.loginUser == null) {
            HyLog.e("buildAndStorePai loginUserInfo = null");
            return;
        }
        String userAccount = HyUserUtil.loginUser.getUserAccount();
        for (BandPai pai : pais) {
            PaiData paiData = new PaiData(userAccount, pai.getPaiTime(), pai.getScore(),
                    pai.getScoreType(), pai.getScoreTime(), false);

            // lastDate is never null here, so this keeps the earliest PAI time in the input.
            if (lastDate == null || pai.getPaiTime().getDate().getTime() < lastDate.getTime()) {
                lastDate = pai.getPaiTime().getDate();
            }
            paiDataOperator.insertPai(paiData);
        }

        // When any history row comes back, the first row's day replaces the earliest PAI day as
        // the starting day.
        List<PaiDayData> paiDayDataList = paiHistoryDataOperator.getDayPaiByDays(userAccount, 1);
        long startDay = PaiTime.getDayFromDate(lastDate);
        if (paiDayDataList.size() > 0 )
        {
            PaiDayData paiDayData = paiDayDataList.get(0);
            startDay = paiDayData.getPaiTime().getDay();
        }
        long endDay = PaiTime.getDayFromDate(new Date());

        HyLog.e("buildAndStorePai  startDay = " + startDay + ",endDay = " + endDay);
        // endDay is exclusive, so today's history row is never built here.
        for (long day = startDay; day < endDay; day++) {
            // Days that already have a history row are skipped, so repeated calls do not duplicate
            // rows.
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
                        // The total counts every record, including score types other than 0 to 2.
                        // The low-type sum is kept in score.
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
                        // The day's time comes from its first PAI record. Days without records get
                        // a time built from the day number.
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
                // The grand score is the sum of the history rows stored for that day plus this
                // day's total.
                grandScore = good + total;

                int totalSteps = 0;
                float distance = 0;
                float calorie = 0;
                float sleep = 0;
                DataHistorySports sportsRecord = sportsHistoryDataOperator.getHistorySportsByDay(userAccount, day);
                if (sportsRecord != null) {
                    totalSteps = sportsRecord.getTotalSportsSteps();
                }
                // Distance and calories are computed even when no sports record exists, starting
                // from 0 steps.
                distance = SportCalculator.calcStepDistance((long) totalSteps, HyUserUtil.loginUser.getUserHeight());
                calorie = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), distance);

                DataSleep sleepData = sleepDataOperator.getSleep(userAccount, day);
                if (sleepData != null) {
                    // Sleep length is divided by 60, so for example 450 becomes 7.5.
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
                // Distance is stored divided by 1000, matching the value written to the log.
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

    private void checkDsScaleConnector() {
        // A missing scale connector is only logged; nothing is created or retried here.
        if (scaleConnector == null) {
            HyLog.e("mDsScaleConnector = null");
        }
    }


    /*
     * 组装存储睡眠时间段数据
     */
    private void buildAndStoreSleeps(List<ActivityRecord> sleeps) {

        List<Date> sleepDays = new ArrayList<>();//睡眠日期数组
        //收集不重复的睡眠日期
        for (int i = 0; i < sleeps.size(); i++) {
            ActivityRecord activityRecord = sleeps.get(i);
            // Days are compared by day number, and the first Date seen for each day is kept. The
            // check is a linear scan, so the cost grows with the square of the record count.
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
        // The checks run after deduplication. Any missing operator or user ends the method before
        // anything is read or stored.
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
                if (bindDevice != null && Producter.isModelHX11(bindDevice.getDeviceName())) {
                    DSBLESleepInfo sleepInfo = null;
                    List<DSBLESleepBlock> blocks = new ArrayList<>();
                    for (DataSleepChip sleep : sleepChipList) {

                        int attr = 0;
                        switch (sleep.getSleepChipsAttri()) { //附加属性
                            // Attribute values 0, 1 and 2 pass through unchanged. Any other value
                            // becomes 3.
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
                        switch (sleep.getSleepChipsType()) { //睡眠状态类型
                            // Types 0, 1 and 13 all map to block state 1. Types 2, 3, 11 and 12
                            // keep their value, and any other type produces no block.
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
                            // Analysis state 2 becomes 11 and 3 becomes 12; every other state is
                            // written as 1. These are the same codes the generic path below counts
                            // as awake, light and deep.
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
                            // Each state entry stands for 10 minutes, and the +1 always writes at
                            // least one entry. Integer division truncates, so a 25-minute state
                            // (1,500,000 ms → 1500 s / 600 = 2, +1) yields 3 entries.
                            long sleepTimes = (sleepEndTime.getTime() - sleepBeginTime.getTime()) / 1000 / 600 + 1;
                            for (int j = 0; j < sleepTimes; j++) {
                                // Only the very last entry of the last state is written without a
                                // trailing comma. The string is a plain comma list of state codes,
                                // with no timestamps.
                                if (i == sleepStates.size() - 1 && j == sleepTimes - 1) {
                                    sleepStr += state;
                                } else {
                                    sleepStr += (state + ",");
                                }
                            }
                        }
                        SleepContent sleepContent = new SleepContent(sleepInfo.getBeginTime(), sleepStr, sleepInfo.getEndTime());
                        DataSleep sleep = new DataSleep(account, sleepContent, sleepTime,
                                false, sleepInfo.getLightSleepDuration(), sleepInfo.getDeepSleepDuration(),
                                sleepInfo.getAwakeDuration(), (int) ((sleepTime.getDataLong()+30000L) / 1000L / 60L - sleepInfo.getAwakeDuration()));
                        HyLog.e("HX11 保存生成的睡眠，light = " + sleep.getLightSleepLong() + ",deep = " + sleep.getDeepSleepLong()
                                + ",wake = " + sleep.getWakeUpLong() + ",sleep = " + sleep.getSleepLong() + ",content = " + sleep.getSleepContent().getSleepDetail()
                                + ",start = " + sleep.getTime().getStartTime() + ",end = " + sleep.getTime().getEndTime() +
                                ",states = " + sleepStr);
                        if (sleepDataOperator.insertSleep(sleep)) {
                            PagerDataSleep pagerDataSleep = new PagerDataSleep();
                            pagerDataSleep.setLightSleepTime(sleep.getLightSleepLong());
                            pagerDataSleep.setDeepSleepTime(sleep.getDeepSleepLong());
                            pagerDataSleep.setSleepTime(sleep.getSleepLong());
                            pagerDataSleep.setWakeUpTime(sleep.getWakeUpLong());
                            HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);

                        }
                    }
                    // HX11 days never fall through to the generic string-based path.
                    continue;
                }
                // Each returned string is expected to be "start,state,...,state,end".
                List<String> sleepList = SleepDataProcessor.buildSleepList(sleepChipList);

                for (String sleepStr : sleepList) {

                    String[] sleepStrArray = sleepStr.split(",");//睡眠数组
                    // The first and last tokens are epoch milliseconds. Every token between them
                    // is parsed as a state code in the loop below.
                    Date startDate = new Date(Long.parseLong(sleepStrArray[0]));//开始时间

                    Date endDate = new Date(Long.parseLong(sleepStrArray[sleepStrArray.length - 1])); //结束时间

                    // This returns from the whole method, not just this string, so later sleep
                    // strings and later days are not stored.
                    if (startDate.getTime() > endDate.getTime()) {
                        return;
                    }
                    int startHour = startDate.getHours();
                    // Hours 13 through 19 are rejected, while 12 and 20 pass. getHours uses the
                    // device's local time zone.
                    if (startHour > 12 && startHour < 20) {
                        return;
                    }
                    int endHour = endDate.getHours();
                    if (endHour > 12 && endHour < 20) {
                        return;
                    }

                    // The cast narrows the millisecond difference to int before dividing, so the
                    // result is whole minutes, truncated. For example, 28,800,000 ms gives 480.
                    int sleepLong = (int) (endDate.getTime() - startDate.getTime()) / 1000 / 60;//睡眠时间
                    String sleepStates = "";
                    int awakeLong = 0;
                    int lightSleepLong = 0;
                    int deepSleepLong = 0;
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
                        // Counting stops once the summed 10-minute states reach the span, so
                        // sleepStates holds only the tokens read up to that point.
                        if (awakeLong + lightSleepLong + deepSleepLong >= sleepLong) {
                            break;
                        }
                    }
                    DataTime sleepTime = new DataTime(startDate, endDate);
                    // If deep plus light exceeds the span by more than 20 minutes, deep and awake
                    // are halved and the state string is cut to half its characters. Light is not
                    // halved; it is recomputed below. For example, span 400, deep 250, light 200:
                    // 430 > 400, so deep becomes 125.
                    if (deepSleepLong + lightSleepLong - 20 > sleepLong) {
                        deepSleepLong /= 2;
                        awakeLong /= 2;
                        sleepStates = sleepStates.substring(0, sleepStates.length() / 2);
                    }
                    // Light is whatever remains of the span, so light + deep + awake always equals
                    // sleepLong here.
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

    private SleepDataOperator sleepDataOperator; //睡眠OP
    private SleepChipsOperator sleepChipsOperator; //睡眠数据包OP
    private SportsHistoryDataOperator sportsHistoryDataOperator;
    private DeviceVersionsOperator deviceVersionsOperator;
    private PaiDataOperator paiDataOperator;
    private PaiHistoryDataOperator paiHistoryDataOperator;

    private BandVersion bandVersion;

    private String currentAddress;

    /**
     * 处理自动连接相关的消息
     */
    private void handleMessage2(Message msg) {
        switch (msg.what) {
            case 1502: { // AUTO_CONNECT_ADAPTER_ON
                HyLog.e("AUTO_CONNECT_ADAPTER_ON 蓝牙打开");
                bleConnector = BleScanner.getInstance(this);
                if (bleConnector != null) {
                    bleConnector.initBluetooth(this);
                }
                // The flag is set before the bound device is checked, so it stays true even when
                // the method returns for lack of a device.
                autoConnectStart = true;
                BindDevice bindDeive = null;
                if (HyUserUtil.loginUser != null) {
                    bindDeive = HyUserUtil.loginUser.getBindDevice();
                }
                if (bindDeive == null) {
                    HyLog.e("autoConnectHandle device = null");
                    return;
                }
                if (Producter.isIxdeviaDevice(bindDeive.getDeviceName())
                        || Producter.isHYProtocolBand(bindDeive.getDeviceName()) || Producter.isHX07(bindDeive.getDeviceName()) || Producter.isHW25H(bindDeive.getDeviceName())
                        || Producter.isHW25S(bindDeive.getDeviceName())) {
                    if (bleConnector != null && bindDeive.getDeviceAddress() != null) {
                        HyLog.e("开始一次20秒的扫描连接");
                        // On API 29 and above the scan lasts 10 s, and below that 20 s. The log
                        // text says 20 s in both cases.
                        if (Build.VERSION.SDK_INT >= 29) {
                            bleConnector.scanForDevice(bindDeive.getDeviceAddress(), 1000 * 10, true, scanCallback, this);
                        } else {
                            bleConnector.scanForDevice(bindDeive.getDeviceAddress(), 1000 * 20, true, scanCallback, this);
                        }
                    } else {
                        // With no scanner or no address, the code falls back to the generic start
                        // message instead of scanning.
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
                // MTK-protocol bands ignore the start message. Other bands reconnect only while
                // connectInProgress is set.
                if (Producter.isMTKProtocol(BandBleManager.currentBandType)) break;
                HyLog.e("firstDeviceConnect AUTO_CONNECT_START==" + connectInProgress);
                if (connectInProgress) {
                    autoConnect();
                }
                break;
            }
            case 1501: { // AUTO_CONNECT_STOP
                if (bleConnector != null) {
                    bleConnector.stopScan2();
                }
                autoConnectStart = false;
                break;
            }
            case 1503: { // AUTO_CONNECT_ADAPTER_OFF
                HyLog.e("Auto connect AUTO_CONNECT_ADAPTER_OFF");
                // The sync is marked finished before scanning stops, so the sync helper does not
                // wait on an adapter that is off.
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
        HyLog.e("-------HeartBeatStart");
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                // The loop never exits and holds one executor thread for good. An interrupt is
                // logged, the interrupt status is cleared, and ticking continues every 10 s.
                while (true) {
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

    private boolean autoServiceCalled;

}
