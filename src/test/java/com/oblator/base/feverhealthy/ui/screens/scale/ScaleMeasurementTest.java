package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.ui.Activities.ScaleFullDetailActivity;
import com.oblator.base.feverhealthy.ui.Activities.ScaleHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A measurement from the bound scale becomes the selected user's body record, shown in full and in the history. */
@RunWith(RobolectricTestRunner.class)
public class ScaleMeasurementTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void measurementBecomesTheUsersBodyRecordOnTheScreens() {
        BandStandIn scale = new BandStandIn(BandStandIn.Kind.SCALE, "HS10", "AA:BB:CC:DD:EE:03");
        scale.measurements.add(new long[]{new Date().getTime() / 1000L - 3600, 725, 480});
        scale.install(Bands.adapter());
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        UserInfo user = new UserInfo("a@b.c", "Al", UserInfo.SEX_MAN, year + "-06-01", 175, 72, "", "", "", "",
                true, false, null, new BindScale(scale.address, scale.name, 240));
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);

        new BleCommandSender(app).sendConnectScale(scale.address);
        service.deliver();
        BodyDataOperator records = new BodyDataOperator(app);
        waitFor(() -> records.getBodyData("a@b.c", "Al") != null, scale);

        BodyData record = records.getBodyData("a@b.c", "Al");
        assertEquals(72.5f, record.getWeight(), 0.01f);
        assertEquals(23.7f, record.getBmi(), 0.01f);
        assertTrue("body fat " + record.getBodyFatPercent(), record.getBodyFatPercent() > 10);
        assertEquals(72, HyUserUtil.loginUser.getUserWeight());

        ScaleFullDetailActivity full = Robolectric.buildActivity(ScaleFullDetailActivity.class).setup().get();
        assertEquals(record.getBodyFatPercent() + "%",
                ((TextView) full.findViewById(R.id.scale_full_fat_percent)).getText().toString());
        assertEquals(record.getMuscleWeight() + "kg",
                ((TextView) full.findViewById(R.id.scale_full_muscle_weight)).getText().toString());

        ScaleHistoryActivity history = Robolectric.buildActivity(ScaleHistoryActivity.class).setup().get();
        LineChart chart = history.findViewById(R.id.scale_history_chart);
        assertEquals(72.5f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0.01f);
    }
}
