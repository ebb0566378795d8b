package com.oblator.base.feverhealthy.ui.screens.run;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunSportSettingModel;
import com.oblator.base.feverhealthy.map.RunSettingActivity;
import com.oblator.base.feverhealthy.map.RunSettingGoalActivity;
import com.oblator.base.feverhealthy.map.RunSettingGoalCustomActivity;
import com.oblator.base.feverhealthy.map.RunSettingHeartActivity;
import com.oblator.base.feverhealthy.map.RunSettingMapActivity;
import com.oblator.base.feverhealthy.map.RunSettingSpeechActivity;
import com.oblator.base.feverhealthy.map.RunSettingSpeechTypeActivity;
import com.oblator.base.feverhealthy.map.RunningActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.weigan.loopview.LoopView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static com.oblator.base.feverhealthy.ui.screens.run.RunStartTest.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run settings, each set on its screen, stored, and read back by the screens and the run (on the China map). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RunSettingsTest {
    private Application app;
    private ShadowLocationManager locations;
    private int fixes;

    @Before
    public void setUp() {
        app = RunScreens.start();
        UserInfo user = RunScreens.user("settings@a");
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(new UserSettings(user.getUserAccount()));
        HyUserUtil.setLoginUser(user);
        // The store outlives a test: each begins with the default settings.
        PreferenceStore.getInstance(app).saveRunSportSettings(new RunSportSettingModel());
        locations = RunScreens.gps(app);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    /** Opens the screen that the given one started next. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** A finger's tap on a check box (the screens act on pressed boxes only). */
    private static void tap(Activity screen, int box) {
        CheckBox view = screen.findViewById(box);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** Drags the wheel the given number of items on. */
    private static void turn(LoopView wheel, int items) {
        float item = Math.max(1, wheel.getHeight()) / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, -items * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, -items * item, 0));
    }

    private static DialogFragment picker(FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fix_type");
    }

    /** The countdown with the given extras, then the run screen it opens. */
    private Activity run(Intent pre) {
        RunPreActivity countdown = open(RunPreActivity.class, pre);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return next(countdown, RunningActivity.class);
    }

    /** Walks north, one fix each 0.001 degree (about 111 m) every interval. */
    private void walk(int count, Duration interval) {
        for (int i = 0; i < count; i++, fixes++) {
            RunScreens.fix(locations, 22.5 + fixes * 0.001, 113.9, interval);
        }
    }

    @Test
    public void chineseVoiceEveryTenMinutesIsWhatTheRunSays() throws Exception {
        RunSettingActivity menu = open(RunSettingActivity.class, null);
        menu.findViewById(R.id.tv_setting_speech).performClick();
        RunSettingSpeechActivity speech = next(menu, RunSettingSpeechActivity.class);
        speech.findViewById(R.id.rl_sport_speech).performClick();
        RunSettingSpeechTypeActivity type = next(speech, RunSettingSpeechTypeActivity.class);
        tap(type, R.id.checkbox_zh);
        assertFalse(((CheckBox) type.findViewById(R.id.checkbox_en)).isChecked());

        // Back on the speech screen: broadcast by time (the second kind), the first interval (10 min).
        speech = open(RunSettingSpeechActivity.class, null);
        assertEquals(app.getString(R.string.run_setting_language_cn),
                ((TextView) speech.findViewById(R.id.tv_run_speech_type)).getText().toString());
        speech.findViewById(R.id.rl_broadcast_frequency).performClick();
        DialogFragment frequency = picker(speech);
        turn(frequency.getView().findViewById(R.id.loopView), 1);
        frequency.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("10.0" + app.getString(R.string.min),
                ((TextView) open(RunSettingSpeechActivity.class, null).findViewById(R.id.tv_frequency_type)).getText().toString());

        run(new Intent(app, RunPreActivity.class));
        assertTrue(played(R.raw.workout_start_cn));
        walk(12, Duration.ofSeconds(50));
        assertTrue(played(R.raw.minutes10_cn));
        assertFalse(played(R.raw.km1_cn));
    }

    @Test
    public void aCustomDistanceGoalIsOfferedAndTheRunAnnouncesReachingIt() throws Exception {
        RunSettingGoalActivity goals = open(RunSettingGoalActivity.class, null);
        goals.findViewById(R.id.vp_setting_goal).findViewById(R.id.tv_custom).performClick();
        RunSettingGoalCustomActivity custom = next(goals, RunSettingGoalCustomActivity.class);
        ((TextView) custom.findViewById(R.id.et_distance_1)).setText("0.3");
        custom.findViewById(R.id.tv_save).performClick();
        assertTrue(custom.isFinishing());

        goals = open(RunSettingGoalActivity.class, null);
        assertEquals("0.3 ", ((TextView) goals.findViewById(R.id.vp_setting_goal).findViewById(R.id.tv_current_value)).getText().toString());
        goals.findViewById(R.id.tv_start).performClick();
        Intent pre = shadowOf(goals).getNextStartedActivity();
        assertTrue(pre.getBooleanExtra("HAVE_KEY_GOAL", false));

        run(pre);
        walk(3, Duration.ofSeconds(30));
        assertFalse(played(R.raw.reach_goal_en));
        walk(2, Duration.ofSeconds(30));
        assertTrue(played(R.raw.reach_goal_en));
    }

    @Test
    public void theSatelliteMapIsTheRunsMap() {
        RunSettingMapActivity map = open(RunSettingMapActivity.class, null);
        tap(map, R.id.checkbox_satellite);
        assertFalse(((CheckBox) map.findViewById(R.id.checkbox_plane)).isChecked());
        assertTrue(((CheckBox) open(RunSettingMapActivity.class, null).findViewById(R.id.checkbox_satellite)).isChecked());

        Activity running = run(new Intent(app, RunPreActivity.class));
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, ((MapView) running.findViewById(R.id.mapView)).getMap().getMapType());
    }

    @Test
    public void theJapaneseVoicePackageIsNamedOnTheSpeechScreen() {
        tap(open(RunSettingSpeechTypeActivity.class, null), R.id.checkbox_ja);
        assertEquals(app.getString(R.string.run_setting_language_ja),
                ((TextView) open(RunSettingSpeechActivity.class, null).findViewById(R.id.tv_run_speech_type)).getText().toString());
    }

    @Test
    public void theHeartRateWarningIsStoredWithItsLimit() {
        RunSettingHeartActivity heart = open(RunSettingHeartActivity.class, null);
        tap(heart, R.id.checkbox_heart_remind);
        heart.findViewById(R.id.rl_heart_remind_value).performClick();
        DialogFragment limit = picker(heart);
        turn(limit.getView().findViewById(R.id.loopView), -1);  // 160 -> 155 bpm
        limit.getView().findViewById(R.id.tv_confirm).performClick();

        UserSettings stored = new SettingDataOperator(app).getUserSettings("settings@a");
        assertTrue(stored.isSportHeartRateState());
        assertEquals(155, stored.getSportMaxHeartRate());
        RunSettingHeartActivity again = open(RunSettingHeartActivity.class, null);
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_heart_remind)).isChecked());
        assertEquals("155", ((TextView) again.findViewById(R.id.tv_remind_value)).getText().toString());
    }
}
