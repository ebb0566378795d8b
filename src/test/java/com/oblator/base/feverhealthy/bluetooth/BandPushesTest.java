package com.oblator.base.feverhealthy.bluetooth;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.oblator.base.feverhealthy.remind.CallRemindManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** What the phone pushes to a bound band beside the stored settings: the caller of a ringing call, the user's body. */
@RunWith(RobolectricTestRunner.class)
public class BandPushesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BleCommandSender sender = new BleCommandSender(app);
    @Rule
    public final Bands.Service service = new Bands.Service();

    /** A logged-in user with the given settings binds the band (command 199). */
    private BandStandIn bound(BandStandIn band, UserSettings settings) throws Exception {
        // the call reminder is a process-wide singleton; each test app gets its own
        Field instance = CallRemindManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return service.connect(Bands.inRangeAndBound(band, settings));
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

        sender.sendUserHeightWeight();
        service.deliver();

        waitFor(() -> band.settings.containsKey("AT+USER"), band);
        assertEquals("a,175,070", band.settings.get("AT+USER"));
    }
}
