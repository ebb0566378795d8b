package com.oblator.base.feverhealthy.bluetooth;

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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** Stored settings that BleCommandSender asks the service to push to a bound IXDEVIA band. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BleCommandSender sender = new BleCommandSender(app);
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

    /** A logged-in user bound to a connected HX03 band, with the given settings stored. */
    private BandStandIn bound(String address, UserSettings settings) throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", address).install(Bands.adapter());
        Bands.connector(null);
        UserInfo user = new UserInfo(settings.getUserAccount(), "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(band.name, band.address, "", ""), null);
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(settings);
        HyUserUtil.setLoginUser(user);

        List<Integer> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("ixdevia_broad_cast_event1", -1));
            }
        }, new IntentFilter("ixdevia_connect_state"));
        HyBluetoothLoaderService.setWhoConnect(5002);
        sender.sendStringPairTwo199(band.name, band.address);
        deliver();
        waitFor(() -> states.contains(2), band);
        return band;
    }

    @Test
    public void pushesTheStoredAlarm() throws Exception {
        UserSettings settings = new UserSettings("alarm@example.com");
        settings.setAlarms(Collections.singletonList(new IxdeviaAlarm(true, "0111110", "0730", "work")));
        BandStandIn band = bound("11:22:33:44:55:90", settings);

        sender.sendValue202(1);
        deliver();
        waitFor(() -> band.settings.containsKey("AT+ALARM"), band);

        // slot 00, the time, then Sunday-first weekdays with the enable bit as hex (0111110 1 = 7D)
        assertEquals("0007307D", band.settings.get("AT+ALARM"));
    }
}
