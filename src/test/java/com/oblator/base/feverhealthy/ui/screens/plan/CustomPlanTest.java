package com.oblator.base.feverhealthy.ui.screens.plan;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.map.RunProgressCalculator;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.SportPlanRecordActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.CustomPlanActivity;
import com.oblator.base.feverhealthy.ui.widget.wheelview.widget.WheelView;
import com.oblator.base.feverhealthy.ui.screens.run.RunScreens;

import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.PlanTime;
import ixdevia.desaypatterns.patterns.SportsPlan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A custom run plan made on its screen, followed by runs, and an ended plan settled into the plan record. */
@RunWith(RobolectricTestRunner.class)
public class CustomPlanTest {
    private static final long DAY = 24 * 3600_000L;
    private Application app;

    @Before
    public void setUp() {
        app = RunScreens.login("plan@a");
        SportsPlanHolder.sportsPlan = null;
    }

    private CustomPlanActivity open() {
        // As the training page opens it.
        Intent intent = new Intent(app, CustomPlanActivity.class).putExtra("type", "")
                .putExtra("plan_exist", SportsPlanHolder.sportsPlan == null);
        return Robolectric.buildActivity(CustomPlanActivity.class, intent).setup().get();
    }

    private static void pick(CustomPlanActivity screen, int row, int index) {
        screen.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fix_type");
        ((WheelView<?>) picker.getView().findViewById(R.id.pv)).setSelection(index);
        picker.getView().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customPlanIsMadeStoredAndShowsTheDistanceRun() {
        CustomPlanActivity screen = open();
        pick(screen, R.id.ll_sports_day, 3);       // 7, 8, 9, 10 days
        pick(screen, R.id.ll_sport_distance, 10);  // 10 ... 20 km
        assertEquals("10" + app.getString(R.string.plan_custom_days),
                ((TextView) screen.findViewById(R.id.tv_day_count)).getText().toString());
        screen.findViewById(R.id.rl_plan_join_in).performClick();

        SportsPlan plan = new SportsPlanOperator(app).getRunningPlan("plan@a");
        assertEquals(SportsPlan.SPORTS_PLAN_CUSTOM, plan.getPlanType());
        assertEquals(20, plan.getDistance());
        assertEquals(10, plan.getTime().getTrainingPeriod());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_plan_progress).getVisibility());

        // A 5 km run today; the start works the plan's progress out again.
        long now = System.currentTimeMillis();
        RunHistoryOperator.addRunHistoryEntity("plan@a", 120, 5000, 1800, 360, 300, now - 1000L, now, null, "0", 0, false, "");
        RunProgressCalculator.getRunningPlanProgress(app);

        CustomPlanActivity again = open();
        assertEquals(app.getString(R.string.plan_detail), ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("20" + app.getString(R.string.km), ((TextView) again.findViewById(R.id.tv_run_distance)).getText().toString());
        assertEquals("25%", ((TextView) again.findViewById(R.id.tv_seek_bar_progress)).getText().toString());
    }

    @Test
    public void anEndedPlanIsSettledAndListedInThePlanRecord() {
        SportsPlanOperator operator = new SportsPlanOperator(app);
        long now = System.currentTimeMillis();
        // A 7-day plan of 3 km a day that ended two days ago, with one run of 4 km on its first day.
        operator.insertPlan(new SportsPlan("plan@a", SportsPlan.SPORTS_PLAN_WEEK, 3,
                new PlanTime(new Date(now - 9 * DAY), new Date(now - 2 * DAY), 7), SportsPlan.SPORTS_PLAN_RESULT_RUNNING, false));
        RunHistoryOperator.addRunHistoryEntity("plan@a", 120, 4000, 1500, 375, 250, now - 9 * DAY, now - 9 * DAY + 1500_000L,
                null, "0", 0, false, "");

        RunProgressCalculator.getRunningPlanProgress(app);
        assertNull(operator.getRunningPlan("plan@a"));
        List<SportsPlan> finished = operator.getFinishedPlan("plan@a");
        assertEquals(1, finished.size());
        assertEquals(SportsPlan.SPORTS_PLAN_RESULT_UNFINISHED, finished.get(0).getPlanResult());

        SportPlanRecordActivity record = Robolectric.buildActivity(SportPlanRecordActivity.class).setup().get();
        assertEquals(View.GONE, record.findViewById(R.id.tv_not_sport_record).getVisibility());
        ListView list = record.findViewById(R.id.lv_plan_record);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("计划 1", ((TextView) row.findViewById(R.id.tv_plan_num)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_plan_progress)).getText().toString());
    }

    @Test
    public void aWeekPlanRunOnEachOfItsWorkoutDaysIsSettledFinished() {
        HyUserUtil.setLoginUser(RunScreens.user("week@a")); // an account of its own: plans and runs outlive a test
        SportsPlanOperator operator = new SportsPlanOperator(app);
        long start = System.currentTimeMillis() - 9 * DAY;
        operator.insertPlan(new SportsPlan("week@a", SportsPlan.SPORTS_PLAN_WEEK, 3,
                new PlanTime(new Date(start), new Date(start + 7 * DAY), 7), SportsPlan.SPORTS_PLAN_RESULT_RUNNING, false));
        for (int day : new int[]{0, 1, 3, 4, 5}) { // the five workout days of "1101110", 4 km each
            RunHistoryOperator.addRunHistoryEntity("week@a", 120, 4000, 1500, 375, 250, start + day * DAY,
                    start + day * DAY + 1500_000L, null, "0", 0, false, "");
        }

        RunProgressCalculator.getRunningPlanProgress(app);
        assertEquals(SportsPlan.SPORTS_PLAN_RESULT_FINISH, operator.getFinishedPlan("week@a").get(0).getPlanResult());
    }
}
