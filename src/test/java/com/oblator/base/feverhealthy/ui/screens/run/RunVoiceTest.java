package com.oblator.base.feverhealthy.ui.screens.run;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.map.RunningGMapActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        AppStatusManager.getInstance().setAppStatus(2);
        DaoSessionManager.getInstance().setupDatabase(app);
        HyUserUtil.setLoginUser(new UserInfo("voice@a", "Al", UserInfo.SEX_MAN, "1990-05-20", 175, 70, "", "", "", "",
                true, false, null, null));
        UnitUtil.unit_length_Metric = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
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
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(51.5 + i * 0.001);
            fix.setLongitude(-0.1);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locations.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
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
