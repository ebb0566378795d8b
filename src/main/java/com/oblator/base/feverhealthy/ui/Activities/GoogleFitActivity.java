/*
 * Turns writing of fitness data to Google Fit on or off. The confirm button first checks that the
 * last signed-in Google account holds write permission for step count, weight, heart rate and
 * distance. Without it, a permission request starts and the answer arrives in onActivityResult;
 * with it, the switch simply flips. Either path stores the choice in PreferenceStore, redraws the
 * button and text through setState, and sets RuntimeFlags.googleFitEnabled. That flag ends up true
 * only when writing is on and RuntimeFlags.serviceAvailable is set.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.RuntimeFlags;

import ixdevia.desaypatterns.patterns.HyLog;

public class GoogleFitActivity extends BaseActivity implements View.OnClickListener{

    /**
     * This request code ties the permission request to its result in onActivityResult, and results
     * with other codes are ignored.
     */
    private static final int REQUEST_OAUTH_REQUEST_CODE = 199;
    private FitnessOptions fitnessOptions;
    private TextView tv_desc;
    private boolean bl_google_fit;
    private TextView ac_set_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlefit);
        init();
    }

    private void init() {
        findViewById(R.id.about_back).setOnClickListener(this);

        tv_desc = findViewById(R.id.tv_desc);
        ac_set_confirm = findViewById(R.id.ac_set_confirm);
        ac_set_confirm.setOnClickListener(this);

        fitnessOptions = null;
        // Write access to these four data types is what hasPermissions checks and what
        // requestPermissions asks for.
        fitnessOptions =
                    FitnessOptions.builder()
                            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                            .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)

                            .build();

        // The stored preference decides the starting state.
        bl_google_fit = PreferenceStore.getInstance(this).isGoogleFitInsert();
        setState(bl_google_fit);
    }

    private void setState(boolean checked){
        // The button shows the action it will take. When writing is on, it reads off on a white
        // background; when writing is off, it reads on with white text.
        if(checked){
            ac_set_confirm.setBackground(getDrawable(R.drawable.button_strava_bg_white));
            ac_set_confirm.setText(getString(R.string.off));
            ac_set_confirm.setTextColor(getResources().getColor(R.color.strava_button_bg));
            tv_desc.setText(getString(R.string.googlefit_authorized_tip2));
        }else{
            ac_set_confirm.setBackground(getDrawable(R.drawable.button_strava_bg ));
            ac_set_confirm.setText(getString(R.string.on));
            ac_set_confirm.setTextColor(getResources().getColor(R.color.color_white));
            tv_desc.setText(getString(R.string.googlefit_authorized_tip1));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The displayed state, bl_google_fit, the stored preference and RuntimeFlags.googleFitEnabled all
        // follow the result, as they follow a toggle.
        if (requestCode == REQUEST_OAUTH_REQUEST_CODE) {
            HyLog.e("onActivityResult  resultCode = "+resultCode);
            // Any result other than RESULT_OK, such as the user declining, sets writing to off.
            bl_google_fit = resultCode == RESULT_OK;
            PreferenceStore.getInstance(this).setGoogleFitInsert(bl_google_fit);
            setState(bl_google_fit);
            RuntimeFlags.googleFitEnabled = bl_google_fit && RuntimeFlags.serviceAvailable;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.ac_set_confirm :{
                // Permissions are checked on every press, so whenever hasPermissions returns
                // false, the press asks again instead of toggling.
                if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), fitnessOptions)) {
                    GoogleSignIn.requestPermissions(this, REQUEST_OAUTH_REQUEST_CODE,
                            GoogleSignIn.getLastSignedInAccount(this), fitnessOptions);
                } else {
                    bl_google_fit = !bl_google_fit;
                    PreferenceStore.getInstance(this).setGoogleFitInsert(bl_google_fit);
                    setState(bl_google_fit);
                    // RuntimeFlags.googleFitEnabled is reset on every toggle. It becomes true only when
                    // Google Fit writing is on and RuntimeFlags.serviceAvailable is set.
                    RuntimeFlags.googleFitEnabled = false;
                    if (bl_google_fit && RuntimeFlags.serviceAvailable) {
                        RuntimeFlags.googleFitEnabled = true;
                    }
                }
            }
            break;
        }
    }
}
