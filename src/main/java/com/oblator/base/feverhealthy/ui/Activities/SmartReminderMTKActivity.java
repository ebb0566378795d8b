package com.oblator.base.feverhealthy.ui.Activities;

import android.view.View;

import com.oblator.base.feverhealthy.util.PreferenceStore;

/**
 * Smart reminders for MTK-protocol bands. Their notifications are forwarded per app package, so
 * each switch is kept in PreferenceStore under the package names that the notification service
 * looks up (lower case); a package never switched counts as on.
 */
public class SmartReminderMTKActivity extends SmartReminderActivity {

    /** The packages of each row of ROWS; calls are not forwarded this way, so that row is hidden. */
    private static final String[][] PACKAGES = {{}, {"com.android.mms", "com.google.android.apps.messaging"},
            {"com.tencent.mobileqq", "com.tencent.mobileqqi"}, {"com.tencent.mm"},
            {"com.android.email", "com.google.android.gm"}, {"com.facebook.katana", "com.facebook.orca"},
            {"com.twitter.android"}, {"com.whatsapp"}, {"com.instagram.android"}, {"jp.naver.line.android"},
            {"com.skype.raider"}};

    @Override
    protected void load() {
        PreferenceStore store = PreferenceStore.getInstance(this);
        boxes[0].setVisibility(View.GONE);
        for (int i = 1; i < ROWS.length; i++) {
            boxes[i].setChecked(store.isSmartRemindState(PACKAGES[i][0]));
        }
    }

    @Override
    protected void save() {
        PreferenceStore store = PreferenceStore.getInstance(this);
        for (int i = 0; i < ROWS.length; i++) {
            for (String pkg : PACKAGES[i]) {
                store.setSmartRemindState(pkg, boxes[i].isChecked());
            }
        }
    }
}
