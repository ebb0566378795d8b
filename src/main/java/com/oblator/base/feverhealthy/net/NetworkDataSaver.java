/*
 * Writes data fetched from the server into the local databases and refreshes the card data that
 * other code reads from static holders. saveNetworkData walks the step, heart-rate, sleep,
 * body-fat and training lists of a LoadBizData in that fixed order. For each section it inserts
 * records through a database operator, reports percentage progress through the callback, and then
 * rebuilds the matching card from what the database now holds. saveLoginData turns a LoginData
 * into the user profile, bound devices, family weight users, settings and Pai settings, publishes
 * them to the static helpers, and then persists them. saveNetworkData reads the logged-in user and
 * the settings that saveLoginData publishes, and falls back to fixed defaults when they are
 * absent. Both methods return 401 when their work completes and 402 when it does not.
 */
package com.oblator.base.feverhealthy.net;

import android.content.Context;

import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.PagerDataFactory;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.dsnetwork.request.RTHeartRates;
import ixdevia.dsnetwork.request.RTLocations;
import ixdevia.dsnetwork.request.ServerAlarm;
import ixdevia.dsnetwork.request.SleepDataModel;
import ixdevia.dsnetwork.response.AimSetdata;
import ixdevia.dsnetwork.response.BodyfatData;
import ixdevia.dsnetwork.response.FamilyInfoData;
import ixdevia.dsnetwork.response.HeartDay;
import ixdevia.dsnetwork.response.HeartEntity;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.MacInfo;
import ixdevia.dsnetwork.response.ParamSetdata;
import ixdevia.dsnetwork.response.ResponsePaiData;
import ixdevia.dsnetwork.response.SleepListData;
import ixdevia.dsnetwork.response.SleepState;
import ixdevia.dsnetwork.response.SportListdata;
import ixdevia.dsnetwork.response.SportTrainData;
import ixdevia.dsnetwork.response.UserInfoData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 讲网络上获取的json数据保存到数据库中
 */

public class NetworkDataSaver {

