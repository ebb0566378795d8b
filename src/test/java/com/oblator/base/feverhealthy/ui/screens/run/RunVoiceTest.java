package com.oblator.base.feverhealthy.ui.screens.run;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.map.RunningGMapActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static com.oblator.base.feverhealthy.ui.screens.run.RunStartTest.played;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice prompts of a run with the default settings: English, at every kilometre. */
@RunWith(RobolectricTestRunner.class)
public class RunVoiceTest {
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RunScreens.login("voice@a");
        locations = RunScreens.gps(app);
    }

    @Test
    public void eachKilometrePassedIsAnnouncedOnce() throws Exception {
        RunPreActivity countdown = Robolectric.buildActivity(RunPreActivity.class,
                new Intent(app, RunPreActivity.class).putExtra("sportType", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent running = shadowOf(countdown).getNextStartedActivity();
        Robolectric.buildActivity(RunningGMapActivity.class, running).setup();

        // 21 fixes 0.001 degree (about 111 m) apart: 2.2 km north.
        for (int i = 0; i <= 20; i++) {
            RunScreens.fix(locations, 51.5 + i * 0.001, -0.1, Duration.ofSeconds(30));
            if (i == 8) {
                assertFalse("announced before the first kilometre", played(R.raw.sound_1km_en));
            }
        }
        assertTrue(played(R.raw.sound_1km_en));
        assertTrue(played(R.raw.sound_2km_en));
        assertFalse(played(R.raw.sound_3km_en));
        // By distance, the minutes are not announced (10.5 minutes run).
        assertFalse(played(R.raw.sound_10munites_en));
    }
}
