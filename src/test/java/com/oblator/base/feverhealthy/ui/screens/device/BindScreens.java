package com.oblator.base.feverhealthy.ui.screens.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BindDeviceGuid.BindingPrepareActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.BindDeviceActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import server.HealthServer;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** How the bind tests start: the server, the service, a user with nothing bound, and the screens the clicks open. */
public abstract class BindScreens {

    private static HealthServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();
    protected final UserDataOperator users = new UserDataOperator(app);

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer().start(0);
        System.setProperty("ixdevia.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Clicks a view and opens the screen that the click starts. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Opens the selection screen of a kind, the prepare screen of a model there, and the scan screen that it starts. */
    protected static Activity scanScreen(Activity kinds, int kind, Class<? extends Activity> models, int model,
            Class<? extends Activity> scan) {
        Activity prepare = open(open(kinds, kind, models), model, BindingPrepareActivity.class);
        return open(prepare, R.id.Binding_prepare_next_bt, scan);
    }

    /** A user with nothing bound on the main screen, Bluetooth and location on, the device in range. */
    protected BindDeviceActivity start(BandStandIn device) throws Exception {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL); // as the launcher leaves it
        Bands.freshScanner();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.install(Bands.adapter());
        Bands.connector(null);
        UserInfo user = Bands.user("bind@example.com", null);
        users.insertUser(user);
        HyUserUtil.setLoginUser(user);

        // the main screen starts the Bluetooth service; its user page opens the bind screens
        Robolectric.buildActivity(TabMainActivity.class).setup();
        service.deliver();
        return Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
    }

    /** Picks the first device that the scan lists and waits for the bind screen to finish on the main screen. */
    protected void pickTheFirst(Activity scan, BandStandIn device) {
        ListView found = scan.findViewById(R.id.hy_bind_list);
        waitFor(() -> found.getAdapter().getCount() > 0, device);
        Shadows.shadowOf(found).performItemClick(0);
        service.deliver();
        waitFor(scan::isFinishing, device);
        assertEquals(TabMainActivity.class.getName(), Shadows.shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }
}
