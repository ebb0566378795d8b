package com.oblator.base.feverhealthy.ui.screens.food;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.food.AIIntakeHistoryActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.AIRecentlyFoodActivity;
import com.oblator.base.feverhealthy.ui.fragment.ConfirmToDeleteFragment;
import com.oblator.base.feverhealthy.ui.fragment.food.FragmentRecentlyFoodMenu;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.ui.widget.RecordFoodRulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Foods eaten before, picked again from the recent-food screen, counted and recorded as one merged portion. */
@RunWith(RobolectricTestRunner.class)
public class RecentFoodTest {

    @Test
    public void recentFoodPickedTwiceIsRecordedOnce() {
        Application app = Fresh.loggedIn(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null));
        long earlier = System.currentTimeMillis() - 3 * 24 * 3600_000L;
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, DietCalculatorTest.food(earlier, "米饭", 0, 200, 150, 0));
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, DietCalculatorTest.food(earlier + 60_000L, "牛肉", 1, 250, 100, 1));
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, DietCalculatorTest.food(earlier + 120_000L, "米饭", 0, 200, 100, 2));

        AIIntakeHistoryActivity history = Robolectric.buildActivity(AIIntakeHistoryActivity.class).setup().get();
        history.findViewById(R.id.btn_add_recently_food).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        AIRecentlyFoodActivity recent = Robolectric.buildActivity(AIRecentlyFoodActivity.class, next).setup().get();
        ListView list = recent.findViewById(R.id.lv_eat_recently);
        assertEquals(2, list.getAdapter().getCount()); // rice once, beef
        View rice = list.getAdapter().getView(0, null, new FrameLayout(recent));
        assertEquals("米饭", ((TextView) rice.findViewById(R.id.tv_food_name)).getText().toString());
        assertEquals("300" + app.getString(R.string.kk), ((TextView) rice.findViewById(R.id.tv_food_calorie)).getText().toString());

        for (int i = 0; i < 2; i++) {
            addLunchPortion(recent, rice);
        }
        assertEquals("2", ((TextView) recent.findViewById(R.id.tv_record_food_count)).getText().toString());
        assertEquals("1000", ((TextView) recent.findViewById(R.id.tv_recently_food_calorie)).getText().toString());

        recent.findViewById(R.id.tv_recently_food_record).performClick();
        assertTrue(recent.isFinishing());
        List<EatFoodHistoryEntity> today = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay("a@b.c", System.currentTimeMillis());
        assertEquals(1, today.size());
        assertEquals("米饭", today.get(0).getFoodName());
        assertEquals(500, today.get(0).getFoodWeight());
        assertEquals(200, today.get(0).getFoodCalorie());
        assertEquals(1, today.get(0).getDiningCategory());
    }

    @Test
    public void foodsWhoseNamesDifferOnlyInCaseAreRecorded() {
        long earlier = System.currentTimeMillis() - 3 * 24 * 3600_000L;
        AIRecentlyFoodActivity recent = bothAddedForLunch(DietCalculatorTest.food(earlier, "Apple", 3, 50, 200, 2),
                DietCalculatorTest.food(earlier + 60_000L, "apple", 3, 50, 200, 2));
        recent.findViewById(R.id.tv_recently_food_record).performClick();
        assertTrue(recent.isFinishing());
    }

    @Test
    public void aFoodDeletedFromThePendingMenuIsNotRecorded() {
        long earlier = System.currentTimeMillis() - 3 * 24 * 3600_000L;
        AIRecentlyFoodActivity recent = bothAddedForLunch(DietCalculatorTest.food(earlier, "米饭", 0, 200, 150, 0),
                DietCalculatorTest.food(earlier + 60_000L, "牛肉", 1, 250, 100, 1));
        // The pending foods' menu: the beef is long-pressed and its deletion confirmed.
        recent.findViewById(R.id.rl_recently_food_smile).performClick();
        ShadowLooper.idleMainLooper();
        View menu = shown(recent, FragmentRecentlyFoodMenu.class).getView();
        ListView rows = menu.findViewById(R.id.lv_detect_food);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.rl_item).performLongClick();
        ShadowLooper.idleMainLooper();
        shown(recent, ConfirmToDeleteFragment.class).getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("1", ((TextView) menu.findViewById(R.id.tv_record_food_count)).getText().toString());

        menu.findViewById(R.id.tv_recently_food_record).performClick();
        List<EatFoodHistoryEntity> today = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay("a@b.c", System.currentTimeMillis());
        assertEquals(1, today.size());
        assertEquals("米饭", today.get(0).getFoodName());
    }

    /** Logs a user in with the two foods eaten earlier, opens the recent-food screen and adds each as a lunch portion. */
    private static AIRecentlyFoodActivity bothAddedForLunch(EatFoodHistoryEntity first, EatFoodHistoryEntity second) {
        Application app = Fresh.loggedIn(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null));
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, first);
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, second);

        AIRecentlyFoodActivity recent = Robolectric.buildActivity(AIRecentlyFoodActivity.class).setup().get();
        ListView list = recent.findViewById(R.id.lv_eat_recently);
        for (int i = 0; i < 2; i++) {
            addLunchPortion(recent, list.getAdapter().getView(i, null, new FrameLayout(recent)));
        }
        return recent;
    }

    private static <T extends Fragment> T shown(AIRecentlyFoodActivity recent, Class<T> type) {
        for (Fragment f : recent.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Taps a recent food's add button and, on the sheet that opens, sets the ruler to 250 and records it for lunch. */
    private static void addLunchPortion(AIRecentlyFoodActivity recent, View row) {
        row.findViewById(R.id.ll_add_food).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) recent.getSupportFragmentManager().findFragmentByTag("fix_type")).getView();
        ((RecordFoodRulerView) sheet.findViewById(R.id.rv_food_record)).computeScrollTo(250);
        sheet.findViewById(R.id.tv_lunch).performClick();
        sheet.findViewById(R.id.tv_food_record).performClick();
        ShadowLooper.idleMainLooper();
    }
}
