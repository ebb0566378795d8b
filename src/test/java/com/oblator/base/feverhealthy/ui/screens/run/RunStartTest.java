package com.oblator.base.feverhealthy.ui.screens.run;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.map.GoogleLocationTraceActivity;
import com.oblator.base.feverhealthy.map.RunningGMapActivity;
import com.oblator.base.feverhealthy.sound.SoundPlayer;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.adapter.MyPagerAdapter;
import com.oblator.base.feverhealthy.ui.fragment.FragmentTrainingNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A run prepared and started from the training tab, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class RunStartTest {
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RunScreens.login("start@a");
        locations = RunScreens.gps(app, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    static SoundPool sounds() throws Exception {
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(SoundPlayer.getInstance());
    }

    /** True when the app loaded the clip: it plays once its load completes. */
    static boolean played(int clip) throws Exception {
        try {
            shadowOf(sounds()).notifyResourceLoaded(clip, true);
        } catch (IllegalArgumentException neverLoaded) {
            return false;
        }
        return shadowOf(sounds()).wasResourcePlayed(clip);
    }

    @Test
    public void startOnTheRunPageCountsDownAnnouncesAndTracksTheRun() throws Exception {
        long day = System.currentTimeMillis() - 86_400_000L;
        RunHistoryOperator.addRunHistoryEntity("start@a", 140, 5234, 1800, 344, 320, day, day + 1_800_000L, null, "0", 0, false, "");
        RunHistoryOperator.addRunHistoryEntity("start@a", 110, 2000, 1500, 750, 90, day + 3_600_000L, day + 5_100_000L, null, "1", 0,
                false, "");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ViewPager tabs = main.getMainViewPager();
        tabs.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTrainingNew training = (FragmentTrainingNew) ((MyPagerAdapter) tabs.getAdapter()).getItem(2);
        ViewPager pages = training.getView().findViewById(R.id.main_training_viewpager);
        Fragment runPage = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        // The run page shows the distance of all runs so far (walks aside).
        assertEquals("5.23", ((TextView) runPage.getView().findViewById(R.id.tv_distance)).getText().toString());
        runPage.getView().findViewById(R.id.training_begin_bt).performClick();

        Intent pre = shadowOf(main).getNextStartedActivity();
        assertEquals(RunPreActivity.class.getName(), pre.getComponent().getClassName());
        assertEquals(0, pre.getIntExtra("sportType", -1));

        RunPreActivity countdown = Robolectric.buildActivity(RunPreActivity.class, pre).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(countdown.isFinishing());
        assertTrue(played(R.raw.workout_start_en));
        Intent running = shadowOf(countdown).getNextStartedActivity();
        assertEquals(RunningGMapActivity.class.getName(), running.getComponent().getClassName());

        RunningGMapActivity run = Robolectric.buildActivity(RunningGMapActivity.class, running).setup().get();
        for (int i = 0; i < 3; i++) {
            RunScreens.fix(locations, 51.5 + i * 0.001, -0.1, Duration.ofSeconds(10));
        }
        assertEquals("0.22", ((TextView) run.findViewById(R.id.tv_distance)).getText().toString());

        // Finished: the run's summary on the Google map.
        run.findViewById(R.id.tv_pause).performClick();
        run.findViewById(R.id.tv_finish).performClick();
        Intent trace = shadowOf(run).getNextStartedActivity();
        assertEquals(GoogleLocationTraceActivity.class.getName(), trace.getComponent().getClassName());
        GoogleLocationTraceActivity summary = Robolectric.buildActivity(GoogleLocationTraceActivity.class, trace).setup().get();
        assertEquals("0.22", ((TextView) summary.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("a run without a goal shows none", View.GONE, summary.findViewById(R.id.ll_goal_view).getVisibility());
    }

    @Test
    public void anUnfinishedRunIsOfferedOnTheTrainingTabAndContinued() {
        long start = (System.currentTimeMillis() - 600_000L) / 1000 * 1000;
        List<String> track = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            track.add((51.5 + i * 0.001) + ",-0.1,0,0,3.0");
        }
        // A ride (type 3), offered while the run tab is the one selected.
        RunHistoryOperator.addRunHistoryEntityWithFinish("start@a", 0, 333, 300, 900, 20, start, start + 300_000L, track,
                "3", 0, false, false, 0, "");

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        main.getMainViewPager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent pre = shadowOf(main).getNextStartedActivity();
        assertEquals(RunPreActivity.class.getName(), pre.getComponent().getClassName());
        assertEquals("the ride goes on as a ride", 3, pre.getIntExtra("sportType", -1));
        RunPreActivity countdown = Robolectric.buildActivity(RunPreActivity.class, pre).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ActivityController<RunningGMapActivity> run = Robolectric.buildActivity(RunningGMapActivity.class,
                shadowOf(countdown).getNextStartedActivity()).setup();
        assertEquals("0.33", ((TextView) run.get().findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("00:05:00", ((TextView) run.get().findViewById(R.id.tv_duration)).getText().toString());
        run.pause().stop().destroy(); // the phone's location stays the process's: let go of it
    }
}
