package com.oblator.base.feverhealthy.ui.screens.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.BloodOxygenHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import app.config.BandBleManager;
import ixdevia.databaselib.dataOperator.BloodOxygenDataOperator;
import ixdevia.desaypatterns.patterns.DataBloodOxygen;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The blood-oxygen tile of a band that measures it opens the day pages of its readings. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenHistoryTest extends DataTab {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private void store(Date at, int value) {
        new BloodOxygenDataOperator(app).insertBlood(new DataBloodOxygen(ACCOUNT, new DataTime(at, at), 1, value, false));
    }

    /** The page of the day pager that shows this day. */
    private static View page(BloodOxygenHistoryActivity screen, Date day) {
        ViewGroup pager = screen.findViewById(R.id.vp_day);
        String label = SystemContant.timeFormat19.format(day);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (label.equals(((TextView) page.findViewById(R.id.tv_day_time)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysReadingsThenTheDayBefore() {
        storeUser("HW10F");
        BandBleManager.currentBandType = "HW10F"; // the band the service connected last
        store(today(5), 96);
        store(today(10), 94);
        store(today(15), 98);
        store(new Date(today(15).getTime() - DAY), 90);

        BloodOxygenHistoryActivity history = openTile(openDataTab(), 5, BloodOxygenHistoryActivity.class);
        View page = page(history, new Date());
        assertNotNull("no page for today", page);
        assertEquals("98", text(page, R.id.tv_max));
        assertEquals("94", text(page, R.id.tv_min));
        assertEquals("96", text(page, R.id.tv_avg));

        history.findViewById(R.id.iv_previous).performClick();
        ShadowLooper.idleMainLooper();
        View yesterday = page(history, new Date(System.currentTimeMillis() - DAY));
        assertEquals("90", text(yesterday, R.id.tv_avg));
        View before = page(history, new Date(System.currentTimeMillis() - 2 * DAY));
        assertEquals(View.VISIBLE, before.findViewById(R.id.ll_nodata).getVisibility());
    }
}
