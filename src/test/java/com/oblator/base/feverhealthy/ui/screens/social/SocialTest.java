package com.oblator.base.feverhealthy.ui.screens.social;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.SocialDetailActivity;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The social tab shows the server's discovery page, whose bridge call opens a post in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private static final String DISCOVERY = "/webshtml/health/index.html";
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Fresh.start();
        UserInfo user = new UserInfo("s@b.c", "Di", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(new UserSettings("s@b.c"));
        HyUserUtil.setLoginUser(user);
        // The server's web content: a page whose post link calls the app through the bridge.
        server.publishFile(DISCOVERY, ("<html><body><a href=\"yy://openProductDetailPage/"
                + "%2Fwebshtml%2Fhealth%2Fpost.html%3Fid%3D7\">Post 7</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theDiscoveryPageComesFromTheServerAndOpensAPostThroughTheBridge() throws Exception {
        Robolectric.buildActivity(HyStartActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        main.findViewById(R.id.tab_main_social).performClick();
        ShadowLooper.idleMainLooper();

        BridgeWebView discovery = main.findViewById(R.id.main_social_discover_web);
        String page = shadowOf(discovery).getLastLoadedUrl();
        assertEquals(server.url() + DISCOVERY + "#/discovery", page);
        // The web view shows the page and the user taps the post.
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(yy://[^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        assertTrue(shadowOf(discovery).getWebViewClient().shouldOverrideUrlLoading(discovery, link.group(1)));

        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(SocialDetailActivity.class.getName(), post.getComponent().getClassName());
        SocialDetailActivity detail = Robolectric.buildActivity(SocialDetailActivity.class, post).setup().get();
        WebView shown = detail.findViewById(R.id.main_social_web);
        assertEquals(server.url() + "/webshtml/health/post.html?id=7", shadowOf(shown).getLastLoadedUrl());
    }
}
