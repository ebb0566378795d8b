package com.oblator.base.feverhealthy.bluetooth;

import android.app.Service;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.oblator.base.feverhealthy.background.BackgroundFlags;
import com.oblator.base.feverhealthy.background.BackgroundServiceLauncher;
import com.oblator.base.feverhealthy.sleep.SportsMerger;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.ScaleHolder;

import ixdevia.blelab.BleScanDevice;
import ixdevia.blelab.MRecord;
import ixdevia.blelab.ScaleGattManager;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * Service that stores data coming from the band and the scale, and reports progress through local
 * broadcasts.
 */
public class HyBluetoothLoaderService extends Service{

    public static int connectState = 0;
    private static String bandSn = null;
    private boolean broadcastDisabled;
    private ScaleGattManager scaleConnector;
    private boolean bandConnected;

    List<BleScanDevice> bleScaleList;
    TimerTask pollTask;
    LoaderHelper.Listener loaderListener;
    private UserDataOperator userDataOperator;
    private ScaleDataOperator scaleDataOperator;
    private BodyDataOperator bodyDataOperator;
    private SportsDataOperator sportsDataOperator;
    private WeightUserDataOperator weightUserOperator;
    private SportsChipsOperator sportsChipsOperator;
    private SportsHistoryDataOperator sportsHistoryDataOperator;

    public static int retryCount = 0;
    public static int currentSynState = 300;


    /**
     * Puts the sync state back to its starting value of 300 and clears the retry count. Both are
     * static, so this affects every user of them.
     */
    public static void resetCounters() {
        currentSynState = 300;
        retryCount = 0;
    }


    //生成运动汇总数据
    private void saveSportsData(List<MRecord> list) {
        // Holds one Date per distinct day in the records, so each day is summarised once however
        // many records fall on it.
        List<Date> dateList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            MRecord res = list.get(i);
            // The 1000L keeps the seconds-to-milliseconds multiplication in long arithmetic.
            long current_day = DataTime.getDayFromDate(new Date(res.startTime * 1000L));

            HyLog.e("保存运动数据 current_day = " + current_day + ",current.Start_Time = " + new Date(res.startTime * 1000L));

            boolean hasDay = false;
            for (int j = 0; j < dateList.size(); j++) {
                if (current_day == DataTime.getDayFromDate(dateList.get(j))) {
                    hasDay = true;
                    break;
                }
            }

            if (hasDay == false) {
                dateList.add(new Date(res.startTime * 1000L));
            }
        }

