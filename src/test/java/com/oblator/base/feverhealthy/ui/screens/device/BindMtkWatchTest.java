package com.oblator.base.feverhealthy.ui.screens.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.SelectWatchActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.BindDeviceActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HW07ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;

import static org.junit.Assert.assertEquals;

/** Binding an MTK watch (its own scan screen and the wearable SDK's link); alone, as that SDK keeps its state for the process. */
@RunWith(RobolectricTestRunner.class)
public class BindMtkWatchTest extends BindScreens {

    @Test
    public void bindsAnMtkWatchPairedWithThePhone() throws Exception {
        // an MTK watch is listed from the phone's paired devices and linked by the wearable SDK
        BandStandIn watch = new BandStandIn(BandStandIn.Kind.WATCH, "HW07", "22:33:44:55:66:A3");
        BindDeviceActivity kinds = start(watch);
        BluetoothDevice paired = Bands.adapter().getRemoteDevice(watch.address);
        Shadows.shadowOf(Bands.adapter()).setBondedDevices(Collections.singleton(paired));
        Activity scan = scanScreen(kinds, R.id.ll_connect_watch, SelectWatchActivity.class, R.id.ll_hw07,
                HW07ScanActivity.class);

        pickTheFirst(scan, watch);
        assertEquals(watch.address, users.getLoginUser().getBindDevice().getDeviceAddress());
    }
}
