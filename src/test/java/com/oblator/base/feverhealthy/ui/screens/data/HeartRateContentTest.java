package com.oblator.base.feverhealthy.ui.screens.data;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateContentActivity;
import com.oblator.base.feverhealthy.ui.Activities.HeartRateSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The heart-rate tile opens the day pages of heart rate: today's page shows the last reading, its settings the automatic measuring. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateContentTest extends DataTab {
    @Test
    public void todaysPageShowsTheLastReading() {
        storeUser("HW02 Plus");
        HeartRateDataOperator rates = new HeartRateDataOperator(app);
        int[] values = {70, 75, 80};
        for (int i = 0; i < values.length; i++) {
            Date at = today(8 + i);
            rates.insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(at, at), 201, values[i], false));
        }

        HeartRateContentActivity content = openTile(openDataTab(), 4, HeartRateContentActivity.class);
        ViewGroup pager = content.findViewById(R.id.vp_heart_rate);
        int withData = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.ll_no_data).getVisibility() == View.GONE) {
                withData++;
                assertEquals("80" + app.getString(R.string.run_in_map_heart_rate_unit),
                        ((TextView) page.findViewById(R.id.tv_current_heart)).getText().toString());
            }
        }
        assertEquals("only today's page has readings", 1, withData);
    }

    @Test
    public void itsSettingsSwitchOnAutomaticMeasuring() {
        storeUser("HW02 Plus");
        HeartRateContentActivity content = openTile(openDataTab(), 4, HeartRateContentActivity.class);
        content.findViewById(R.id.heart_detail_setting).performClick();
        Intent next = shadowOf(content).getNextStartedActivity();
        HeartRateSettingActivity settings = Robolectric.buildActivity(HeartRateSettingActivity.class, next).setup().get();

        CheckBox auto = settings.findViewById(R.id.checkbox_autoorme);
        assertFalse(auto.isChecked());
        auto.setPressed(true); // a tap, not a change made by code
        auto.performClick();
        assertTrue(new SettingDataOperator(app).getUserSettings(ACCOUNT).getAutoHeartRateTest());
    }
}
