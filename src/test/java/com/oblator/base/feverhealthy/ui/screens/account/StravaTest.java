package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.map.BDLocationTraceActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.UnSelectDataPickActivity;
import com.oblator.base.feverhealthy.ui.strava.StravaTestActivity;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ScaleHolder;
import com.oblator.lenovo.strava.authenticaton.ui.StravaLoginActivity;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import strava.StravaService;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linking Strava from its screen, then a finished run and a weighing sent there, against Strava's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StravaTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private StravaService strava;
    private Application app;

    @Before
    public void setUp() throws Exception {
        strava = new StravaService().start(0);
        System.setProperty("ixdevia.strava", strava.url());
        app = Fresh.start();
        HyUserUtil.setLoginUser(new UserInfo("runner@a", "Al", UserInfo.SEX_MAN, "1990-05-20", 175, 70, "", "", "", "",
                true, false, null, null));
    }

    @After
    public void tearDown() {
        strava.stop();
    }

    private void linkStrava() throws Exception {
        exchangeCode(true);
        // The token is stored first, then Strava is marked as linked.
        await(PreferenceStore::isStravaFitInserted);
    }

    /** The user links Strava from its screen: the athlete approves on Strava's page, the app exchanges the code (or one Strava never issued). */
    private void exchangeCode(boolean issued) throws Exception {
        StravaTestActivity screen = Robolectric.buildActivity(StravaTestActivity.class).setup().get();
        screen.findViewById(R.id.login_button).performClick();
        Intent toLogin = shadowOf(screen).getNextStartedActivityForResult().intent;
        StravaLoginActivity page = Robolectric.buildActivity(StravaLoginActivity.class, toLogin).setup().get();
        WebView web = page.findViewById(R.id.login_webview);
        // The web view shows Strava's page; on approval it is sent on to the app's redirect address.
        HttpURLConnection approve = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        approve.setInstanceFollowRedirects(false);
        assertEquals(302, approve.getResponseCode());
        String redirect = approve.getHeaderField("Location").replace("code=", issued ? "code=" : "code=0");
        assertTrue(redirect.startsWith("http://localhost/Callback?"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(toLogin, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void stravaIsLinkedThroughItsAuthorisationPage() throws Exception {
        linkStrava();
        assertEquals(32, PreferenceStore.getInstance(app).getStravaToken().getRefreshToken().length());
    }

    @Test
    public void aRefusedCodeLeavesStravaUnlinked() throws Exception {
        exchangeCode(false);
        // The screen logs the answer after handling it.
        await(() -> ShadowLog.getLogsForTag("strava_debug").stream().anyMatch(l -> l.msg.startsWith("NETWORK_EVENT_GET_TOKEN")));
        assertFalse(PreferenceStore.isStravaFitInserted());
    }

    @Test
    public void aFinishedRunIsPostedToStravaAsAnActivity() throws Exception {
        linkStrava();
        long start = new Date(2026 - 1900, 5, 1, 7, 30).getTime();
        BDLocationTraceActivity.trackPoints = new ArrayList<>(Arrays.asList("22.5,113.9,2.0", "22.51,113.9,2.0"));
        Intent finished = new Intent(app, BDLocationTraceActivity.class)
                .putExtra("KEY_RUN_TIME", 1500)
                .putExtra("KEY_RUN_PACE", 360)
                .putExtra("KEY_RUN_DISTANCE", "4.25")
                .putExtra("KEY_RUN_START_TIME", "2026-06-01 07:30")
                .putExtra("KEY_RUN_START_TIME_LONG", start)
                .putExtra("KEY_RUN_SPORT_TYPE", "3");
        Robolectric.buildActivity(BDLocationTraceActivity.class, finished).setup();
        // The sync choices pop up when the run's screen opens.
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.ll_sync_strava).performClick();
        await(() -> strava.activities().size() == 1);
        JSONObject posted = strava.activities().getJSONObject(0);
        assertEquals("Ride", posted.getString("type"));
        assertEquals(1500, posted.getIntValue("elapsed_time"));
        assertEquals(4250, posted.getFloatValue("distance"), 0.01);
        assertEquals("2026-06-01T07:30:00", posted.getString("start_date_local"));
    }

    @Test
    public void aWeighingOfTheUserUpdatesTheAthletesWeight() throws Exception {
        linkStrava();
        ScaleSelectData reading = new ScaleSelectData("runner@a", new Date(), ScaleData.SCALE_FAT, 72.4f, 480, false);
        reading.setUserNikeName("Al");
        ScaleHolder.scaleSelectData = reading;
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo); // as the start screen does
        UnSelectDataPickActivity pick = Robolectric.buildActivity(UnSelectDataPickActivity.class).setup().get();
        pick.findViewById(R.id.dialog_ok_bt).performClick();
        await(() -> strava.weight() != 0);
        assertEquals(72.4, strava.weight(), 0.01);
    }
}
