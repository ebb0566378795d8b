package com.oblator.base.feverhealthy.ui.screens.device;

import android.app.Activity;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.ProductActivity;
import com.oblator.base.feverhealthy.ui.Activities.ProductScaleActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectBandActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectScaleActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectWatchActivity;
import com.oblator.base.feverhealthy.ui.Activities.UnbindActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.BindDeviceActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyBindScaleActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyBindWatchActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import band.host.BandStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Binding a band, a watch or the scale from the selection screens, as the user page opens them, and unbinding from the device hub. */
@RunWith(RobolectricTestRunner.class)
public class BindBandTest extends BindScreens {

    @Test
    public void bindsTheBandFoundByTheScanThenUnbindsIt() throws Exception {
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:A0");
        BindDeviceActivity kinds = start(band);
        Activity scan = scanScreen(kinds, R.id.ll_connect_band, SelectBandActivity.class, R.id.ll_hx03,
                HyBindWatchActivity.class);

        pickTheFirst(scan, band);
        assertEquals(band.address, users.getLoginUser().getBindDevice().getDeviceAddress());

        ProductActivity hub = Robolectric.buildActivity(ProductActivity.class).setup().get();
        Activity unbind = open(hub, R.id.product_unbind_ly, UnbindActivity.class);
        open(unbind, R.id.unbind_bt, TabMainActivity.class);
        assertNull(users.getLoginUser().getBindDevice());
    }

    @Test
    public void bindsAWatchKnownByItsNameAlone() throws Exception {
        // a watch is recognised by the advertised name, without the band's address data
        BandStandIn watch = new BandStandIn(BandStandIn.Kind.HY, "HW10F", "22:33:44:55:66:A2");
        BindDeviceActivity kinds = start(watch);
        Activity scan = scanScreen(kinds, R.id.ll_connect_watch, SelectWatchActivity.class, R.id.ll_hW10f,
                HyBindWatchActivity.class);

        pickTheFirst(scan, watch);
        assertEquals(watch.address, users.getLoginUser().getBindDevice().getDeviceAddress());
    }

    @Test
    public void bindsTheScaleFoundByTheScanThenUnbindsIt() throws Exception {
        BandStandIn scale = new BandStandIn(BandStandIn.Kind.SCALE, "HS10", "AA:BB:CC:DD:EE:A1");
        scale.measurements.add(new long[]{System.currentTimeMillis() / 1000L - 60, 700, 500});
        BindDeviceActivity kinds = start(scale);
        Activity scan = scanScreen(kinds, R.id.ll_connect_scale, SelectScaleActivity.class, R.id.ll_hs10,
                HyBindScaleActivity.class);

        pickTheFirst(scan, scale);
        assertEquals(scale.address, users.getLoginUser().getBindScale().getScaleMac());

        Activity hub = Robolectric.buildActivity(ProductScaleActivity.class).setup().get();
        Activity unbind = open(hub, R.id.rl_unbind, UnbindActivity.class);
        open(unbind, R.id.unbind_bt, TabMainActivity.class);
        assertNull(users.getLoginUser().getBindScale());
    }
}
