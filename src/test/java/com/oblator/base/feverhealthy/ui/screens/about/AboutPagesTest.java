package com.oblator.base.feverhealthy.ui.screens.about;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.AboutActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.AcPrivacyDisClaimer;
import com.oblator.base.feverhealthy.ui.Activities.privacy.PrivacyManageActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.UserAgreementActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about page, and the privacy manage screen with the disclaimer and user agreement pages it and the login screen open. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    @Test
    public void aboutAndPrivacyPagesOpenAndShowTheirPages() {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name) + " V1.0",
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        PrivacyManageActivity manage = Robolectric.buildActivity(PrivacyManageActivity.class).setup().get();
        manage.findViewById(R.id.privacy_disclaimer).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(AcPrivacyDisClaimer.class.getName(), next.getComponent().getClassName());
        AcPrivacyDisClaimer disclaimer = Robolectric.buildActivity(AcPrivacyDisClaimer.class, next).setup().get();
        assertEquals("https://www.health-app.example/webshtml/appfile/privacyAgreement.html",
                shadowOf((WebView) disclaimer.findViewById(R.id.privacy_disclaimer_web)).getLastLoadedUrl());

        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertEquals(agreement.getString(R.string.user_agreement),
                ((TextView) agreement.findViewById(R.id.tv_disclaimer_title)).getText().toString());
        assertEquals("https://www.app-docs.example/webshtml/appfile/userAgreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.privacy_disclaimer_web)).getLastLoadedUrl());
        agreement.findViewById(R.id.privacy_disclaimer_back).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void turningCollectionOffWaitsForTheConfirmAndIsStored() {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        AppFlags.privacyGranted = true;
        PrivacyManageActivity manage = Robolectric.buildActivity(PrivacyManageActivity.class).setup().get();
        ((CheckBox) manage.findViewById(R.id.privacy_cb)).setChecked(false);
        manage.findViewById(R.id.privacy_back).performClick();
        assertFalse(manage.isFinishing());
        assertTrue(AppFlags.privacyGranted);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.collect_done).performClick();
        assertFalse(AppFlags.privacyGranted);
        assertFalse(PreferenceStore.getInstance(manage).isUserDataCollect());
        assertTrue(manage.isFinishing());
    }
}
