package com.oblator.base.feverhealthy.bluetooth;

import android.Manifest;
import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** The service connects the bound band when it starts, and again after the band drops out. */
@RunWith(RobolectricTestRunner.class)
public class BandReconnectTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void connectsTheBoundBandAndReconnectsAfterADrop() throws Exception {
        BandStandIn band = Bands.inRangeAndBound(new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:A0"),
                new UserSettings("drop@example.com"));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        List<Integer> states = Bands.connectStates();
        // started as the app starts it, the service connects the bound band by itself
        service.start();
        waitFor(() -> {
            service.deliver();
            return states.contains(2);
        }, band);
        states.clear();

        band.goAway();

        // the scan finds the band and asks the service to connect it (command 199)
        waitFor(() -> {
            service.deliver();
            return states.contains(2);
        }, band);
        assertEquals(states.toString(), 4, (int) states.get(0));
    }
}