    /**
     * Returns 401 when every section finishes and 402 when any exception is caught; an exception
     * stops all later sections from running. The callback is always sent a final 100 after the try
     * block, whatever the outcome. mEventCallback is called inside the loops without a null check,
     * so only the final call is guarded. mode is never interpreted here; it is only passed back
     * with each progress report.
     */
    public static int saveNetworkData(int mode, String userAccount, LoadBizData allData, Context mContext, NetworkManager.EventCallback mEventCallback) {
        List<SportListdata> mSportDataList = null;
        List<HeartDay> mDayHeartrates = null;
        List<SleepListData> mSleepDataList = null;
        List<ResponsePaiData> mPaiDataList = null;
        List<BodyfatData> mBodyFatList = null;
        List<SportTrainData> mSportTrainData = null;
        List<SleepDataModel> sleepList = null;
        int result;
        try {

            HyLog.e("net_work_debug", "开始保存数据...");

            mSportDataList = allData.getSports();
            // Only the heart-rate list is replaced with an empty list when it is null, because the
            // counting loop below and the later insert loop iterate it directly. The other lists
            // stay nullable and are checked before each use.
            mDayHeartrates = (allData.getDayHeartrates() != null) ? allData.getDayHeartrates() : new ArrayList<HeartDay>();
            mSleepDataList = allData.getSleeps();
            mPaiDataList = allData.getPais();
            HyLog.e("net_work_debug", "mPaiDataList = " + allData.getPais());
            mBodyFatList = allData.getBodyfats();
            mSportTrainData = allData.getExerciseSports();
            sleepList = allData.getSleepDatas();

            // totalDataCount is the denominator for every progress report below. For heart rates
            // it counts the individual samples, not the days, because the insert loop advances
            // progress once per sample. Example: 10 step records, 2 days with 5 samples each, and
            // 4 sleeps give a total of 10 + 10 + 4 = 24.
            int totalDataCount = 0;
            if (mSportDataList != null) {
                totalDataCount += mSportDataList.size();
            }
            int heartRateDetailCount = 0;
            for (HeartDay day : mDayHeartrates) {
                heartRateDetailCount += day.getHeartrates().size();
            }
            totalDataCount += heartRateDetailCount;

            if (mSleepDataList != null) {
                totalDataCount += mSleepDataList.size();
            }

            if (mPaiDataList != null) {
                totalDataCount += mPaiDataList.size();
            }

            if (mBodyFatList != null) {
                totalDataCount += mBodyFatList.size();
            }

            if (mSportTrainData != null) {
                totalDataCount += mSportTrainData.size();
            }

            if (sleepList != null) {
                totalDataCount += sleepList.size();
            }

            int currentCount = 0;
            SportsDataOperator mSportsDataOperator = new SportsDataOperator(mContext);
            SportsHistoryDataOperator mSportsHistoryDataOperator = new SportsHistoryDataOperator(mContext);

            // Keeps the largest step count seen so far for each calendar day in runDayHashMap. A
            // history row is inserted for the first record of a day and again whenever a later
            // record for that day has more steps, so one day can receive several inserts in rising
            // order. Whether a later insert replaces the earlier row depends on
            // insertHistorySports.
            if (mSportDataList != null) {
                HashMap<Long, Integer> runDayHashMap = new HashMap<>();
                for (SportListdata mSportListData : mSportDataList) {
                    int steps = mSportListData.getStep();
                    Date startTime = TimeUtil.parseDateWithStackTrace(SystemContant.timeFormat9E, mSportListData.getStartTime());
                    Date endTime = TimeUtil.parseDateWithStackTrace(SystemContant.timeFormat9E, mSportListData.getEndTime());
                    // Records above 50000 steps are skipped before any date handling. Because of
                    // the continue, they also do not advance currentCount, so progress for such a
                    // run tops out below 100 until the final report.
                    if (steps > 50000) {
                        HyLog.e("net_work_debug", "下载运动数据 过滤大于50000的异常数据 = ," + "startTime= " + startTime + ",steps = " + steps);
                        continue;
                    }
                    if (startTime != null && endTime != null) {
                        long current_day = DataTime.getDayFromDate(startTime);
                        HyLog.e("net_work_debug", "下载运动数据 current_day = " + current_day + ",startTime= " + startTime + ",steps = " + steps);
                        if (runDayHashMap.containsKey(current_day)) {
                            int daySteps = runDayHashMap.get(current_day);
                            if (steps > daySteps) {
                                HyLog.e("net_work_debug", "steps > daySteps " + "steps : " + steps + ",daySteps= " + daySteps);
                                runDayHashMap.put(current_day, steps);
                                // run_count is derived from the step count by integer division.
                                // Example: 3000 steps gives 3000 / 120 + 1 = 26, and 0 steps gives
                                // 1.
                                int run_count = steps / 120 + 1;
                                mSportsHistoryDataOperator.insertHistorySports(new DataHistorySports(userAccount, startTime, true, steps, 0, steps, 0, steps, 0, steps, run_count));
                            } else {
                                HyLog.e("net_work_debug", "steps <= daySteps " + "steps" + steps + ",daySteps= " + daySteps);
                            }
                        } else {
                            HyLog.e("net_work_debug", "not contain , steps : " + steps);
                            runDayHashMap.put(current_day, steps);
                            int run_count = steps / 120 + 1;
                            mSportsHistoryDataOperator.insertHistorySports(new DataHistorySports(userAccount, startTime, true, steps, 0, steps, 0, steps, 0, steps, run_count));
                        }
                    }
                    // Progress advances for every record that reaches this line, including records
                    // whose start or end time failed to parse. Example: at the 3rd of 8 total
                    // items, (int)(3 * 1.0 / 8 * 100) gives 37.
                    currentCount++;
                    mEventCallback.onNetworkDataHandleCallBack(mode, (int) (currentCount * 1.0 / totalDataCount * 100));
                }

                int todaySteps = 0;

                // The card is rebuilt from everything stored for the account, not from the
                // downloaded list. The loop takes the total steps of the first history entry whose
                // sports day equals today's day value; todaySteps stays 0 when no entry matches.
                List<DataHistorySports> historyList = mSportsHistoryDataOperator.getAllHistorySports(userAccount);
                if (historyList != null && historyList.size() > 0) {
                    for (int i = 0; i < historyList.size(); i++) {
                        long today_long = DataTime.getDayFromDate(Calendar.getInstance().getTime());
                        if (today_long == historyList.get(i).getSportsDay()) {
                            todaySteps = historyList.get(i).getTotalSportsSteps();
                            HyLog.i("today step : " + todaySteps);
                            break;
                        }
                    }
                }

                int reachGoals = 0;
                // reachGoals counts history entries from the start of the returned list whose
                // total steps exceed the goal, and stops at the first entry that does not exceed
                // it. The count therefore depends on the order getAllHistorySports returns. An
                // entry exactly equal to the goal stops the count.
                List<DataHistorySports> historyList2 = mSportsHistoryDataOperator.getAllHistorySports(userAccount);
                if (historyList2 != null && historyList2.size() > 0) {
                    // The goal defaults to 10000 only when no settings object exists. Here a
                    // stored goal of 0 or less is used as is, unlike completionGoal below.
                    int goalSteps = 10000;
                    if (HySettingsUtils.mUserSettings != null) {
                        goalSteps = HySettingsUtils.mUserSettings.getGoalNumber();
                    }
                    for (int i = 0; i < historyList2.size(); i++) {
                        if (historyList2.get(i).getTotalSportsSteps() > goalSteps) {
                            reachGoals++;
                        } else {
                            break;
                        }
                    }
                }

                float mDistance = 0;
                float km = 0;
                // Without a logged-in user, the distance and the calories both stay 0, because the
                // user's height and weight are needed for the calculation. The second distance
                // value, km, is used only as the input to the calorie calculation.
                if (HyUserUtil.loginUser != null) {
                    mDistance = SportCalculator.calcStepDistanceKm(todaySteps, HyUserUtil.loginUser.getUserHeight());
                    km = SportCalculator.calcStepDistance(todaySteps, HyUserUtil.loginUser.getUserHeight());
                }

                float mCalories = 0;
                if (HyUserUtil.loginUser != null) {
                    mCalories = SportCalculator.calcWalkCalories(HyUserUtil.loginUser.getUserWeight(), km);
                }

                // The fallback to 10000 for a goal of 0 or less keeps the division below from
                // dividing by zero. Example: 7500 steps with a goal of 10000 gives 7500 * 100 /
                // 10000 = 75. The value can exceed 100 when the goal is passed.
                int completionGoal = (HySettingsUtils.mUserSettings != null && HySettingsUtils.mUserSettings.getGoalNumber() > 0) ? HySettingsUtils.mUserSettings.getGoalNumber() : 10000;
                int completion = todaySteps * 100 / completionGoal;

                PagerDataSports mPagerDataSports = new PagerDataSports();
                mPagerDataSports.setTodaySteps(todaySteps);
                mPagerDataSports.setDistance(mDistance);
                mPagerDataSports.setCalorie(mCalories);
                mPagerDataSports.setProgress(completion);
                mPagerDataSports.setReachGoals(reachGoals);
                HyCardPagerDataUtils.setPagerDataSports(mPagerDataSports);
            }

            HyLog.e("net_work_debug", "保存运动数据结束...");
            HeartRateDataOperator mHeartRateDataOperator = new HeartRateDataOperator(mContext);
            HyLog.e("net_work_debug", "下载心率数据数量：" + mDayHeartrates.size() + " , detail.size :" + heartRateDetailCount);
            // Each sample's date string selects its parse format by length: strings longer than 12
            // characters use timeFormat9E, and the rest use timeFormat7E. A sample with a null
            // date string, or a date that fails to parse, is not inserted but still advances
            // progress.
            for (HeartDay mHeartDay : mDayHeartrates) {
                List<HeartEntity> entities = mHeartDay.getHeartrates();
                for (HeartEntity entity : entities) {
                    Date mDate = null;
                    String dateString = entity.getGt();
                    if (dateString != null) {
                        if (dateString.length() > 12) {
                            mDate = TimeUtil.parseDateSafely(SystemContant.timeFormat9E, dateString);
                        } else {
                            mDate = TimeUtil.parseDateSafely(SystemContant.timeFormat7E, dateString);
                        }
                        int rate = entity.getGv();
                        if (mDate != null) {
                            // The start and end of the DataTime are the same instant, because a
                            // sample is a single reading rather than a span.
                            DataTime mDataTime = new DataTime(mDate, mDate);
                            HyLog.e("net_work_debug", "下载心率数据，rate = " + rate + ",mDate = " + mDate);
                            mHeartRateDataOperator.insertHeartRate(new DataHeartRate(userAccount, mDataTime, 201, rate, true));
                        }
                    }
                    currentCount++;
                    mEventCallback.onNetworkDataHandleCallBack(mode, (int) (currentCount * 1.0 / totalDataCount * 100));
                }
            }

            long currentTime = 0;
            // The card values come from the list returned by the operator for the current date,
            // not from the downloaded samples. The first element of that list supplies the current
            // value and its time.
            List<DataHeartRate> heartRateList = mHeartRateDataOperator.getHeartRate(userAccount, new Date(), true, 1000);
            int heartRateCurrent = (heartRateList.size() > 0) ? heartRateList.get(0).getHeartRateValue() : -1;
            int heartRateMax = -1;
            // Min starts at Integer.MAX_VALUE and max at -1 so that the first reading replaces
            // both. Avg uses integer division. Example: readings 70, 80 and 91 give a sum of 241
            // and an average of 241 / 3 = 80.
            int heartRateMin = Integer.MAX_VALUE;
            int heartRateAvg = 0;

            if (heartRateList.size() > 0) {
                currentTime = heartRateList.get(0).getTime().getStartTime().getTime();
                int sum = 0;
                for (DataHeartRate data : heartRateList) {
                    if (data != null && data.getHeartRateValue() > heartRateMax) {
                        heartRateMax = data.getHeartRateValue();
                    }
                    if (data != null && data.getHeartRateValue() < heartRateMin) {
                        heartRateMin = data.getHeartRateValue();
                    }
                    sum += data.getHeartRateValue();
                }
                heartRateAvg = sum / heartRateList.size();
            }
            HyLog.e("net_work_debug", "心率数据保存，通知界面进行更新");
            HyLog.e("net_work_debug", "heartRateCurrent = " + heartRateCurrent + ",heartRateMax = " + heartRateMax + ",heartRateMin = " + heartRateMin + ",heartRateAvg = " + heartRateAvg);
            // The card is updated only when all four values are positive. This rule also keeps an
            // empty list, where current stays -1, from overwriting the card. An existing card
            // object is updated in place; otherwise a new one is created and registered.
            if (heartRateCurrent > 0 && heartRateMax > 0 && heartRateMin > 0 && heartRateAvg > 0) {
                if (HyCardPagerDataUtils.mPagerDataHeartRate != null) {
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateCurrent(heartRateCurrent);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateCurrentTime(currentTime);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMax(heartRateMax);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateMin(heartRateMin);
                    HyCardPagerDataUtils.mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                } else {
                    PagerDataHeartRate mPagerDataHeartRate = new PagerDataHeartRate();
                    mPagerDataHeartRate.setHeartRateCurrent(heartRateCurrent);
                    mPagerDataHeartRate.setHeartRateCurrentTime(currentTime);
                    mPagerDataHeartRate.setHeartRateMax(heartRateMax);
                    mPagerDataHeartRate.setHeartRateMin(heartRateMin);
                    mPagerDataHeartRate.setHeartRateAvg(heartRateAvg);
                    HyCardPagerDataUtils.setPagerDataHeartRate(mPagerDataHeartRate);
                }
            }
            HyLog.e("net_work_debug", "保存心率数据结束");

            SleepDataOperator mSleepDataOperator = new SleepDataOperator(mContext);
            if (mSleepDataList != null) {
                String sleep_detail = "";
                // Each old-format sleep record is parsed with the same length-based format choice
                // as the heart-rate dates. A record whose sleep or wake time fails to parse is not
                // inserted but still counts toward progress.
                for (SleepListData mSleepList : mSleepDataList) {
                    Date dateSleepTime = null;

                    if (mSleepList.getSleepTime().length() > 12) {
                        dateSleepTime = TimeUtil.parseDateSafely(SystemContant.timeFormat9E, mSleepList.getSleepTime());
                    } else {
                        dateSleepTime = TimeUtil.parseDateSafely(SystemContant.timeFormat7E, mSleepList.getSleepTime());
                    }

                    Date dateWakeupTime = null;
                    if (mSleepList.getWakeupTime().length() > 12) {
                        dateWakeupTime = TimeUtil.parseDateSafely(SystemContant.timeFormat9E, mSleepList.getWakeupTime());
                    } else {
                        dateWakeupTime = TimeUtil.parseDateSafely(SystemContant.timeFormat7E, mSleepList.getWakeupTime());
                    }
                    if (dateSleepTime != null && dateWakeupTime != null) {
                        DataTime mDataTime = new DataTime(dateSleepTime, dateWakeupTime);
                        List<SleepState> sleepStates = mSleepList.getSleepState();
                        int wakeUpTime = 0;
                        // Only the state codes accepted by DataSleepChip.isSleepChip are appended
                        // to the comma-separated detail string. Code 1 is counted into wakeUpTime.
                        // The comma test compares the index against the full list size, not
                        // against the last accepted code.
                        for (int i = 0; i < sleepStates.size(); i++) {
                            String stateCode = sleepStates.get(i).getStateCode();
                            if (stateCode != null && DataSleepChip.isSleepChip(stateCode)) {
                                sleep_detail += stateCode;
                                if (i != sleepStates.size() - 1) {
                                    sleep_detail += ",";
                                }
                                if (Integer.parseInt(stateCode) == 1) {
                                    wakeUpTime++;
                                }
                            }
                        }
                        Date mStartDate = dateSleepTime;
                        Date mEndDate = dateWakeupTime;
                        // The record's duration in whole minutes is split into light and dark
                        // portions in fixed 3:1 proportions, not derived from the state codes.
                        // Example: 480 minutes gives sleepLight = (int)(480 * 0.75) = 360 and
                        // sleepDeep = 480 - 360 = 120.
                        long realLong = (mEndDate.getTime() - mStartDate.getTime()) / 1000 / 60;

                        int sleepLight = (int) (realLong * 0.75F);
                        int sleepDeep = (int) realLong - sleepLight;
                        HyLog.e("net_work_debug", "保存睡眠 sleep_detail = " + sleep_detail + "," + "sleep_long = " + realLong + "," + "deep_sleep_long = " + sleepDeep + "," + "light_sleep_long = " + sleepLight);

                        SleepContent mSleeContent = new SleepContent(mStartDate, sleep_detail, mEndDate);

                        mSleepDataOperator.insertSleep(new DataSleep(userAccount, mSleeContent, mDataTime, true, sleepLight, sleepDeep, wakeUpTime, (int) realLong));
                    }
                    currentCount++;
                    mEventCallback.onNetworkDataHandleCallBack(mode, (int) (currentCount * 1.0 / totalDataCount * 100));
                    // The detail string is cleared after each record so that codes do not carry
                    // over into the next record's SleepContent.
                    sleep_detail = "";
                }
            }

            // Records from the newer sleep source already carry their own light, deep, wake and
            // duration values, which are stored unchanged. Their start and end are second counts.
            // The long literal 1000L makes the multiplication long arithmetic before the values
            // are turned into Dates. Null entries are skipped but still advance progress.
            if (sleepList != null) {
                for (SleepDataModel sleepDataModel : sleepList) {
                    if (sleepDataModel != null) {
                        Date sleep_start = new Date(sleepDataModel.getSleepStart() * 1000L);
                        Date sleep_end = new Date(sleepDataModel.getSleepEnd() * 1000L);
                        SleepContent sleepContent = new SleepContent(sleep_start, sleepDataModel.getSleepDetail(), sleep_end);
                        DataTime dataTime = new DataTime(sleep_start, sleep_end);
                        DataSleep dataSleep = new DataSleep(userAccount, sleepContent, dataTime, true, sleepDataModel.getLightSleep(), sleepDataModel.getDeepSleep(), sleepDataModel.getWakeUp(), sleepDataModel.getSleepDuration());
                        HyLog.e("net_work_debug", "新睡眠接口，保存睡眠 sleep_detail = " + sleepDataModel.getSleepDetail() + ",start = " + sleep_start + ",end = " + sleep_end + ",light = " + sleepDataModel.getLightSleep() + ",deep = " + sleepDataModel.getDeepSleep() + ",wakeup = " + sleepDataModel.getWakeUp());
                        mSleepDataOperator.insertSleep(dataSleep);
                    }
                    currentCount++;
                    mEventCallback.onNetworkDataHandleCallBack(mode, (int) (currentCount * 1.0 / totalDataCount * 100));
                }
            }

            // The sleep card is refreshed when either sleep list was present, even if it was
            // empty. The values are read back from the database for the current date, so a null
            // result leaves the card untouched.
            if (sleepList != null || mSleepDataList != null) {
                DataSleep mDataSleep = mSleepDataOperator.getSleep(userAccount, new Date());
                if (mDataSleep != null) {
                    int sleepLong = mDataSleep.getSleepLong();
                    int light_sleep = mDataSleep.getLightSleepLong();
                    int deep_sleep = mDataSleep.getDeepSleepLong();
                    int wakeup_sleep = mDataSleep.getWakeUpLong();
                    if (HyCardPagerDataUtils.mPagerDataSleep != null) {
                        HyCardPagerDataUtils.mPagerDataSleep.setSleepTime(sleepLong);
                        HyCardPagerDataUtils.mPagerDataSleep.setDeepSleepTime(deep_sleep);
                        HyCardPagerDataUtils.mPagerDataSleep.setLightSleepTime(light_sleep);
                        HyCardPagerDataUtils.mPagerDataSleep.setWakeUpTime(wakeup_sleep);
                    } else {
                        PagerDataSleep mPagerDataSleep = new PagerDataSleep();
                        mPagerDataSleep.setSleepTime(sleepLong);
                        mPagerDataSleep.setDeepSleepTime(deep_sleep);
                        mPagerDataSleep.setLightSleepTime(light_sleep);
                        mPagerDataSleep.setWakeUpTime(wakeup_sleep);
                        HyCardPagerDataUtils.setPagerDataSleep(mPagerDataSleep);
                    }
                }
            }

            HyLog.e("net_work_debug", "保存睡眠数据结束...");
            BodyDataOperator mBodyDataOperator = new BodyDataOperator(mContext);
            // Body records need a parseable time in timeFormat9E; a record without one is not
            // stored but still counts toward progress. Null entries are skipped without advancing
            // progress.
            if (mBodyFatList != null && mBodyFatList.size() > 0) {
                for (BodyfatData data : mBodyFatList) {
                    if (data != null) {
                        HyLog.e("net_work_debug", "下载到的body数据," + "user_Account = " + userAccount + ",data.getTime() = " + data.getTime() + ",weight = " + data.getWeight() + ",bmi = " + data.getBmi() + ",BodyFat = " + data.getBodyFat()
                                + ",Muscle = " + data.getMuscle() + ",water = " + data.getWater() + ",bone = " + data.getBone() + ",Vfal = " + data.getVfal() + ",bmr = " + data.getBmr() + ",Impedance = " + data.getImpedance());
                        BodyData mBodyData = new BodyData();
                        mBodyData.setUserAccount(userAccount);

                        Date mBodyTime = TimeUtil.parseDateSafely(SystemContant.timeFormat9E, data.getTime());
                        if (mBodyTime != null) {
                            BodyDataTime time = new BodyDataTime(mBodyTime);
                            mBodyData.setTime(time);
                            mBodyData.setUserName(data.getIdentity());
                            mBodyData.setWeight(data.getWeight());
                            mBodyData.setBmi(data.getBmi());
                            mBodyData.setBodyFatPercent(data.getBodyFat());
                            mBodyData.setMusclePercent(data.getMuscle());
                            mBodyData.setWaterPercent(data.getWater());
                            mBodyData.setHtBone(data.getBone());
                            mBodyData.setHtVFAL(data.getVfal());
                            mBodyData.setHtBMR(data.getBmr());
                            mBodyData.setImpedance(data.getImpedance());
                            mBodyData.setSync(true);
                            mBodyData.setProtein(data.getProtein());
                            mBodyData.setSubFat(data.getSubFat());
                            mBodyData.setLeanWeight(data.getLeanWeight());
                            mBodyData.setMuscleWeight(data.getMuscleWeight());
                            mBodyData.setBodyType(data.getBodyType());
                            mBodyData.setBodyFatWeight(data.getBodyFatWeight());
                            mBodyData.setBodyAge(data.getBodyAge());
                            mBodyData.setBodyScore(data.getBodyScore());

                            // The ideal weight uses the logged-in user's height, or 180 when there
                            // is no logged-in user. Both the ideal weight and its distance from
                            // the measured weight are rounded half-up to one decimal. Example: an
                            // ideal weight of 65.25 becomes 65.3, and a measured weight of 70.0
                            // gives a control weight of 4.7.
                            int userHeight = 180;
                            if (HyUserUtil.loginUser != null) {
                                userHeight = HyUserUtil.loginUser.getUserHeight();
                            }
                            float mStandardW = BodyDataCalc.calcIdealWeight(userHeight);
                            mStandardW = new BigDecimal(mStandardW).setScale(1, RoundingMode.HALF_UP).floatValue();
                            float mControlW = Math.abs(mStandardW - data.getWeight());
                            mControlW = new BigDecimal(mControlW).setScale(1, RoundingMode.HALF_UP).floatValue();
                            mBodyData.setStandardWeight(mStandardW);
                            mBodyData.setControlWeight(mControlW);
                            mBodyData.setFatLevel(BodyDataCalc.getObesityLevel(data.getBmi()));
                            mBodyData.setHealthLevel(BodyDataCalc.getScoreLevel(data.getBodyScore()));
                            mBodyData.setBodyDataStandard(BodyDataCalc.buildStandard(data.getBmi(), data.getBodyFat(), data.getMuscle(), data.getWater(), data.getBone(), data.getVfal(), data.getBmr(), data.getProtein(), data.getSubFat(), data.getLeanWeight(), data.getBodyType(), data.getBodyAge(), data.getBodyScore()));
                            mBodyDataOperator.insertBodyData(mBodyData);
                        }
                        currentCount++;
                        mEventCallback.onNetworkDataHandleCallBack(mode, (int) (currentCount * 1.0 / totalDataCount * 100));
                    }
                }
                // The weight card is rebuilt once after the loop, through PagerDataFactory, and
                // only when the list was non-empty and a user is logged in.
                if (HyUserUtil.loginUser != null) {
                    HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(mContext, HyUserUtil.loginUser));
                }
            }

            HyLog.e("net_work_debug", "保存体脂数据结束，开始下载专项运动数据");
            if (mSportTrainData != null && mSportTrainData.size() > 0) {
                for (SportTrainData data : mSportTrainData) {
                    if (data != null) {
                        long runStart, runEnd;
                        List<String> locations = new ArrayList<>();
                        // Only the first heart-rate sample of a training record is kept as a
                        // string. The getAvgHr value is what is passed to the history entry as its
                        // heart rate.
                        List<RTHeartRates> heartRates = data.getHeartrates();
                        List<String> heartRateValues = new ArrayList<>();
                        if (heartRates.size() > 0) {
                            heartRateValues.add(heartRates.get(0).getGv() + "");
                        }
                        int heartRate = data.getAvgHr();
                        // Distance and calorie are truncated to int, so a distance of 5234.9
                        // becomes 5234. The start and end times are converted from seconds to
                        // milliseconds with long arithmetic.
                        int totalDistance = (int) data.getDistance();
                        int runTime = data.getSumTime();
                        int runPace = data.getPace();
                        int calorie = (int) data.getCalorie();
                        runStart = data.getStartTime() * 1000L;
                        runEnd = data.getEndTime() * 1000L;
                        // Each non-null location becomes one "latitude,longitude,speed" string in
                        // the order received, and null entries are dropped.
                        for (RTLocations local : data.getLocation()) {
                            if (local != null) {
                                locations.add(local.getLatitude() + "," + local.getLongitude() + "," + local.getSpeed());
                            }
                        }
                        String sportType = data.getType();
                        int sportGoal = (int) data.getGoal();
                        String imageUrl = data.getImageUrl();
                        int avgHr = data.getAvgHr();
                        // The debug log is written only when at least one location exists, because
                        // the message reads locations.get(0).
                        if (locations.size() > 0) {
                            HyLog.e("net_work_debug", "下载到的专项数据," + "user_Account = " + userAccount + ",heartRate = " + heartRate + ",totalDistance = " + totalDistance
                                    + ",runTime = " + runTime + ",runPace = " + runPace + ",calorie = " + calorie + ",runStartTime = " + new Date(runStart) + ",runEnd = " + new Date(runEnd) + ",locations = " + locations.size() + " -- " + locations.get(0)
                                    + ",sportType = " + sportType + ",sportGoal = " + sportGoal + ",imageUrl = " + imageUrl + ",avgHr = " + data.getAvgHr() + ",heartRates = " + heartRates + ",freqArray = " + data.getFreqArray()
                                    + ",strideArray = " + data.getStrideArray() + ",paceArray = " + data.getPaceArray() + ",speedArray = " + data.getSpeedArray() + ",altitudeArray = " + data.getAltitudeArray());
                        }
                        List<String> freqArray = new ArrayList<>();
                        List<String> strideArray = new ArrayList<>();
                        List<String> paceArray = new ArrayList<>();
                        List<String> speedArray = new ArrayList<>();
                        List<String> altitudeArray = new ArrayList<>();
                        List<Integer> freqArrayData = data.getFreqArray();
                        List<Integer> strideArrayData = data.getStrideArray();
                        List<Integer> paceArrayData = data.getPaceArray();
                        List<Float> speedArrayData = data.getSpeedArray();
                        List<Float> altitudeArrayData = data.getAltitudeArray();
                        // The five sample arrays are copied element by element into string lists,
                        // which is the form addRunHistoryEntityNew takes.
                        for (int i = 0; i < freqArrayData.size(); i++) {
                            freqArray.add(freqArrayData.get(i) + "");
                        }
                        for (int i = 0; i < strideArrayData.size(); i++) {
                            strideArray.add(strideArrayData.get(i) + "");
                        }
                        for (int i = 0; i < paceArrayData.size(); i++) {
                            paceArray.add(paceArrayData.get(i) + "");
                        }
                        for (int i = 0; i < speedArrayData.size(); i++) {
                            speedArray.add(speedArrayData.get(i) + "");
                        }
                        for (int i = 0; i < altitudeArrayData.size(); i++) {
                            altitudeArray.add(altitudeArrayData.get(i) + "");
                        }
                        RunHistoryOperator.addRunHistoryEntityNew(userAccount, avgHr, totalDistance, runTime,
                                runPace, calorie, runStart, runEnd, locations, sportType, sportGoal, true,
                                imageUrl, heartRateValues, freqArray, strideArray, paceArray, speedArray, altitudeArray);
                        currentCount++;
                        mEventCallback.onNetworkDataHandleCallBack(mode, (int) (currentCount * 1.0 / totalDataCount * 100));
                    }
                }
                // After the training records, the weight card is rebuilt again and the run-history
                // card is set from the first entry of getLastRunningHistory. Both steps happen
                // only when a user is logged in.
                if (HyUserUtil.loginUser != null) {
                    HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(mContext, HyUserUtil.loginUser));
                }

                if (HyUserUtil.loginUser != null) {
                    List<RunHistoryEntity> mHistoryEntities = RunHistoryOperator.getLastRunningHistory();
                    if (mHistoryEntities.size() > 0) {
                        RunHistoryEntity entity = mHistoryEntities.get(0);
                        HyCardPagerDataUtils.setRunHistoryEntity(new PagerDataRunHistory(entity.getTotalDistance(), entity.getCalorie()));
                    }
                }
            }
            // Reaching this assignment means every section completed without an exception.
            result = 401;
        } catch (Exception e) {
            HyLog.e("net_work_debug", "网络下载 结束...出错 e= " + e);
            result = 402;
        }

        if (mEventCallback != null) {
            mEventCallback.onNetworkDataHandleCallBack(mode, 100);
        }

        return result;
    }


    /**
     * Builds the login user, device bindings, family weight users and both settings objects from
     * the server response. It publishes these to the static helpers before any of them is written
     * to the database. Exceptions are not caught here, so a parse failure, for example a
     * non-numeric family height, propagates to the caller.
     */
    public static int saveLoginData(String userAccount, LoginData loginData, Context mContext) {
        UserDataOperator mUserDataOperator = new UserDataOperator(mContext);
        SettingDataOperator mSettingDataOperator = new SettingDataOperator(mContext);
        PaiSettingDataOperator mPaiSettingDataOperator = new PaiSettingDataOperator(mContext);
        WeightUserDataOperator mWeightUserDataOperator = new WeightUserDataOperator(mContext);

        // Defaults used when the response has no user info. In that case the UserInfo built below
        // keeps isLogin false and has no bound devices.
        String nick_name = "";
        String user_nickname = "nikeName";
        int user_sex_code = 1;
        String birthday = "1991-02-25";
        int height = 170;
        int weight = 60;
        String user_url = "";
        String country = "Other";
        String industries = "Other";
        String job = "Other";
        boolean mUseHabitsLeft = true;
        boolean isLogin = false;

        UserInfoData info = loginData.getInfo();
        UserInfo mUserInfo = new UserInfo(userAccount, user_nickname, user_sex_code, birthday, height, weight, user_url, country, industries, job, mUseHabitsLeft, isLogin, null, null);

        if (info != null) {
            nick_name = info.getNickname();
            user_nickname = (nick_name != null) ? nick_name : "";
            // The sex code is 1 when the string contains "1" and 0 otherwise.
            user_sex_code = info.getSexCode().contains("1") ? 1 : 0;
            birthday = info.getBirthday();
            country = info.getCountry();
            industries = info.getIndustries();
            job = info.getJob();
            // Height and weight strings lose any fractional part before parsing, and null falls
            // back to 170 and 60. Example: "172.5" becomes "172", which parses to 172.
            height = Integer.parseInt(info.getHeight() != null ? (info.getHeight().indexOf(".") == -1 ? info.getHeight() : (info.getHeight().substring(0, info.getHeight().indexOf(".")))) : "170");
            weight = Integer.parseInt(info.getWeight() != null ? (info.getWeight().indexOf(".") == -1 ? info.getWeight() : (info.getWeight().substring(0, info.getWeight().indexOf(".")))) : "60");
            user_url = (loginData.getInfo().getPortraitUrl() != null) ? loginData.getInfo().getPortraitUrl() : "";

            BindScale mBindScale = null;
            BindDevice mBindDevice = null;
            List<MacInfo> mMacInfoList = loginData.getMac();
            if (mMacInfoList == null || mMacInfoList.size() <= 0) {
                //设备没有绑定
            } else {
                // Entries with manufCode above 1000 are treated as scales and all other entries as
                // bands. Each matching entry overwrites the previous one, so the last valid entry
                // of each kind in the list is the one kept.
                for (MacInfo macInfo : mMacInfoList) {
                    if (macInfo != null) {
                        if (macInfo.manufCode > 1000) {//体脂秤
                            String deviceName = Producter.manufacturerToDeviceType(macInfo.manufCode);
                            // A scale is bound only when it has a non-empty address and device
                            // name and Producter.getScaleModel does not return -1. The stored
                            // model number is 240 by default and 224 when
                            // Producter.isScaleOfWeight accepts the device name.
                            int scaleModel = 240;
                            if (Producter.isScaleOfWeight(deviceName)) {
                                scaleModel = 224;
                            }
                            String scaleAddress = macInfo.mac;
                            HyLog.e("net_work_debug", "下载到绑定的体脂称  deviceName = " + deviceName + ",scaleAddress = " + scaleAddress);
                            if (!StringUtils.isEmpty(scaleAddress) && !StringUtils.isEmpty(deviceName) && Producter.getScaleModel(deviceName) != -1) {
                                mBindScale = new BindScale(scaleAddress, deviceName, scaleModel);
                            }
                        } else {//手环
                            String deviceName = Producter.manufacturerToDeviceType(macInfo.manufCode);
                            if (!StringUtils.isEmpty(macInfo.mac)) {
                                // A band is bound only when its address string is exactly 17
                                // characters long. The log line is written for any non-empty
                                // address.
                                if (macInfo.mac.length() == 17) {
                                    mBindDevice = new BindDevice(deviceName, macInfo.mac, null, null);
                                }
                                HyLog.e("net_work_debug", "下载到绑定的手环  deviceName = " + deviceName + ",scaleAddress = " + macInfo.mac);
                            }
                        }
                    }
                }
            }
            // Rebuilt with isLogin set to true and with whichever band and scale bindings the loop
            // produced, either of which may be null.
            mUserInfo = new UserInfo(userAccount, user_nickname, user_sex_code, birthday, height, weight, user_url, country, industries, job, mUseHabitsLeft, true, mBindDevice, mBindScale);
            HyLog.e("net_work_debug", "nick_name = " + nick_name + ",user_nickname = " + user_nickname + ",user_sex = " + user_sex_code + ",birthday = " + birthday + ",height = " + height + ",weight = " + weight);
        }

        List<FamilyInfoData> mFamilyList = loginData.getFamilyinfo();
        List<WeightUserInfo> mOtherUserList = new ArrayList<>();
        HyLog.e("net_work_debug", "mFamilyList = " + mFamilyList);
        if (mFamilyList != null) {
            HyLog.e("net_work_debug", "mFamilyList.size = " + mFamilyList.size());
            for (FamilyInfoData mFamily : mFamilyList) {
                if (mFamily != null) {
                    WeightUserInfo mWeightUser = new WeightUserInfo(userAccount, mFamily.getNickname());
                    // A family member is stored only when sex, birthday, height, weight and weight
                    // target are all present. The numeric strings are passed straight to parseInt,
                    // with no decimal stripping as is done for the main user. Each stored member
                    // is also collected for WeightUsersUtil.
                    if (mFamily.getSexCode() != null && mFamily.getBirthday() != null && mFamily.getHeight() != null && mFamily.getWeight() != null && mFamily.getWeightTar() != null) {
                        int user_sex = Integer.parseInt(mFamily.getSexCode());
                        UserBirthday userBirthday = UserBirthday.getBirthday(mFamily.getBirthday());
                        int user_height = Integer.parseInt(mFamily.getHeight());
                        int user_weight = Integer.parseInt(mFamily.getWeight());
                        int user_weight_aim = Integer.parseInt(mFamily.getWeightTar());
                        mWeightUser.setUserSex(user_sex);
                        mWeightUser.setUserBirthday(userBirthday);
                        mWeightUser.setUserHeight(user_height);
                        mWeightUser.setUserWeight(user_weight);
                        mWeightUser.setWeightAim(user_weight_aim);
                        mWeightUser.setUserPortraitUrl("");
                        mWeightUser.setShowState(true);
                        mWeightUser.setSynState(true);
                        HyLog.e("net_work_debug", "family info user_account = " + userAccount + ",nikeName = " + mFamily.getNickname() + ",family_url = " + mFamily.getPortraitUrl());
                        mWeightUserDataOperator.insertWeightUser(mWeightUser);
                        mOtherUserList.add(mWeightUser);
                    }
                }
            }
        }

        ParamSetdata mParamSetData = loginData.getSet();
        // Without a settings section, both settings objects keep the defaults of their
        // constructors and are still published and persisted below.
        UserSettings mUserSettings = new UserSettings(userAccount);
        PaiSettings mPaiSettings = new PaiSettings(userAccount);
        if (mParamSetData != null) {
            List<ServerAlarm> mServerAlarms = mParamSetData.getAlarmList();
            List<IxdeviaAlarm> mIxdeviaAlarms = new ArrayList<>();
            // The structured alarm list is used when the server sent one. Otherwise the alarms are
            // parsed from the single alarm string. Settings keep their own alarms when the result
            // is empty.
            if (mServerAlarms != null && mServerAlarms.size() > 0) {
                for (ServerAlarm data : mServerAlarms) {
                    IxdeviaAlarm mIxdeviaAlarm = new IxdeviaAlarm(data.getEnable() == 1 ? true : false, data.getCycleTime(), data.getAlarmTime(), data.getLabel());
                    mIxdeviaAlarms.add(mIxdeviaAlarm);
                }
            } else {
                mIxdeviaAlarms = SettingDataOperator.alarmsStringToAlarms(mParamSetData.getAlarm());
            }
            if (mIxdeviaAlarms.size() > 0) {
                mUserSettings.setAlarms(mIxdeviaAlarms);
                HyLog.e("net_work_debug", "登录之后，闹钟 = " + SettingDataOperator.alarmsToStringData(mIxdeviaAlarms));
            }

            String music = mParamSetData.getMusic();
            String caller = mParamSetData.getCaller();
            String aim = mParamSetData.getAim();
            String sms = mParamSetData.getSms();
            String antiLost = mParamSetData.getAntiLost();
            String findPhone = mParamSetData.getFindPhone();
            String heartRateMonitor = mParamSetData.getHeartRateMonitor();
            String heartRateRemind = mParamSetData.getHeartRateRemind();
            String runningHeartRate = mParamSetData.getRunningHeartRateRemind();
            String mVibrate = mParamSetData.getMotor();
            String mDisplay = mParamSetData.getDateDisplay();
            HyLog.e("net_work_debug", "登录之后，motor = " + mVibrate + ",display = " + mDisplay);
            // Missing motor or display values default to 3 and 1. A present but non-numeric value
            // throws from parseInt.
            int vibrateMode = (mVibrate != null) ? Integer.parseInt(mVibrate) : 3;
            int displayMode = (mDisplay != null) ? Integer.parseInt(mDisplay) : 1;
            HyLog.e("net_work_debug", "登录之后，displayMode = " + displayMode + ",vibrate = " + vibrateMode);

            mUserSettings.setDisplay(displayMode);
            mUserSettings.setVibrate(vibrateMode);
            // Each on/off flag is true when the server string contains "1". These strings are
            // dereferenced without null checks, unlike aim, which turns the goal reminder on only
            // when it is non-null and longer than one character.
            mUserSettings.setAntiLost(antiLost.contains("1") ? true : false);
            mUserSettings.setFindPhone(findPhone.contains("1") ? true : false);
            mUserSettings.setAutoHeartRateTest(heartRateMonitor.contains("1") ? true : false);
            mUserSettings.setMusicControl(music.contains("1") ? true : false);
            mUserSettings.setPhoneCallRemind(caller.contains("1") ? true : false);
            mUserSettings.setMmsRemind(sms.contains("1") ? true : false);
            mUserSettings.setGoalRemind((aim != null && aim.length() > 1) ? true : false);
            String sedetary = mParamSetData.getSedentary();
            mUserSettings.setSedentaryReminder(SedentaryReminder.getSedentaryFromString(sedetary));
            String distance = mParamSetData.getDistanceUnit();
            String weight_unit = mParamSetData.getWeightUnit();
            String wearHabits = mParamSetData.getWearHabit();
            mUserSettings.setDistanceUnit(distance.contains("1") ? 1 : 0);
            mUserSettings.setWeightUnit(weight_unit.contains("1") ? 1 : 0);
            // A wear-habit string containing "0" gives 0. Otherwise "2" gives 2, then "3" gives 3,
            // and anything else stays 0. The result is stored as the raising-light setting.
            int wearHabbit = 0;
            if (!wearHabits.contains("0")) {
                if (wearHabits.contains("2")) {
                    wearHabbit = 2;
                } else if (wearHabits.contains("3")) {
                    wearHabbit = 3;
                }
            }
            mUserSettings.setRaisingLight(wearHabbit);
            String smart_reminder = mParamSetData.getSmartReminder();
            mUserSettings.setIxdeviaReminder(IxdeviaReminder.getReminderFromString(smart_reminder));
            String pai = mParamSetData.getPai();
            // A Pai string that is null or shorter than 3 characters is replaced with the fixed
            // default before parsing.
            pai = (pai != null && pai.length() >= 3) ? pai : "1,75,185";
            mPaiSettings = PaiSettings.getPaiSettingFromString(userAccount, pai);

            HyLog.e("net_work_debug", "下载设置 wearHabit = " + wearHabits + ",pai = " + pai + ",music = " + music + ",phone_call = " + caller + ",goalRemind = " + aim + ",sms = " + sms + ",anti_lost" + antiLost + ",findPhone=" + findPhone + ",heartRateMonitor=" + heartRateMonitor);
            HyLog.e("net_work_debug", "下载设置 sedentary = " + sedetary + ",distanceUnit = " + distance + ",weightUnit = " + weight_unit + ",smart_reminder = " + smart_reminder);

            int goalNumber, weightAim;
            //目标
            AimSetdata mAimSetData = loginData.getAim();
            HyLog.e("net_work_debug", "aim = " + mAimSetData);
            // Without aim data the step goal is 10000 and the weight aim 60. The assignment after
            // this block sets the final goal only when it is positive.
            if (mAimSetData != null) {
                goalNumber = mAimSetData.getSportAim();
                if (goalNumber > 0) {
                    mUserSettings.setGoalNumber(mAimSetData.getSportAim());
                }
                weightAim = mAimSetData.getBodyfatAim();
                HyLog.e("net_work_debug", "goalNumber = " + goalNumber + ",weightAim = " + weightAim);
            } else {
                goalNumber = 10000;
                weightAim = 60;
            }
            // goalNumber is applied only when positive, so a server aim of 0 leaves the default
            // goal of the settings object in place. The weight aim is applied as received,
            // including 0.
            if (goalNumber > 0) {
                mUserSettings.setGoalNumber(goalNumber);
            }
            mUserSettings.setWeightAim(weightAim);

            int heartRateThreshold = 100;

            // The reminder threshold is raised to at least 100. Example: "85" becomes 100 and
            // "120" stays 120. An empty string leaves the setting untouched.
            if (!StringUtils.isEmpty(heartRateRemind)) {
                heartRateThreshold = Integer.valueOf(heartRateRemind);
                heartRateThreshold = heartRateThreshold < 100 ? 100 : heartRateThreshold;
                mUserSettings.setReminderHeartRate(heartRateThreshold);
            }

            int runningMaxHeartRate;

            // A running heart-rate limit in the response both enables the sport heart-rate
            // reminder and sets its maximum, also raised to at least 100.
            if (!StringUtils.isEmpty(runningHeartRate)) {
                runningMaxHeartRate = Integer.valueOf(runningHeartRate);
                runningMaxHeartRate = runningMaxHeartRate < 100 ? 100 : runningMaxHeartRate;

                mUserSettings.setSportHeartRateState(true);
                mUserSettings.setSportMaxHeartRate(runningMaxHeartRate);
            }

            mUserSettings.setDrinkWater(mParamSetData.isDrink());
        }

        // The static login user, weight-user list and settings are replaced before the database
        // writes. Code reading those holders therefore sees the new values even if a write later
        // fails. The main user's weight info, when present, is appended after the family members.
        HyUserUtil.setLoginUser(mUserInfo);
        WeightUserInfo mWeightUserInfo = HyUserUtil.mainUserWeightInfo;
        if (mWeightUserInfo != null) {
            mOtherUserList.add(mWeightUserInfo);
        }
        WeightUsersUtil.setWeightUserInfo(mOtherUserList);
        HySettingsUtils.setUserSettings(mUserSettings);
        HySettingsUtils.setPaiSettings(mPaiSettings);

        // Returns 401 only when all three inserts return true. Because && short-circuits, a failed
        // user insert means the settings and Pai settings are never written.
        return (mUserDataOperator.insertUser(mUserInfo) && mSettingDataOperator.insertSettings(mUserSettings) && mPaiSettingDataOperator.insertPaiSettings(mPaiSettings)) ? 401 : 402;
    }
}
