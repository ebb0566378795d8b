package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDetailActivity;
import com.oblator.base.feverhealthy.ui.widget.RulerView;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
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

    @Test
    public void earlierDayConfirmedUnmovedKeepsItsWeight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo("day@b.c", "Bo", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
        ScaleDetailActivity detail = Robolectric.buildActivity(ScaleDetailActivity.class).setup().get();

        // Yesterday gets 68.2 kg; then the dialog is opened again and yesterday confirmed as shown.
        for (int pass = 0; pass < 2; pass++) {
            detail.findViewById(R.id.rl_record_weight).performClick();
            View record = dialog(detail, "fix_type");
            ((ViewGroup) ((ViewGroup) record.findViewById(R.id.stl_date)).getChildAt(0)).getChildAt(28).performClick();
            if (pass == 0) ((RulerView) record.findViewById(R.id.rv_weight_record)).computeScrollTo(68.2f);
            record.findViewById(R.id.tv_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        JSONObject days = new JSONObject(new String(Files.readAllBytes(new File(app.getCacheDir(), "weight_record").toPath())));
        assertEquals(1, days.length());
        assertEquals(68.2f, Float.parseFloat(days.getString(days.keys().next())), 0.01f);
    }
}
