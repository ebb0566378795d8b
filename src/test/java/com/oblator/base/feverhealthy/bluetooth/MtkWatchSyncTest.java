package com.oblator.base.feverhealthy.bluetooth;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.UserSettings;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** A bound MTK watch: a command to the service connects it through the wearable SDK, and its records are stored. */
@RunWith(RobolectricTestRunner.class)
public class MtkWatchSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void connectsAndStoresTheWatchsRecords() throws Exception {
        BandStandIn watch = new BandStandIn(BandStandIn.Kind.WATCH, "HW07", "33:44:55:66:77:01");
        long now = System.currentTimeMillis() / 60000L * 60L;
        watch.records.add(new long[]{0, now - 24 * 3600, 6543, 4800});
        watch.records.add(new long[]{3, now - 2 * 3600, 77});
        // a night is kept under the day its records start in: this one from 01:00 today, 6 hours
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        watch.records.add(new long[]{1, today + 3600, 6 * 3600, 3});
        String account = "watch@example.com";
        Bands.inRangeAndBound(watch, new UserSettings(account));

        new BleCommandSender(app).sendSyncData();
        service.deliver();

        SleepDataOperator sleeps = new SleepDataOperator(app);
        HeartRateDataOperator rates = new HeartRateDataOperator(app);
        SportsHistoryDataOperator steps = new SportsHistoryDataOperator(app);
        Date yesterday = new Date((now - 24 * 3600) * 1000L);
        waitFor(() -> !sleeps.getUnSyncSleep(account).isEmpty() && !rates.getUnSyncHeartRate(account).isEmpty()
                && steps.getHistorySportsByDay(account, yesterday) != null, watch);
        assertEquals(360, sleeps.getUnSyncSleep(account).get(0).getSleepLong());
        assertEquals(6543, steps.getHistorySportsByDay(account, yesterday).getTotalSportsSteps());
        assertEquals(77, rates.getUnSyncHeartRate(account).get(0).getHeartRateValue());
        // the goal and body went first: 8000 steps, 175 cm, 70 kg
        assertEquals("8000|175|70", watch.settings.get("PS,SET"));
    }
}
