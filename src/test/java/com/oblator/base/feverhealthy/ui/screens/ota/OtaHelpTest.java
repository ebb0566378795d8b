package com.oblator.base.feverhealthy.ui.screens.ota;

import android.content.Intent;
import android.webkit.WebView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.HelpActivityEng;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.OtaHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help page's "openPdfPage" call opens the OTA help page from the app's server. */
@RunWith(RobolectricTestRunner.class)
public class OtaHelpTest {

    @Test
    public void helpPageOpensTheOtaHelpFromTheServer() {
        System.setProperty("ixdevia.server", "http://127.0.0.1:8999");
        HelpActivityEng help = Robolectric.buildActivity(HelpActivityEng.class).setup().get();
        WebView web = help.findViewById(R.id.help_web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://openPdfPage/");
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(OtaHelpActivity.class.getName(), next.getComponent().getClassName());
        OtaHelpActivity page = Robolectric.buildActivity(OtaHelpActivity.class, next).setup().get();
        assertEquals("http://127.0.0.1:8999/webshtml/other/helpStatic/otadetail.html",
                shadowOf((WebView) page.findViewById(R.id.main_social_web)).getLastLoadedUrl());
    }
}
