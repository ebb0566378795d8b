package com.oblator.base.feverhealthy.ui.screens.run;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runInBg.RunInBackgroundActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide to keep the app running in the background: the steps for the phone's brand, or a chosen one. */
@RunWith(RobolectricTestRunner.class)
public class RunInBackgroundTest {

    @Test
    public void theStepsFollowTheBrandChosen() {
        Application app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        RunInBackgroundActivity guide = Robolectric.buildActivity(RunInBackgroundActivity.class).setup().get();
        TextView steps = guide.findViewById(R.id.setting_steps);
        // Robolectric's phone is of no brand the guide knows.
        assertEquals(app.getString(R.string.run_in_bg_steps_other), steps.getText().toString());

        guide.findViewById(R.id.run_in_bg_change_brand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment brands = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("fix_type");
        ListView list = brands.getView().findViewById(R.id.brand_list);
        list.performItemClick(null, 3, 3); // huawei, mi, samsung, oppo ...
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.brand_oppo), ((TextView) guide.findViewById(R.id.brand_text)).getText().toString());
        assertEquals(app.getString(R.string.run_in_bg_steps_oppo), steps.getText().toString());
    }
}
