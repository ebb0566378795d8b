package com.oblator.base.feverhealthy.ui.screens.food;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.food.AICustomFoodActivity;
import com.oblator.base.feverhealthy.ui.Activities.food.AIIntakeHistoryActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.util.AppFlags;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A food typed into the custom-food screen and recorded: stored, uploaded, and listed in the intake history. */
@RunWith(RobolectricTestRunner.class)
public class LogFoodTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Test
    public void recordedFoodIsStoredSentAndListed() throws Exception {
        Fresh.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppFlags.privacyGranted = true; // the user agreed to data collection
        Fresco.initialize(app);
        // A registered account, so the app holds the server's token.
        NetworkManager manager = new NetworkManager(app);
        Fresh.withProfile(server, manager, new UserInfo("food@example.com", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70,
                "", "", "", "", true, false, null, null), "secret");
        manager.login("food@example.com", "secret");
        waitFor("token kept", () -> ExtraInfoOperator.getExtraInfoEntityByUserAccount("food@example.com") != null);

        AICustomFoodActivity custom = Robolectric.buildActivity(AICustomFoodActivity.class).setup().get();
        ((EditText) custom.findViewById(R.id.et_input_food_name)).setText("牛排");
        custom.findViewById(R.id.tv_meat).performClick();
        custom.findViewById(R.id.tv_lunch).performClick();
        ((EditText) custom.findViewById(R.id.et_food_weight)).setText("200");
        custom.findViewById(R.id.tv_record_food).performClick();

        Intent next = shadowOf(custom).getNextStartedActivity();
        assertEquals(AIIntakeHistoryActivity.class.getName(), next.getComponent().getClassName());
        List<EatFoodHistoryEntity> stored = EatFoodHistoryOperator.getAllEatFoodHistoryEntity("food@example.com");
        assertEquals(1, stored.size());
        EatFoodHistoryEntity food = stored.get(0);
        assertEquals("牛排", food.getFoodName());
        assertEquals(200, food.getFoodWeight());
        assertEquals(1, food.getDiningCategory());
        assertEquals(1, food.getCategory());
        int per100g = 313; // meat: 3.13 kcal a gram
        assertEquals(per100g, food.getFoodCalorie());

        waitFor("uploaded", () -> server.account("food@example.com").getJSONObject("records").containsKey("/smart/diet"));
        JSONObject sent = server.account("food@example.com").getJSONObject("records").getJSONArray("/smart/diet").getJSONObject(0);
        assertEquals("牛排", sent.getString("name"));
        assertEquals(200, sent.getIntValue("weight"));
        assertEquals(per100g, sent.getIntValue("calorie"));
        assertEquals(1, sent.getIntValue("diningCategory"));
        assertEquals(food.getTimeStamp().longValue(), sent.getLongValue("time"));
        waitFor("marked synced", () -> EatFoodHistoryOperator.getAllEatFoodHistoryEntity("food@example.com").get(0).getIsSync());

        AIIntakeHistoryActivity history = Robolectric.buildActivity(AIIntakeHistoryActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = history.findViewById(R.id.lv_eat_history);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, new FrameLayout(history));
        assertEquals("牛排", ((TextView) row.findViewById(R.id.tv_food_name)).getText().toString());
        assertEquals(String.valueOf(per100g * 2), ((TextView) row.findViewById(R.id.tv_food_calorie)).getText().toString()
                .replace(history.getString(R.string.kk), ""));
    }

    @Test
    public void aFoodNotSentStaysUnsynced() throws Exception {
        Fresh.reset();
        Application app = Fresh.loggedIn(new UserInfo("food@example.com", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70,
                "", "", "", "", true, false, null, null));
        EatFoodHistoryEntity food = new EatFoodHistoryEntity();
        food.setUserAccount("food@example.com");
        food.setFoodName("牛排");
        food.setTimeStamp(1700000000L);
        food.setImageURL(app.getCacheDir() + "/no-photo.png"); // a photo that cannot be read, so nothing is sent
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, food);
        assertFalse(EatFoodHistoryOperator.getAllEatFoodHistoryEntity("food@example.com").get(0).getIsSync());
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            assertTrue(what, System.currentTimeMillis() < end);
        }
    }
}
