/*
 * Serves as the launch screen that routes to login or to the main tab screen and, for a logged-in
 * user, loads the data the main screen shows. onCreate sets the app status and registers a
 * receiver for locale and time-zone changes. It also builds the user data operators and
 * body-algorithm holder and starts Bluetooth. Each onResume either finishes the screen when
 * AppActivityManager reports state 1, or records whether the background plugin is installed and
 * calls gotoNext. For a stored login user, init fills the static HyUserUtil, HySettingsUtils and
 * HyCardPagerDataUtils holders with settings and today's sports, sleep, heart-rate, PAI, weight,
 * run and blood-oxygen figures before TabMainActivity starts. Destroying this activity kills the
 * whole process.
 */
package com.oblator.base.feverhealthy.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.background.BackgroundServiceLauncher;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.map.RunProgressCalculator;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.BodyAlgoHolder;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.MessageFilterConfig;
import com.oblator.base.feverhealthy.util.PagerDataFactory;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.RuntimeFlags;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyLoginActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PagerBloodOxygen;
import ixdevia.desaypatterns.patterns.PagerDataHeartRate;
import ixdevia.desaypatterns.patterns.PagerDataPAI;
import ixdevia.desaypatterns.patterns.PagerDataRunHistory;
import ixdevia.desaypatterns.patterns.PagerDataSleep;
import ixdevia.desaypatterns.patterns.PagerDataSports;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

/**
 * This activity is not finished after it starts the next screen, so it stays in the task; back
 * presses are swallowed and its destruction ends the process.
 */
public class HyStartActivity extends Activity {

    /**
     * Checked in onActivityResult: a result with this code that is not RESULT_OK turns Google Fit
     * writing off and stores that choice.
     */
    private static final int REQUEST_OAUTH_REQUEST_CODE = 199;

    private UserDataOperator mUserDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;

    /** XY-CS */
    private BodyAlgoHolder xyCsBuilder;


    /**
     * Both actions are handled the same way: AppActivityManager is told of the change and this
     * activity finishes, and through onDestroy that ends the process.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_LOCALE_CHANGED:
                    HyLog.e("语言改变，软件退出");
                    AppActivityManager.getInstance().onLocalChange();
                    HyStartActivity.this.finish();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    HyLog.e("时区改变，重启退出");
                    AppActivityManager.getInstance().onLocalChange();
                    HyStartActivity.this.finish();
                    break;
            }
        }
    };


    /**
     * With no stored login user, or when onCreate has not yet built mUserDataOperator, the login
     * screen is chosen. On the logged-in path init runs first, so the static holders are filled
     * before TabMainActivity opens. Locale, Google Fit state and the SMS package are resolved on
     * both paths before the chosen screen starts.
     */
    private void gotoNext() {
        Intent intent;
        UserInfo mUserInfo = null;
        if (mUserDataOperator != null) {
            mUserInfo = mUserDataOperator.getLoginUser();
        }

        if (mUserInfo == null) {
            HyLog.e("gotoNext LoginActivity mUserInfo= null");
            intent = new Intent(this, HyLoginActivity.class);
        } else {
            init(mUserInfo);
            HyLog.e("gotoNext StravaTestActivity mUserInfo= " + mUserInfo);
            intent = new Intent(this, TabMainActivity.class);
        }
        LocaleUtil.locale = LocaleUtil.resolveLocale(HyStartActivity.this);
        initGoogleFit();
        initSmsName();
        startActivity(intent);
    }

