package com.oblator.base.feverhealthy.ui.screens.run;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.map.BDLocationTraceActivity;
import com.oblator.base.feverhealthy.map.RunningActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finished run's track screen shows the runner's portrait and shares its map and figures to the chosen client. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws: its windows are shown, so their pictures load
public class RunTraceShareTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        MyApplication.getInstance().initSDK();
        DaoSessionManager.getInstance().setupDatabase(app);
    }

    /** The runner's five fixes, then finish: the run's track screen. */
    private BDLocationTraceActivity finishedRun(UserInfo runner) {
        HyUserUtil.setLoginUser(runner);
        ShadowLocationManager locations = RunScreens.gps(app);
        RunningActivity run = Robolectric.buildActivity(RunningActivity.class,
                new Intent(app, RunningActivity.class).putExtra("sportType", 0)).setup().get();
        for (int i = 0; i < 5; i++) {
            RunScreens.fix(locations, 22.5 + i * 0.001, 113.9, Duration.ofSeconds(10));
        }
        run.findViewById(R.id.tv_pause).performClick();
        run.findViewById(R.id.tv_finish).performClick();

        BDLocationTraceActivity trace = Robolectric.buildActivity(BDLocationTraceActivity.class,
                shadowOf(run).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return trace;
    }

    /** Fresco loads the portrait on its own threads and hands it to the screen on the main thread. */
    private static void assertPortraitArrives(BDLocationTraceActivity trace) {
        GenericDraweeHierarchy portrait = ((SimpleDraweeView) trace.findViewById(R.id.iv_user_portrait)).getHierarchy();
        Fresh.await(portrait::hasImage);
        assertTrue(portrait.hasImage());
    }

    @Test
    public void theFinishedRunIsSharedToWechat() {
        Fresh.install(app, "com.tencent.mm");
        BDLocationTraceActivity trace = finishedRun(RunScreens.user("trace@a"));
        // With no photo of the runner, the app's default portrait.
        assertPortraitArrives(trace);
        // The picture is drawn from the share card, which carries the run's distance as on screen.
        TextView shared = trace.findViewById(R.id.rl_share_layout).findViewById(R.id.share_tv_distance);
        assertEquals(((TextView) trace.findViewById(R.id.tv_distance)).getText().toString(), shared.getText().toString());
        trace.findViewById(R.id.sports_detail_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment platforms = (DialogFragment) trace.getSupportFragmentManager().findFragmentByTag("fix_type");
        platforms.getView().findViewById(R.id.rl_share_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RunScreens.assertImageSentToWechat(app);
    }

    @Test
    public void theRunnersPhotoIsThePortrait() throws Exception {
        File photo = new File(app.getFilesDir(), "portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UserInfo runner = RunScreens.user("photo@a");
        runner.setUserPortraitUrl(photo.getPath());

        assertPortraitArrives(finishedRun(runner));
    }
}
