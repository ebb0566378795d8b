package com.oblator.base.feverhealthy.ui.screens.run;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.map.RunningGMapActivity;
import com.oblator.base.feverhealthy.ui.Activities.NoticeActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import ixdevia.blelab.Bands;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import band.host.BandStandIn;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bound band's live heart rate on the run screen: the run puts the band in sport mode. */
@RunWith(RobolectricTestRunner.class)
public class RunHeartRateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void theBandsHeartRateIsShownAndItsAverageStored() throws Exception {
        Fresco.initialize(app);
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        DaoSessionManager.getInstance().setupDatabase(app);
        UnitUtil.unit_length_Metric = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A user bound to a connected HX03 band.
        BandStandIn band = service.connect(Bands.inRangeAndBound(
                new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:A1"), new UserSettings("heart@a")));

        // Started from the notice that the run page shows.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        notice.findViewById(R.id.btn_continue).performClick();
        service.deliver();
        waitFor(() -> band.settings.containsKey("AT+RUN"), band);
        assertEquals("1", band.settings.get("AT+RUN"));

        Intent pre = shadowOf(notice).getNextStartedActivity();
        RunPreActivity countdown = Robolectric.buildActivity(RunPreActivity.class, pre).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RunningGMapActivity run = Robolectric.buildActivity(RunningGMapActivity.class,
                shadowOf(countdown).getNextStartedActivity()).setup().get();
        TextView heartRate = run.findViewById(R.id.tv_heart_rate);
        waitFor(() -> heartRate.getText().toString().equals("72"), band);
        band.heartRate = 96;
        waitFor(() -> heartRate.getText().toString().equals("96"), band);

        run.findViewById(R.id.tv_pause).performClick();
        run.findViewById(R.id.tv_finish).performClick();
        RunHistoryEntity stored = RunHistoryOperator.getAllRunningHistory().get(0);
        assertTrue("average " + stored.getHeartRate(), stored.getHeartRate() > 72 && stored.getHeartRate() < 96);
        // The band leaves sport mode.
        service.deliver();
        waitFor(() -> "0".equals(band.settings.get("AT+RUN")), band);
    }
}
