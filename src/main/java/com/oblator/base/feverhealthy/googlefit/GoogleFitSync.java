package com.oblator.base.feverhealthy.googlefit;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes the logged-in user's data to Google Fit with the last signed-in Google account: a run's
 * distance, and today's heart rates, steps and the current weight.
 */
public class GoogleFitSync {

    private static DataSet newDataSet(Context context, DataType type) {
        return DataSet.create(new DataSource.Builder().setAppPackageName(context).setDataType(type)
                .setType(DataSource.TYPE_RAW).build());
    }

    private static Task<Void> insert(Context context, DataSet dataSet) {
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(dataSet);
    }

    /** The distance of the run that started at startTime (ms). */
    public static void insertRunDistance(Context context, long startTime, OnSuccessListener success, OnFailureListener failure) {
        List<RunHistoryEntity> runs = RunHistoryOperator.getRunHistoryEntityByTimeStart(HyUserUtil.loginUser.getUserAccount(), startTime);
        if (runs.isEmpty()) {
            failure.onFailure(new IllegalArgumentException("no run started at " + startTime));
            return;
        }
        RunHistoryEntity run = runs.get(0);
        DataSet dataSet = newDataSet(context, DataType.TYPE_DISTANCE_DELTA);
        DataPoint point = dataSet.createDataPoint().setTimeInterval(run.getTimeStart(), run.getTimeEnd(), TimeUnit.MILLISECONDS)
                .setFloatValues(run.getTotalDistance());
        dataSet.add(point);
        insert(context, dataSet).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    public static void insertHeartRate(Context context) {
        List<DataHeartRate> rates = new HeartRateDataOperator(context).getHeartRateContent(HyUserUtil.loginUser.getUserAccount(), new Date(), false);
        if (rates == null || rates.isEmpty()) {
            return;
        }
        DataSet dataSet = newDataSet(context, DataType.TYPE_HEART_RATE_BPM);
        for (DataHeartRate rate : rates) {
            dataSet.add(dataSet.createDataPoint().setTimestamp(rate.getTime().getStartTime().getTime(), TimeUnit.MILLISECONDS)
                    .setFloatValues(rate.getHeartRateValue()));
        }
        log(insert(context, dataSet), "heart rate");
    }

    public static void insertSteps(Context context) {
        DataHistorySports today = new SportsHistoryDataOperator(context).getHistorySportsByDay(HyUserUtil.loginUser.getUserAccount(), new Date());
        if (today == null || today.getTotalSportsSteps() <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        DataSet dataSet = newDataSet(context, DataType.TYPE_STEP_COUNT_DELTA);
        dataSet.add(dataSet.createDataPoint().setTimeInterval(startOfDay(now), now, TimeUnit.MILLISECONDS)
                .setIntValues(today.getTotalSportsSteps()));
        log(insert(context, dataSet), "steps");
    }

    public static void insertWeight(Context context) {
        DataSet dataSet = newDataSet(context, DataType.TYPE_WEIGHT);
        dataSet.add(dataSet.createDataPoint().setTimestamp(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .setFloatValues(HyUserUtil.loginUser.getUserWeight()));
        log(insert(context, dataSet), "weight");
    }

    private static long startOfDay(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void log(Task<Void> task, final String what) {
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                HyLog.e("google fit insert " + what + " failed: " + e);
            }
        });
    }
}
