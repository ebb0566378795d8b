package ixdevia.blelab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.host.BandStandIn;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The IXDEVIA band: connect through the stand-in, then each job's command and the band's reply. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectorTest {

    private final Bands.Results results = new Bands.Results();

    private BluetoothConnector connected(BandStandIn band) throws Exception {
        band.install(Bands.adapter());
        BluetoothConnector connector = Bands.connector(results);
        connector.connect(band.name, band.address);
        waitFor(() -> results.state == 2, band);
        return connector;
    }

    @Test
    public void readsBattery() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:66");
        band.battery = 63;
        BluetoothConnector connector = connected(band);

        connector.checkBandBattery();
        waitFor(() -> results.values.containsKey(1008), band);

        assertEquals(63, (int) results.values.get(1008));
    }

    @Test
    public void pushesTheStepGoal() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:67");
        BluetoothConnector connector = connected(band);

        connector.setBandSportsAim(8000);
        waitFor(() -> results.values.containsKey(1013), band);

        assertEquals("8000", band.settings.get("AT+DEST"));
        assertEquals(8000, (int) results.values.get(1013));
    }

    @Test
    public void findsTheBand() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:68");
        BluetoothConnector connector = connected(band);

        connector.findMyBand(true);
        waitFor(() -> band.received.contains("AT+FINDBT=1"), band);
        connector.findMyBand(false);

        assertTrue(band.settings.containsKey("AT+FINDBT"));
    }

    @Test
    public void forwardsANotification() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:69");
        BluetoothConnector connector = connected(band);

        connector.sendNotification("Hello", 3);
        waitFor(() -> results.values.containsKey(1011), band);

        // the language test's pattern is blank (hidden), so every text counts as language 1
        assertEquals("1,,0,3", band.settings.get("AT+PUSH"));
    }
}
