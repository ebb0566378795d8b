package com.oblator.base.feverhealthy.ui.screens.run;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.map.BDLocationTraceActivity;
import com.oblator.base.feverhealthy.map.RunningActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The finished run's track screen shares its map and figures to the chosen client. */
@RunWith(RobolectricTestRunner.class)
public class RunTraceShareTest {

    @Test
    public void theFinishedRunIsSharedToWechat() {
        Application app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(2);
        MyApplication.getInstance().initSDK();
        DaoSessionManager.getInstance().setupDatabase(app);
        HyUserUtil.setLoginUser(RunScreens.user("trace@a"));
        ShadowLocationManager locations = RunScreens.gps(app);
        Fresh.install(app, "com.tencent.mm");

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
}
