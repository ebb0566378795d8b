package com.oblator.base.feverhealthy.bluetooth;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.TakePhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import band.host.BandStandIn;
import band.hy.HyBandManager;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** An HY band bound through the service: its sync, live readings and keys reach the app. */
@RunWith(RobolectricTestRunner.class)
public class HyBandJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BleCommandSender sender = new BleCommandSender(app);
    @Rule
    public final Bands.Service service = new Bands.Service();

    /** The given account, logged in alone, binds the band as the bind screen does (command 199). */
    private BandStandIn bound(BandStandIn band, String account) throws Exception {
        return service.connect(Bands.inRangeAndBound(band, new UserSettings(account)));
    }

    @Test
    public void syncStoresTheBandsRecordsAndVersion() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:01");
        long now = System.currentTimeMillis() / 60000L * 60L;
        band.version = new int[]{2, 1, 7};
        band.battery = 64;
        band.records.add(new long[]{0x01, now - 26 * 3600, 4321});
        band.records.add(new long[]{0x10, now - 3 * 3600, 66});
        band.records.add(new long[]{0x02, now - 10 * 3600, 480, 0xFFFF00000000L});
        band.records.add(new long[]{0x0D, now - 5 * 3600, 30, 300, 4000, 3});
        bound(band, "hysync@example.com");
        Bands.weather("21", 1);

        sender.sendSyncAllData(false, 0);
        service.deliver();

        String account = "hysync@example.com";
        SportsHistoryDataOperator history = new SportsHistoryDataOperator(app);
        waitFor(() -> !RunHistoryOperator.getRunHistoryEntityByStartTime(account, (now - 5 * 3600) * 1000L + "").isEmpty(), band);
        assertEquals(4321, history.getHistorySportsByDay(account, new java.util.Date((now - 26 * 3600) * 1000L)).getTotalSportsSteps());
        assertEquals(66, new HeartRateDataOperator(app).getUnSyncHeartRate(account).get(0).getHeartRateValue());
        DataSleep sleep = new SleepDataOperator(app).getUnSyncSleep(account).get(0);
        // 16 of the 48 ten-minute periods deep
        assertEquals(160, sleep.getDeepSleepLong());
        assertEquals(320, sleep.getLightSleepLong());
        RunHistoryEntity run = RunHistoryOperator.getRunHistoryEntityByStartTime(account, (now - 5 * 3600) * 1000L + "").get(0);
        assertEquals(3000, run.getTotalDistance());
        assertEquals(1800, run.getRunTime());
        assertEquals(217, HyBluetoothLoaderService.getDeviceVersion().getUpdateCode());
        assertEquals(64, HyBluetoothLoaderService.getBattery());
        // the sync starts by telling the band the phone's language (English, 5) and the user: 175 cm, 70 kg, age, man
        assertEquals("05", band.settings.get("31 02"));
        assertEquals(String.format("af 46 %02x 01", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990),
                band.settings.get("31 04"));
        // once the band falls quiet the sync ends, and the weather follows
        waitFor(() -> band.received.contains("03 33 0c") && band.settings.containsKey("31 0c"), band);
        assertEquals("65 15 64 14 0a 65 15 0b 66 16 0c", band.settings.get("31 0c"));
    }

    @Test
    public void syncStoresAHalfHourRun() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:06");
        long now = System.currentTimeMillis() / 60000L * 60L;
        // a run (the band's mode 2) of 30 minutes over 3 km
        band.records.add(new long[]{0x0D, now - 5 * 3600, 30, 300, 4000, 2});
        String account = "run@example.com";
        bound(band, account);

        sender.sendSyncAllData(false, 0);
        service.deliver();

        // the sync ends once the band falls quiet
        waitFor(() -> band.received.contains("03 33 0c"), band);
        List<RunHistoryEntity> runs = RunHistoryOperator.getRunHistoryEntityByStartTime(account, (now - 5 * 3600) * 1000L + "");
        assertEquals(1, runs.size());
        assertEquals(1800, runs.get(0).getRunTime());
    }

    @Test
    public void storesALiveBloodOxygenReading() throws Exception {
        BandStandIn band = bound(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:02"), "spo2@example.com");

        band.measureBloodOxygen(97);

        BloodOxygenDataOperator stored = new BloodOxygenDataOperator(app);
        waitFor(() -> !stored.getUnSyncBlood("spo2@example.com").isEmpty(), band);
        assertEquals(97, stored.getUnSyncBlood("spo2@example.com").get(0).getBloodOxygenValue());
    }

    @Test
    public void storesAMeasuredHeartRate() throws Exception {
        BandStandIn band = bound(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:05"), "hr@example.com");
        band.heartRate = 81;

        // as the heart-rate card asks
        HyBandManager.getInstance().measureHeartRate();

        HeartRateDataOperator stored = new HeartRateDataOperator(app);
        waitFor(() -> stored.getUnSyncHeartRate("hr@example.com").stream().anyMatch(r -> r.getHeartRateValue() == 81), band);
    }

    @Test
    public void musicKeySkipsToTheNextTrack() throws Exception {
        BandStandIn band = bound(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:03"), "music@example.com");
        AudioManager audio = app.getSystemService(AudioManager.class);

        band.pressKey(0x08, 0x03);

        waitFor(() -> Shadows.shadowOf(audio).getDispatchedMediaKeyEvents().size() == 2, band);
        for (KeyEvent key : Shadows.shadowOf(audio).getDispatchedMediaKeyEvents()) {
            assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, key.getKeyCode());
        }
    }

    @Test
    public void cameraKeyOpensTheCameraScreen() throws Exception {
        BandStandIn band = bound(new BandStandIn(BandStandIn.Kind.HY, "HX 03", "22:33:44:55:66:04"), "camera@example.com");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        band.pressKey(0x09, 0x01);

        List<Intent> opened = new CopyOnWriteArrayList<>();
        waitFor(() -> {
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) {
                opened.add(next);
            }
            return opened.stream().anyMatch(i -> i.getComponent().getClassName().equals(TakePhotoActivity.class.getName()));
        }, band);
    }
}
