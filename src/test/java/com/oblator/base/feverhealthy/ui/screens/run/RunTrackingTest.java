package com.oblator.base.feverhealthy.ui.screens.run;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.map.RunningActivity;
import com.oblator.base.feverhealthy.map.BDLocationTraceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A run tracked from the phone's location fixes, from start to the stored record. */
@RunWith(RobolectricTestRunner.class)
public class RunTrackingTest {
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RunScreens.login("runner@a");
        locations = RunScreens.gps(app);
    }

    /** One fix every 10 s, each 0.001 degree of latitude (about 110.7 m) north of the last. */
    private void walkNorth(int from, int fixes) {
        for (int i = from; i < from + fixes; i++) {
            RunScreens.fix(locations, 22.5 + i * 0.001, 113.9, Duration.ofSeconds(10));
        }
    }

    private RunningActivity start() {
        Intent intent = new Intent(app, RunningActivity.class).putExtra("sportType", 0);
        return Robolectric.buildActivity(RunningActivity.class, intent).setup().get();
    }

    @Test
    public void aRunIsTrackedPausedAndStoredWhenFinished() {
        RunningActivity activity = start();
        walkNorth(0, 10);
        assertEquals("0.99", ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());

        activity.findViewById(R.id.tv_pause).performClick();
        walkNorth(10, 5);
        assertEquals("0.99", ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());

        activity.findViewById(R.id.tv_resume).performClick();
        walkNorth(20, 2);
        activity.findViewById(R.id.tv_pause).performClick();
        activity.findViewById(R.id.tv_finish).performClick();

        List<RunHistoryEntity> runs = RunHistoryOperator.getAllRunningHistory();
        assertEquals(1, runs.size());
        RunHistoryEntity run = runs.get(0);
        assertTrue(run.getIsFinish());
        assertEquals(1107, run.getTotalDistance(), 3);
        assertEquals(12, run.getLocations().size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BDLocationTraceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals((long) run.getTimeStart(), next.getLongExtra("KEY_RUN_START_TIME_LONG", 0));
        assertEquals(12, BDLocationTraceActivity.trackPoints.size());
        BDLocationTraceActivity trace = Robolectric.buildActivity(BDLocationTraceActivity.class, next).setup().get();
        assertEquals("1.10", ((TextView) trace.findViewById(R.id.tv_distance)).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnfinishedRunIsContinuedFromItsRecord() {
        RunningActivity first = start();
        walkNorth(0, 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RunHistoryEntity kept = RunHistoryOperator.getAllRunningHistory().get(0);
        assertFalse(kept.getIsFinish());
        first.finish();

        Intent intent = new Intent(app, RunningActivity.class).putExtra("IS_CONTINUE_LAST", true)
                .putExtra("IS_CONTINUE_LAST_KEY", kept.getTimeStart() + "");
        RunningActivity again = Robolectric.buildActivity(RunningActivity.class, intent).setup().get();
        assertEquals("0.55", ((TextView) again.findViewById(R.id.tv_distance)).getText().toString());
    }
}
