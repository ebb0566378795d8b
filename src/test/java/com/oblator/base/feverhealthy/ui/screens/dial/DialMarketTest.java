package com.oblator.base.feverhealthy.ui.screens.dial;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.download.OkHttpDownloader;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialMarketAc;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportAc;
import com.oblator.base.feverhealthy.ui.Activities.ProductActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.DialQingChengActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.config.BandBleManager;
import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ota.host.QcMarket;
import ota.host.QcWatch;
import ota.host.QingchengBand;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The dial market lists the watch faces that the server publishes for the bound watch's maker, and
 * hands the chosen one on to the transfer screen; a Qingcheng watch's dials go on to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class DialMarketTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @AfterClass
    public static void logOut() {
        HyUserUtil.loginUser = null;
    }

    @Test
    public void marketListsThePublishedFaces() throws Exception {
        String watch = Producter.MoYoungProtocol.HW25H;
        server.publishWatchface(Producter.deviceTypeToManufacturer(watch), "Ocean", new byte[]{1}, new byte[]{2, 3});
        server.publishWatchface("999", "Other maker", new byte[]{1}, new byte[]{4});
        HyUserUtil.loginUser = new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice(watch, "11:22:33:44:55:81", "", ""), null);
        BandBleManager.currentBandType = watch; // as the watch's connection sets it

        DialMarketAc market = Robolectric.buildActivity(DialMarketAc.class).setup().get();
        RecyclerView list = market.findViewById(R.id.dial_recycle_view);
        long end = System.currentTimeMillis() + 60000;
        while (list.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) { // shown once the faces are in
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        layOut(list);
        View face = list.getChildAt(0);
        assertEquals("Ocean", ((TextView) face.findViewById(R.id.dial_name)).getText().toString());

        // choosing it and going on hands the face's file to the transfer screen
        face.findViewById(R.id.dial_layout).performClick();
        ShadowLooper.idleMainLooper();
        market.findViewById(R.id.dial_market_next).performClick();
        Intent next = Shadows.shadowOf(market).getNextStartedActivity();
        assertEquals(DialTransportAc.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/files/watchface/" + Producter.deviceTypeToManufacturer(watch) + "/0.bin",
                next.getStringExtra(DialTransportAc.DIAL_FILE_URL_KEY));
    }

    /**
     * Qingcheng (HW10F): the device hub fetches the dials that the watch SDK's server publishes for the
     * watch; from the watch's dial screen the market hands one on to the transfer screen, which pushes it
     * over the bound watch's link; the dial screen then lists it and deletes it from the watch.
     */
    @Test
    public void qingchengDialIsPushedFromTheMarketListedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QcMarket market = new QcMarket().start(0);
        System.setProperty("ixdevia.qingcheng", market.url() + "/");
        byte[] dial = new byte[2600];
        for (int i = 0; i < dial.length; i++) dial[i] = (byte) (i % 7 == 0 ? i : 3);
        market.publish("QC82_V1.0", "sunset", new byte[]{1}, dial);
        market.publish("QC99_V1.0", "Other watch", new byte[]{1}, new byte[]{4});
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BandStandIn band = Bands.inRangeAndBound(new BandStandIn(BandStandIn.Kind.HY, "HW10F", "22:33:44:55:66:C1"),
                new UserSettings("qc@example.com"));
        QcWatch watch = new QcWatch("classic");
        new QingchengBand(band, watch);
        service.connect(band);

        ProductActivity hub = Robolectric.buildActivity(ProductActivity.class).setup().get();
        File fetched = new File(OkHttpDownloader.getDownloadDir(app), "1.bin");
        waitFor(() -> fetched.length() == dial.length, band);
        hub.findViewById(R.id.rl_dial).performClick();
        ActivityController<DialQingChengActivity> dials = Robolectric.buildActivity(DialQingChengActivity.class,
                Shadows.shadowOf(hub).getNextStartedActivity()).setup();
        RecyclerView onWatch = dials.get().findViewById(R.id.rv_dial);

        // the market lists the fetched dial; the transfer screen pushes it once the band's sync is over
        dials.get().findViewById(R.id.tv_more).performClick();
        DialMarketAc shop = Robolectric.buildActivity(DialMarketAc.class,
                Shadows.shadowOf(dials.get()).getNextStartedActivity()).setup().get();
        RecyclerView list = shop.findViewById(R.id.dial_recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.dial_name)).getText().toString()); // its id
        list.getChildAt(0).findViewById(R.id.dial_layout).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> !ProtocolSyncHelper.getInstance().isSyncing(), band);
        shop.findViewById(R.id.dial_market_next).performClick();
        DialTransportAc transfer = Robolectric.buildActivity(DialTransportAc.class,
                Shadows.shadowOf(shop).getNextStartedActivity()).setup().get();
        transfer.findViewById(R.id.transport_start).performClick();
        TextView progress = transfer.findViewById(R.id.transport_progress);
        waitFor(() -> progress.getText().toString().equals(app.getString(R.string.dial_change_success)), band);
        assertArrayEquals(dial, watch.dials.get("sunset"));

        // back on the dial screen: the pushed dial is listed with the custom one, and its delete removes it
        dials.pause().resume();
        waitFor(() -> onWatch.getAdapter().getItemCount() == 2, band);
        layOut(onWatch);
        onWatch.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        waitFor(() -> onWatch.getAdapter().getItemCount() == 1, band);
        assertEquals("[classic]", watch.dials.keySet().toString());
        market.stop();
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
