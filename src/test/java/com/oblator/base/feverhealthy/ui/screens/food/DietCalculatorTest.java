package com.oblator.base.feverhealthy.ui.screens.food;

import android.app.Application;

import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.util.DietCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The diet rules the food screens rest on, over a day of meals stored as the screens store them. */
@RunWith(RobolectricTestRunner.class)
public class DietCalculatorTest {

    @Test
    public void mealTotalsSharesAndCategories() {
        Application app = RuntimeEnvironment.getApplication();
        DaoSessionManager.getInstance().setupDatabase(app);
        HyUserUtil.setLoginUser(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null));

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long today = day.getTimeInMillis();
        store(app, today, "米饭", 0, 200, 150, 0);              // breakfast 300
        store(app, today + 4 * 3600_000L, "牛肉", 1, 250, 100, 1); // lunch 250
        store(app, today + 10 * 3600_000L, "苹果", 3, 50, 200, 2); // dinner 100
        store(app, today + 12 * 3600_000L, "巧克力", 5, 100, 100, 3); // other meal 100
        // Logging the same moment again edits that record instead of adding one.
        store(app, today + 12 * 3600_000L, "巧克力", 5, 100, 50, 3); // now 50

        assertEquals(700, DietCalculator.getEatenCalories(today));
        assertEquals(300, DietCalculator.getBreakfastCalories(today));
        assertEquals(250, DietCalculator.getLunchCalories(today));
        assertEquals(100, DietCalculator.getDinnerCalories(today));
        // The "other" meal is left out of the shares; 1, 2 and 4 share one bucket.
        assertArrayEquals(new int[]{46, 38, 15, 0}, DietCalculator.getCategoryPercents(today));
        assertArrayEquals(new int[]{62, 17, 19}, DietCalculator.getMacroPercents(today));

        long yesterday = today - 24 * 3600_000L;
        assertEquals(0, DietCalculator.getEatenCalories(yesterday));
        assertArrayEquals(new int[]{0, 0, 0, 0}, DietCalculator.getCategoryPercents(yesterday));
        assertEquals("", DietCalculator.getNutritionAdvice(app, yesterday));

        assertEquals("375", DietCalculator.getFoodCalories(food(0, "x", 0, 250, 150, 0)));
        // The first matching list wins: grain before meat, meat before milk.
        assertEquals(0, DietCalculator.getFoodCategory("牛肉饭"));
        assertEquals(1, DietCalculator.getFoodCategory("牛奶"));
        assertEquals(2, DietCalculator.getFoodCategory("豆浆"));
        assertEquals(3, DietCalculator.getFoodCategory("橙汁"));
        assertEquals(4, DietCalculator.getFoodCategory("绿茶"));
        assertEquals(5, DietCalculator.getFoodCategory("巧克力"));
    }

    @Test
    public void mealAdviceWeighsTheWholeDaysNeed() {
        Application app = RuntimeEnvironment.getApplication();
        DaoSessionManager.getInstance().setupDatabase(app);
        // Aged 36 this year, with no steps logged: a full-day need of 1655 * 1.2 kcal, whose 40%
        // lunch share less 13% is 691 kcal, at any hour of the day.
        String born = (Calendar.getInstance().get(Calendar.YEAR) - 36) + "-06-01";
        HyUserUtil.setLoginUser(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, born, 175, 70, "", "", "", "",
                true, false, null, null));
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        store(app, noon.getTimeInMillis(), "牛肉", 1, 670, 100, 1);

        assertEquals("充足的能量才能保证一下午工作的活力,请注意中餐吃饱。",
                DietCalculator.getMealAdvice(app, 1, noon.getTimeInMillis()));
    }

    private static void store(Application app, long at, String name, int category, int kcal, int grams, int meal) {
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, food(at, name, category, kcal, grams, meal));
    }

    static EatFoodHistoryEntity food(long at, String name, int category, int kcal, int grams, int meal) {
        EatFoodHistoryEntity entity = new EatFoodHistoryEntity();
        entity.setTimeStamp(at);
        entity.setUserAccount("a@b.c");
        entity.setFoodName(name);
        entity.setCategory(category);
        entity.setFoodCalorie(kcal);
        entity.setFoodWeight(grams);
        entity.setDiningCategory(meal);
        entity.setIsSync(true); // kept off the server here; the log-food test covers the upload
        return entity;
    }
}
