package com.oblator.base.feverhealthy.ui.screens.data;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateHistoryNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;

import static org.junit.Assert.assertEquals;

/** Today's stored heart rates, as the heart-rate history screen sums them up. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateHistoryTest {

    @Test
    public void todayShowsAveragesAndZoneTimes() {
        Application app = RuntimeEnvironment.getApplication();
        DataTab.storeUser(null, null);

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 1);
        day.set(Calendar.MINUTE, 0);
        HeartRateDataOperator store = new HeartRateDataOperator(app);
        for (int value : new int[]{70, 80, 120, 160}) {
            Date at = day.getTime();
            store.insertHeartRate(new DataHeartRate(DataTab.ACCOUNT, new DataTime(at, at), 201, value, false));
            day.add(Calendar.MINUTE, 15);
        }

        HeartRateHistoryNewActivity history = Robolectric.buildActivity(HeartRateHistoryNewActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("75", text(history, R.id.heart_naromal_value));
        assertEquals("140", text(history, R.id.heart_sport_value));
        assertEquals("70", text(history, R.id.resting_heart_rate));
        assertEquals("15min", text(history, R.id.heart_fat_burning_time));
        assertEquals("15min", text(history, R.id.heart_cardio_time));
        assertEquals("0min", text(history, R.id.heart_peak_exercise_time));
    }

    @Test
    public void trendArrowShowsOnTheEarliestDay() throws Exception {
        DataTab.freshStart();
        Application app = RuntimeEnvironment.getApplication();
        DataTab.storeUser(null, null);

        // Resting values on four earlier days, none three days ago: the five pages run from four
        // days ago, which is compared with the day before it, to today, which has no record.
        HeartRateDataOperator store = new HeartRateDataOperator(app);
        for (int[] record : new int[][]{{1, 50}, {2, 70}, {4, 60}, {5, 65}}) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 1);
            day.add(Calendar.DATE, -record[0]);
            Date at = day.getTime();
            store.insertHeartRate(new DataHeartRate(DataTab.ACCOUNT, new DataTime(at, at), 201, record[1], false));
        }

        HeartRateHistoryNewActivity history = Robolectric.buildActivity(HeartRateHistoryNewActivity.class).setup().get();
        ViewPager pager = history.findViewById(R.id.viewpager);
        // Paging back puts the earliest day on the page that showed today.
        for (int page = 3; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }

        View earliest = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("60".equals(((TextView) page.findViewById(R.id.heart_naromal_value)).getText().toString())) {
                earliest = page;
            }
        }
        assertEquals(View.VISIBLE, earliest.findViewById(R.id.heart_naromal_arrow).getVisibility());
    }

    private static String text(HeartRateHistoryNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
