package com.oblator.base.feverhealthy.bluetooth;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** The service connects the bound band when it starts, and again after the band drops out. */
@RunWith(RobolectricTestRunner.class)
public class BandReconnectTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HyBluetoothLoaderService> service;
    private int startId;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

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
    public void connectsTheBoundBandAndReconnectsAfterADrop() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:A0").install(Bands.adapter());
        Bands.connector(null);
        Bands.login(new UserInfo("drop@example.com", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(band.name, band.address, "", ""), null), new UserSettings("drop@example.com"));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        List<Integer> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("ixdevia_broad_cast_event1", -1));
            }
        }, new IntentFilter("ixdevia_connect_state"));
        // started as the app starts it, the service connects the bound band by itself
        service = Robolectric.buildService(HyBluetoothLoaderService.class).create();
        service.startCommand(0, ++startId);
        waitFor(() -> {
            deliver();
            return states.contains(2);
        }, band);
        states.clear();

        band.goAway();

        // the scan finds the band and asks the service to connect it (command 199)
        waitFor(() -> {
            deliver();
            return states.contains(2);
        }, band);
        assertEquals(states.toString(), 4, (int) states.get(0));
    }
}
