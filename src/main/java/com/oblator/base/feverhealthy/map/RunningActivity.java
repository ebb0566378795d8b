package com.oblator.base.feverhealthy.map;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.SortType;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;
import com.oblator.base.feverhealthy.location.geo.MarkerIcons;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The run in progress, on the Baidu map. Each location fix adds to the track and the distance
 * while the run is not paused; the band's live heart rate arrives as ble event 1034. Voice prompts
 * follow the run settings (by voiceType: every voiceKM km or mile, or every voiceDuration minutes;
 * the goal). The run is kept as an unfinished record each minute and on pause, so it can be
 * continued; finishing stores it as finished, takes a bound band out of sport mode, uploads the
 * unsynced runs and opens its track screen.
 */
public class RunningActivity extends BaseActivity implements View.OnClickListener {
    private static final int MSG_TICK = 1;

    protected final List<String> points = new ArrayList<>();
    private final List<String> hrs = new ArrayList<>();
    protected long startTime;
    protected int runSeconds;
    protected double distance;
    protected boolean paused;
    private boolean hasLast;
    private double lastLatitude, lastLongitude;
    private long lastFixTime;
    private int heartRate, heartRateSum, heartRateCount;
    private int sportType;
    private boolean haveGoal;
    protected RunSportSettingModel setting;
    private int announcedUnits;
    private boolean goalReached;
    private RunHistoryEntity record;

