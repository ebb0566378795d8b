package ixdevia.databaselib.dataOperator;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.SleepContent;

import static ixdevia.databaselib.dataOperator.ActivityRecordsTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A night's sleep and its chips as the sync stores them and the sleep screens read them. */
@RunWith(RobolectricTestRunner.class)
public class SleepRecordsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNightBelongsToTheDayItEnds() {
        SleepDataOperator op = new SleepDataOperator(context);
        Date start = at(2024, 3, 4, 23, 0);
        Date end = at(2024, 3, 5, 7, 0);
        DataSleep night = new DataSleep("sleep@a", new SleepContent(start, "11,12,11,1", end),
                new DataTime(start, end), false, 300, 150, 30, 450, 5);
        assertTrue(op.insertSleep(night));

        assertNull(op.getSleep("sleep@a", at(2024, 3, 4, 12, 0)));
        DataSleep read = op.getSleep("sleep@a", at(2024, 3, 5, 12, 0));
        assertEquals("11,12,11,1", read.getSleepContent().getSleepDetail());
        assertEquals(start, read.getTime().getStartTime());
        assertEquals(150, read.getDeepSleepLong());
        assertEquals(5, read.getTimeDuration());
        assertFalse(read.getIsSleepSyncServer());

        night.setIsSleepSyncServer(true);
        assertTrue(op.insertSleep(night));
        assertTrue(op.getSleep("sleep@a", end).getIsSleepSyncServer());
    }

    @Test
    public void anUploadMarksOnlyTheNightsItSent() {
        SleepDataOperator op = new SleepDataOperator(context);
        Date start = at(2024, 3, 4, 23, 0);
        op.insertSleep(new DataSleep("upload@s", new SleepContent(start, "11,12", at(2024, 3, 5, 6, 0)),
                new DataTime(start, at(2024, 3, 5, 6, 0)), false, 200, 100, 20, 300, 5));
        Date other = at(2024, 3, 5, 23, 0);
        op.insertSleep(new DataSleep("upload@s", new SleepContent(other, "11,12", at(2024, 3, 6, 6, 0)),
                new DataTime(other, at(2024, 3, 6, 6, 0)), false, 200, 100, 20, 300, 5));
        List<DataSleep> sent = op.getUnSyncSleep("upload@s");
        // while the upload runs, the band rewrites the second night
        op.insertSleep(new DataSleep("upload@s", new SleepContent(other, "11,12,11", at(2024, 3, 6, 7, 0)),
                new DataTime(other, at(2024, 3, 6, 7, 0)), false, 250, 100, 20, 350, 5));

        op.onCommitSuccess(sent);

        assertTrue(op.getSleep("upload@s", at(2024, 3, 5, 12, 0)).getIsSleepSyncServer());
        DataSleep rewritten = op.getSleep("upload@s", at(2024, 3, 6, 12, 0));
        assertEquals("11,12,11", rewritten.getSleepContent().getSleepDetail());
        assertFalse(rewritten.getIsSleepSyncServer());
    }

    @Test
    public void lateChipsCountTowardTheNextDay() {
        SleepChipsOperator op = new SleepChipsOperator(context);
        assertTrue(op.insertSleepChips(new DataSleepChip("chips@s", new SleepChipsTime(at(2024, 3, 4, 21, 30)), 11, 0)));
        assertTrue(op.insertSleepChips(new DataSleepChip("chips@s", new SleepChipsTime(at(2024, 3, 5, 2, 0)), 12, 1)));

        List<DataSleepChip> night = op.getSleepChip("chips@s", at(2024, 3, 5, 9, 0));
        assertEquals(2, night.size());
        assertEquals(12, night.get(night.size() - 1).getSleepChipsType());
        assertTrue(op.getSleepChip("chips@s", at(2024, 3, 4, 9, 0)).isEmpty());
    }
}
