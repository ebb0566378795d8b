package com.oblator.base.feverhealthy.bluetooth;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import ixdevia.blelab.HeartRateRecord;
import ixdevia.blelab.SleepChipRecord;
import ixdevia.blelab.SportsChipRecord;
import ixdevia.blelab.SportsRecord;
import ixdevia.blelab.SportsStepRecord;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.desaypatterns.patterns.BandPai;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.DeviceBattery;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserSettings;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores data synced from the band and the scale, then refreshes the shared card data in
 * HyCardPagerDataUtils and sends local events so the screens reload.
 */
public class HyBluetoothLoaderService extends Service {

    private boolean isFinalDataRepeat;


    List<SleepChipRecord> alarmList;
    List<HeartRateRecord> bandDataList;
    List<SportsChipRecord> bleHeartList;
    List<BandPai> bandPaiList;
    List<SportsRecord> bleSleepList;
    List<SportsStepRecord> bleScaleList;

    public static int connectState;

    private SportsChipsOperator sportsChipsOperator;
    private ScaleDataOperator scaleDataOperator;
    private BodyDataOperator bodyDataOperator;
    private SportsDataOperator sportsDataOperator;
    private HeartRateDataOperator heartRateDataOperator;
    private SleepChipsOperator sleepChipsOperator;
    private SettingDataOperator settingDataOperator;
    private DeviceVersionsOperator deviceVersionsOperator;
    private Handler callbackHandler;

    private BandVersion bandVersion;
    public static boolean bluetoothEnabled = false;
    private static boolean autoConnectStart;
    private boolean bandConnected;

    private PaiSettingDataOperator paiSettingDataOperator;

    private boolean broadcastDisabled;
    private BroadcastInfo broadcastInfo;

    private final int MSG_CODE_START_SCAN;

    private static List<ScaleData> scaleDataList = new ArrayList<>();
    private static String bandVersion2 = null;
    private static String bandSn = null;


    //上一次收到的广播体重数据，用于过滤重复数据
    private ScaleData lastScaleData;

    private Handler delayHandler;


    private final long SCAN_TIMEOUT_MS;
    private final long startTime;
    private NetworkManager localHelper;


