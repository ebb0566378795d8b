package ixdevia.blelab;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import band.host.BandStandIn;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.BandPai;

import static org.junit.Assert.assertTrue;

/** Test helpers: a band stand-in in range, a connector of this test's app, and waiting on both. */
public class Bands {

    public static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSystemService(BluetoothManager.class).getAdapter();
    }

    /** The connector is a process-wide singleton; each test app gets its own. */
    public static BluetoothConnector connector(BandResultListener listener) throws ReflectiveOperationException {
        Field instance = BluetoothConnector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BluetoothConnector connector = BluetoothConnector.getInstance2(RuntimeEnvironment.getApplication(), adapter());
        connector.setOnBleCallBackListener(listener);
        return connector;
    }

    /** Logs the given user in alone (the database outlives a test), with its settings stored. */
    public static void login(UserInfo user, UserSettings settings) {
        Context context = RuntimeEnvironment.getApplication();
        UserDataOperator users = new UserDataOperator(context);
        for (UserInfo old; (old = users.getLoginUser()) != null; ) {
            users.deleteUser(old.getUserAccount());
        }
        users.insertUser(user);
        new SettingDataOperator(context).insertSettings(settings);
        HyUserUtil.setLoginUser(user);
        HySettingsUtils.setUserSettings(settings);
    }

    public static void waitFor(BooleanSupplier condition, BandStandIn band) {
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

    /** What the connector reports, by event code. */
    public static class Results implements BandResultListener {
        public final Map<Integer, Integer> values = new ConcurrentHashMap<>();
        public volatile int state = -1;

        public void onTakePhoto(int code) { values.put(code, 1); }
        public void onErrorCallBack(int event, int errorCode) { values.put(event, errorCode); }
        public void onFindPhone(int code) { values.put(code, 1); }
        public void onValueCallBack(int key, boolean success, int value) { values.put(key, value); }
        public void onStringResultCallBack(int key, boolean success, String value) { values.put(key, success ? 1 : 0); }
        public void onMusicControl(int code, int action) { values.put(code, action); }
        public void onResultCallBack(int event, boolean success, int state) { values.put(event, success ? state : -1); }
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
}
