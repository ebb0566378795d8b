package com.oblator.base.feverhealthy.ui.screens.food;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.food.IntakeAnalyseActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.IntakeAndConsumeActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.IntakeHistoryDetailActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;

import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A day's meals weighed against the day's consumption, its history detail and its analysis, as the data page opens them. */
@RunWith(RobolectricTestRunner.class)
public class IntakeTest {

    @Test
    public void intakeAgainstConsumptionAndAnalysisOfTheDay() throws Exception {
        Application app = Fresh.loggedIn(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null));
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 10);
        long today = day.getTimeInMillis();
        store(app, today, "米饭", 0, 200, 150, 0);              // breakfast 300
        store(app, today + 60_000L, "牛肉", 1, 250, 100, 1);    // lunch 250
        store(app, today + 120_000L, "苹果", 3, 50, 200, 2);    // dinner 100
        store(app, today - 24 * 3600_000L, "米饭", 0, 200, 100, 0); // yesterday's, not counted

        IntakeAndConsumeActivity scale = Robolectric.buildActivity(IntakeAndConsumeActivity.class).setup().get();
        Object tray = scale.findViewById(R.id.v_tuopan);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                && !("650" + app.getString(R.string.kk)).equals(field(tray, "inCount")); Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(); // the swing of the scale ends on the day's totals
        }
        assertEquals("650" + app.getString(R.string.kk), field(tray, "inCount"));

        scale.findViewById(R.id.rl_ai_eat_consume_detail).performClick();
        Intent detailIntent = shadowOf(scale).getNextStartedActivity();
        IntakeHistoryDetailActivity detail = Robolectric.buildActivity(IntakeHistoryDetailActivity.class, detailIntent).setup().get();
        assertEquals("650", text(detail, R.id.tv_eat_calorie));
        int consumed = Integer.parseInt(text(detail, R.id.tv_consume_calorie));
        assertEquals(String.valueOf(consumed - 650), text(detail, R.id.tv_extra_calorie));
        assertEquals(app.getString(R.string.diet_cal_consume_final), text(detail, R.id.tv_intake_or_consume));
        detail.findViewById(R.id.ll_eat).performClick();
        assertEquals(3, ((ListView) detail.findViewById(R.id.lv_eat_detail)).getAdapter().getCount());

        detail.findViewById(R.id.rl_analyse).performClick();
        Intent analyseIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(IntakeAnalyseActivity.class.getName(), analyseIntent.getComponent().getClassName());
        IntakeAnalyseActivity analyse = Robolectric.buildActivity(IntakeAnalyseActivity.class, analyseIntent).setup().get();
        assertEquals("46%", text(analyse, R.id.tv_main_food_scale));
        assertEquals("38%", text(analyse, R.id.tv_main_bean_scale));
        assertEquals("15%", text(analyse, R.id.tv_main_veg_scale));
        assertEquals("300", field(analyse.findViewById(R.id.lp_breakfast), "progressText"));
        assertEquals("100", field(analyse.findViewById(R.id.lp_dinner), "progressText"));
        // Three meals, every one counted: more than the 30 of the base alone.
        assertEquals(true, Integer.parseInt(text(analyse, R.id.tv_analyse_score)) > 30);
    }

    private static void store(Application app, long at, String name, int category, int kcal, int grams, int meal) {
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, DietCalculatorTest.food(at, name, category, kcal, grams, meal));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Object field(Object view, String name) throws Exception {
        Field field = view.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }
}
