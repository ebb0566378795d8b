package com.oblator.base.feverhealthy.bluetooth;

import android.app.Application;
import android.os.Vibrator;

import com.oblator.base.feverhealthy.hyUtils.findPhone.SoundPoolServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;

/** The band's find-phone key makes the phone ring and vibrate. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void bandKeyRingsThePhone() throws Exception {
        BandStandIn band = service.connect(Bands.inRangeAndBound(
                new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:C0"), new UserSettings("find@example.com")));

        band.press("NT+BEEP");

        Vibrator vibrator = app.getSystemService(Vibrator.class);
        waitFor(() -> Shadows.shadowOf(vibrator).getMilliseconds() == 800, band);
        waitFor(() -> Shadows.shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> SoundPoolServer.PLAY_ACTION.equals(i.getAction())), band);
    }
}
