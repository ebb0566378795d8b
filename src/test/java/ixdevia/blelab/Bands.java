package ixdevia.blelab;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import band.host.BandStandIn;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeatherInfo;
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
        BluetoothConnector connector = BluetoothConnector.getInstance(RuntimeEnvironment.getApplication(), adapter());
        connector.setOnBleCallBackListener(listener);
        return connector;
    }

    /** The scanner is a process-wide singleton; each test app starts with its own. */
    public static void freshScanner() throws ReflectiveOperationException {
        for (String name : new String[]{"instance", "scanning", "listeners"}) {
            Field field = BleScanner.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("scanning") ? Boolean.FALSE : name.equals("listeners") ? new ArrayList<>() : null);
        }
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

    /** A user of the given account with the band bound (nothing, if none). */
    public static UserInfo user(String account, BandStandIn band) {
        return new UserInfo(account, "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, band == null ? null : new BindDevice(band.name, band.address, "", ""), null);
    }

    /** Puts the band in range and logs in a user of the settings' account, alone, with the band bound. */
    public static BandStandIn inRangeAndBound(BandStandIn band, UserSettings settings) throws ReflectiveOperationException {
        band.install(adapter());
        connector(null);
        login(user(settings.getUserAccount(), band), settings);
        return band;
    }

    /** The connect states that the service broadcasts, from now on. */
    public static List<Integer> connectStates() {
        List<Integer> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("ixdevia_broad_cast_event1", -1));
            }
        }, new IntentFilter("ixdevia_connect_state"));
        return states;
    }

    /** The weather as the app has fetched it: now, and three days from the given tens of degrees up. */
    public static WeatherInfo weather(String now, int lows) {
        HyWeather.WeatherNow weather = new HyWeather.WeatherNow();
        weather.setCond_code("101");
        weather.setTmp(now);
        List<HyWeather.WeatherForecast> days = new ArrayList<>();
        for (int day = 0; day < 3; day++) {
            HyWeather.WeatherForecast forecast = new HyWeather.WeatherForecast();
            forecast.setCond_code_d("10" + day);
            forecast.setTmp_max((lows + 1) + "" + day);
            forecast.setTmp_min(lows + "" + day);
            days.add(forecast);
        }
        WeatherInfo.getInstance().setWeatherNow(weather);
        WeatherInfo.getInstance().setWeatherForecasts(days);
        return WeatherInfo.getInstance();
    }

    public static void waitFor(BooleanSupplier condition, BandStandIn band) {
        long end = System.currentTimeMillis() + 60000;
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
        public void onSpecialSportDataCallBack(int code, List<SportsRecord> sports, List<RecordPoint> points) { values.put(code, sports.size()); }
        public void onPaiDataCallBack(int code, List<BandPai> bandPai) { values.put(code, bandPai.size()); }
        public void onPacketProgress(int current, int total) { }
        public void onConnectStateCallBack(int code, int state, String address) { this.state = state; }
        public void onHeartDataCallBack(int code, List<MRecord> records) { values.put(code, records.size()); }
        public void onStateNotify(int code) { }
    }

    /** The Bluetooth service of a test: it gets every command that the app queues for it, and ends with the test. */
    public static class Service extends ExternalResource {
        private final Application app = RuntimeEnvironment.getApplication();
        private ServiceController<HyBluetoothLoaderService> service;
        private int startId;

        /** Starts the service as the app starts it, with no command. */
        public void start() {
            service = Robolectric.buildService(HyBluetoothLoaderService.class).create();
            service.startCommand(0, ++startId);
        }

        /** Starts every command the app has queued for the service. */
        public void deliver() {
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if (!HyBluetoothLoaderService.class.getName().equals(next.getComponent().getClassName())) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(HyBluetoothLoaderService.class, next).create();
                    service.startCommand(0, ++startId);
                } else {
                    service.withIntent(next).startCommand(0, ++startId);
                }
            }
        }

        /** Binds the band in range as the bind screen does (command 199) and waits until it is connected. */
        public BandStandIn connect(BandStandIn band) {
            List<Integer> states = connectStates();
            HyBluetoothLoaderService.setWhoConnect(5002);
            new BleCommandSender(app).sendConnectBand(band.name, band.address);
            deliver();
            waitFor(() -> states.contains(2), band);
            return band;
        }

        @Override
        protected void after() {
            if (service != null) {
                service.destroy();
            }
        }
    }
}
