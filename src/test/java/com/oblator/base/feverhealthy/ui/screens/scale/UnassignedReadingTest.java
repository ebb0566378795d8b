package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.WeightDataSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Readings the scale could not give to one user are given to a family member on the list of unassigned readings. */
@RunWith(RobolectricTestRunner.class)
public class UnassignedReadingTest {
    private static final String ACCOUNT = "pick@b.c";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScaleDataOperator readings = new ScaleDataOperator(app);

    @Before
    public void logIn() {
        UserInfo user = new UserInfo(ACCOUNT, "Al", UserInfo.SEX_MAN, "1990-06-01", 178, 72, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        new WeightUserDataOperator(app).insertWeightUser(new WeightUserInfo(ACCOUNT, "Bo", 0,
                new UserBirthday(1992, 3, 5), 165, 60, 55, "", true, false));
        HyUserUtil.setLoginUser(user);
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
    }

    /** A reading as the service stores it when it cannot tell whose it is. */
    private void unassigned(float weight) {
        ScaleSelectData reading = new ScaleSelectData(ACCOUNT, new Date(System.currentTimeMillis() - 60000), 1,
                weight, 500, false);
        readings.insertScaleData(reading);
    }

    private void pickMember(int position) {
        AdapterView<?> members = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.unselect_data_list);
        members.performItemClick(null, position, position);
    }

    @Test
    public void listedReadingIsGivenToAMember() {
        unassigned(61f);
        WeightDataSelectActivity select = Robolectric.buildActivity(WeightDataSelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.weight_select_list);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.weight_select_ly).performClick();
        pickMember(1); // the main user, then the family: Bo
        shadowOf(list).populateItems();
        assertEquals("Bo", ((TextView) list.getChildAt(0).findViewById(R.id.weight_select_list_name)).getText().toString());
        select.findViewById(R.id.weight_select_confirm).performClick();

        BodyData record = new BodyDataOperator(app).getBodyData(ACCOUNT, "Bo");
        assertEquals(61f, record.getWeight(), 0.01f);
        assertTrue(record.getBodyFatPercent() > 0);
        assertEquals(61, new WeightUserDataOperator(app).getWeightUser(ACCOUNT, "Bo").getUserWeight());
        assertTrue(readings.getUnSelectedData(ACCOUNT).isEmpty());
        assertTrue(select.isFinishing());
    }
}
