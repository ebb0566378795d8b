package com.oblator.base.feverhealthy.ui.screens.dial;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.DialActivity;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** Choosing a built-in dial sends its zero-based index to the band and stores the one-based choice. */
@RunWith(RobolectricTestRunner.class)
public class BuiltInDialTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HyBluetoothLoaderService> service;
    private int startId;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        HyUserUtil.loginUser = null;
    }

    /** Starts every command the app has queued for the service. */
    private void deliver() {
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(HyBluetoothLoaderService.class, next).create();
                service.startCommand(0, ++startId);
            } else {
                service.withIntent(next).startCommand(0, ++startId);
            }
        }
    }

    @Test
    public void choosingADialSendsItToTheBand() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX11", "11:22:33:44:55:82").install(Bands.adapter());
        Bands.connector(null);
        UserInfo user = new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(band.name, band.address, "", ""), null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);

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

        DialActivity dials = Robolectric.buildActivity(DialActivity.class).setup().get();
        deliver();
        band.received.clear();

        dials.findViewById(R.id.dial_three_ly).performClick();
        deliver();
        waitFor(() -> band.received.contains("2"), band);
        assertEquals(3, PreferenceStore.getInstance(app).getDialCheck());
    }
}
