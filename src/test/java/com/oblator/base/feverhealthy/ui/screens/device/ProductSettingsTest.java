package com.oblator.base.feverhealthy.ui.screens.device;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.ui.Activities.ProductActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;

/** The device hub names the bound band, and its goal-reminder switch sends the goal to the band. */
@RunWith(RobolectricTestRunner.class)
public class ProductSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HyBluetoothLoaderService> service;
    private int startId;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts every command the app has queued for the service. */
    private void deliver() {
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(HyBluetoothLoaderService.class, next).create();
                service.startCommand(0, ++startId);
            } else {
                service.withIntent(next).startCommand(0, ++startId);
            }
        }
    }

    @Test
    public void goalReminderSwitchSendsTheGoal() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:80").install(Bands.adapter());
        Bands.connector(null);
        UserInfo user = new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(band.name, band.address, "", ""), null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);

        List<Integer> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("ixdevia_broad_cast_event1", -1));
            }
        }, new IntentFilter("ixdevia_connect_state"));
        HyBluetoothLoaderService.setWhoConnect(5002);
        new BleCommandSender(app).sendStringPairTwo199(band.name, band.address);
        deliver();
        waitFor(() -> states.contains(2), band);

        ProductActivity hub = Robolectric.buildActivity(ProductActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("HX03", ((TextView) hub.findViewById(R.id.product_device_name)).getText().toString());
        deliver();
        band.settings.clear();

        hub.findViewById(R.id.cb_goal_remind).performClick();
        deliver();
        waitFor(() -> band.settings.containsKey("AT+DEST"), band);
        // the reminder starts off, so the click turns it on and sends the default goal
        assertEquals("8000", band.settings.get("AT+DEST"));
    }
}