    private MapView mapView;
    private TextView distanceText, durationText, paceText, heartRateText, calorieText;
    private View pauseButton, resumeButton, finishButton;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                if (!paused) {
                    runSeconds++;
                    onSecond();
                }
                sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        }
    };

    private final BroadcastReceiver heartRateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("ixdevia_broad_cast_event1", 0) == 1034) {
                heartRate = intent.getIntExtra("ixdevia_broad_cast_event2", 0);
                if (heartRate > 0 && !paused) {
                    heartRateSum += heartRate;
                    heartRateCount++;
                }
                showFigures();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        distanceText = findViewById(R.id.tv_distance);
        durationText = findViewById(R.id.tv_duration);
        paceText = findViewById(R.id.tv_pace);
        heartRateText = findViewById(R.id.tv_heart_rate);
        calorieText = findViewById(R.id.tv_calorie);
        pauseButton = findViewById(R.id.tv_pause);
        resumeButton = findViewById(R.id.tv_resume);
        finishButton = findViewById(R.id.tv_finish);
        pauseButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        sportType = getIntent().getIntExtra("sportType", 0);
        haveGoal = getIntent().getBooleanExtra("HAVE_KEY_GOAL", false);
        setting = PreferenceStore.getInstance(this).getRunSportSettings();
        if (setting == null) {
            setting = new RunSportSettingModel();
        }
        startTime = System.currentTimeMillis() / 1000 * 1000;
        if (getIntent().getBooleanExtra("IS_CONTINUE_LAST", false)) {
            restore(getIntent().getStringExtra("IS_CONTINUE_LAST_KEY"));
        }
        announcedUnits = (int) (distance / unitMeters());

        MarkerIcons.reloadIcons();
        initMap();
        startLocation();
        LocalBroadcastManager.getInstance(this).registerReceiver(heartRateReceiver, new IntentFilter("ixdevia_ble_event"));
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        showState();
        showFigures();
    }

    /** Takes up an unfinished run, keyed by its start time. */
    private void restore(String key) {
        if (key == null || HyUserUtil.loginUser == null) {
            return;
        }
        List<RunHistoryEntity> list = RunHistoryOperator.getRunHistoryEntityByStartTime(HyUserUtil.loginUser.getUserAccount(), key);
        if (list.size() > 0) {
            record = list.get(0);
            startTime = record.getTimeStart();
            runSeconds = record.getRunTime();
            distance = record.getTotalDistance();
            if (record.getLocations() != null) {
                points.addAll(record.getLocations());
            }
            if (record.getHrs() != null) {
                hrs.addAll(record.getHrs());
            }
        }
    }

    protected void initMap() {
        mapView = findViewById(R.id.mapView);
        mapView.setVisibility(View.VISIBLE);
        if (setting.getMapType() == 2) {
            mapView.getMap().setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        BaiduMapManager.getInstance().bindMapView(mapView);
    }

    protected void startLocation() {
        BaiduLocator.getInstance().setCallback(new BaiduLocator.LocationCallback() {
            @Override
            public void handle(double latitude, double longitude, float accuracy, float altitude) {
                onLocation(latitude, longitude, altitude);
            }
        });
        BaiduLocator.getInstance().startLocation(this);
    }

    protected void stopLocation() {
        BaiduLocator.getInstance().setCallback(null);
        BaiduLocator.getInstance().stopLocation();
    }

    /** Draws the track so far; points are "lat,lng,altitude,heart rate,speed". */
    protected void drawRoute() {
        List<LatLng> route = new ArrayList<>();
        for (String point : points) {
            String[] arr = point.split(",");
            route.add(new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1])));
        }
        BaiduMapManager.getInstance().drawRoute(route, SortType.asc);
        if (route.size() > 0) {
            LatLng last = route.get(route.size() - 1);
            BaiduMapManager.getInstance().centerMap(mapView.getMap(), last.latitude, last.longitude);
        }
    }

    /** One fix from the location source; ignored while paused. */
    protected void onLocation(double latitude, double longitude, float altitude) {
        if (paused) {
            return;
        }
        long now = System.currentTimeMillis();
        float speed = 0;
        if (hasLast) {
            float[] result = new float[1];
            Location.distanceBetween(lastLatitude, lastLongitude, latitude, longitude, result);
            distance += result[0];
            if (now > lastFixTime) {
                speed = result[0] * 1000f / (now - lastFixTime);
            }
        }
        hasLast = true;
        lastLatitude = latitude;
        lastLongitude = longitude;
        lastFixTime = now;
        points.add(latitude + "," + longitude + "," + altitude + "," + heartRate + "," + speed);
        PreferenceStore.getInstance(this).setHistoryLocation(latitude, longitude);

        int units = (int) (distance / unitMeters());
        if (units > announcedUnits) {
            announcedUnits = units;
            int every = Math.max(1, (int) setting.getVoiceKM());
            if (setting.getVoiceType() == 1 && setting.isKmEnable() && units % every == 0) {
                SportVoicePlayer.getInstance(getApplicationContext()).playDistance(units - 1);
            }
        }
        checkGoal();
        showFigures();
        drawRoute();
    }

    private static float unitMeters() {
        return UnitUtil.unit_length_Metric ? 1000f : 1609.344f;
    }

    private void onSecond() {
        int every = Math.max(1, (int) setting.getVoiceDuration()) * 60;
        if (setting.getVoiceType() == 2 && setting.isDurationEnable() && runSeconds % every == 0) {
            SportVoicePlayer.getInstance(getApplicationContext()).playMinutes(runSeconds / 600 - 1);
        }
        if (runSeconds % 60 == 0) {
            hrs.add(String.valueOf(heartRate));
            save(false);
        }
        checkGoal();
        showFigures();
    }

    private int calorie() {
        float weight = HyUserUtil.loginUser != null ? HyUserUtil.loginUser.getUserWeight() : 60f;
        return (int) SportCalculator.calcRawCalories(weight, (float) (distance / 1000));
    }

    private void checkGoal() {
        if (!haveGoal || goalReached) {
            return;
        }
        boolean reached;
        switch (setting.getGoalType()) {
            case 0:
                float km = setting.getCustomKMValue() != 0 ? setting.getCustomKMValue() : setting.getGoalKMValue();
                reached = km > 0 && distance >= km * 1000;
                break;
            case 1:
                float seconds = setting.getCustomDurationValue() != 0 ? setting.getCustomDurationValue() : setting.getGoalDurationValue();
                reached = seconds > 0 && runSeconds >= seconds;
                break;
            default:
                float cal = setting.getCustomCalValue() != 0 ? setting.getCustomCalValue() : setting.getGoalCalValue();
                reached = cal > 0 && calorie() >= cal;
                break;
        }
        if (reached) {
            goalReached = true;
            SportVoicePlayer.getInstance(getApplicationContext()).playReachGoal();
        }
    }

    protected void showFigures() {
        distanceText.setText(BaiduMapManager.getInstance().formatNumber(String.valueOf(distance / unitMeters())));
        durationText.setText(MusicCommandUtil.formatHms(runSeconds));
        paceText.setText(BaiduMapManager.getInstance().formatDuration(PaceCalculator.calculatePace(distance, runSeconds)));
        heartRateText.setText(heartRate > 0 ? String.valueOf(heartRate) : "--");
        calorieText.setText(String.valueOf(calorie()));
    }

    private void showState() {
        pauseButton.setVisibility(paused ? View.GONE : View.VISIBLE);
        resumeButton.setVisibility(paused ? View.VISIBLE : View.GONE);
        finishButton.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    /** Keeps the run as it stands: unfinished to continue it later, or finished. */
    private void save(boolean finish) {
        if (HyUserUtil.loginUser == null) {
            return;
        }
        String account = HyUserUtil.loginUser.getUserAccount();
        int avgHeartRate = heartRateCount > 0 ? heartRateSum / heartRateCount : 0;
        int pace = PaceCalculator.calculatePace(distance, runSeconds);
        long endTime = System.currentTimeMillis();
        if (record == null || record.getId() == null) {
            record = RunHistoryOperator.addRunHistoryEntityWithFinish(account, avgHeartRate, (int) distance, runSeconds, pace, calorie(),
                    startTime, endTime, new ArrayList<>(points), String.valueOf(sportType), 0, false, finish, 0, "");
        }
        record.setHeartRate(avgHeartRate);
        record.setTotalDistance((int) distance);
        record.setRunTime(runSeconds);
        record.setPace(pace);
        record.setCalorie(calorie());
        record.setTimeEnd(endTime);
        record.setLocations(new ArrayList<>(points));
        record.setHrs(new ArrayList<>(hrs));
        record.setIsFinish(finish);
        RunHistoryOperator.updateHistoryEntity(account, record);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pause:
                paused = true;
                hasLast = false;
                save(false);
                SportVoicePlayer.getInstance(getApplicationContext()).playWorkoutPaused();
                showState();
                break;
            case R.id.tv_resume:
                paused = false;
                SportVoicePlayer.getInstance(getApplicationContext()).playWorkoutRestored();
                showState();
                break;
            case R.id.tv_finish:
                finishRun();
                break;
        }
    }

    private void finishRun() {
        handler.removeCallbacksAndMessages(null);
        stopLocation();
        save(true);
        PreferenceStore.getInstance(this).setRunLastMinuteDistance(0);
        SportVoicePlayer.getInstance(getApplicationContext()).playWorkoutFinished();
        // The band leaves the sport mode that the start put it in.
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null
                && Producter.isIxdeviaDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName())
                && HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            new BleCommandSender(this).sendSportMode(false, sportType);
        }
        new NetworkManager(this).commitRunData();
        Intent intent = traceIntent();
        intent.putExtra("KEY_RUN_TIME", runSeconds);
        intent.putExtra("KEY_RUN_PACE", PaceCalculator.calculatePace(distance, runSeconds));
        intent.putExtra("KEY_RUN_DISTANCE", BaiduMapManager.getInstance().formatNumber(String.valueOf(distance / 1000)));
        intent.putExtra("KEY_RUN_START_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(startTime)));
        intent.putExtra("KEY_RUN_START_TIME_LONG", startTime);
        intent.putExtra("KEY_RUN_SPORT_TYPE", String.valueOf(sportType));
        int goalKm = 0; // the track screens read 0 as no goal
        if (haveGoal && setting.getGoalType() == 0) {
            goalKm = (int) (setting.getCustomKMValue() != 0 ? setting.getCustomKMValue() : setting.getGoalKMValue());
        }
        intent.putExtra("KEY_RUN_SPORT_GOAL", goalKm);
        startActivity(intent);
        finish();
    }

    /** The screen that shows the finished run's track, handed the track points. */
    protected Intent traceIntent() {
        BDLocationTraceActivity.trackPoints = new ArrayList<>(points);
        return new Intent(this, BDLocationTraceActivity.class);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        stopLocation();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(heartRateReceiver);
        super.onDestroy();
    }
}
