package com.oblator.base.feverhealthy.bluetooth.ota.apoll;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.concurrent.atomic.AtomicBoolean;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;

import static org.robolectric.Shadows.shadowOf;

/** HW31 update: the screen finds the watch by a scan and connects to it. */
@RunWith(RobolectricTestRunner.class)
public class ApolloDfuTest {

    @Test
    public void aConnectionThatNeverCompletesClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BandStandIn watch = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HW31", "11:22:33:44:55:84").install(Bands.adapter());
        AtomicBoolean asked = new AtomicBoolean();
        ShadowBluetoothDevice device = Shadow.extract(Bands.adapter().getRemoteDevice(watch.address));
        device.setGattConnectionInterceptor(gatt -> asked.set(true)); // in range, but the link never comes up
        Robolectric.buildService(HyBluetoothLoaderService.class).create(); // the app's Bluetooth service knows the adapter
        ApolloBluetoothLeService link = Robolectric.buildService(ApolloBluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ApolloBluetoothLeService.class),
                link.onBind(null));

        Intent open = new Intent(app, ApolloDfuActivity.class)
                .putExtra("hy_ota_device_name", "HW31")
                .putExtra("hy_ota_device_address", watch.address);
        ApolloDfuActivity screen = Robolectric.buildActivity(ApolloDfuActivity.class, open).setup().get();
        Bands.waitFor(asked::get, watch);
        Bands.waitFor(screen::isFinishing, watch);
    }
}
