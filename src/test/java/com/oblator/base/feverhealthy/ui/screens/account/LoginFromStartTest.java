package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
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
import com.oblator.base.feverhealthy.util.MultiClickListener;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.HealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in to an account with a profile from the login screen that the start opens, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFromStartTest {
    private static HealthServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer().start(0);
        System.setProperty("ixdevia.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    @After
    public void freshStart() throws Exception {
        // A fresh process, before and after: the statics that a test leaves are made again.
        set(SQLiteHelper.class, "Instance", null);
        set(MultiClickListener.class, "lastClickTime", 0L); // Robolectric's clock starts again each test
        set(NetworkApi.class, "instance", null);
        set(NetworkApi.class, "callback", null);
        set(NetworkManager.class, "networkClient", null);
        set(NetworkManager.class, "workerThread", new HandlerThread("ixdevia_gatt_thread"));
        HyUserUtil.loginUser = null;
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** An account made on another phone: registered with its pin, then its profile sent. */
    private static void accountWithProfile(Application app, String account) {
        final int[] done = new int[1];
        NetworkManager phone = new NetworkManager(app);
        phone.setEventListener(new NetworkManager.EventCallback() {
            public void OnNetworkEventCallBack(int event, int code, int msg) {
                if (code == 1) done[0] = event;
            }

            public void OnNetworkEventCallBack(int event, int code, String msg) {
            }

            public void onDataCallBack(int event, int code, Object data) {
            }

            public void onNetworkDataHandleCallBack(int event, int code) {
            }

            public void onWeatherCallBack(int event, int code, HyWeather weather) {
            }
        });
        phone.requestIdentifyWithType(account, 1);
        await(() -> done[0] == 2001);
        phone.checkIdentify(account, server.mailedPin(account));
        await(() -> done[0] == 2002);
        phone.setPinWithKey(account, "secret1", server.mailedPin(account), NetworkManager.typeDefault);
        await(() -> done[0] == 2005);
        HyUserUtil.loginUser = new UserInfo(account, "Ann", 0, "1990-05-08", 165, 55, "", "PL", "Other", "Other", false, true, null, null);
        phone.commitUserInfo();
        await(() -> done[0] == 2007);
        HyUserUtil.loginUser = null;
    }

    @Test
    public void theLoginThatTheStartOpensStoresTheUserAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFlags.enabled = true; // the privacy policy was agreed to before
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
