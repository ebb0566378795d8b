package com.oblator.base.feverhealthy.ui.screens.plan;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.CustomPlanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.SportsPlanActivity;
import com.oblator.base.feverhealthy.ui.screens.run.RunScreens;

import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.SportsPlan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A standard training plan joined from its screen, to the stored plan. */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlanTest {
    private Application app;

    @Before
    public void setUp() {
        app = RunScreens.login("plan@a");
        SportsPlanHolder.sportsPlan = null;
    }

    private SportsPlanActivity open(String type) {
        Intent intent = new Intent(app, SportsPlanActivity.class).putExtra(CustomPlanActivity.TYPE, type)
                .putExtra(CustomPlanActivity.PLAN_EXIST, SportsPlanHolder.sportsPlan == null);
        return Robolectric.buildActivity(SportsPlanActivity.class, intent).setup().get();
    }

    @Test
    public void joiningTheSevenDayPlanStoresItAndNoSecondPlanWhileItRuns() {
        SportsPlanActivity screen = open("1101110");
        screen.findViewById(R.id.rl_plan_join_in).performClick();

        SportsPlan plan = new SportsPlanOperator(app).getRunningPlan("plan@a");
        assertEquals(201, plan.getPlanType());
        assertEquals(7, plan.getTime().getTrainingPeriod());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_cancel_plan).getVisibility());

        // A second plan is not made while one runs, and its entry shows the plan that runs.
        SportsPlanActivity other = open("111001111001110");
        assertEquals("7", ((TextView) other.findViewById(R.id.tv_day_count)).getText().toString());
        assertEquals(7, ((ListView) other.findViewById(R.id.lv_plan_detail)).getAdapter().getCount());
        other.findViewById(R.id.rl_plan_join_in).performClick();
        assertEquals(201, new SportsPlanOperator(app).getRunningPlan("plan@a").getPlanType());
    }
}
