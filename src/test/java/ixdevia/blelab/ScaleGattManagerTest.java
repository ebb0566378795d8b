package ixdevia.blelab;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import band.host.BandStandIn;
import ixdevia.desaypatterns.patterns.ScaleData;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A body-fat measurement over BLE: time sync, stored records on fff4, then the scale is cleared. */
@RunWith(RobolectricTestRunner.class)
public class ScaleGattManagerTest {

    @Test
    public void readsStoredMeasurementsAndClearsTheScale() {
        Context context = RuntimeEnvironment.getApplication();
        BandStandIn scale = new BandStandIn(BandStandIn.Kind.SCALE, "HS10", "AA:BB:CC:DD:EE:01");
        scale.measurements.add(new long[]{new Date().getTime() / 1000L - 3600, 725, 480});
        scale.install(Bands.adapter());
        List<ScaleData> received = new ArrayList<>();
        ScaleGattManager manager = ScaleGattManager.getInstance(context, Bands.adapter());
        manager.setListener(new ScaleGattManager.ScaleListener() {
            public void onConnectionState(int state, String mac) { }
            public void onScaleTime(Date date) { }
            public void onScaleDataList(List<ScaleData> list) { received.addAll(list); }
        });

        manager.connect("AA:BB:CC:DD:EE:01");
        waitFor(() -> received.size() == 1 && scale.measurements.isEmpty(), scale);

        assertEquals(72.5f, received.get(0).getWeight(), 0.01f);
        assertEquals(480, received.get(0).getImpedance());
        assertTrue(scale.received.get(0).startsWith("f1"));
    }
}
