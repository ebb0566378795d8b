package band.hy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.blelab.BluetoothConnector;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** HY bands: settings go out as [length, group, command, ...] frames on 72ff once connected. */
@RunWith(RobolectricTestRunner.class)
public class HyBandManagerTest {

    @Test
    public void pushesAnAlarmFrame() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:77").install(Bands.adapter());
        Bands.Results results = new Bands.Results();
        BluetoothConnector connector = Bands.connector(results);
        connector.connect(band.name, band.address);
        waitFor(() -> results.state == 2, band);

        HyBandManager.getInstance().setAlarm(true, 1, 7, 30, true, false, true, false, false, false, true);
        waitFor(() -> band.settings.containsKey("31 05"), band);

        // index 1, on, 07:30, Monday + Wednesday + Sunday
        assertEquals("01 01 07 1e 45", band.settings.get("31 05"));
    }
}
