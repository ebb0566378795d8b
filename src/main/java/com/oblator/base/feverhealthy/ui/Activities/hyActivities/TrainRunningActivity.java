/*
 * Opens a screen that only inflates the train running layout, with no views, listeners or data set
 * up.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.os.Bundle;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

public class TrainRunningActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_running);
    }
}
