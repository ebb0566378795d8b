package com.oblator.base.feverhealthy.bluetooth;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.remind.CallRemindManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** What the phone pushes to a bound band beside the stored settings: the caller of a ringing call, the user's body. */
@RunWith(RobolectricTestRunner.class)
public class BandPushesTest {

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

    /** A logged-in user with the given settings binds the band (command 199). */
    private BandStandIn bound(BandStandIn band, UserSettings settings) throws Exception {
        band.install(Bands.adapter());
        Bands.connector(null);
        // the call reminder is a process-wide singleton; each test app gets its own
        Field instance = CallRemindManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Bands.login(new UserInfo(settings.getUserAccount(), "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(band.name, band.address, "", ""), null), settings);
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
    public void ringingPhoneShowsTheCallerOnTheBand() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        UserSettings settings = new UserSettings("call@example.com");
        settings.setPhoneCallRemind(true);
        BandStandIn band = bound(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:10"), settings);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);

        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        waitFor(() -> band.messages.contains("5550100"), band);

        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // the reminder stops
        waitFor(() -> band.received.contains("03 38 02"), band);
    }

    @Test
    public void pushesHeightAndWeight() throws Exception {
        BandStandIn band = bound(new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:B0"), new UserSettings("body@example.com"));

        sender.sendCommand250();
        deliver();

        waitFor(() -> band.settings.containsKey("AT+USER"), band);
        assertEquals("a,175,070", band.settings.get("AT+USER"));
    }
}
