package com.oblator.base.feverhealthy.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.ui.Activities.GuideActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyLoginActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.PrivacyGuideActivity;
import com.oblator.base.feverhealthy.ui.adapter.MyPagerAdapter;
import com.oblator.base.feverhealthy.ui.fragment.HyBaseMainFragment;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeatherInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, once through each branch the launcher's code takes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshStart() throws Exception {
        // A fresh process, before and after: the statics of a test (the database singleton with its old
        // file, the server client with its first callback, the worker thread Robolectric ended) are made again.
        Fresh.reset();
        WeatherInfo.getInstance().setWeather(null);
        TabMainActivity.lastRequestWeatherTime = 0;
    }

    /** Opens the launcher, lets its fade-in end, and returns the screen it starts next. */
    private Intent launch() {
        Robolectric.buildActivity(GuideActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return next();
    }

    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunAsksForPrivacyConsentThenStarts() {
        PreferenceStore.getInstance(app).setPrivacyPolicyShown(true);
        Intent intent = launch();
        assertOpens(PrivacyGuideActivity.class, intent);
        PrivacyGuideActivity privacy = Robolectric.buildActivity(PrivacyGuideActivity.class, intent).setup().get();
        CheckBox policy = privacy.findViewById(R.id.privacy_cb);
        policy.setChecked(true);
        assertFalse("checked before the policy is read", policy.isChecked());

        shadowOf(privacy.getMainLooper()).idleFor(Duration.ofSeconds(21));
        policy.setChecked(true);
        ((CheckBox) privacy.findViewById(R.id.agree_collect_cb)).setChecked(true);
        privacy.findViewById(R.id.privacy_get_it_bt).performClick();

        assertFalse(PreferenceStore.getInstance(app).isPrivacyPolicyShown());
        assertTrue(PreferenceStore.getInstance(app).isUserDataCollect());
        assertOpens(HyStartActivity.class, next());
    }

    @Test
    public void withNoStoredUserTheStartOpensLogin() {
        PreferenceStore.getInstance(app).setPrivacyPolicyShown(false);
        Intent intent = launch();
        assertOpens(HyStartActivity.class, intent);
        Robolectric.buildActivity(HyStartActivity.class, intent).setup();
        assertOpens(HyLoginActivity.class, next());
    }

    @Test
    public void withAStoredUserTheStartOpensTheFiveTabsWithTheWeather() throws Exception {
        PreferenceStore.getInstance(app).setPrivacyPolicyShown(false);
        Fresh.locatedAt(app, 52.3, 20.9); // Warsaw
        UserInfo user = new UserInfo("runner@example.com");
        user.setUserNikeName("Runner");
        user.setUserBirthday("1990-01-01");
        user.setUserHeight(175);
        user.setUserWeight(70);
        user.setLoginState(true);
        new UserDataOperator(app).insertUser(user);

        Robolectric.buildActivity(HyStartActivity.class, launch()).setup();
        Intent intent = next();
        assertOpens(TabMainActivity.class, intent);

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, intent).setup().get();
        ViewPager pager = main.getMainViewPager();
        MyPagerAdapter adapter = (MyPagerAdapter) pager.getAdapter();
        assertEquals(5, adapter.getCount());
        for (int tab = 0; tab < 5; tab++) {
            pager.setCurrentItem(tab, false);
            ShadowLooper.idleMainLooper();
            View view = ((HyBaseMainFragment) adapter.getItem(tab)).getView();
            assertNotNull("tab " + tab + " shows no layout", view);
        }
        main.findViewById(R.id.tab_main_user).performClick();
        assertEquals(4, pager.getCurrentItem());

        for (int wait = 0; wait < 100 && WeatherInfo.getInstance().getWeather() == null; wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Warsaw", WeatherInfo.getInstance().getWeather().getCityBasic().getLocation());
    }

    @Test
    public void aMainScreenOpenedAgainHearsTheScanner() throws Exception {
        Field listeners = BleScanner.class.getDeclaredField("listeners"); // a process-wide list; this app starts with its own
        listeners.setAccessible(true);
        listeners.set(null, new ArrayList<>());
        HyUserUtil.setLoginUser(new UserInfo("runner@example.com"));
        ActivityController<TabMainActivity> left = Robolectric.buildActivity(TabMainActivity.class).setup();
        left.pause().stop().destroy();

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        Bands.adapter().enable();
        BleScanner.getInstance(app).startScan(true, 0, null, false, app); // no location permission: the scanner reports 2005
        ShadowLooper.idleMainLooper();
        assertNotNull("the home tab asked for no location permission", shadowOf(main).getLastRequestedPermission());
    }
}
