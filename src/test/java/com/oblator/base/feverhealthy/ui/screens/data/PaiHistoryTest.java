package com.oblator.base.feverhealthy.ui.screens.data;

import android.content.Intent;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.PaiHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;

import static org.junit.Assert.assertEquals;

/** The PAI history shows the newest stored day first: its PAI by intensity, the week's total and the day's steps. */
@RunWith(RobolectricTestRunner.class)
public class PaiHistoryTest extends DataTab {
    @Test
    public void yesterdaysPai() {
        storeUser("HW02 Plus");
        PaiHistoryDataOperator history = new PaiHistoryDataOperator(app);
        for (int ago = 1; ago <= 2; ago++) {
            PaiDayData day = new PaiDayData(ACCOUNT);
            day.setPaiTime(new PaiTime(daysAgo(ago)));
            day.setGrandScore(50 - ago * 5);
            day.setTotalScore(80 - ago * 5);
            day.setScoreHigh(12);
            day.setScoreHighTime(135);
            day.setSteps(12345);
            history.insertPaiHistory(day);
        }

        // Nothing in the app opens this screen; it starts as the manifest declares it.
        PaiHistoryActivity screen = Robolectric.buildActivity(PaiHistoryActivity.class,
                new Intent(app, PaiHistoryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(); // the newest day is shown once the chart has its data
        assertEquals("45", text(screen, R.id.pai_history_earn_value));
        assertEquals("75", text(screen, R.id.pai_history_value));
        assertEquals("12 PAI", text(screen, R.id.pai_history_high_score));
        assertEquals("2h 15m", text(screen, R.id.pai_history_high_time));
        assertEquals("0 PAI", text(screen, R.id.pai_history_low_score));
        assertEquals("12.3", text(screen, R.id.pai_history_steps));
    }
}
