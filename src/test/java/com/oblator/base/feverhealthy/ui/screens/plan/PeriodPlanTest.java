package com.oblator.base.feverhealthy.ui.screens.plan;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.MakePeriodPlanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.PeriodPlanDetailActivity;
import com.oblator.base.feverhealthy.ui.screens.run.RunScreens;

import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SportsPlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A period plan made from its picker screen, stored, and shown with the day's steps counted against it. */
@RunWith(RobolectricTestRunner.class)
public class PeriodPlanTest {

    @Test
    public void periodPlanIsMadeStoredAndShowsTodayReached() {
        Application app = RunScreens.login("period@a");
        SportsPlanHolder.sportsPlan = null;
        // 8000 steps walked today (some 5 km for 175 cm), as a band sync stores them.
        long now = System.currentTimeMillis();
        new SportsDataOperator(app).insertSports(new DataSports("period@a",
                new DataTime(new Date(now - 1000L), new Date(now)), 8000, 0, true));

        MakePeriodPlanActivity make = Robolectric.buildActivity(MakePeriodPlanActivity.class).setup().get();
        make.findViewById(R.id.tv_kilometer).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 3 km/day
        make.findViewById(R.id.tv_period).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 7 day
        assertEquals("3 km/day", ((TextView) make.findViewById(R.id.tv_kilometer)).getText().toString());
        make.findViewById(R.id.btn_complete).performClick();

        SportsPlan plan = new SportsPlanOperator(app).getRunningPlan("period@a");
        assertEquals(SportsPlan.SPORTS_PLAN_WEEK, plan.getPlanType());
        assertEquals(3, plan.getDistance());
        assertEquals(7, plan.getTime().getPeriod());

        Intent next = shadowOf(make).getNextStartedActivity();
        assertEquals(PeriodPlanDetailActivity.class.getName(), next.getComponent().getClassName());
        PeriodPlanDetailActivity detail = Robolectric.buildActivity(PeriodPlanDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("7", ((TextView) detail.findViewById(R.id.tv_plan_day)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_kilometer)).getText().toString());
        // Today is the first of the plan's five running days and the steps reach 3 km: one day of five.
        assertEquals("20%", ((TextView) detail.findViewById(R.id.tv_seek_bar_progress)).getText().toString());
    }
}
