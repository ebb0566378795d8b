package com.oblator.base.feverhealthy.ui.screens.data;

import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.SportHistoryNewActivity;
import com.oblator.base.feverhealthy.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;

import static org.junit.Assert.assertEquals;

/** The steps tile opens the steps history: today's steps, then this week's and this month's. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryTest extends DataTab {
    @Test
    public void dayWeekAndMonthFigures() {
        storeUser("HW02 Plus");
        SportsHistoryDataOperator store = new SportsHistoryDataOperator(app);
        Date weekStart = TimeUtil.getWeekRange(new Date())[0];
        Date monthStart = TimeUtil.getMonthRange(new Date())[0];
        int weekSteps = 0, weekDays = 0, monthSteps = 0, monthDays = 0;
        for (int ago = 0; ago < 40; ago++) {
            int steps = 1000 + ago * 100;
            store.insertHistorySports(new DataHistorySports(ACCOUNT, daysAgo(ago), false,
                    0, 0, 0, 0, 0, 0, steps, 30));
            if (!daysAgo(ago).before(weekStart)) {
                weekSteps += steps;
                weekDays++;
            }
            if (!daysAgo(ago).before(monthStart)) {
                monthSteps += steps;
                monthDays++;
            }
        }

        SportHistoryNewActivity history = openTile(openDataTab(), 0, SportHistoryNewActivity.class);
        ShadowLooper.idleMainLooper(); // the first figures are posted after the chart is drawn
        assertEquals("1000", text(history, R.id.sports_history_steps));
        assertEquals("1000", text(history, R.id.tv_chart_title_step));
        assertEquals("30", text(history, R.id.sports_history_duration));

        history.findViewById(R.id.tv_week).performClick();
        assertEquals(String.valueOf(weekSteps), text(history, R.id.tv_chart_title_step));
        assertEquals(String.valueOf(weekSteps / weekDays), text(history, R.id.sports_history_steps));

        history.findViewById(R.id.tv_month).performClick();
        assertEquals(String.valueOf(monthSteps), text(history, R.id.tv_chart_title_step));
        assertEquals(String.valueOf(monthSteps / monthDays), text(history, R.id.sports_history_steps));
    }

    @Test
    public void aDayWithoutStepsShowsDashes() {
        storeUser("HW02 Plus");
        new SportsHistoryDataOperator(app).insertHistorySports(new DataHistorySports(ACCOUNT, daysAgo(1),
                false, 0, 0, 0, 0, 0, 0, 5000, 40));

        SportHistoryNewActivity history = openTile(openDataTab(), 0, SportHistoryNewActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("--", text(history, R.id.sports_history_steps));
        assertEquals(View.GONE, history.findViewById(R.id.tv_sports_history_steps_unit).getVisibility());
    }

    @Test
    public void aRecordedDayWithoutStepsIsLeftOutOfTheAverages() {
        storeUser("HW02 Plus");
        SportsHistoryDataOperator store = new SportsHistoryDataOperator(app);
        store.insertHistorySports(new DataHistorySports(ACCOUNT, daysAgo(0), false, 0, 0, 0, 0, 0, 0, 4000, 40));
        // a recorded day without steps (on the first day of a week or month it lies in the one before)
        store.insertHistorySports(new DataHistorySports(ACCOUNT, daysAgo(1), false, 0, 0, 0, 0, 0, 0, 0, 0));

        SportHistoryNewActivity history = openTile(openDataTab(), 0, SportHistoryNewActivity.class);
        ShadowLooper.idleMainLooper();
        history.findViewById(R.id.tv_week).performClick();
        assertEquals("4000", text(history, R.id.sports_history_steps));
        history.findViewById(R.id.tv_month).performClick();
        assertEquals("4000", text(history, R.id.sports_history_steps));
    }
}
