package com.oblator.base.feverhealthy.ui.screens.dial;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialMarketAc;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportAc;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;

/**
 * The dial market lists the watch faces that the server publishes for the bound watch's maker, and
 * hands the chosen one on to the transfer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialMarketTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();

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

        DialMarketAc market = Robolectric.buildActivity(DialMarketAc.class).setup().get();
        RecyclerView list = market.findViewById(R.id.dial_recycle_view);
        long end = System.currentTimeMillis() + 60000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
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
}