        // Without a login user or these operators nothing is saved, and only the log line below is
        // written.
        if (sportsDataOperator != null && HyUserUtil.loginUser != null && sportsChipsOperator != null) {

            String account = HyUserUtil.loginUser.getUserAccount();

            for (Date date : dateList) {
                // Chips are merged and inserted before getSports reads them back, so the daily
                // totals include this sync.
                List<DataSportsChips> sportsChipList = sportsChipsOperator.getSportsChip(account, date);
                if (sportsChipList.size() > 0) {
                    List<DataSports> sportsList = SportsMerger.mergeSportsChips(sportsChipList);
                    for (DataSports dataSports : sportsList) {
                        HyLog.e("start = " + dataSports.getTime().getStartTime() + ",end = " + dataSports.getTime().getEndTime() + ",steps = " + dataSports.getSteps() + "，attri = " + dataSports.getSportAttri());
                        sportsDataOperator.insertSports(dataSports);
                    }
                }

                List<DataSports> mSports = sportsDataOperator.getSports(account, date);

                int aerobic_steps = 0;//有氧运动
                int aerobic_long = 0;
                int walk_steps = 0;//走路
                int walk_long = 0;
                int run_steps = 0;//跑步
                int run_long = 0;
                int total_steps = 0;//总计
                int total_long = 0;
                if (mSports.size() > 0) {
                    for (int j = 0; j < mSports.size(); j++) {
                        switch (mSports.get(j).getSportAttri()) {
                            case 1:
                                walk_steps += mSports.get(j).getSteps();
                                // Treats the duration as milliseconds and truncates to whole
                                // minutes, so 90 000 ms adds 1, not 1.5.
                                walk_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                                break;
                            case 2:
                                run_steps += mSports.get(j).getSteps();
                                run_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                                break;
                        }

                        // A record shorter than one second gives a zero divisor. The result is
                        // then Infinity, or NaN with zero steps, and neither is below 3, so such a
                        // record is never counted as aerobic.
                        double step_frequency = mSports.get(j).getSteps() * 1.0 / ((int) (mSports.get(j).getTime().getDataLong() / 1000));
                        HyLog.e("Step_frequency = " + step_frequency);
                        // Records under 3 steps per second count as aerobic, whatever their
                        // attribute.
                        if (step_frequency < 3) {
                            aerobic_steps += mSports.get(j).getSteps();
                            aerobic_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                        }

                        total_steps += mSports.get(j).getSteps();
                        total_long += (int) (mSports.get(j).getTime().getDataLong() / 1000 / 60);
                    }

                    HyLog.e("existSports aerobic_steps = " + aerobic_steps + ",aerobic_long = " + aerobic_long + ",run_steps = " + run_steps + ",run_long = " + run_long + ",walk_steps = " + walk_steps +
                            ",walk_long = " + walk_long + ",total_steps = " + total_steps + ",total_long = " + total_long);

                    DataHistorySports insertHistorySports = new DataHistorySports(account, date, false, aerobic_steps, aerobic_long, walk_steps, walk_long,
                            run_steps, run_long, total_steps, total_long);

                    sportsHistoryDataOperator.insertHistorySports(insertHistorySports);

                    int reachDays = 0;
                    // Used as the goal when no user settings are loaded.
                    int defaultSteps = 10000;
                    if (HySettingsUtils.mUserSettings != null) {
                        defaultSteps = HySettingsUtils.mUserSettings.getGoalNumber();
                    }
                    long current_day = DataTime.getDayFromDate(new Date());
                    // Counts consecutive days back from today whose total steps reach the goal,
                    // for at most 365 days. Today alone may fall short or be missing without
                    // ending the run. For example, today below goal, the two days before reached,
                    // the third not: reachDays = 2.
                    for (int i = 0; i < 365; i++) {
                        try {
                            // Post-decrement: each pass reads the current day and then steps one
                            // day back.
                            DataHistorySports historySports = sportsHistoryDataOperator.getHistorySportsByDay(account, current_day--);
                            if (historySports != null) {
                                if (historySports.getTotalSportsSteps() >= defaultSteps) {
                                    reachDays++;
                                } else {
                                    if (i == 0) {
                                        continue;
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                if (i == 0) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    if (HyCardPagerDataUtils.mPagerDataSports == null) {
                        HyCardPagerDataUtils.mPagerDataSports = new PagerDataSports();
                    }
                    HyCardPagerDataUtils.mPagerDataSports.setReachGoals(reachDays);
                }

            }

        } else {
            HyLog.e("SPORTS_DATA_BUILD_MSG mSportsDataOperator = " + sportsDataOperator);
        }


    }


    /**
     * Stores a batch of scale readings and derives body data for the user each reading is matched
     * to. Returns 7100 early when a login user or either operator is missing.
     */
    private int saveScaleDataBatch(List<ScaleData> mScales) {
        int refreshUI = 7100;
        if (HyUserUtil.loginUser == null || bodyDataOperator == null || scaleDataOperator == null) {
            return refreshUI;
        }

        // Built once before the loop. A list replaced by setWeightUserInfo further down is not
        // seen by later readings in the same batch.
        List<Object> userInfoList = new ArrayList<>();
        userInfoList.addAll(WeightUsersUtil.WeightUsers);
        int scaleType = 501;
        if (HyUserUtil.loginUser.getBindScale() != null) {
            scaleType = Producter.getScaleModel(HyUserUtil.loginUser.getBindScale().getScaleName());
        }
        if (HyUserUtil.mainUserWeightInfo != null) {
            userInfoList.add(HyUserUtil.mainUserWeightInfo);
        }

        for (ScaleData data : mScales) {
            if (data == null) {
                continue;
            }
            if (data.getWeight() > 0) {
                ScaleSelectData mScaleSelectData = new ScaleSelectData(HyUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(),
                        data.getWeight(), data.getImpedance(), false);
                // Readings already stored are skipped entirely, so re-syncing the same batch
                // inserts nothing twice.
                if (!scaleDataOperator.isScaleDataExist(mScaleSelectData)) {
                    if (userInfoList.size() > 0) {
                        int userNum = 0;
                        WeightUserInfo weightUserInfo = null;
                        int findPos = -1;
                        for (int i = 0; i < userInfoList.size(); i++) {
                            // Every element must be a WeightUserInfo, or this cast throws.
                            WeightUserInfo info = (WeightUserInfo) userInfoList.get(i);
                            // A reading belongs to a user only if it is within 2 of that user's
                            // stored weight. Two or more matches are ambiguous and leave the
                            // reading unassigned (select = false). findPos keeps the last match,
                            // which is used only when there was exactly one.
                            if (Math.abs(data.getWeight() - info.getUserWeight()) <= 2) {
                                userNum++;
                                findPos = i;
                            }
                        }

                        boolean hasUser = false;
                        if (userNum < 2 && findPos != -1) {
                            weightUserInfo = (WeightUserInfo) userInfoList.get(findPos);
                            hasUser = true;
                        }

                        if (hasUser) {
                            BodyData bodyData = BodyDataCalc.getBodyDetailWeight(scaleType, weightUserInfo, data.getWeight(), data.getImpedance(), data.getTime());
                            if (bodyData != null) {
                                // The matched profile is the login user when the name equals the
                                // login nickname or "main_scale_user". Any other name is a weight
                                // user, whose list is reloaded and has the main user appended
                                // again.
                                if (bodyData.getUserName().equals(HyUserUtil.loginUser.getUserNikeName()) || bodyData.getUserName().equals("main_scale_user")) {
                                    HyUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                    HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                                    userDataOperator.updateUserInfo(HyUserUtil.loginUser);
                                } else {
                                    weightUserOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                                    List<WeightUserInfo> mWeightUserList = weightUserOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());

                                    if (HyUserUtil.mainUserWeightInfo != null) {
                                        mWeightUserList.add(HyUserUtil.mainUserWeightInfo);
                                    }

                                    WeightUsersUtil.setWeightUserInfo(mWeightUserList);
                                }

                                boolean result = bodyDataOperator.insertBodyData(bodyData);
                                if (result) {
                                    // 7102 is returned only if at least one body record was
                                    // inserted. Otherwise the result stays 7100.
                                    refreshUI = 7102;
                                    updateBodyData(bodyData, weightUserInfo.getNikeName());
                                }
                            }

                        } else {
                            hasUser = false;
                        }

                        mScaleSelectData.setSelect(hasUser);
                        scaleDataOperator.insertScaleData(mScaleSelectData);
                    } else {

                        if (HyUserUtil.loginUser != null) {
                            if (Math.abs(data.getWeight() - HyUserUtil.loginUser.getUserWeight()) <= 2) {
                                BodyData bodyData = BodyDataCalc.getBodyDetail(scaleType, HyUserUtil.loginUser, data.getWeight(), data.getImpedance(), data.getTime());
                                if (bodyData != null) {
                                    boolean result = bodyDataOperator.insertBodyData(bodyData);
                                    if (result) {
                                        refreshUI = 7102;
                                        HyUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                                        HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                                        updateBodyData(bodyData, HyUserUtil.loginUser.getUserNikeName());
                                        userDataOperator.updateUserInfo(HyUserUtil.loginUser);
                                    }
                                }
                                // Marked selected whenever the weight matched, even if no body
                                // data could be computed.
                                mScaleSelectData.setSelect(true);
                            }
                        }
                        scaleDataOperator.insertScaleData(mScaleSelectData);
                    }
                }
            }
        }
        return refreshUI;
    }


    /**
     * Stores one live reading without computing body data. Returns 7101 when a new record was
     * stored and 7100 otherwise.
     */
    private int saveScaleData(ScaleData data) {
        int refreshUI = 7101;
        if (data != null) {
            if (data.getWeight() > 0) {
                ScaleSelectData mScaleSelectData = new ScaleSelectData(HyUserUtil.loginUser.getUserAccount(), data.getTime(), data.getScaleType(),
                        data.getWeight(), data.getImpedance(), false);

                boolean hasData = scaleDataOperator.isScaleDataExist(mScaleSelectData);

                if (HyUserUtil.loginUser != null && bodyDataOperator != null && !hasData) {
                    List<Object> userInfoList = new ArrayList<>();
                    userInfoList.addAll(WeightUsersUtil.WeightUsers);
                    if (HyUserUtil.mainUserWeightInfo != null) {
                        userInfoList.add(HyUserUtil.mainUserWeightInfo);
                    }

                    HyLog.e("userInfoList.size = " + userInfoList.size());
                    if (userInfoList.size() > 0) {
                        int userNum = 0;
                        WeightUserInfo weightUserInfo = null;
                        int findPos = -1;
                        for (int i = 0; i < userInfoList.size(); i++) {
                            WeightUserInfo info = (WeightUserInfo) userInfoList.get(i);
                            float deta = data.getWeight() - info.getUserWeight();
                            HyLog.e("deta = " + deta + ",data.getWeight() = " + data.getWeight() + ",info.getUserWeight() = " + info.getUserWeight());
                            if (Math.abs(deta) <= 2) {
                                userNum++;
                                findPos = i;
                            }
                        }

                        if (userNum < 2 && findPos != -1) {
                            weightUserInfo = (WeightUserInfo) userInfoList.get(findPos);
                            // A nickname is attached only when impedance was measured. A
                            // weight-only reading stays unnamed even when matched.
                            if (data.getImpedance() > 0) {
                                mScaleSelectData.setUserNikeName(weightUserInfo.getNikeName());
                            }
                            HyLog.e("account = " + weightUserInfo.getAccount() + ",name = " + weightUserInfo.getNikeName());
                        }
                    } else {
                        if (HyUserUtil.loginUser != null) {
                            if (Math.abs(data.getWeight() - HyUserUtil.loginUser.getUserWeight()) <= 2) {
                                if (data.getImpedance() > 0) {
                                    mScaleSelectData.setUserNikeName(HyUserUtil.loginUser.getUserNikeName());
                                }
                            }
                        } else {
                            refreshUI = 7100;
                        }
                    }

                    // Published through ScaleHolder before the insert, so other code can read the
                    // latest reading.
                    ScaleHolder.scaleSelectData = mScaleSelectData;
                    HyLog.e("赋值体重：" + ScaleHolder.scaleSelectData);
                    scaleDataOperator.insertScaleData(mScaleSelectData);
                    return refreshUI;
                }

            }
        }
        return 7100;
    }

    private void disconnectScale() {
        if (scaleConnector != null) {
            scaleConnector.disconnect();
        } else {
            HyLog.e("mDsScaleConnector = null");
        }
    }

    /**
     * Local broadcasts reach only receivers in this process. They read the code under
     * "ixdevia_broad_cast_event1".
     */
    private void sendLocalEvent(String action, int event) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", event);
        LocalBroadcastManager.getInstance(HyBluetoothLoaderService.this).sendBroadcast(intent);
    }

    /**
     * Second code goes under "ixdevia_broad_cast_event2". Receivers expecting one code still find
     * the first under the usual key.
     */
    private void sendLocalEventWithTwoCodes(String action, int event1, int event2) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", event1);
        intent.putExtra("ixdevia_broad_cast_event2", event2);
        LocalBroadcastManager.getInstance(HyBluetoothLoaderService.this).sendBroadcast(intent);
    }

    /**
     * Scales that work by broadcast get no GATT connection. When connectState is 1 no new
     * connection is started and broadcastDisabled is set.
     */
    private void connectScale(String bleAddress) {
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindScale() != null &&
                Producter.isBroadcastScale(HyUserUtil.loginUser.getBindScale().getScaleName())) {
            broadcastDisabled = (false);
        } else {
            if (connectState == 1) {
                broadcastDisabled = (true);
            } else {
                if (scaleConnector != null) {
                    scaleConnector.connect(bleAddress);
                    broadcastDisabled = (false);
                } else {
                    HyLog.e("mDsScaleConnector = null");
                }
            }
        }
    }

    /**
     * The text goes under "ixdevia_broad_cast_event3", alongside the event code.
     */
    private void sendLocalEventWithMessage(String action, int event, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("ixdevia_broad_cast_event1", event);
        intent.putExtra("ixdevia_broad_cast_event3", message);
        LocalBroadcastManager.getInstance(HyBluetoothLoaderService.this).sendBroadcast(intent);
    }

    /**
     * startMode is decremented on every tick and keeps going below zero. Once it is at or below
     * zero, event 115 is sent and background work is disabled on each later tick.
     */
    private void tickHeartbeat() {
        if (BackgroundServiceLauncher.isRunning) {
            if (BackgroundServiceLauncher.startMode <= 0) {
                sendLocalEvent("ixdevia_service_state", 115);
                BackgroundFlags.enabled = false;
            }
            BackgroundServiceLauncher.startMode--;
        }
        // A failure to start the notify service is only logged, so the tick itself always
        // completes.
        try {
            BackgroundServiceLauncher.startNotifyService(this);
        } catch (Exception e) {
            HyLog.e("-------e = " + e);
        }
    }

    private final long startTime;

}
