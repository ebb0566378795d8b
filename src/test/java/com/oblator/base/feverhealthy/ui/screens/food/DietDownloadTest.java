package com.oblator.base.feverhealthy.ui.screens.food;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.food.AIIntakeHistoryActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyLoginActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.util.AppFlags;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Food logged on one phone comes down from the server when the account logs in on another. */
@RunWith(RobolectricTestRunner.class)
public class DietDownloadTest {
    private static final String USER = "diet@example.com";
    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Test
    public void loginBringsTheDietRecordsDown() throws Exception {
        Fresh.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppFlags.privacyGranted = true;
        Fresco.initialize(app);
        // The first phone: an account with a profile, and lunch logged there and uploaded.
        NetworkManager phone = new NetworkManager(app);
        Fresh.withProfile(server, phone, new UserInfo(USER, "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null), "secret");
        int[] done = Fresh.successes(phone);
        phone.login(USER, "secret");
        waitFor("logged in there", () -> done[0] == 2006);
        phone.setEventListener(null);
        EatFoodHistoryEntity lunch = DietCalculatorTest.food(System.currentTimeMillis(), "牛排", 1, 313, 200, 1);
        lunch.setUserAccount(USER);
        lunch.setIsSync(false);
        EatFoodHistoryOperator.addEatFoodHistoryEntity(app, lunch);
        waitFor("uploaded", () -> server.account(USER).getJSONObject("records").containsKey("/smart/diet"));

        // The second phone holds no food and no user.
        EatFoodHistoryOperator.deleteFoodHistoryEntity(EatFoodHistoryOperator.getAllEatFoodHistoryEntity(USER).get(0));
        HyUserUtil.loginUser = null;
        HyLoginActivity login = Robolectric.buildActivity(HyLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.sign_in_edit_email)).setText(USER);
        login.findViewById(R.id.find_pd_get_code_tv).performClick();
        waitFor("captcha", () -> login.findViewById(R.id.find_pd_get_code_tv).getVisibility() == View.GONE);
        ((EditText) login.findViewById(R.id.sign_in_edit_psw)).setText("secret");
        ((EditText) login.findViewById(R.id.sign_in_edit_verify_code)).setText(server.captchaText(USER));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before this login
        }
        login.findViewById(R.id.sign_in_bt).performClick();
        final Intent[] next = new Intent[1];
        waitFor("logged in", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TabMainActivity.class.getName(), next[0].getComponent().getClassName());

        waitFor("downloaded", () -> EatFoodHistoryOperator.getAllEatFoodHistoryEntity(USER).size() == 1);
        List<EatFoodHistoryEntity> stored = EatFoodHistoryOperator.getAllEatFoodHistoryEntity(USER);
        assertEquals("牛排", stored.get(0).getFoodName());
        assertEquals(200, stored.get(0).getFoodWeight());
        assertEquals(313, stored.get(0).getFoodCalorie());
        assertEquals(1, stored.get(0).getDiningCategory());
        assertEquals(lunch.getTimeStamp(), stored.get(0).getTimeStamp());
        assertTrue(stored.get(0).getIsSync());
        AIIntakeHistoryActivity history = Robolectric.buildActivity(AIIntakeHistoryActivity.class).setup().get();
        assertEquals(1, ((ListView) history.findViewById(R.id.lv_eat_history)).getAdapter().getCount());
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue(what, System.currentTimeMillis() < end);
        }
    }
}
