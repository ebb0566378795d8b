package com.oblator.base.feverhealthy.ui.screens.dial;

import android.app.Application;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.DialActivity;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** Choosing a built-in dial sends its zero-based index to the band and stores the one-based choice. */
@RunWith(RobolectricTestRunner.class)
public class BuiltInDialTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @After
    public void logOut() {
        HyUserUtil.loginUser = null;
    }

    @Test
    public void choosingADialSendsItToTheBand() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX11", "11:22:33:44:55:82").install(Bands.adapter());
        Bands.connector(null);
        UserInfo user = Bands.user("a@b.c", band);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        service.connect(band);

        DialActivity dials = Robolectric.buildActivity(DialActivity.class).setup().get();
        service.deliver();
        band.received.clear();

        dials.findViewById(R.id.dial_three_ly).performClick();
        service.deliver();
        waitFor(() -> band.received.contains("2"), band);
        assertEquals(3, PreferenceStore.getInstance(app).getDialCheck());
    }
}
