package com.oblator.base.feverhealthy.bluetooth;

import android.app.Application;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.DrinkWaterActivity;
import com.oblator.base.feverhealthy.ui.Activities.LongSitActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.BandBleManager;
import band.host.BandStandIn;
import band.hy.HyBandManager;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeatherInfo;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stored settings that BleCommandSender asks the service to push to a bound IXDEVIA band. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BleCommandSender sender = new BleCommandSender(app);
    @Rule
    public final Bands.Service service = new Bands.Service();

    /** A logged-in user bound to a connected HX03 band, with the given settings stored. */
    private BandStandIn bound(String address, UserSettings settings) throws Exception {
        return service.connect(Bands.inRangeAndBound(new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", address), settings));
    }

    @Test
    public void pushesTheStoredAlarm() throws Exception {
        UserSettings settings = new UserSettings("alarm@example.com");
        settings.setAlarms(Collections.singletonList(new IxdeviaAlarm(true, "0111110", "0730", "work")));
        BandStandIn band = bound("11:22:33:44:55:90", settings);

        sender.sendAlarms(1);
        service.deliver();
        waitFor(() -> band.settings.containsKey("AT+ALARM"), band);

        // slot 00, the time, then Sunday-first weekdays with the enable bit as hex (0111110 1 = 7D)
        assertEquals("0007307D", band.settings.get("AT+ALARM"));
    }

    @Test
    public void syncSendsThePhoneTime() throws Exception {
        BandStandIn band = bound("11:22:33:44:55:91", new UserSettings("time@example.com"));
        service.deliver();

        sender.sendSyncData();
        service.deliver();
        waitFor(() -> band.received.stream().anyMatch(l -> l.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")), band);

        String sent = band.received.stream().filter(l -> l.matches("\\d{4}-.*")).findFirst().get();
        long skew = Math.abs(SystemContant.timeFormat9E.parse(sent).getTime() - System.currentTimeMillis());
        assertTrue(sent, skew < 60000);
    }

    @Test
    public void syncReadsTheBattery() throws Exception {
        BandStandIn band = bound("11:22:33:44:55:94", new UserSettings("battery@example.com"));
        band.battery = 57;
        service.deliver();

        sender.sendSyncData();
        service.deliver();

        waitFor(() -> band.received.contains("AT+BATT"), band);
        waitFor(() -> HyBluetoothLoaderService.getBattery() == 57, band);
    }

    @Test
    public void pushesTheWeather() throws Exception {
        BandStandIn band = bound("11:22:33:44:55:95", new UserSettings("weather@example.com"));
        service.deliver();
        WeatherInfo weather = Bands.weather("35", 3);

        sender.sendWeather();
        service.deliver();

        // the weather frame goes out on the text channel as one line
        String frame = new String(HyBandManager.getInstance().encodeWeather(weather.getWeatherNow(),
                weather.getWeatherForecasts()), StandardCharsets.UTF_8).trim();
        waitFor(() -> band.received.contains(frame), band);
    }

    @Test
    public void longSitScreenStoresAndSendsTheReminder() throws Exception {
        BandStandIn band = bound("11:22:33:44:55:92", new UserSettings("sit@example.com"));
        service.deliver();
        band.received.clear();

        LongSitActivity screen = Robolectric.buildActivity(LongSitActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkbox)).performClick();
        screen.findViewById(R.id.long_sit_back).performClick();
        ShadowLooper.idleMainLooper();
        service.deliver();

        // the default 60 minutes from 08:00 to 18:00, now switched on
        waitFor(() -> band.received.contains("060,0800,1800,1"), band);
        assertTrue(new SettingDataOperator(app).getUserSettings("sit@example.com").getSedentaryReminder().getSedentaryEnable());
    }

    @Test
    public void drinkWaterScreenStoresTheChoice() throws Exception {
        UserSettings settings = new UserSettings("drink@example.com");
        UserInfo user = new UserInfo(settings.getUserAccount(), "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice("HX03", "11:22:33:44:55:93", "", ""), null);
        Bands.login(user, settings);

        DrinkWaterActivity screen = Robolectric.buildActivity(DrinkWaterActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.drink_cb)).performClick();
        screen.findViewById(R.id.drink_water_back).performClick();

        assertTrue(new SettingDataOperator(app).getUserSettings("drink@example.com").getDrinkWater());
    }

    @Test
    public void drinkWaterScreenLeavesTheWatchsWristSwitch() {
        UserSettings settings = new UserSettings("drinkwatch@example.com");
        Bands.login(new UserInfo(settings.getUserAccount(), "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice("HW25S", "11:22:33:44:55:96", "", ""), null), settings);
        List<byte[]> sent = new ArrayList<>();
        String type = BandBleManager.currentBandType;
        BandBleManager.currentBandType = "HW25S"; // as the watch's connection sets it
        BandBleManager.initBle(null, null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.getData().getByteArray("extra_byte"));
            }
        }, "fee2");
        try {
            DrinkWaterActivity screen = Robolectric.buildActivity(DrinkWaterActivity.class).setup().get();
            ((CheckBox) screen.findViewById(R.id.drink_cb)).performClick();
            screen.findViewById(R.id.drink_water_back).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            BandBleManager.initBle(null, null, null, null);
            BandBleManager.currentBandType = type;
        }

        // no lift-wrist frame (FE EA 10 06 77) goes out for the drink-water reminder
        assertFalse(sent.stream().anyMatch(frame -> frame.length > 4 && (frame[4] & 0xFF) == 0x77));
    }
}
