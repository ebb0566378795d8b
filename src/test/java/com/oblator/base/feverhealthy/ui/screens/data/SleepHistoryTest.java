package com.oblator.base.feverhealthy.ui.screens.data;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.share.NewSleepShareActivity;
import com.oblator.base.feverhealthy.ui.Activities.SleepHistoryNewActivity;
import com.oblator.base.feverhealthy.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SleepContent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sleep tile opens the sleep history: last night with its heart rate, then the week's average night. */
@RunWith(RobolectricTestRunner.class)
public class SleepHistoryTest extends DataTab {
    private static final long HOUR = 60 * 60 * 1000L;

    /** A night from 22:00 to 2:00 that ends the given number of days before today. */
    private void storeNight(int daysBefore, int light, int deep, int... heartRates) {
        Date up = new Date(today(120).getTime() - daysBefore * 24 * HOUR);
        Date bed = new Date(up.getTime() - 4 * HOUR);
        new SleepDataOperator(app).insertSleep(new DataSleep(ACCOUNT, new SleepContent(bed, "11,12,11,1", up),
                new DataTime(bed, up), false, light, deep, 30, light + deep));
        HeartRateDataOperator rates = new HeartRateDataOperator(app);
        for (int i = 0; i < heartRates.length; i++) {
            Date at = new Date(bed.getTime() + (i + 1) * HOUR);
            rates.insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(at, at), 201, heartRates[i], false));
        }
    }

    private String duration(int minutes) {
        return minutes / 60 + "h" + minutes % 60 + "m";
    }

    @Test
    public void lastNightThenTheWeeksAverage() {
        storeUser("HW02 Plus");
        storeNight(0, 300, 150, 60, 64);
        storeNight(1, 270, 90);

        SleepHistoryNewActivity history = openTile(openDataTab(), 3, SleepHistoryNewActivity.class);
        assertEquals(app.getString(R.string.sleep_slept) + "7h30m!", text(history, R.id.history_sleep_long));
        assertEquals(app.getString(R.string.sleep_well), text(history, R.id.sleep_label));
        assertEquals(duration(150), text(history, R.id.sleep_history_deep_sleep));
        assertEquals(duration(300), text(history, R.id.sleep_history_light_sleep));
        assertEquals("62 " + app.getString(R.string.heart_rate), text(history, R.id.sleep_history_heartrate));

        // Shared: the night is on the card that is drawn into the picture.
        Fresco.initialize(app); // as MyApplication.initSDK does
        history.findViewById(R.id.sleep_history_share).performClick();
        NewSleepShareActivity share = Robolectric.buildActivity(NewSleepShareActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        TextView deep = share.findViewById(R.id.ll_share_root).findViewById(R.id.tv_deep_sleep);
        assertEquals(duration(150), deep.getText().toString());

        history.findViewById(R.id.tv_week).performClick();
        boolean bothThisWeek = !new Date(today(0).getTime() - 24 * HOUR).before(TimeUtil.getWeekRange(new Date())[0]);
        int night = bothThisWeek ? (450 + 360) / 2 : 450;
        assertEquals(app.getString(R.string.sleep_slept) + duration(night) + app.getString(R.string.sleep_avg) + "!",
                text(history, R.id.history_sleep_long));
    }

    @Test
    public void aNightWithoutRecordShowsDashes() {
        storeUser("HW02 Plus");
        storeNight(1, 270, 90);

        SleepHistoryNewActivity history = openTile(openDataTab(), 3, SleepHistoryNewActivity.class);
        assertEquals("--", text(history, R.id.history_sleep_long));
        assertEquals("--", text(history, R.id.sleep_history_deep_sleep));
        assertEquals(View.GONE, history.findViewById(R.id.tv_sleep_start).getVisibility());
    }
}
