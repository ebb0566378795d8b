package com.oblator.base.feverhealthy.ui.screens.plan;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.food.AIRecentlyFoodActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.loseWeight.LoseWeightPlanActivity;
import com.oblator.base.feverhealthy.ui.screens.run.RunScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The weight-loss plan page: the day's run burnt and the day's meals eaten. */
@RunWith(RobolectricTestRunner.class)
public class LoseWeightPlanTest {

    @Test
    public void dayOfRunsAndMealsIsShown() {
        Application app = RunScreens.login("fit@a");
        long now = System.currentTimeMillis();
        RunHistoryOperator.addRunHistoryEntity("fit@a", 120, 5000, 1800, 360, 300, now - 1000L, now, null, "0", 0, false, "");
        EatFoodHistoryEntity rice = new EatFoodHistoryEntity();
        rice.setUserAccount("fit@a");
        rice.setFoodName("米饭");
        rice.setImageURL("");
        rice.setFoodCalorie(200);
        rice.setFoodWeight(150);
        rice.setTimeStamp(now);
        rice.setIsSync(true);
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, rice);

        LoseWeightPlanActivity page = Robolectric.buildActivity(LoseWeightPlanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String kcal = app.getString(R.string.kk);
        // 5 km at 70 kg, some 1.036 kcal per kg and km.
        assertEquals("362" + kcal, ((TextView) page.findViewById(R.id.tv_sport_consume_total)).getText().toString());
        page.findViewById(R.id.rl_sport).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_expand_run).getVisibility());
        assertEquals("362" + kcal, ((TextView) page.findViewById(R.id.tv_run_consume)).getText().toString());

        page.findViewById(R.id.tv_intake).performClick();
        ShadowLooper.idleMainLooper();
        ListView eaten = page.findViewById(R.id.lv_intake_history);
        assertEquals(1, eaten.getAdapter().getCount());
        View row = eaten.getAdapter().getView(0, null, new FrameLayout(page));
        assertEquals("米饭", ((TextView) row.findViewById(R.id.tv_food_name)).getText().toString());
        page.findViewById(R.id.tv_add_food).performClick();
        assertEquals(AIRecentlyFoodActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
