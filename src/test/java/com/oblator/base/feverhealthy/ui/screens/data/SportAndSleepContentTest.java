package com.oblator.base.feverhealthy.ui.screens.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.SleepContentActivity;
import com.oblator.base.feverhealthy.ui.Activities.SportContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SleepContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's sport by hour and kind, and the button that turns it into last night's sleep. */
@RunWith(RobolectricTestRunner.class)
public class SportAndSleepContentTest extends DataTab {
    @Test
    public void todaysRunAndWalkThenLastNight() {
        storeUser("HW02 Plus");
        SportsDataOperator sports = new SportsDataOperator(app);
        sports.insertSports(new DataSports(ACCOUNT, new DataTime(today(60), today(70)), 1000, 2, false));
        sports.insertSports(new DataSports(ACCOUNT, new DataTime(today(120), today(150)), 900, 1, false));
        new SportsHistoryDataOperator(app).insertHistorySports(new DataHistorySports(ACCOUNT, new Date(),
                false, 0, 0, 0, 0, 0, 0, 1900, 40));
        Date bed = new Date(today(0).getTime() - 60 * 60 * 1000L);
        Date up = today(40);
        new SleepDataOperator(app).insertSleep(new DataSleep(ACCOUNT,
                new SleepContent(bed, "11,12,12,1,11,11,12,11,12,11", up), new DataTime(bed, up), false, 50, 40, 10, 90));
        HeartRateDataOperator rates = new HeartRateDataOperator(app);
        for (int minute : new int[]{10, 20, 30}) {
            Date at = today(minute);
            rates.insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(at, at), 201, 50 + minute, false));
        }

        // Nothing in the app opens the sport screen but the sleep screen's button; it starts as declared.
        SportContentActivity sport = Robolectric.buildActivity(SportContentActivity.class,
                new Intent(app, SportContentActivity.class)).setup().get();
        // 175 cm strides 0.726 m: 1900 steps make 1.38 km, the run's 1000 steps 726 m, the walk's 900 steps 654 m
        assertEquals("1900", text(sport, R.id.sports_content_steps));
        assertEquals("1.38", text(sport, R.id.sports_content_distance));
        assertEquals("40", text(sport, R.id.sports_content_duration));
        assertEquals("1900", text(sport, R.id.sport_today_step));
        assertEquals("726", text(sport, R.id.tv_sport_run_dis));
        assertEquals("654", text(sport, R.id.tv_sport_walk_dis));
        assertEquals("10", text(sport, R.id.tv_sport_run_min));
        assertEquals("30", text(sport, R.id.tv_sport_walk_min));
        assertEquals("30", text(sport, R.id.tv_sport_o2_min));
        assertEquals("40", text(sport, R.id.tv_sport_rest_min));

        sport.findViewById(R.id.ib_toSleep).performClick();
        assertTrue(sport.isFinishing());
        Intent next = shadowOf(sport).getNextStartedActivity();
        SleepContentActivity sleep = Robolectric.buildActivity(SleepContentActivity.class, next).setup().get();
        String h = app.getString(R.string.h), m = app.getString(R.string.time_m);
        assertEquals("1" + h + "40" + m, text(sleep, R.id.sleep_time));
        assertEquals("0" + h + "40" + m, text(sleep, R.id.tv_deep_sleep));
        assertEquals("0" + h + "50" + m, text(sleep, R.id.tv_light_sleep));
        assertEquals("70bpm", text(sleep, R.id.tv_dream));
    }

    @Test
    public void theLastHeartRateOfTheNightShowsTheLastSleepStage() {
        storeUser("HW02 Plus");
        // Three 10-minute slots (deep, light, awake) and a heart rate every 5 minutes: more points than slots.
        Date bed = today(10), up = today(40);
        new SleepDataOperator(app).insertSleep(new DataSleep(ACCOUNT,
                new SleepContent(bed, "12,11,1", up), new DataTime(bed, up), false, 10, 10, 10, 30));
        HeartRateDataOperator rates = new HeartRateDataOperator(app);
        for (int minute = 10; minute < 40; minute += 5) {
            Date at = today(minute);
            rates.insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(at, at), 201, 60, false));
        }

        SleepContentActivity sleep = Robolectric.buildActivity(SleepContentActivity.class).setup().get();
        LineChart line = sleep.findViewById(R.id.lineChart);
        line.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        line.layout(0, 0, 600, 200);
        line.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));
        line.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 590, 100, 0)); // the last point
        assertEquals(app.getString(R.string.sleep_day_sober), text(sleep, R.id.title_type));
    }
}
