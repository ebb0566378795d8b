package com.oblator.base.feverhealthy.ui.screens.share;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mob.MobSDK;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.share.ScaleShareActivity;
import com.oblator.base.feverhealthy.share.ShareActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share cards drawn to an image and handed to a platform's client through the share SDK: as a file, and as image data. */
@RunWith(RobolectricTestRunner.class)
public class PlatformShareTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        Fresco.initialize(app); // as MyApplication.initSDK does
        MobSDK.init(app);
        HyUserUtil.setLoginUser(new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null));
    }

    /** The image that the client was handed. */
    private File sharedImage(String clientPackage) {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(clientPackage, sent.getPackage());
        File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
        return image;
    }

    @Test
    public void thePaiHistoryCardGoesToQqAsAFile() {
        Fresh.install(app, "com.tencent.mobileqq");
        // As the PAI history screen opens it.
        Intent open = ShareActivity.buildShareIntent(app, "3", "", 8421, 0, "", 0f, 0f, "", "", "", "", "", "", "", 57);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        View card = share.findViewById(R.id.ll_share_root); // the view drawn into the picture
        assertEquals("8421", ((TextView) card.findViewById(R.id.tv_today_step)).getText().toString());

        share.findViewById(R.id.iv_qq).performClick();
        assertEquals("temp_share.png", sharedImage("com.tencent.mobileqq").getName());
    }

    @Test
    public void theScaleCardGoesToFacebookAsImageData() {
        Fresh.install(app, "com.facebook.katana");
        // As the scale detail screen opens it for a reading.
        Intent open = new Intent(app, ScaleShareActivity.class).putExtra("scale_score", 88).putExtra("scale_weight", 72.4f)
                .putExtra("scale_bmi", 23.6f).putExtra("scale_muscle_rate", 41.2f).putExtra("date", System.currentTimeMillis());
        ScaleShareActivity share = Robolectric.buildActivity(ScaleShareActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        share.findViewById(R.id.iv_facebook).performClick();
        assertEquals("sharesdk_image.png", sharedImage("com.facebook.katana").getName());
    }
}
