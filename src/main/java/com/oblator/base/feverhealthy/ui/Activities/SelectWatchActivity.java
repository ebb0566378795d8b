/*
 * Shows a list of watch model rows, and when one is tapped it writes that model's code into the
 * shared static AppStrings.value and opens BindingPrepareActivity. A back row closes the screen
 * instead. onCreate inflates the layout, looks up each row once and registers this activity as the
 * click listener for all of them, so every tap goes through the single switch in onClick. The
 * Intent carries no extras, so the static field is the only thing here that passes the chosen
 * model on to the next screen.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BindDeviceGuid.BindingPrepareActivity;
import com.oblator.base.feverhealthy.util.AppStrings;

public class SelectWatchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These row views are held only so onCreate can attach the listener; onClick identifies the
     * tapped row by its view id, not by these fields.
     */
    private LinearLayout ll_hw07;
    private LinearLayout ll_hw25;
    private LinearLayout ll_hw25p;
    private LinearLayout ll_hw25h;
    private LinearLayout ll_hw25s;
    private LinearLayout ll_hw16;
    private LinearLayout ll_hx07;
    private LinearLayout ll_hw19;
    private LinearLayout ll_hw29;
    private LinearLayout ll_hx09;
    private LinearLayout ll_hW10f;
    private LinearLayout ll_hW10h;
    private LinearLayout ll_hw31;

    @Override
    public void onClick(View view) {
        // Each model case writes its code before starting the binding screen, so the value is
        // already set when that screen is created. Starting the screen without writing would leave
        // the model chosen last time. An id that matches no case does nothing.
        switch (view.getId()) {
            case R.id.ll_hw07:
                AppStrings.value = "HW07";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw25:
                AppStrings.value = "HW25";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw25p:
                AppStrings.value = "HW25P";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw25h:
                AppStrings.value = "HW25H";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw25s:
                AppStrings.value = "HW25S";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw16:
                AppStrings.value = "HW16";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx07:
                AppStrings.value = "HX07";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw19:
                AppStrings.value = "HW19";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw29:
                AppStrings.value = "HW29";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hx09:
                AppStrings.value = "HX09";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hW10f:
                AppStrings.value = "HW10F";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case  R.id.ll_hw10h:
                AppStrings.value = "HW10H";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            case R.id.ll_hw31:
                AppStrings.value = "HW31";
                startActivity(new Intent(this, BindingPrepareActivity.class));
                break;
            // The back row finishes this screen and leaves AppStrings.value unchanged.
            case R.id.rl_connect_device_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity to AppActivityManager.addPendingFinish, so the manager holds it
        // from creation onward.
        AppActivityManager.getInstance().addPendingFinish(this);

        setContentView(R.layout.activity_select_watch);


        // These lookups must follow setContentView; before it they would return null, and the
        // setOnClickListener calls below would throw.
        ll_hw07 = findViewById(R.id.ll_hw07);
        ll_hw25 = findViewById(R.id.ll_hw25);
        ll_hw25p = findViewById(R.id.ll_hw25p);
        ll_hw25h = findViewById(R.id.ll_hw25h);
        ll_hw25s = findViewById(R.id.ll_hw25s);
        ll_hw16 = findViewById(R.id.ll_hw16);
        ll_hx07 = findViewById(R.id.ll_hx07);
        ll_hw19 = findViewById(R.id.ll_hw19);
        ll_hw29 = findViewById(R.id.ll_hw29);
        ll_hx09 = findViewById(R.id.ll_hx09);
        ll_hW10f = findViewById(R.id.ll_hW10f);
        ll_hW10h = findViewById(R.id.ll_hw10h);
        ll_hw31 = findViewById(R.id.ll_hw31);

        ll_hw07.setOnClickListener(this);
        ll_hw25.setOnClickListener(this);
        ll_hw25p.setOnClickListener(this);
        ll_hw25h.setOnClickListener(this);
        ll_hw25s.setOnClickListener(this);
        ll_hw16.setOnClickListener(this);
        ll_hx07.setOnClickListener(this);
        ll_hw19.setOnClickListener(this);
        ll_hw29.setOnClickListener(this);
        ll_hx09.setOnClickListener(this);
        ll_hW10f.setOnClickListener(this);
        ll_hw31.setOnClickListener(this);
        ll_hW10h.setOnClickListener(this);
        // The back row has no field and is wired directly here; onClick matches its id in the same
        // switch as the model rows.
        findViewById(R.id.rl_connect_device_back).setOnClickListener(this);
    }
}
