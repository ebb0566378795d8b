package ixdevia.blelab;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import band.host.BandStandIn;
import ixdevia.desaypatterns.patterns.BandPai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The IXDEVIA band path: connect through the stand-in, then commands and their replies. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectorTest {

    static void waitFor(BooleanSupplier condition, BandStandIn band) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            band.settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Records what the connector reports, by event code. */
    static class Results implements BandResultListener {
        final Map<Integer, Integer> values = new ConcurrentHashMap<>();
        volatile int state = -1;

        public void onTakePhoto(int code) { values.put(code, 1); }
        public void onErrorCallBack(int event, int errorCode) { values.put(event, errorCode); }
        public void onFindPhone(int code) { values.put(code, 1); }
        public void onValueCallBack(int key, boolean success, int value) { values.put(key, value); }
        public void onStringResultCallBack(int key, boolean success, String value) { values.put(key, success ? 1 : 0); }
        public void onMusicControl(int code, int action) { values.put(code, action); }
        public void onResultCallBack(int event, boolean success, int state) { if (success) values.put(event, state); }
        public void onTimedDataCallBack(int code, List<TimedRecord> records) { values.put(code, records.size()); }
        public void onAlarmDataCallBack(int code, List<K2Record> records) { values.put(code, records.size()); }
        public void onBandDataCallBack(int code, List<I2Record> records) { values.put(code, records.size()); }
        public void onSpecialSportDataCallBack(int code, List<SportsRecord> s, List<RecordPoint> p) { values.put(code, s.size()); }
        public void onPaiDataCallBack(int code, List<BandPai> bandPai) { values.put(code, bandPai.size()); }
        public void onPacketProgress(int current, int total) { }
        public void onConnectStateCallBack(int code, int state, String address) { this.state = state; }
        public void onHeartDataCallBack(int code, List<MRecord> records) { values.put(code, records.size()); }
        public void onStateNotify(int code) { }
    }

    @Test
    public void connectsAndReadsBattery() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:66").install(adapter);
        band.battery = 63;
        Results results = new Results();
        BluetoothConnector connector = BluetoothConnector.getInstance2(context, adapter);
        connector.setOnBleCallBackListener(results);

        connector.connect("HX03", "11:22:33:44:55:66");
        waitFor(() -> results.state == 2, band);

        connector.checkBandBattery();
        waitFor(() -> results.values.containsKey(1008), band);
        assertEquals(63, (int) results.values.get(1008));
        assertTrue(band.received.contains("AT+BATT"));
    }
}
