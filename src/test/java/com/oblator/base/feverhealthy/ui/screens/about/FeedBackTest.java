package com.oblator.base.feverhealthy.ui.screens.about;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.FeedBackActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, opened from the help screen, is handed to an email app as a mail with the phone's details and the user's text. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void feedbackGoesToTheMailAppOrWarnsWithoutOne() throws Exception {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.bet_contnet)).setText("  the band lost its time  ");
        ((EditText) screen.findViewById(R.id.help_seller_address)).setText("Main St shop");

        screen.findViewById(R.id.but_submit).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());

        ShadowPackageManager pm = shadowOf(screen.getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        pm.addActivityIfNotPresent(mail);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, sendTo);

        screen.findViewById(R.id.but_submit).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:support-band@feedback.example", sent.getDataString());
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("seller:Main St shop\n"));
        assertTrue(body, body.endsWith("\nthe band lost its time"));
    }
}
