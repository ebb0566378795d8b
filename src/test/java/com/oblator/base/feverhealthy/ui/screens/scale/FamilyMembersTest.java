package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.FamilyInfoActivity;
import com.oblator.base.feverhealthy.ui.Activities.SelectWeightUserActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.weigan.loopview.LoopView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family members added, edited, selected and deleted on their screens: stored here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
    private static final String ACCOUNT = "fam@example.com";
    @Rule
    public final Fresh.Server server = new Fresh.Server();

    private JSONObject family(String name) {
        JSONObject account = server.account(ACCOUNT);
        return account == null ? null : account.getJSONObject("family").getJSONObject(name);
    }

    /** Scrolls the open picker to the row and confirms it, as a finger does. */
    private static void choose(FragmentActivity screen, String row) {
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fix_type")).getView();
        LoopView loop = picker.findViewById(R.id.loopView);
        int index = row.equals("62") ? 37 : 35; // metric weights run 25..199
        float dy = -(index - loop.getSelectedItem()) * Math.max(1, loop.getHeight()) / 7f;
        loop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        loop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy, 0));
        loop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    @Test
    public void aMemberIsAddedEditedSelectedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        AppFlags.privacyGranted = true; // the user agreed to data collection
        Fresh.account(server, app, ACCOUNT, "secret");
        UserInfo user = new UserInfo(ACCOUNT, "Ann", UserInfo.SEX_FEMALE, "1990-05-08", 165, 55, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
        WeightUserDataOperator members = new WeightUserDataOperator(app);

        // Add: the family list's add button opens the form; name and weight are picked, then saved.
        ActivityController<SelectWeightUserActivity> listScreen =
                Robolectric.buildActivity(SelectWeightUserActivity.class).setup();
        SelectWeightUserActivity list = listScreen.get();
        list.findViewById(R.id.as_add_user_img).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        FamilyInfoActivity add = Robolectric.buildActivity(FamilyInfoActivity.class, addIntent).setup().get();
        add.findViewById(R.id.family_info_rl_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View nameDialog = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("fix_type")).getView();
        ((EditText) nameDialog.findViewById(R.id.et_nickname)).setText("Bo");
        nameDialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.family_info_rl_weight).performClick();
        choose(add, "60");
        add.findViewById(R.id.family_info_bt_confirm).performClick();
        assertTrue(add.isFinishing());
        assertEquals(60, members.getWeightUser(ACCOUNT, "Bo").getUserWeight());
        await(() -> family("Bo") != null);
        assertEquals("60", family("Bo").getString("weight"));

        // Edit: the member's edit button opens the form; a new weight is kept on leaving it.
        listScreen.pause().resume();
        ListView rows = list.findViewById(R.id.as_users_list);
        assertEquals(2, rows.getAdapter().getCount());
        row(rows, 1).findViewById(R.id.user_edit_bt).performClick();
        FamilyInfoActivity edit = Robolectric.buildActivity(FamilyInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Bo", ((TextView) edit.findViewById(R.id.family_info_nikename)).getText().toString());
        edit.findViewById(R.id.family_info_rl_weight).performClick();
        choose(edit, "62");
        edit.findViewById(R.id.rl_back).performClick();
        assertEquals(62, members.getWeightUser(ACCOUNT, "Bo").getUserWeight());
        await(() -> "62".equals(family("Bo").getString("weight")));

        // Select: tapping the member makes it the one whose data the scale screens show.
        listScreen.pause().resume();
        row(rows, 1).findViewById(R.id.user_item_ly).performClick();
        assertEquals("Bo", HyUserUtil.selectUserWeightInfo.getNikeName());
        assertEquals("Bo", PreferenceStore.getInstance(app).getBodyDataShow());

        // Delete: gone here and on the server; the main user is selected again.
        list = Robolectric.buildActivity(SelectWeightUserActivity.class).setup().get();
        rows = list.findViewById(R.id.as_users_list);
        row(rows, 1).findViewById(R.id.user_delete_bt).performClick();
        assertNull(members.getWeightUser(ACCOUNT, "Bo"));
        assertEquals("Ann", HyUserUtil.selectUserWeightInfo.getNikeName());
        await(() -> family("Bo") == null);
    }

    @Test
    public void aMemberLeftUnchangedInImperialUnitsKeepsItsRecord() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo(ACCOUNT, "Ann", UserInfo.SEX_FEMALE, "1990-05-08", 165, 55, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);
        WeightUserDataOperator members = new WeightUserDataOperator(app);
        members.insertWeightUser(new WeightUserInfo(ACCOUNT, "Bo", 1, new UserBirthday(2010, 3, 4), 171, 61, 50, "",
                true, false));
        UnitUtil.unit_length_Metric = false;
        UnitUtil.unit_weight_Metric = false;
        try {
            // The member's form is opened from the family list and left with back, nothing changed.
            SelectWeightUserActivity list = Robolectric.buildActivity(SelectWeightUserActivity.class).setup().get();
            row(list.findViewById(R.id.as_users_list), 1).findViewById(R.id.user_edit_bt).performClick();
            FamilyInfoActivity edit = Robolectric.buildActivity(FamilyInfoActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            assertEquals("67 " + app.getString(R.string.info_inch),
                    ((TextView) edit.findViewById(R.id.family_info_height)).getText().toString());
            edit.findViewById(R.id.rl_back).performClick();
            assertEquals(171, members.getWeightUser(ACCOUNT, "Bo").getUserHeight());
        } finally {
            UnitUtil.unit_length_Metric = true;
            UnitUtil.unit_weight_Metric = true;
        }
    }
}
