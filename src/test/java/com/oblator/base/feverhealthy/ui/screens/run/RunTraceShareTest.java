package com.oblator.base.feverhealthy.ui.screens.run;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.map.BDLocationTraceActivity;
import com.oblator.base.feverhealthy.map.RunningActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finished run's track screen shares its map and figures to the chosen client. */
@RunWith(RobolectricTestRunner.class)
public class RunTraceShareTest {

    @Test
    public void theFinishedRunIsSharedToWechat() {
        Application app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(2);
        MyApplication.getInstance().initSDK();
        DaoSessionManager.getInstance().setupDatabase(app);
        HyUserUtil.setLoginUser(new UserInfo("trace@a", "Al", UserInfo.SEX_MAN, "1990-05-20", 175, 70, "", "", "", "",
                true, false, null, null));
        UnitUtil.unit_length_Metric = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName client = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
        pm.addActivityIfNotPresent(client);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(client, launcher);

        RunningActivity run = Robolectric.buildActivity(RunningActivity.class,
                new Intent(app, RunningActivity.class).putExtra("sportType", 0)).setup().get();
        for (int i = 0; i < 5; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.5 + i * 0.001);
            fix.setLongitude(113.9);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locations.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        run.findViewById(R.id.tv_pause).performClick();
        run.findViewById(R.id.tv_finish).performClick();

        BDLocationTraceActivity trace = Robolectric.buildActivity(BDLocationTraceActivity.class,
                shadowOf(run).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        trace.findViewById(R.id.sports_detail_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment platforms = (DialogFragment) trace.getSupportFragmentManager().findFragmentByTag("fix_type");
        platforms.getView().findViewById(R.id.rl_share_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
