package com.oblator.base.feverhealthy.ui.screens.about;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.feedback.ExperienceActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.base.feverhealthy.util.AppFlags;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings feedback: the text, contact and picked picture reach the server, which keeps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
public class ExperienceTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @After
    public void stop() throws Exception {
        Fresh.reset();
        AppFlags.privacyGranted = false;
    }

    @Test
    public void feedbackWithPictureIsKeptByTheServer() throws Exception {
        Fresh.reset();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        AppFlags.privacyGranted = true;
        HyUserUtil.setLoginUser(new UserInfo("fb@example.com", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70,
                "", "", "", "", true, false, null, null));

        ExperienceActivity screen = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery hands back the picked picture.
        Method result = ExperienceActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, 5002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ((EditText) screen.findViewById(R.id.experience_contact)).setText(" shop 12 ");
        ((EditText) screen.findViewById(R.id.experience_content)).setText("The band loses its connection");
        screen.findViewById(R.id.experience_submit).performClick();
        assertEquals(screen.getText(R.string.settings_submit_success).toString(), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        for (long end = System.currentTimeMillis() + 60000; server.feedback().isEmpty(); Thread.sleep(50)) {
            assertTrue("feedback kept", System.currentTimeMillis() < end);
        }
        assertEquals("fb@example.com", server.feedback().getJSONObject(0).getString("username"));
        assertEquals("shop 12", server.feedback().getJSONObject(0).getString("address"));
        assertEquals("The band loses its connection", server.feedback().getJSONObject(0).getString("assessment"));
        assertTrue(server.feedback().getJSONObject(0).getString("imgUrl").length() > 100);
    }
}
