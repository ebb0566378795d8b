package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDataListActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.UnSelectDataPickActivity;
import com.oblator.base.feverhealthy.util.BodyAlgoHolder;
import com.oblator.base.feverhealthy.util.ScaleHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A broadcast scale's reading that fits two users' weights waits for a choice; picked for a family
 * member, it becomes that member's record. The bound scale's algorithm is refused its licence, so
 * the record holds weight and BMI.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastReadingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void broadcastReadingIsPickedForAMember() {
        BandStandIn scale = new BandStandIn(BandStandIn.Kind.SCALE, "HS23", "AA:BB:CC:DD:EE:05");
        scale.measurements.add(new long[]{new Date().getTime() / 1000L - 60, 605, 500});
        scale.install(Bands.adapter());
        UserInfo user = new UserInfo("bc@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 178, 61, "", "", "", "",
                true, false, null, new BindScale(scale.address, scale.name, 224));
        new UserDataOperator(app).insertUser(user);
        new WeightUserDataOperator(app).insertWeightUser(new WeightUserInfo("bc@b.c", "Bo", 0,
                new UserBirthday(1992, 3, 5), 165, 60, 55, "", true, false));
        HyUserUtil.setLoginUser(user);
        BodyAlgoHolder.create(app); // as the start screen does
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);

        new BleCommandSender(app).sendSyncScaleData(); // sync: the service scans for the bound scale
        service.deliver();
        waitFor(() -> {
            scale.advertiseAgain(Bands.adapter());
            return ScaleHolder.scaleSelectData != null;
        }, scale);
        assertEquals(60.5f, ScaleHolder.scaleSelectData.getWeight(), 0.01f);
        assertNull(ScaleHolder.scaleSelectData.getUserNikeName());

        UnSelectDataPickActivity pick = Robolectric.buildActivity(UnSelectDataPickActivity.class).setup().get();
        assertEquals("60.5", ((TextView) pick.findViewById(R.id.dialog_unselect_weight)).getText().toString());
        pick.findViewById(R.id.dialog_ok_bt).performClick();
        AdapterView<?> members = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.unselect_data_list);
        members.performItemClick(null, 1, 1);
        BodyData record = new BodyDataOperator(app).getBodyData("bc@b.c", "Bo");
        assertEquals(60.5f, record.getWeight(), 0.01f);
        assertEquals(22.2f, record.getBmi(), 0.01f);
        assertEquals(0f, record.getBodyFatPercent(), 0f);
        assertEquals("Bo", HyUserUtil.selectUserWeightInfo.getNikeName());
        assertEquals(ScaleDataListActivity.class.getName(),
                shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }
}
