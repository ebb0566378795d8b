package com.oblator.base.feverhealthy.bluetooth;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.hyUtils.findPhone.SoundPoolServer;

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

/** The band's find-phone key makes the phone ring and vibrate. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HyBluetoothLoaderService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void bandKeyRingsThePhone() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:C0").install(Bands.adapter());
        Bands.connector(null);
        Bands.login(new UserInfo("find@example.com", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(band.name, band.address, "", ""), null), new UserSettings("find@example.com"));
        List<Integer> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("ixdevia_broad_cast_event1", -1));
            }
        }, new IntentFilter("ixdevia_connect_state"));
        HyBluetoothLoaderService.setWhoConnect(5002);
        new BleCommandSender(app).sendStringPairTwo199(band.name, band.address);
        service = Robolectric.buildService(HyBluetoothLoaderService.class, Shadows.shadowOf(app).getNextStartedService()).create();
        service.startCommand(0, 1);
        waitFor(() -> states.contains(2), band);

        band.press("NT+BEEP");

        Vibrator vibrator = app.getSystemService(Vibrator.class);
        waitFor(() -> Shadows.shadowOf(vibrator).getMilliseconds() == 800, band);
        waitFor(() -> Shadows.shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> SoundPoolServer.PLAY_ACTION.equals(i.getAction())), band);
    }
}
