package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.WechatSportActivity;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The WeChat sport QR code of the bound band: asked from the server, drawn, kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class WechatSportTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Fresh.start();
    }

    @Test
    public void theCodeOfTheBoundBandIsAskedDrawnAndShown() throws Exception {
        Fresh.account(server, app, "wx@a.com", "secret1");
        HyUserUtil.setLoginUser(new UserInfo("wx@a.com", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice("HYBAND", "11:22:33:44:55:66", "", ""), null));
        WechatSportActivity screen = Robolectric.buildActivity(WechatSportActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.ivQRcode).getVisibility() == View.VISIBLE);
        // The code drawn from the server's text, read back from the file it was kept in.
        assertNotNull(((ImageView) screen.findViewById(R.id.ivQRcode)).getDrawable());
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
    }
}
