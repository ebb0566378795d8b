package com.oblator.base.feverhealthy.ui.screens.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.PhysiologySettings;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The female-cycle calendar, opened from the cycle settings, marks the days of the stored cycle. */
@RunWith(RobolectricTestRunner.class)
public class PhysiologyCalendarTest {

    @Test
    public void todayInThePeriodShowsItsForecast() throws Exception {
        HyUserUtil.setLoginUser(new UserInfo("a@b.c", "Al", UserInfo.SEX_FEMALE, "1990-06-01", 165, 55, "", "", "", "",
                true, false, null, null));
        PhysiologySettings settings = new PhysiologySettings();
        settings.setEnable(true);
        settings.setDayCycle(28);
        settings.setDayPeriod(5);
        settings.setLastRemindStart(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 60_000L);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).savePhysiologySettings(settings);

        Activity cycle = Robolectric.buildActivity(Class.forName(
                "com.oblator.base.feverhealthy.ui.Activities.PhysiologyActivity").asSubclass(Activity.class)).setup().get();
        cycle.findViewById(R.id.rl_calendar).performClick();
        Intent next = shadowOf(cycle).getNextStartedActivity();
        Activity calendar = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();

        calendar.findViewById(R.id.tv_current).performClick();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.ll_forecast).getVisibility());
        assertEquals(calendar.getString(R.string.calendar_forecast_period),
                ((TextView) calendar.findViewById(R.id.tv_forecast)).getText().toString());
        // Third day of the period: the third entry of the period rates.
        assertEquals(calendar.getString(R.string.calendar_pregnancy_rate) + " 3%",
                ((TextView) calendar.findViewById(R.id.tv_rate)).getText().toString());
    }
}
