package ixdevia.blelab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import band.host.BandStandIn;
import ixdevia.desaypatterns.patterns.WeatherInfo;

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
    public void sendsNoWeatherWithoutTheCurrentOne() throws Exception {
        BluetoothConnector connector = Bands.connector(results);
        Bands.weather("21", 1); // the app's cached weather

        connector.sendWeather(null, WeatherInfo.getInstance().getWeatherForecasts());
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

    @Test
    public void holdsMessagesWhileASecondCallRings() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HW02", "11:22:33:44:55:6A");
        BluetoothConnector connector = connected(band);

        for (int call = 0; call < 2; call++) {
            // a message, then a call rings before the band answers it: the answer starts the call's reminder
            connector.sendNotification("Hi", 3);
            connector.setPhoneCallState(true);
            waitFor(() -> results.values.containsKey(1011), band);
            results.values.remove(1011);
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            connector.sendNotification("Later", 3);
            connector.setPhoneCallState(false);
        }
        connector.sendNotification("Bye", 5);
        waitFor(() -> band.received.contains("AT+PUSH=0,,0,5"), band);

        assertEquals(2, band.received.stream().filter("AT+PUSH=0,,0,3"::equals).count());
    }
}
