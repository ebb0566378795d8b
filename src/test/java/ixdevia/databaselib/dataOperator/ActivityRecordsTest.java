package ixdevia.databaselib.dataOperator;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.TimeInterval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The day records a band sync stores and the screens read back, one family a test. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecordsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void sportsAreKeptPerDayWithTheirSyncFlag() {
        SportsDataOperator op = new SportsDataOperator(context);
        Date start = at(2024, 3, 5, 9, 0);
        Date end = at(2024, 3, 5, 9, 30);
        assertTrue(op.insertSports(new DataSports("sports@a", new DataTime(start, end), 1200, 1, false)));
        op.insertSports(new DataSports("sports@a", new DataTime(at(2024, 3, 6, 9, 0), at(2024, 3, 6, 9, 5)), 40, 1, false));

        List<DataSports> day = op.getSports("sports@a", at(2024, 3, 5, 20, 0));
        assertEquals(1, day.size());
        DataSports read = day.get(0);
        assertEquals(1200, read.getSteps());
        assertEquals(start, read.getTime().getStartTime());
        assertEquals(end, read.getTime().getEndTime());
        assertFalse(read.getIsSportsSyncServer());
    }

    @Test
    public void sportsChipsOfOneSlotAddUp() {
        SportsChipsOperator op = new SportsChipsOperator(context);
        DataTime slot = new DataTime(at(2024, 3, 5, 10, 0), at(2024, 3, 5, 10, 5));
        assertTrue(op.insertSportsChips(new DataSportsChips("chips@a", slot, 100)));
        assertTrue(op.insertSportsChips(new DataSportsChips("chips@a", slot, 30)));

        List<DataSportsChips> day = op.getSportsChip("chips@a", at(2024, 3, 5, 0, 1));
        assertEquals(1, day.size());
        assertEquals(130, day.get(0).getSportsChipSteps());
        assertEquals(5 * 60 * 1000L, day.get(0).getTime().getDataLong());
    }

    @Test
    public void historySportsAreReplacedForTheSameDay() {
        SportsHistoryDataOperator op = new SportsHistoryDataOperator(context);
        Date day = at(2024, 3, 5, 12, 0);
        op.insertHistorySports(new DataHistorySports("history@a", day, false, 10, 1, 20, 2, 30, 3, 60, 6));
        op.insertHistorySports(new DataHistorySports("history@a", day, true, 11, 1, 21, 2, 31, 3, 63, 6));

        assertEquals(1, op.getAllHistorySports("history@a").size());
        DataHistorySports read = op.getHistorySportsByDay("history@a", at(2024, 3, 5, 23, 0));
        assertEquals(63, read.getTotalSportsSteps());
        assertEquals(31, read.getRunSportsSteps());
        assertEquals(DataTime.getDayFromDate(day), read.getSportsDay());
        assertTrue(read.getSync());
    }

    @Test
    public void heartRatesAreKeyedByTheirMinute() {
        HeartRateDataOperator op = new HeartRateDataOperator(context);
        Date time = new Date(at(2024, 3, 5, 8, 0).getTime() + 25_000);
        assertTrue(op.insertHeartRate(new DataHeartRate("hr@a", new DataTime(time, time), 201, 72, false)));
        assertTrue(op.insertHeartRate(new DataHeartRate("hr@a", new DataTime(time, time), 201, 75, false, 97)));
        assertFalse(op.insertHeartRate(new DataHeartRate("hr@a", new DataTime(time, time), 201, 251, false)));

        List<DataHeartRate> day = op.getHeartRate("hr@a", time, 201, false);
        assertEquals(1, day.size());
        assertEquals(75, day.get(0).getHeartRateValue());
        assertEquals(97, day.get(0).getBlood_oxygen());
        assertEquals(at(2024, 3, 5, 8, 0), day.get(0).getTime().getStartTime());
    }

    @Test
    public void bloodPressureAndOxygenReadBackByDay() {
        Date time = at(2024, 3, 5, 7, 30);
        BloodDataOperator blood = new BloodDataOperator(context);
        assertTrue(blood.insertBlood(new DataBlood("blood@a", new DataTime(time, time), DataBlood.BLOOD_TYPE_AUTO, 80, 120, false)));
        List<DataBlood> pressures = blood.getBlood("blood@a", time);
        assertEquals(1, pressures.size());
        assertEquals(120, pressures.get(0).getBlood_sbp_value());

        BloodOxygenDataOperator oxygen = new BloodOxygenDataOperator(context);
        assertTrue(oxygen.insertBlood(new DataBloodOxygen("blood@a", new DataTime(time, time), 1, 98, true)));
        List<DataBloodOxygen> oxygens = oxygen.getBlood("blood@a", time);
        assertEquals(1, oxygens.size());
        assertEquals(98, oxygens.get(0).getBloodOxygenValue());
        assertTrue(oxygens.get(0).isBloodOxygenSyncServer());
        assertEquals(time, oxygens.get(0).getBloodOxygenTime().getStartTime());
    }

    @Test
    public void paiScoresAndTheirDayHistory() {
        PaiDataOperator pai = new PaiDataOperator(context);
        Date hour = at(2024, 3, 5, 18, 0);
        assertTrue(pai.insertPai(new PaiData("pai@a", new PaiTime(hour), 12, 2, 30, false)));
        List<PaiData> unsynced = pai.getUnSynPai("pai@a");
        assertEquals(1, unsynced.size());
        assertEquals(12, unsynced.get(0).getScore());
        assertEquals(18, unsynced.get(0).getPaiTime().getHour());

        PaiHistoryDataOperator history = new PaiHistoryDataOperator(context);
        PaiDayData day = new PaiDayData("pai@a");
        day.setPaiTime(new PaiTime(hour));
        day.setTotalScore(75);
        day.setScoreHigh(12);
        day.setSteps(8000);
        assertTrue(history.insertPaiHistory(day));
        List<PaiDayData> read = history.getDayPaiByDay("pai@a", PaiTime.getDayFromDate(hour) + 1);
        assertEquals(1, read.size());
        assertEquals(75, read.get(0).getTotalScore());
        assertEquals(8000, read.get(0).getSteps());
    }

    @Test
    public void locationPointsOfARun() {
        LocationPointsDataOperator op = new LocationPointsDataOperator(context);
        Date t = at(2024, 3, 5, 6, 0);
        assertTrue(op.insertLocationPoint(new LocationPoint("run@a", t, 22.5f, 113.9f, 2.5f, 90f, 1, false)));
        List<LocationPoint> points = op.getPoints("run@a", new TimeInterval(t.getTime() - 1, t.getTime() + 1));
        assertEquals(1, points.size());
        assertEquals(113.9f, points.get(0).getPoint_y(), 0.001f);
        assertFalse(points.get(0).getLocationSyn());
        assertEquals(1, op.getUnSyncPoints("run@a").size());
    }

    @Test
    public void anUploadMarksTheUnsyncedRecordsSynced() {
        Date time = at(2024, 3, 7, 8, 0);
        HeartRateDataOperator rates = new HeartRateDataOperator(context);
        rates.insertHeartRate(new DataHeartRate("upload@a", new DataTime(time, time), 201, 70, false));
        Date minute = at(2024, 3, 7, 8, 1);
        rates.insertHeartRate(new DataHeartRate("upload@a", new DataTime(minute, minute), 201, 72, false));
        List<DataHeartRate> sentRates = rates.getUnSyncHeartRate("upload@a");
        Date later = at(2024, 3, 7, 8, 5);
        rates.insertHeartRate(new DataHeartRate("upload@a", new DataTime(later, later), 201, 90, false)); // while the upload runs
        rates.insertHeartRate(new DataHeartRate("upload@a", new DataTime(minute, minute), 201, 75, false)); // rewritten meanwhile
        SportsHistoryDataOperator history = new SportsHistoryDataOperator(context);
        history.insertHistorySports(new DataHistorySports("upload@a", time, false, 0, 0, 0, 0, 0, 0, 100, 10));
        history.insertHistorySports(new DataHistorySports("upload@a", at(2024, 3, 6, 8, 0), false, 0, 0, 0, 0, 0, 0, 50, 5));
        List<DataHistorySports> sentDays = history.getUnSyncHistorySports("upload@a");
        history.insertHistorySports(new DataHistorySports("upload@a", time, false, 0, 0, 0, 0, 0, 0, 120, 12)); // while the upload runs
        PaiDataOperator pai = new PaiDataOperator(context);
        pai.insertPai(new PaiData("upload@a", new PaiTime(time), 3, 1, 10, false));
        List<PaiData> sent = pai.getUnSynPai("upload@a");
        pai.insertPai(new PaiData("upload@a", new PaiTime(at(2024, 3, 7, 9, 0)), 4, 1, 10, false)); // while the upload runs

        rates.onCommitSuccess(sentRates);
        history.onCommitSuccess(sentDays);
        pai.onCommitSuccess(sent);

        assertTrue(rates.getHeartRate("upload@a", time, 201, false).get(0).getIsSyncServer());
        assertEquals(90, rates.getUnSyncHeartRate("upload@a").get(0).getHeartRateValue());
        assertFalse(rates.getHeartRateExist("upload@a", minute).getIsSyncServer());
        assertEquals(75, rates.getHeartRateExist("upload@a", minute).getHeartRateValue());
        assertTrue(history.getHistorySportsByDay("upload@a", at(2024, 3, 6, 8, 0)).getSync());
        assertFalse(history.getHistorySportsByDay("upload@a", time).getSync());
        assertEquals(120, history.getHistorySportsByDay("upload@a", time).getTotalSportsSteps());
        assertEquals(1, pai.getUnSynPai("upload@a").size());
        assertEquals(4, pai.getUnSynPai("upload@a").get(0).getScore());
        assertEquals(2, pai.getPaiDay("upload@a", time).size());
    }
}
