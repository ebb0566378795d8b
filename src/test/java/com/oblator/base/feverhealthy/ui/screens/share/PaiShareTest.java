package com.oblator.base.feverhealthy.ui.screens.share;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.share.PaiShareActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PAI share card, opened as the PAI detail screen opens it, is drawn to an image and handed to the WeChat client. */
@RunWith(RobolectricTestRunner.class)
public class PaiShareTest {

    @Test
    public void wechatShareHandsTheDrawnCardToTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        // Started as after the privacy guide was agreed to.
        MyApplication.getInstance().initSDK();
        HyUserUtil.setLoginUser(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null));
        Fresh.install(app, "com.tencent.mm");

        Intent open = new Intent(app, PaiShareActivity.class);
        open.putExtra("today_step", "8421");
        open.putExtra("today_pai_value", "57");
        PaiShareActivity share = Robolectric.buildActivity(PaiShareActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        View card = share.findViewById(R.id.ll_share_root); // the view drawn into the picture
        assertEquals("8421", ((TextView) card.findViewById(R.id.tv_today_step)).getText().toString());
        assertEquals("57", ((TextView) share.findViewById(R.id.tv_pai_value_today_2)).getText().toString());

        share.findViewById(R.id.iv_wechat).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.getName().equals("temp_share.png") && image.length() > 0);
        try (FileInputStream in = new FileInputStream(image)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}
