package com.oblator.base.feverhealthy.ui.screens.run;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.map.RunningGMapActivity;
import com.oblator.base.feverhealthy.ui.Activities.NoticeActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import band.host.BandStandIn;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bound band's live heart rate on the run screen: the run puts the band in sport mode. */
@RunWith(RobolectricTestRunner.class)
public class RunHeartRateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HyBluetoothLoaderService> service;
    private int startId;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Hands the service each command the app started it with. */
    private void deliver() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(HyBluetoothLoaderService.class, next).create();
                service.startCommand(0, ++startId);
            } else {
                service.withIntent(next).startCommand(0, ++startId);
            }
        }
    }

    @Test
    public void theBandsHeartRateIsShownAndItsAverageStored() throws Exception {
        Fresco.initialize(app);
        AppStatusManager.getInstance().setAppStatus(2);
        DaoSessionManager.getInstance().setupDatabase(app);
        UnitUtil.unit_length_Metric = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A user bound to a connected HX03 band.
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:A1").install(Bands.adapter());
        Bands.connector(null);
        UserInfo user = new UserInfo("heart@a", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(band.name, band.address, "", ""), null);
        UserSettings settings = new UserSettings(user.getUserAccount());
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(settings);
        HyUserUtil.setLoginUser(user);
        HySettingsUtils.setUserSettings(settings);
        List<Integer> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("ixdevia_broad_cast_event1", -1));
            }
        }, new IntentFilter("ixdevia_connect_state"));
        HyBluetoothLoaderService.setWhoConnect(5002);
        new BleCommandSender(app).sendStringPairTwo199(band.name, band.address);
        deliver();
        waitFor(() -> states.contains(2), band);

        // Started from the notice that the run page shows.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        notice.findViewById(R.id.btn_continue).performClick();
        deliver();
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
        deliver();
        waitFor(() -> "0".equals(band.settings.get("AT+RUN")), band);
    }
}
