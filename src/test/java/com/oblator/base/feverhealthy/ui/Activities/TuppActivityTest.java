package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.webkit.WebView;

import com.oblator.base.feverhealthy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuppActivityTest {

    private TuppActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuppActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(TuppActivity.class, intent).setup().get();
    }

    @Test
    public void typeTwoShowsThePrivacyPolicyAndBackCloses() {
        TuppActivity activity = open("2");
        WebView web = activity.findViewById(R.id.wv_wv);
        assertEquals("file:///android_asset/vfit_privacy_policy_TR.html", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.ib_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anyOtherTypeShowsTheTermsOfUse() {
        WebView web = open("1").findViewById(R.id.wv_wv);
        assertEquals("file:///android_asset/vfit_term_of_use_TR.html", shadowOf(web).getLastLoadedUrl());
    }
}
