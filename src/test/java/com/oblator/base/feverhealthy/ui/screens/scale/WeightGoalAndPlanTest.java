package com.oblator.base.feverhealthy.ui.screens.scale;

import android.app.Application;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.WeightGoalSettingActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.WeightPlanActivity;
import com.oblator.base.feverhealthy.ui.fragment.FragmentWeightPlanSlider;
import com.oblator.base.feverhealthy.ui.widget.WeightPlanRulerView;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A weight goal and a lose-weight plan are set on their screens, stored, and shown when opened again. */
@RunWith(RobolectricTestRunner.class)
public class WeightGoalAndPlanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        UserInfo user = new UserInfo("goal@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 170, 72, "", "", "", "",
                true, false, null, null);
        new UserDataOperator(app).insertUser(user);
        new SettingDataOperator(app).insertSettings(new UserSettings("goal@b.c"));
        HySettingsUtils.setUserSettings(new SettingDataOperator(app).getUserSettings("goal@b.c"));
        HyUserUtil.setLoginUser(user);
        HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
    }

    @Test
    public void goalIsStoredAndShown() {
        WeightGoalSettingActivity goal = Robolectric.buildActivity(WeightGoalSettingActivity.class).setup().get();
        // 170 cm: BMI 18.5 to 23.9 is 53 to 69 kg.
        assertEquals("53~69" + app.getString(R.string.info_kg),
                ((TextView) goal.findViewById(R.id.best_weight)).getText().toString());
        ((WeightPlanRulerView) goal.findViewById(R.id.weight_set_ruler)).computeScrollTo(62f);
        goal.findViewById(R.id.weight_set_confirm).performClick();
        assertTrue(goal.isFinishing());
        assertEquals(62, new SettingDataOperator(app).getUserSettings("goal@b.c").getWeightAim());
        assertEquals(62, HySettingsUtils.mUserSettings.getWeightAim());

        goal = Robolectric.buildActivity(WeightGoalSettingActivity.class).setup().get();
        assertEquals("62", ((TextView) goal.findViewById(R.id.tv_goal_weight)).getText().toString());
    }

    @Test
    public void aGoalInPoundsIsStoredInKilograms() {
        UnitUtil.unit_weight_Metric = false;
        try {
            WeightGoalSettingActivity goal = Robolectric.buildActivity(WeightGoalSettingActivity.class).setup().get();
            ((WeightPlanRulerView) goal.findViewById(R.id.weight_set_ruler)).computeScrollTo(40f);
            goal.findViewById(R.id.weight_set_confirm).performClick();
            assertEquals(18, new SettingDataOperator(app).getUserSettings("goal@b.c").getWeightAim());
        } finally {
            UnitUtil.unit_weight_Metric = true;
        }
    }

    @Test
    public void planKeepsTargetAndWeightToLose() {
        WeightPlanActivity plan = Robolectric.buildActivity(WeightPlanActivity.class).setup().get();
        WeightPlanRulerView ruler = plan.findViewById(R.id.rl_weight_plan);
        assertEquals(72f, ruler.getCurrentValue(), 0.01f); // no plan yet: starts at the user's weight
        ruler.computeScrollTo(65f);
        plan.findViewById(R.id.weight_plan_complete).performClick();
        WeightPlan saved = PreferenceStore.getInstance(app).getWeightPlan();
        assertEquals(65f, saved.getWeightTarget(), 0.01f);
        assertEquals(7f, saved.getWeightSpacing(), 0.01f);

        plan = Robolectric.buildActivity(WeightPlanActivity.class).setup().get();
        assertEquals(65f, ((WeightPlanRulerView) plan.findViewById(R.id.rl_weight_plan)).getCurrentValue(), 0.01f);
    }

    @Test
    public void planListDialogShowsAndClosesOnCancel() {
        WeightPlanActivity plan = Robolectric.buildActivity(WeightPlanActivity.class).setup().get();
        FragmentWeightPlanSlider list = new FragmentWeightPlanSlider();
        list.show(plan.getSupportFragmentManager(), "plans");
        plan.getSupportFragmentManager().executePendingTransactions();
        list.getView().findViewById(R.id.tv_cancel).performClick();
        plan.getSupportFragmentManager().executePendingTransactions();
        assertFalse(list.isAdded());
    }
}
