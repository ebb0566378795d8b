package com.oblator.base.feverhealthy.ui.screens.device;

import android.app.Application;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.ProductActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** The device hub names the bound band, and its goal-reminder switch sends the goal to the band. */
@RunWith(RobolectricTestRunner.class)
public class ProductSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void goalReminderSwitchSendsTheGoal() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:80").install(Bands.adapter());
        Bands.connector(null);
        UserInfo user = Bands.user("a@b.c", band);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        service.connect(band);

        ProductActivity hub = Robolectric.buildActivity(ProductActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("HX03", ((TextView) hub.findViewById(R.id.product_device_name)).getText().toString());
        service.deliver();
        band.settings.clear();

        hub.findViewById(R.id.cb_goal_remind).performClick();
        service.deliver();
        waitFor(() -> band.settings.containsKey("AT+DEST"), band);
        // the reminder starts off, so the click turns it on and sends the default goal
        assertEquals("8000", band.settings.get("AT+DEST"));
    }
}
