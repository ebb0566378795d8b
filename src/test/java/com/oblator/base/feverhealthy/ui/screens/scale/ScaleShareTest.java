package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.share.ScaleShareActivity;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDetailActivity;
import com.oblator.base.feverhealthy.util.BodyDataCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen's share card carries the reading on screen. */
@RunWith(RobolectricTestRunner.class)
public class ScaleShareTest {

    @Test
    public void shareCardShowsTheReading() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().initSDK(); // as after the privacy guide was agreed to
        UserInfo user = new UserInfo("share@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
        BodyData reading = BodyDataCalc.getBodyDetail(501, user, 70.6f, 500, new Date());
        new BodyDataOperator(app).insertBodyData(reading);

        ScaleDetailActivity detail = Robolectric.buildActivity(ScaleDetailActivity.class).setup().get();
        detail.findViewById(R.id.scale_detail_share).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        ScaleShareActivity share = Robolectric.buildActivity(ScaleShareActivity.class, open).setup().get();
        View card = share.findViewById(R.id.ll_share_root); // the view drawn into the picture
        assertEquals("70.6", ((TextView) card.findViewById(R.id.tv_weight)).getText().toString());
        assertEquals(String.valueOf(reading.getBmi()), ((TextView) card.findViewById(R.id.tv_bmi)).getText().toString());
        assertEquals(String.valueOf(reading.getBodyScore()),
                ((TextView) card.findViewById(R.id.tv_score)).getText().toString());
    }
}