    /**
     * Fills the static holders in a fixed order: the login user and weight users first, then the
     * settings that the step goal and units depend on, then one card object per metric. mUserInfo
     * is non-null here, because gotoNext calls this only when a user was found.
     */
    private void init(UserInfo mUserInfo) {
        if (HyUserUtil.ScaleModel == Producter.LENOVO_SCALE_MODEL_XINYU) {
            // Reads HyUserUtil.loginUser before setLoginUser below replaces it with mUserInfo, so
            // the scale bound here comes from the user stored before this call. It binds the
            // upper-cased MAC only while the holder is not ready.
            if (!xyCsBuilder.isReady() && HyUserUtil.loginUser.getBindScale() != null) {
                xyCsBuilder.bindMac(HyUserUtil.loginUser.getBindScale().getScaleMac().toUpperCase());
            }
        }
        //初始化登录用户信息
        HyUserUtil.setLoginUser(mUserInfo);

        //初始化选中用户信息
        String userId = PreferenceStore.getInstance(HyStartActivity.this).getBodyDataShow();
        // A stored body-data user id selects that weight user under this account; without one, the
        // main user's weight info is selected.
        if (userId != null) {
            WeightUserInfo weightUser = mWeightUserDataOperator.getWeightUser(mUserInfo.getUserAccount(), userId);
            HyUserUtil.setSelectWeightUser(weightUser);
        } else if (mUserInfo != null) {
            HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
        }
        List<WeightUserInfo> mWeightUserInfoList = mWeightUserDataOperator.getWeightUsers(mUserInfo.getUserAccount());
        // Appends the main user's weight info to the account's other weight users, so the list
        // that is set holds every selectable user.
        if (HyUserUtil.mainUserWeightInfo != null) {
            mWeightUserInfoList.add(HyUserUtil.mainUserWeightInfo);
        }
        WeightUsersUtil.setWeightUserInfo(mWeightUserInfoList);

        //初始化设置信息
        UserSettings userSettings = new SettingDataOperator(this).getUserSettings(mUserInfo.getUserAccount());
        // An account with no stored settings gets a default UserSettings object, so the unit setup
        // and the step goal below always have one to read.
        if (userSettings == null) userSettings = new UserSettings(mUserInfo.getUserAccount());
        HySettingsUtils.setUserSettings(userSettings);

        UnitUtil.setUnit(userSettings.getDistanceUnit(), userSettings.getWeightUnit());

        //初始化PAI设置信息
        PaiSettings paiSettings = new PaiSettingDataOperator(this).getPaiSetting(mUserInfo.getUserAccount());
        // Same fallback for PAI settings: a missing record becomes a default PaiSettings for the
        // account.
        if (paiSettings == null) paiSettings = new PaiSettings(mUserInfo.getUserAccount());
        HySettingsUtils.setPaiSettings(paiSettings);

        HyLog.e("HySettingsUtils.settings = " + HySettingsUtils.mUserSettings + "," + HySettingsUtils.mPaiSettings);

        SportsDataOperator sportsDataOperator = new SportsDataOperator(this);
        SportsHistoryDataOperator sportsHistoryDataOperator = new SportsHistoryDataOperator(this);
        List<DataSports> sportsInfos = sportsDataOperator.getSports(mUserInfo.getUserAccount(), new Date());
        int sportsstep = 0;
        if (sportsInfos != null && sportsInfos.size() > 0) {
            // This loop only logs each stored fragment's start time and steps; sportsstep is not
            // changed here and is still 0 when logged.
            for (DataSports dataSports : sportsInfos) {
                HyLog.i("时间:" + TimeUtils.formatTimestamp(dataSports.getTime().getStartTime().getTime()) + "  步数为:" + dataSports.getSteps());
            }
            HyLog.i("desay碎片表步数数据 =" + sportsstep);
        }
        List<DataHistorySports> stepsInfos = new SportsHistoryDataOperator(this).getAllHistorySports(mUserInfo.getUserAccount());
        // Keeps the total of the last history record whose day number equals today's; with no
        // match, sportsstep stays 0.
        for (int i = 0; i < stepsInfos.size(); i++) {
            if (DataTime.getDayFromDate(Calendar.getInstance().getTime()) == stepsInfos.get(i).getSportsDay()) {
                sportsstep = stepsInfos.get(i).getTotalSportsSteps();
                HyLog.i("步数数据:" + sportsstep);

            }
        }
        // 从今天往前统计连续达标天数，今天未达标不中断统计
        long today = DataTime.getDayFromDate(new Date());
        int reachStepGoal = userSettings.getGoalNumber();
        int reachDay = 0;
        // Example with a goal of 8000: today at 3000 is skipped because i is 0, yesterday at 9000
        // and the day before at 8500 count, and the next day at 2000 or with no record stops the
        // loop, giving reachDay 2. A qualifying today also counts, and the streak never exceeds
        // 365.
        for (int i = 0; i < 365; i++) {
            // Post-decrement means the first pass queries today, the second yesterday, and so on.
            DataHistorySports dataHistorySports = sportsHistoryDataOperator.getHistorySportsByDay(mUserInfo.getUserAccount(), today--);
            if (dataHistorySports != null) {
                if (dataHistorySports.getTotalSportsSteps() >= reachStepGoal) {
                    reachDay++;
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
        }
        // Distance is computed twice from the same steps and height: the Km value goes on the
        // card, and the other value feeds the calorie formula with the user's weight.
        float distanceKey = SportCalculator.calcStepDistanceKm(sportsstep, mUserInfo.getUserHeight());
        float distance = SportCalculator.calcStepDistance(sportsstep, mUserInfo.getUserHeight());
        float calorie = SportCalculator.calcWalkCalories(mUserInfo.getUserWeight(), distance);
        // Integer percent of the goal from HySettingsUtils, which holds the same userSettings set
        // above. For example, 6000 steps with a goal of 8000 gives 75, and values above 100 are
        // kept as they are.
        int porgress = sportsstep * 100 / HySettingsUtils.mUserSettings.getGoalNumber();

        PagerDataSports pagerDataSports = new PagerDataSports();
        pagerDataSports.setTodaySteps(sportsstep);
        pagerDataSports.setDistance(distanceKey);
        pagerDataSports.setCalorie(calorie);
        pagerDataSports.setProgress(porgress);
        pagerDataSports.setReachGoals(reachDay);

        HyCardPagerDataUtils.setPagerDataSports(pagerDataSports);

        SleepDataOperator sleepDataOperator = new SleepDataOperator(this);
        DataSleep dataSleep = sleepDataOperator.getSleep(mUserInfo.getUserAccount(), new Date());
        int sleepLong = 0;
        int deepSleepLong = 0;
        int wakeUpLong = 0;
        int lightLeepLong = 0;
        // With no sleep record for today, all four durations on the card stay 0.
        if (dataSleep != null) {
            sleepLong = dataSleep.getSleepLong();
            lightLeepLong = dataSleep.getLightSleepLong();
            deepSleepLong = dataSleep.getDeepSleepLong();
            wakeUpLong = dataSleep.getWakeUpLong();
        }

        PagerDataSleep pagerDataSleep = new PagerDataSleep();
        pagerDataSleep.setSleepTime(sleepLong);
        pagerDataSleep.setDeepSleepTime(deepSleepLong);
        pagerDataSleep.setLightSleepTime(lightLeepLong);
        pagerDataSleep.setWakeUpTime(wakeUpLong);
        HyCardPagerDataUtils.setPagerDataSleep(pagerDataSleep);


        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
        int heartValue = 0;
        long currentTime = 0L;
        int heartMin = 0;
        int heartMax = 0;
        int heartAgv = 0;


        List<DataHeartRate> heartRates = heartRateDataOperator.getHeartRate(mUserInfo.getUserAccount(), new Date(), true, 1000);

        //添加从运动界面运行的心率；
        List<RunHistoryEntity> runHeartRate = RunHistoryOperator.getRunHistoryEntityByDay(new Date(), HyUserUtil.loginUser.getUserAccount());
        // The current value and its time come from the first element of the list. The minimum
        // starts at 0 and takes the first reading, so 0 acts as unset.
        if (heartRates.size() > 0) {
            int sum = 0;
            heartValue = heartRates.get(0).getHeartRateValue();
            currentTime = heartRates.get(0).getTime().getStartTime().getTime();
            for (DataHeartRate heartRate : heartRates) {
                if (heartRate != null && heartRate.getHeartRateValue() > heartMax) {
                    heartMax = heartRate.getHeartRateValue();
                }
                if (heartRate != null && (heartMin == 0 || heartRate.getHeartRateValue() < heartMin)) {
                    heartMin = heartRate.getHeartRateValue();
                }

                sum += heartRate.getHeartRateValue();
            }
            // Integer average: readings of 70, 71 and 71 give 70.
            heartAgv = sum / (heartRates.size());
        }
        int runHeartRateAvg = 0;
        HyLog.e("运动心率 runHeartRate.size = " + runHeartRate.size());
        if (runHeartRate.size() > 0) {
            int sumHeartRate = 0;
            for (RunHistoryEntity history : runHeartRate) {
                sumHeartRate += history.getHeartRate();
            }
            // A separate integer average of the heart rates from today's runs in the app's own run
            // history; with no runs it stays 0.
            runHeartRateAvg = sumHeartRate / runHeartRate.size();
        }
        // Example: readings of 55, 70 and 210 give a max of 210, a min of 55 and an average of
        // 111. After these adjustments the max becomes 190 and the min 60. With no readings every
        // value stays 0, because the min is raised only when the average is non-zero.
        if (heartAgv < 0) heartAgv = 80;
        if (heartMin < 60 && heartAgv != 0) {
            heartMin = 60;
        }
        if (heartMax > 200) {
            heartMax = heartMax - 20;
        }
        PagerDataHeartRate dataHeartRate = new PagerDataHeartRate();
        dataHeartRate.setHeartRateCurrent(heartValue);
        dataHeartRate.setHeartRateCurrentTime(currentTime);
        dataHeartRate.setHeartRateMax(heartMax);
        dataHeartRate.setHeartRateMin(heartMin);
        dataHeartRate.setHeartRateAvg(heartAgv);
        dataHeartRate.setRunHeartRateAvg(runHeartRateAvg);
        HyCardPagerDataUtils.setPagerDataHeartRate(dataHeartRate);

        // The PAI card is filled only when the bound device's name passes Producter.isPaiDevice;
        // otherwise the PAI holder is left as it was.
        if (mUserInfo.getBindDevice() != null && Producter.isPaiDevice(mUserInfo.getBindDevice().getDeviceName())) {
            PaiHistoryDataOperator operator = new PaiHistoryDataOperator(this);
            PaiDataOperator paiDataOperator = new PaiDataOperator(this);
            List<PaiDayData> paiDayData = operator.getDayPaiByWeek(mUserInfo.getUserAccount());
            int total = 0;
            int todayPai = 0;
            // total adds the week's per-day totals and then each of today's individual scores,
            // while todayPai sums only today's scores. For example, a week of 120 plus today's 15
            // and 10 gives a total of 145 and a todayPai of 25.
            for (PaiDayData data : paiDayData) {
                total += data.getTotalScore();
            }
            List<PaiData> paiDataList = paiDataOperator.getPaiDay(mUserInfo.getUserAccount(), new Date());
            for (PaiData data : paiDataList) {
                total += data.getScore();
                todayPai += data.getScore();
            }
            PagerDataPAI pagerDataPAI = new PagerDataPAI();
            pagerDataPAI.setPaiTodayEarn(todayPai);
            pagerDataPAI.setPaiTotal(total);
            // The goal is fixed at 200, whatever the PAI settings loaded above contain.
            pagerDataPAI.setPaiGoal(200);
            HyCardPagerDataUtils.setPagerDataPAI(pagerDataPAI);
        }

        ScaleDataOperator scaleDataOperator = new ScaleDataOperator(this);
        // Set to true when this account has scale readings that are not yet selected.
        HyCardPagerDataUtils.setWeightDataSelect(scaleDataOperator.getUnSelectedData(HyUserUtil.loginUser.getUserAccount()).size() > 0);
        HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(this, mUserInfo));
        RunProgressCalculator.getRunningPlanProgress(this); //初始化跑步计划进度数据

        List<RunHistoryEntity> runHistoryEntities = RunHistoryOperator.getLastRunningHistory();
        // Only the first element feeds the run card, with its distance and calories; an empty list
        // leaves the earlier card value in place.
        if (runHistoryEntities.size() > 0) {
            RunHistoryEntity historyEntity = runHistoryEntities.get(0);
            HyLog.e("hystartActivity last run history :" + historyEntity.toString());
            HyCardPagerDataUtils.setRunHistoryEntity(new PagerDataRunHistory(historyEntity.getTotalDistance(), historyEntity.getCalorie()));
        }
        BloodOxygenDataOperator bloodOxygenDataOperator = new BloodOxygenDataOperator(this);
        List<DataBloodOxygen> dataBloodOxygens = bloodOxygenDataOperator.getBlood(HyUserUtil.loginUser.getUserAccount());
        // The last element of the list supplies both the time and the value for the blood-oxygen
        // card.
        if (dataBloodOxygens != null && dataBloodOxygens.size() > 0) {
            HyLog.e("bloodoxygen data : " + dataBloodOxygens.get(dataBloodOxygens.size() - 1).toString());
            HyCardPagerDataUtils.setmPagerBloodOxygen(new PagerBloodOxygen(dataBloodOxygens.get(dataBloodOxygens.size() - 1).getBloodOxygenTime().getStartTime().getTime(), dataBloodOxygens.get(dataBloodOxygens.size() - 1).getBloodOxygenValue()));
        }

    }

    //    初始化外部插件信息
    private boolean initBackGroundServiceState() {
        // Stores in BackgroundServiceLauncher.isRunning whether the package named by
        // servicePackage is installed on this device.
        BackgroundServiceLauncher.isRunning = BackgroundServiceLauncher.isAppInstalled(this, BackgroundServiceLauncher.servicePackage);
        HyLog.e("BackGroundServiceUtils.isAppInstalled = " + BackgroundServiceLauncher.isRunning);
        return false;
    }

    private void initGoogleFit() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        RuntimeFlags.serviceAvailable = api.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        // Fit writing is on only when the stored preference is on and Play services report
        // SUCCESS; onActivityResult can switch it off again.
        RuntimeFlags.googleFitEnabled = PreferenceStore.getInstance(this).isGoogleFitInsert() && RuntimeFlags.serviceAvailable;
        HyLog.e("GoogleServiceUtils.isServiceAvailable = " + RuntimeFlags.serviceAvailable);
    }

