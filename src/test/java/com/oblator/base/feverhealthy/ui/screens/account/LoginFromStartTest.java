package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.GuideActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyLoginActivity;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Logging in to an account with a profile from the login screen that the start opens, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFromStartTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Before
    @After
    public void freshStart() throws Exception {
        // A fresh process, before and after: the statics that a test leaves are made again.
        Fresh.reset();
    }

    /** An account made on another phone: registered with its pin, then its profile sent. */
    private void accountWithProfile(Application app, String account) {
        NetworkManager phone = new NetworkManager(app);
        int[] done = Fresh.successes(phone);
        phone.requestIdentifyWithType(account, 1);
        await(() -> done[0] == 2001);
        phone.checkIdentify(account, server.mailedPin(account));
        await(() -> done[0] == 2002);
        phone.setPinWithKey(account, "secret1", server.mailedPin(account), NetworkManager.typeDefault);
        await(() -> done[0] == 2005);
        HyUserUtil.loginUser = new UserInfo(account, "Ann", UserInfo.SEX_FEMALE, "1990-05-08", 165, 55, "", "PL", "Other", "Other", false, true, null, null);
        phone.commitUserInfo();
        await(() -> done[0] == 2007);
        HyUserUtil.loginUser = null;
    }

    @Test
    public void theLoginThatTheStartOpensStoresTheUserAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFlags.privacyGranted = true; // the privacy policy was agreed to before
        PreferenceStore.getInstance(app).setPrivacyPolicyShown(false);
        final String user = "old@example.com";
        accountWithProfile(app, user);

        Robolectric.buildActivity(GuideActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent start = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(HyStartActivity.class, start).setup();
        Intent loginIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(HyLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        HyLoginActivity login = Robolectric.buildActivity(HyLoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.sign_in_edit_email)).setText(user);
        login.findViewById(R.id.find_pd_get_code_tv).performClick();
        await(() -> login.findViewById(R.id.find_pd_get_code_tv).getVisibility() == View.GONE); // the captcha image shows in its place
        ((EditText) login.findViewById(R.id.sign_in_edit_psw)).setText("secret1");
        ((EditText) login.findViewById(R.id.sign_in_edit_verify_code)).setText(server.captchaText(user));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.sign_in_bt).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(TabMainActivity.class.getName(), next[0].getComponent().getClassName());
        UserInfo stored = new UserDataOperator(app).getLoginUser();
        assertEquals(user, stored.getUserAccount());
        assertEquals("Ann", stored.getUserNikeName());
        assertEquals(165, stored.getUserHeight());
        assertEquals(user, HyUserUtil.loginUser.getUserAccount());
    }
}
