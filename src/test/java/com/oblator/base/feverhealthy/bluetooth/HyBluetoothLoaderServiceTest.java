package com.oblator.base.feverhealthy.bluetooth;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import band.host.BandStandIn;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.blelab.Bands;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** The screens' commands, as BleCommandSender starts them, through the service to the IXDEVIA band. */
@RunWith(RobolectricTestRunner.class)
public class HyBluetoothLoaderServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BleCommandSender sender = new BleCommandSender(app);
    @Rule
    public final Bands.Service service = new Bands.Service();

    /** Scan and bind: command 199 names the band; the service connects it. */
    private BandStandIn bound(String address) throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", address).install(Bands.adapter());
        Bands.connector(null);
        return service.connect(band);
    }

    @Test
    public void bindsTheNamedBand() throws Exception {
        bound("11:22:33:44:55:70");
    }

    @Test
    public void pushesTheStepGoal() throws Exception {
        BandStandIn band = bound("11:22:33:44:55:71");

        sender.sendStepGoal(8000);
        service.deliver();
        waitFor(() -> band.settings.containsKey("AT+DEST"), band);

        assertEquals("8000", band.settings.get("AT+DEST"));
    }

    @Test
    public void findsTheBand() throws Exception {
        BandStandIn band = bound("11:22:33:44:55:72");

        sender.sendFindBand();
        service.deliver();

        waitFor(() -> band.received.contains("AT+FINDBT=1"), band);
    }

    @Test
    public void forwardsANotification() throws Exception {
        BandStandIn band = bound("11:22:33:44:55:73");

        sender.sendMessageRemind(1, "Hello", 3);
        service.deliver();
        waitFor(() -> band.settings.containsKey("AT+PUSH"), band);

        // the language test's pattern is blank (hidden), so every text counts as language 1
        assertEquals("1,,0,3", band.settings.get("AT+PUSH"));
    }

    @Test
    public void storesABodyFatMeasurementFromTheScale() throws Exception {
        BandStandIn scale = new BandStandIn(BandStandIn.Kind.SCALE, "HS10", "AA:BB:CC:DD:EE:02");
        scale.measurements.add(new long[]{new Date().getTime() / 1000L - 3600, 725, 480});
        scale.install(Bands.adapter());
        sender.sendConnectScale(scale.address);
        HyUserUtil.loginUser = new UserInfo("scale@example.com");
        service.deliver();

        ScaleDataOperator stored = new ScaleDataOperator(app);
        waitFor(() -> !stored.getUnSelectedData("scale@example.com").isEmpty(), scale);

        ScaleSelectData row = stored.getUnSelectedData("scale@example.com").get(0);
        assertEquals(72.5f, row.getWeight(), 0.01f);
        assertEquals(480, row.getImpedance());
    }
}