    private void initSmsName() {
        // The resolved package name is stored statically in MessageFilterConfig, so other classes
        // read it from there.
        MessageFilterConfig.smsPackageName = MessageFilterConfig.resolveSmsPackage(HyStartActivity.this);
        HyLog.e("SmsUtils.SMS_PACKAGE_NAME = " + MessageFilterConfig.smsPackageName);
    }

    private void localeChangeReceiverRegister() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(exitReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    private void quiteApp() {
        // Kills this process by its pid, then calls System.exit(1) in case execution continues.
        int currentPid = android.os.Process.myPid();
        if (currentPid != 0) {
            android.os.Process.killProcess(currentPid);
        }
        System.exit(1);
    }

    private void requestMultiplePermissions() {
        // Calls gotoNext directly; no permission request is made here.
        gotoNext();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_OAUTH_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            //Permission not granted.
            RuntimeFlags.googleFitEnabled = false;
            // Storing false keeps Fit writing off on later launches, because initGoogleFit reads
            // this preference.
            PreferenceStore.getInstance(this).setGoogleFitInsert(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        super.onCreate(savedInstanceState);
        HyLog.e("IxdeviaStartActivity - onCreate()");
        localeChangeReceiverRegister();
        // These operators must exist before onResume, where gotoNext and init use them; onCreate
        // always runs before the first onResume.
        mUserDataOperator = new UserDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);

        xyCsBuilder = BodyAlgoHolder.create(this);

        AppFlags.privacyGranted = PreferenceStore.getInstance(this).isUserDataCollect();
        BleScanner.getInstance(this).initBluetooth(this);

        SystemContant.initSystemTimeFormat(this);
        TimeUtil.is24HourFormat(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, because quiteApp then kills the process and nothing after that line
        // is certain to run.
        unregisterReceiver(exitReceiver);
        HyLog.e("IxdeviaStartActivity - onDestroy()");
        quiteApp();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing here; every other key goes to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A state of 1 is reset to 0 and the screen finishes, which ends the process through
        // onDestroy. Any other state re-runs the plugin check and gotoNext on each resume, so
        // coming back to this screen starts the next screen again.
        int status = AppActivityManager.getInstance().getApplicationState();
        if (status == 1) {
            AppActivityManager.getInstance().setApplicationState(0);
            finish();
        } else {
            // 获取外部插件信息
            initBackGroundServiceState();
            requestMultiplePermissions();
        }
    }
}
