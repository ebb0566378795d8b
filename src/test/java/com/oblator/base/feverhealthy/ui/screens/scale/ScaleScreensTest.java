package com.oblator.base.feverhealthy.ui.screens.scale;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDataListActivity;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDetailActivity;
import com.oblator.base.feverhealthy.util.BodyDataCalc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A stored scale measurement, shown by the list and the detail screens as the scale card opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScaleScreensTest {

    private BodyData stored;

    @Before
    public void storeMeasurement() {
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        UserInfo user = new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, year + "-06-01", 175, 70, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(RuntimeEnvironment.getApplication()).insertUser(user);
        HyUserUtil.setLoginUser(user);
        WeightUserInfo main = new WeightUserInfo("a@b.c", "Al");
        HyUserUtil.mainUserWeightInfo = main;
        HyUserUtil.setSelectWeightUser(main);
        stored = BodyDataCalc.getBodyDetail(501, user, 70f, 500, new Date());
        new BodyDataOperator(RuntimeEnvironment.getApplication()).insertBodyData(stored);
    }

    @Test
    public void listShowsTheMeasurementAndOpensItsDetail() {
        ScaleDataListActivity list = Robolectric.buildActivity(ScaleDataListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("22.9", ((TextView) list.findViewById(R.id.tv_bmi_value)).getText().toString());
        assertEquals(String.valueOf(stored.getBodyScore()),
                ((TextView) list.findViewById(R.id.tv_data_list_score)).getText().toString());

        GridView grid = list.findViewById(R.id.gv_scale_data);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ScaleDetailActivity.class.getName(), next.getComponent().getClassName());
        ScaleDetailActivity detail = Robolectric.buildActivity(ScaleDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailChartEndsWithTheNewestOfMoreThanNinetyReadings() {
        BodyDataOperator records = new BodyDataOperator(RuntimeEnvironment.getApplication());
        for (int day = 1; day <= 90; day++) {
            records.insertBodyData(BodyDataCalc.getBodyDetail(501, HyUserUtil.loginUser, 60f, 500,
                    new Date(System.currentTimeMillis() - day * 24L * 3600 * 1000)));
        }

        ScaleDetailActivity detail = Robolectric.buildActivity(ScaleDetailActivity.class).setup().get();
        IDataSet<?> line = ((LineChart) detail.findViewById(R.id.scale_detail_chart)).getData().getDataSetByIndex(0);
        assertEquals(90, line.getEntryCount());
        assertEquals(stored.getWeight(), line.getEntryForIndex(89).getVal(), 0.01f);
    }
}
