package com.oblator.base.feverhealthy.ui.screens.run;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How the run and plan tests start: the app past its start screen, a runner, the phone's GPS and a shared image. */
public final class RunScreens {
    private RunScreens() {
    }

    /** The app as the start screen leaves it, the privacy choices made (MyApplication.initSDK starts Fresco). */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        DaoSessionManager.getInstance().setupDatabase(app);
        return app;
    }

    /** Starts the app with the runner of this account logged in. */
    public static Application login(String account) {
        Application app = start();
        HyUserUtil.setLoginUser(user(account));
        return app;
    }

    public static UserInfo user(String account) {
        return new UserInfo(account, "Al", UserInfo.SEX_MAN, "1990-05-20", 175, 70, "", "", "", "",
                true, false, null, null);
    }

    /** Metric units, the location permission (and any other given) granted and the phone's GPS on. */
    static ShadowLocationManager gps(Application app, String... permissions) {
        UnitUtil.unit_length_Metric = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).grantPermissions(permissions);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** A GPS fix at this place, then the given time passes. */
    static void fix(ShadowLocationManager locations, double latitude, double longitude, Duration then) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(then);
    }

    static void assertImageSentToWechat(Application app) {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
