package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyFindPasswordActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyLoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password is reset from the login screen with the code mailed to the account. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Fresh.start();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void thePasswordIsResetWithTheMailedCodeAndLogsInAfterwards() throws Exception {
        final String user = "forgot@a.com";
        Fresh.account(server, app, user, "oldpass1");

        HyLoginActivity login = Robolectric.buildActivity(HyLoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_find_pwd_tv).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        HyFindPasswordActivity find = Robolectric.buildActivity(HyFindPasswordActivity.class, open).setup().get();
        type(find, R.id.find_psw_email_edit, user);
        find.findViewById(R.id.find_pd_get_code_tv).performClick();
        await(() -> server.mailedPin(user) != null);
        type(find, R.id.verify_code_edit, server.mailedPin(user));
        find.findViewById(R.id.reset_psw_next_bt).performClick();
        await(() -> find.findViewById(R.id.reset_psw_new_psw_ly).getVisibility() == View.VISIBLE);
        AccountTest.assertPassword(find, R.id.reset_psw_new_psw_edit);
        type(find, R.id.reset_psw_new_psw_edit, "newpass1");
        type(find, R.id.reset_psw_psw_confirm_edit, "newpass1");
        find.findViewById(R.id.reset_psw_next_bt).performClick();
        await(() -> find.findViewById(R.id.reset_psw_success_ly).getVisibility() == View.VISIBLE);

        NetworkManager phone = new NetworkManager(app);
        int[] done = Fresh.successes(phone);
        phone.login(user, "oldpass1");
        await(() -> done[0] == -2006);
        phone.login(user, "newpass1");
        await(() -> done[0] == 2006);
        find.findViewById(R.id.reset_psw_next_bt).performClick();
        assertEquals(true, find.isFinishing());
    }

    @Test
    public void theCodeGoesToTheAddressWithoutTheSpaceTypedAfterIt() throws Exception {
        final String user = "forgot@a.com";
        Fresh.account(server, app, user, "oldpass1");
        HyFindPasswordActivity find = Robolectric.buildActivity(HyFindPasswordActivity.class).setup().get();
        type(find, R.id.find_psw_email_edit, user + " ");
        View request = find.findViewById(R.id.find_pd_get_code_tv);
        request.performClick();
        // A refused request gives the button back at once.
        await(() -> server.mailedPin(user) != null || request.isClickable());
        assertNotNull(server.mailedPin(user));
    }
}
