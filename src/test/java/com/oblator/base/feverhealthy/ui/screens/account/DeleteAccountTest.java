package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.privacy.AcPrivacyDelete;
import com.oblator.base.feverhealthy.ui.Activities.privacy.PrivacyManageActivity;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deleting the account, or only its data, from the privacy settings, confirmed with the password. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    private static final String USER = "gone@a.com";
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Fresh.start();
        Fresh.account(server, app, USER, "secret1");
        UserInfo user = new UserInfo(USER, "Ann", UserInfo.SEX_FEMALE, "1990-05-08", 165, 55, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
    }

    /** Privacy settings, the row, the warning's confirm: the deletion screen that opens. */
    private AcPrivacyDelete open(int row) {
        PrivacyManageActivity privacy = Robolectric.buildActivity(PrivacyManageActivity.class).setup().get();
        privacy.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.collect_done).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        return Robolectric.buildActivity(AcPrivacyDelete.class, next).setup().get();
    }

    private static void confirm(AcPrivacyDelete screen, String password) {
        AccountTest.assertPassword(screen, R.id.privacy_delete_et);
        ((EditText) screen.findViewById(R.id.privacy_delete_et)).setText(password);
        screen.findViewById(R.id.privacy_delete_bt).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.privacy_delete_bt).getVisibility());
        await(() -> screen.findViewById(R.id.privacy_delete_bt).getVisibility() == View.VISIBLE || screen.isFinishing());
    }

    @Test
    public void theAccountGoesOnlyWithItsPasswordAndTakesTheLocalUserWithIt() {
        AcPrivacyDelete screen = open(R.id.user_account_delete);
        confirm(screen, "wrong12");
        assertNotNull(server.account(USER));
        assertNotNull(new UserDataOperator(app).getLoginUser());

        confirm(screen, "secret1");
        assertNull(server.account(USER));
        assertNull(HyUserUtil.loginUser);
        assertNull(new UserDataOperator(app).getLoginUser());
    }

    @Test
    public void theDataGoesAndTheAccountStays() {
        NetworkManager phone = new NetworkManager(app);
        int[] done = Fresh.successes(phone);
        Date now = new Date(System.currentTimeMillis() / 60000 * 60000);
        new HeartRateDataOperator(app).insertHeartRate(new DataHeartRate(USER, new DataTime(now, now), 201, 72, false));
        phone.commitHeartRate();
        await(() -> done[0] == 2009);
        assertTrue(server.account(USER).getJSONObject("records").toJSONString().contains("\"gv\":72"));

        AcPrivacyDelete screen = open(R.id.privacy_delete_data);
        confirm(screen, "secret1");
        assertTrue(screen.isFinishing());
        assertEquals("{}", server.account(USER).getJSONObject("records").toJSONString());
        assertNotNull(new UserDataOperator(app).getLoginUser());
    }
}
