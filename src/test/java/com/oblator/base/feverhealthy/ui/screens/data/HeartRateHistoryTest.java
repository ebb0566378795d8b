package com.oblator.base.feverhealthy.ui.screens.data;

import android.app.Application;
import android.widget.TextView;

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

    private static String text(HeartRateHistoryNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
