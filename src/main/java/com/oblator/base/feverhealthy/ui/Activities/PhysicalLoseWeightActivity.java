/*
 * Shows the static physical weight-loss layout; it adds no behaviour beyond what BaseActivity
 * provides.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.os.Bundle;

import com.oblator.base.feverhealthy.R;

public class PhysicalLoseWeightActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lose_weight_physical);
    }

}
