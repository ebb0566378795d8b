package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.RegistActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyLoginActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyRegisterActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.InfoFillInActivity;

import ixdevia.dsnetwork.NetworkApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering an account and logging in to it with password and captcha, through the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private Application app;

    @Before
    public void startApp() throws Exception {
        // NetworkApi keeps the callback of the first NetworkManager; each test is a fresh app start.
        app = Fresh.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The field masks what is typed. */
    static void assertPassword(Activity activity, int id) {
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) activity.findViewById(id)).getInputType());
    }

    @Test
    public void anAccountIsRegisteredThenLoggedInWithItsPasswordAndCaptcha() {
        final String user = "new@a.com";
        HyRegisterActivity register = Robolectric.buildActivity(HyRegisterActivity.class).setup().get();
        assertPassword(register, R.id.register_pwd_tv);
        type(register, R.id.register_account_tv, user);
        register.findViewById(R.id.find_pd_get_code_tv).performClick();
        await(() -> server.mailedPin(user) != null);
        type(register, R.id.register_pwd_tv, "secret1");
        type(register, R.id.register_pwd_confirm_tv, "secret1");
        type(register, R.id.verify_code_edit, server.mailedPin(user));
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        register.findViewById(R.id.register_bt).performClick();
        await(() -> server.account(user) != null);

        HyLoginActivity login = Robolectric.buildActivity(HyLoginActivity.class).setup().get();
        assertPassword(login, R.id.sign_in_edit_psw);
        type(login, R.id.sign_in_edit_email, user);
        login.findViewById(R.id.find_pd_get_code_tv).performClick();
        await(() -> server.captchaText(user) != null);
        type(login, R.id.sign_in_edit_psw, "secret1");
        type(login, R.id.sign_in_edit_verify_code, server.captchaText(user));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.sign_in_bt).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The account has no profile yet, so the profile form comes next.
        assertEquals(InfoFillInActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(user, next[0].getStringExtra("InfoFillInActivity_userAccount"));
        assertNotNull(server.account(user));
    }

    @Test
    public void theCodeAndTheCaptchaGoToTheAddressWithoutTheSpaceTypedAfterIt() {
        final String user = "new@a.com";
        HyRegisterActivity register = Robolectric.buildActivity(HyRegisterActivity.class).setup().get();
        type(register, R.id.register_account_tv, user + " ");
        register.findViewById(R.id.find_pd_get_code_tv).performClick();
        await(() -> server.mailedPin(user) != null || server.mailedPin(user + " ") != null);
        assertNotNull(server.mailedPin(user)); // the address the form registers

        HyLoginActivity login = Robolectric.buildActivity(HyLoginActivity.class).setup().get();
        type(login, R.id.sign_in_edit_email, user + " ");
        login.findViewById(R.id.find_pd_get_code_tv).performClick();
        await(() -> server.captchaText(user) != null || server.captchaText(user + " ") != null);
        assertNotNull(server.captchaText(user)); // the address the form logs in with
    }

    @Test
    public void anAccountRegisteredAfterItsFormWasLeftIsStillToldOf() {
        final String user = "new@a.com";
        NetworkManager phone = new NetworkManager(app);
        int[] done = Fresh.successes(phone);
        phone.requestIdentifyWithType(user, 1);
        await(() -> done[0] == 2001);
        phone.checkIdentify(user, server.mailedPin(user));
        await(() -> done[0] == 2002);
        ActivityController<RegistActivity> form = Robolectric.buildActivity(RegistActivity.class).setup();
        type(form.get(), R.id.edt_email, user);
        type(form.get(), R.id.edt_pwp1, "secret1");
        type(form.get(), R.id.edt_pwp2, "secret1");
        form.get().findViewById(R.id.btn_finish).performClick();
        form.pause().stop().destroy(); // back closed the waiting dialog, then the form
        await(() -> app.getString(R.string.regist_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.account(user));
    }
}
