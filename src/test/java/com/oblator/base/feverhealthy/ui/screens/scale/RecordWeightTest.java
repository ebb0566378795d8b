package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDetailActivity;
import com.oblator.base.feverhealthy.ui.widget.RulerView;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A weight typed in on the detail screen becomes today's reading; deleting it brings the scale's back. */
@RunWith(RobolectricTestRunner.class)
public class RecordWeightTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server(); // the delete is also sent to the server

    private static View dialog(ScaleDetailActivity screen, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void typedWeightIsRecordedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo("rec@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
        BodyDataOperator records = new BodyDataOperator(app);
        records.insertBodyData(BodyDataCalc.getBodyDetail(501, user, 70f, 500,
                new Date(System.currentTimeMillis() - 3600000)));

        ScaleDetailActivity detail = Robolectric.buildActivity(ScaleDetailActivity.class).setup().get();
        detail.findViewById(R.id.rl_record_weight).performClick();
        View record = dialog(detail, "fix_type");
        ((RulerView) record.findViewById(R.id.rv_weight_record)).computeScrollTo(71.4f);
        record.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BodyData typed = records.getBodyData("rec@b.c", "Al");
        assertEquals(71.4f, typed.getWeight(), 0.01f);
        assertEquals(23.31f, typed.getBmi(), 0.001f);

        detail.findViewById(R.id.rl_weight_delete).performClick();
        dialog(detail, "delete_weight").findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(70f, records.getBodyData("rec@b.c", "Al").getWeight(), 0.01f);
    }
}
