package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.GoogleFitActivity;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing to Google Fit is turned on: Google's sign-in grants the Fit scopes first, then the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {

    @Test
    public void writingIsTurnedOnAfterTheFitScopesAreGranted() throws Exception {
        Application app = Fresh.start();
        GoogleFitActivity screen = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.ac_set_confirm);
        assertEquals(screen.getString(R.string.on), button.getText().toString());

        button.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(199, signIn.requestCode);
        assertFalse(PreferenceStore.getInstance(app).isGoogleFitInsert());
        // Google's sign-in screen: the user signs in and grants the scopes the app asked for.
        FitnessOptions asked = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE).build();
        JSONArray granted = new JSONArray();
        for (Scope scope : asked.getImpliedScopes()) {
            granted.put(scope.getScopeUri());
        }
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("email", "al@example.com")
                .put("obfuscatedIdentifier", "al").put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("grantedScopes", granted).toString());
        zzp.zzd(app).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account); // the sign-in library's store of the account
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertEquals(screen.getString(R.string.off), button.getText().toString());
        assertTrue(PreferenceStore.getInstance(app).isGoogleFitInsert());

        button.performClick(); // the button offers "off": a tap turns writing off again
        assertFalse(PreferenceStore.getInstance(app).isGoogleFitInsert());
        assertEquals(screen.getString(R.string.on), button.getText().toString());
    }
}