    /**
     * 处理保存蓝牙数据的消息
     */
    private void handleServiceMessage(Message message){
        switch (message.what)
        {
            case 0:
                // 保存睡眠碎片
                if (alarmList != null && sleepChipsOperator != null && HyUserUtil.loginUser != null) {
                    //处理历史睡眠数据
                    for (SleepChipRecord sleepChipRecord : alarmList) {
                        String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                        SleepChipsTime sleepChipsTime = new SleepChipsTime(sleepChipRecord.startTime);
                        DataSleepChip mDataSleepChip = new DataSleepChip(currentUserAccount, sleepChipsTime,
                                ((sleepChipRecord.sleepType > 13) ? 0 : sleepChipRecord.sleepType), sleepChipRecord.chipValue);
                        boolean result = sleepChipsOperator.insertSleepChips(mDataSleepChip);
                        HyLog.e("保存睡眠碎片 time =" + mDataSleepChip.getTime().getStartTime() + ",type = " + mDataSleepChip.getSleepChipsType() + ",day="
                                + mDataSleepChip.getTime().getDay() + ",保存结果 = " + result);
                    }
                } else {
                    HyLog.e("某项空指针了，sleepDataHandlerList =" + alarmList + ",mSleepChipsOperator = " + sleepChipsOperator + ",HyUserUtil.loginUser = " + HyUserUtil.loginUser);
                }

                //交给消息3继续保存睡眠数据
                callbackHandler.sendEmptyMessage(3);
                break;
            case 1:
                // 保存运动碎片
                if ((bleHeartList != null && sportsChipsOperator != null) && HyUserUtil.loginUser != null) {
                    String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                    //处理历史运动数据
                    for (SportsChipRecord sportsChipRecord : bleHeartList) {
                        long startRealTime1 = sportsChipRecord.startSeconds;
                        long m_long = sportsChipRecord.durationSeconds;
                        // Band times are in seconds and Date uses milliseconds. For example, start
                        // 1000 s with duration 60 s gives 1,000,000 to 1,060,000 ms.
                        long startRealTime = startRealTime1 * 1000;
                        long endRealTime = startRealTime + m_long * 1000;

                        Date date1 = new Date(startRealTime);
                        Date date = new Date(endRealTime);
                        DataTime sportsChipsTime = new DataTime(date1, date);
                        DataSportsChips mDataSportsChips = new DataSportsChips(currentUserAccount, sportsChipsTime, sportsChipRecord.steps);

                        boolean result = sportsChipsOperator.insertSportsChips(mDataSportsChips);
                        HyLog.e("保存运动碎片 start =" + sportsChipRecord.startSeconds + ",long = " + sportsChipRecord.durationSeconds + ",steps = "
                                + sportsChipRecord.steps + ",保存结果 = " + result);
                    }
                } else {
                    HyLog.e("某项空指针了，sportsHandlerList =" + bleHeartList + ",mSportsChipsOperator = " + sportsChipsOperator + ",HyUserUtil.loginUser = " + HyUserUtil.loginUser);
                }

                //交给消息4继续保存运动数据
                callbackHandler.sendEmptyMessage(4);
                break;
            case 2:
                // 保存历史心率记录
                bluetoothEnabled = false;
                if (bandDataList != null && heartRateDataOperator != null && HyUserUtil.loginUser != null) {
                    String currentUserAccount = HyUserUtil.loginUser.getUserAccount();
                    //处理历史心率数据
                    for (HeartRateRecord heartRateRecord : bandDataList) {
                        //切换手环时间秒到Date
                        long mTime = heartRateRecord.timeSeconds * 1000L;
                        Date startRealTime = new Date(mTime);
                        // Start and end are equal because a reading is a single point in time.
                        Date endRealTime = new Date(mTime);
                        DataTime mDataTime = new DataTime(startRealTime, endRealTime);
                        // Band history readings are tagged 201. Case 14 averages session heart
                        // rate by this tag, and manual readings use 202 instead.
                        int mHeartRateType = 201;
                        //生成心率对象，并保存进数据库
                        DataHeartRate mDataHeartRate = new DataHeartRate(currentUserAccount, mDataTime, mHeartRateType, heartRateRecord.heartRate, false, heartRateRecord.extra);
                        heartRateDataOperator.insertHeartRate(mDataHeartRate);
                    }
                    //查询今天的心率数据
                    List<DataHeartRate> result = heartRateDataOperator.getHeartRate(currentUserAccount, new Date(), true, 1000);

                    int heartRateCurrent = -1;
                    int heartRateAvg = 0;
                    int heartRateMax = -1;
                    int heartRateMin = 50;
                    long heartRateCurrentTime = 0;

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
                        // Integer division truncates: readings 70 and 71 give 70.
                        heartRateAvg = heartRateAvg / result.size();
                    }

                    HyLog.e("心率数据保存，通知界面进行更新");
                    HyLog.e("heartRateCurrent = " + heartRateCurrent + ",heartRateMax = " + heartRateMax
                            + ",heartRateMin = " + heartRateMin + ",heartRateAvg = " + heartRateAvg);

                    // The card changes only when all four values are positive. With no rows,
                    // current stays -1 and the card keeps its old values.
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

                    // The event and the upload run whether or not the card was updated.
                    sendLocalEvent("ixdevia_ble_event", 1001);
                    localHelper.commitHeartRate();

                } else {
                    HyLog.e("某项空指针了，heartRateHandlerList =" + bleHeartList + ",mSportsChipsOperator = " + heartRateDataOperator + ",HyUserUtil.loginUser = " + HyUserUtil.loginUser);
                }
                break;
            case 3:
                // 历史数据睡眠保存
                if (alarmList != null && alarmList.size() > 0) {

                    try {
                        // An exception here is logged, and the event and commit still follow.
                        buildAndStoreSleeps(alarmList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HyLog.e("buildAndStoreSleeps excetion :" + e);
                    }
                    sendLocalEvent("ixdevia_ble_event", 1000);

                }
                // This runs even when the sleep list is null or empty, unlike the sport upload in
                // case 4.
                localHelper.commitSleepData();
                break;
            case 4:
                // 历史数据运动保存
                if (bleHeartList != null && bleHeartList.size() > 0) {

                    saveSportsData(bleHeartList);

                    sendLocalEvent("ixdevia_ble_event", 1002);
                    localHelper.commitSportData();
                }
                break;
            case 5:
                // 手动测量心率结果保存
                bluetoothEnabled = false;
                // A missing extra reads as 0. That fails the check below and takes the failure
                // branch.
                int heartRate = message.getData().getInt("user_operate_heart_rate",0);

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

                    // When the insert fails, neither the card nor any event is updated, not even
                    // the -1 sent on the failure branch.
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
                            // Max and min are compared with the card's current values, so they can
                            // only widen. The average is recomputed from today's query.
                            if (heartRate > HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMax()) {
                                mPagerDataHeartRate.setHeartRateMax(heartRate);
                            }
                            if (heartRate < HyCardPagerDataUtils.mPagerDataHeartRate.getHeartRateMin()) {
                                mPagerDataHeartRate.setHeartRateMin(heartRate);
                            }
                            mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                        } else {

                            // These defaults stay when today's query is empty. Even with rows, max
                            // only rises above 90 and min only falls below 80.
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

                    // On failure, current becomes -1 and 1018 carries -1, so listeners can tell a
                    // failed measurement from a real value.
                    PagerDataHeartRate mPagerDataHeartRate = HyCardPagerDataUtils.mPagerDataHeartRate;
                    if (mPagerDataHeartRate != null) {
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
                    localHelper.commitPaiData();
                }
                break;
            case 10:
                // 体重测量结果保存
                if (scaleDataList != null && scaleDataList.size() > 0) {
                    HyLog.e("ORIGINAL_SCALE_DATA_HANDLE_MSG, seviceScaleDataList.sieze = " + scaleDataList.size());
                    if (HyUserUtil.loginUser != null && scaleDataOperator != null) {
                        int result = saveScaleDataBatch(scaleDataList);
                        // A result of 7100 sends no event and no upload. A result of 7101 also
                        // selects weight data, but only when a weight card already exists.
                        if (result != 7100) {
                            if (result == 7101) {
                                if (HyCardPagerDataUtils.mPagerDataWeight != null) {
                                    HyCardPagerDataUtils.setWeightDataSelect(true);
                                }
                            }
                            sendLocalEventWithTwoCodes("ixdevia_ble_event", 7101, result);
                            localHelper.commitBodyData();
                        }
                    }
                }

                break;
            case 11:
                // 广播测量结果保存
                if (broadcastInfo != null && bodyDataOperator != null) {
                    ScaleBroadCastData scaleBroadCastData = broadcastInfo.getScaleData();
                    if (scaleBroadCastData != null) {
                        // Battery is updated before any frame is filtered, so every broadcast
                        // refreshes it.
                        DeviceBattery.ScaleBattery = scaleBroadCastData.getBattery();
                        // For scale type 15 only the frame marked final is saved. The flag lets a
                        // run of final frames be saved once, and any non-final frame clears it.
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
                        // This is set before saving, so a frame with the same timestamp is dropped
                        // later even if this save returned 7100.
                        lastScaleData = mBodyData;

                        HyLog.e("广播收到 mBodyData = " + mBodyData);

                        int saveResult = saveScaleData(mBodyData);
                        HyLog.e("广播中的数据 saveResult = " + saveResult);
                        // Same result handling as case 10, except the weight selection here does
                        // not check for an existing card.
                        if (saveResult != 7100) {
                            if (saveResult == 7101) {
                                HyCardPagerDataUtils.setWeightDataSelect(true);
                            }
                            sendLocalEventWithTwoCodes("ixdevia_ble_event", 7101, saveResult);
                            localHelper.commitBodyData();
                        }

                        HyLog.e("广播收到 ScaleData time = " + mBodyData.getTime() + ",Impedance"
                                + mBodyData.getImpedance() + ",weight = " + mBodyData.getWeight());

                        // With broadcast disabled, the scale is connected after every saved frame.
                        // Otherwise it is connected at most once per day.
                        if(broadcastDisabled){
                            //直接连接体重秤
                            connectScale(broadcastInfo.getDeviceAddress());
                        }else if(!broadcastDisabled){
                            //每天最多自动连接一次体重秤
                            long connectKey = PreferenceStore.cachedScaleConnectKey;
                            // Zero means the cached key is not loaded, so the stored preference is
                            // read.
                            if (connectKey == 0) {
                                connectKey = PreferenceStore.getInstance(this).getScaleConnectKey();
                            }
                            Date currentDate = new Date();
                            long day = new BodyDataTime(currentDate).getDay();
                            // Both values are day numbers, so only a later day is positive. For
                            // example, key 19000 and today 19001 give 1, which connects and then
                            // stores 19001.
                            long discount = day - connectKey;

                            if (discount > 0
                                    && !autoConnectStart
                                    && (connectState == 2 || connectState == 0)) {
                                connectScale(broadcastInfo.getDeviceAddress());
                                // The day is recorded only when a connection is attempted, so a
                                // skipped attempt leaves the next broadcast free to try.
                                PreferenceStore.getInstance(this).setScaleConnectKey(day);
                            }
                        }
                    }
                }
                break;
            case 12:
                // 设备重启成功后，恢复手环显示方式、震动和PAI设置
                HyLog.e("重启成功，更改手环显示方式");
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
                    // PaiSettings built from the account alone is written back, so the stored PAI
                    // settings take that constructor's values.
                    paiSettingDataOperator.updateSettings(paiSettings);
                }
                break;
            case 13:
                // -1 marks a missing extra. A value of 0 steps still updates the card.
                int steps = message.getData().getInt("user_steps",-1);
                if (steps != -1 && HyUserUtil.loginUser != null && HySettingsUtils.mUserSettings != null) {

                    float distance = SportCalculator.calcStepDistanceKm(steps, HyUserUtil.loginUser.getUserHeight());
                    float stepDistance = SportCalculator.calcStepDistance(steps, HyUserUtil.loginUser.getUserHeight());
                    float calorie = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), stepDistance);
                    // Whole-number percent: 4500 steps against a goal of 10000 gives 45. It goes
                    // past 100 once the goal is exceeded.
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
                    // This reads back from HyCardPagerDataUtils, which the branch above has just
                    // filled.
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
                    if (bleSleepList != null) {
                        try {
                            // This blocks the handling thread for 1 s, so every message queued
                            // behind this one waits too.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Date sportStartTime = null;
                        Date sportEndTime = null;
                        int sportSteps = 0;
                        // Records are read in order. Type 0 opens a session and resets the step
                        // sum, type 3 moves the end marker, type 2 adds steps, and type 1 closes
                        // the session and saves it.
                        for (int i = 0; i < bleSleepList.size(); i++) {
                            SportsRecord sportsRecord1 = bleSleepList.get(i);
                            HyLog.e("handle specail data:" + sportsRecord1.toString());
                            int type = sportsRecord1.type;
                            if (type == 0) {//运动开始
                                //唯一的开始时间
                                sportStartTime = sportsRecord1.time;
                                // The end marker starts at the session start, so the first type 2
                                // window begins there.
                                sportEndTime = sportsRecord1.time;
                                sportSteps = 0;
                            } else if (type == 3) {
                                sportEndTime = sportsRecord1.time;
                            } else if (type == 2) {
                                // A type 2 record that comes before any type 0 has no window and
                                // is skipped.
                                if (sportEndTime == null) {
                                    //无开始状态
                                    continue;
                                }
                                //累加该时间段内同类型运动的步数
                                for (int k = 0; k < bleScaleList.size(); k++) {
                                    SportsStepRecord stepRecord = bleScaleList.get(k);
                                    // A step record counts only if its sportType matches and its
                                    // time lies after sportEndTime and at or before this record's
                                    // time. The window is open at the start and closed at the end.
                                    if (sportsRecord1.sportType == stepRecord.sportType && stepRecord.time.getTime() > sportEndTime.getTime() && stepRecord.time.getTime() <= sportsRecord1.time.getTime()) {
                                        sportSteps += stepRecord.steps;
                                    }
                                }
                            }
                            else if(type == 1){
                                //正常运动结束，进行计算、保存的工作
                                int runTime = sportsRecord1.runTime;
                                int calorie = sportsRecord1.calorie;

                                // The end time comes from the start plus runTime, not from this
                                // record's own time. For example, a runTime of 1800 s gives start
                                // + 1,800,000 ms.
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
                                        // Band sport types 1 to 4 are mapped to local modes. Any
                                        // other type stays 0 and so gets the stricter distance
                                        // check.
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
                                        // realStep is a distance from calcStepDistance, cut down
                                        // to an int, not a step count. The 50 and 100000 limits
                                        // apply to this value.
                                        int realStep = (int) SportCalculator.calcStepDistance(sportSteps, HyUserUtil.loginUser.getUserHeight());

                                        HyLog.e("时长：" + runTime + "，步数：" + sportSteps + ",身高 = " + HyUserUtil.loginUser.getUserHeight() + ",体重："
                                                + HyUserUtil.loginUser.getUserWeight() + "专项运动距离：" + realStep + " , 卡路里：" + calorie);

                                        //类型0和1需要足够的时长和距离，其他类型只需时长大于0
                                        boolean validSport = (sportMode == 0 || sportMode == 1)
                                                ? (runTime >= 60 && realStep >= 50 && realStep < 100000)
                                                : runTime > 0;
                                        if (!validSport) {
                                            HyLog.e("运动时间过短或距离过短 时间:" + runTime + " , 距离 : " + realStep);
                                            // This skips to the next record without clearing
                                            // sportStartTime or sportSteps. Only the next type 0
                                            // resets them.
                                            continue;
                                        }

                                        TimeInterval timeInterval = new TimeInterval(sportStartTime.getTime(), endDate.getTime());
                                        // This averages the type 201 readings inside the session.
                                        // It stays 0 when there are none.
                                        List<DataHeartRate> list = heartRateDataOperator.getHeartRateByInterval2(HyUserUtil.loginUser.getUserAccount(), timeInterval, 201, false);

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
                        // The run card always shows the latest stored run, even if this sync saved
                        // nothing.
                        List<RunHistoryEntity> result = RunHistoryOperator.getLastRunningHistory();
                        if (result.size() > 0) {
                            RunHistoryEntity entity = result.get(0);
                            int totalDistance = entity.getTotalDistance();
                            int calorie = entity.getCalorie();
                            HyCardPagerDataUtils.setRunHistoryEntity(new PagerDataRunHistory(totalDistance, calorie));
                        }
                    }
                }catch (Exception e){
                    HyLog.e("handle specail data Err:" + e);
                }
                break;
            default:
                break;
        }
    }


}
