/*
 * Lets the user review their data-collection consent and reach the deletion and disclaimer
 * screens. The checkbox only takes effect when the back row is pressed. Ticking it turns consent
 * on in both AppFlags.privacyGranted and the stored preference, while unticking a granted consent
 * first asks for confirmation in a dialog. Deleting personal data and deleting the account each
 * ask for confirmation, then open AcPrivacyDelete with a different flag value. Each dialog is
 * created once in its field and reused, with its content view inflated again every time it opens.
 */
package com.oblator.base.feverhealthy.ui.Activities.privacy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LanguageUtil;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

public class PrivacyManageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout privacy_delete_data;
    private RelativeLayout privacy_disclaimer;
    private RelativeLayout user_account_delete;
    private RelativeLayout privacy_back;
    private TextView tv_privacy_title;
    private AlertDialog collectDialog;
    private AlertDialog deleteUserDialog;
    private AlertDialog deleteDataDialog;
    private CheckBox privacy_cb;

    /**
     * Passes the flag straight to AcPrivacyDelete's launcher; this class uses 601 from the data
     * dialog and 602 from the account dialog.
     */
    private void gotoDelete(int flag) {
        AcPrivacyDelete.gotoAcPrivacyDeleteActivity(PrivacyManageActivity.this, flag);
    }

    private void gotoDisclaimer() {
        Intent intent = new Intent(PrivacyManageActivity.this, AcPrivacyDisClaimer.class);
        startActivity(intent);
    }

    private void initView() {
        privacy_cb = findViewById(R.id.privacy_cb);
        privacy_delete_data = findViewById(R.id.privacy_delete_data);
        user_account_delete = findViewById(R.id.user_account_delete);
        privacy_disclaimer = findViewById(R.id.privacy_disclaimer);
        privacy_back = findViewById(R.id.privacy_back);
        tv_privacy_title = findViewById(R.id.tv_privacy_title);
        privacy_delete_data.setOnClickListener(this);
        privacy_disclaimer.setOnClickListener(this);
        user_account_delete.setOnClickListener(this);
        privacy_back.setOnClickListener(this);
        // The box starts from the in-memory AppFlags.privacyGranted, not from the stored preference. Both
        // are written together wherever they change here.
        privacy_cb.setChecked(AppFlags.privacyGranted);
        // When LanguageUtil.needsSmallTitle returns true the title drops to 14sp; otherwise the
        // size from the layout stays.
        if (LanguageUtil.needsSmallTitle(PrivacyManageActivity.this)) {
            tv_privacy_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    /**
     * Confirms withdrawing consent. Cancel closes only the dialog, leaving the screen open with
     * the box unticked and consent still granted, so pressing back again reopens this dialog.
     */
    private void showCollectDialog() {
        if (collectDialog == null) {
            collectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            collectDialog.setCanceledOnTouchOutside(false);
        }
        if (!collectDialog.isShowing()) {
            // As in the other dialogs, show() must come before setContentView, since AlertDialog
            // sets up its own layout when first shown.
            collectDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            collectDialog.setContentView(view);
            RelativeLayout cancelLayout = view.findViewById(R.id.collect_cancel);
            RelativeLayout doneLayout = view.findViewById(R.id.collect_done);
            TextView dialog_privacy_title = view.findViewById(R.id.privacy_dialog_title);
            // The null check lets the title shrink be skipped when no title view is found in the
            // inflated layout.
            if (dialog_privacy_title != null && LanguageUtil.needsSmallTitle(PrivacyManageActivity.this)) {
                dialog_privacy_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectDialog.dismiss();
                }
            });
            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done clears the in-memory flag and the stored preference together, then
                    // closes the screen as well as the dialog.
                    AppFlags.privacyGranted = false;
                    PreferenceStore.getInstance(PrivacyManageActivity.this).setUserDataCollect(false);
                    PrivacyManageActivity.this.finish();
                    collectDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reuses the collect-data layout, replacing its body text with the account-deletion hint;
     * confirming opens the deletion screen with flag 602.
     */
    private void showDeleteAccountDialog() {
        if (deleteUserDialog == null) {
            deleteUserDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            deleteUserDialog.setCanceledOnTouchOutside(false);
        }
        if (!deleteUserDialog.isShowing()) {
            deleteUserDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            deleteUserDialog.setContentView(view);
            TextView dialog_privacy_title = view.findViewById(R.id.privacy_dialog_title);
            TextView tv_dialog_content = view.findViewById(R.id.privacy_dialog_content);
            String content = getString(R.string.delete_user_account_hint);
            tv_dialog_content.setText(content);
            RelativeLayout cancelLayout = view.findViewById(R.id.collect_cancel);
            RelativeLayout doneLayout = view.findViewById(R.id.collect_done);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteUserDialog.dismiss();
                }
            });
            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDelete(602);
                    deleteUserDialog.dismiss();
                }
            });
        }
    }

    /**
     * Same layout and flow as the account dialog, but with the personal-data hint as body text and
     * flag 601 passed on confirm.
     */
    private void showDeleteDataDialog() {
        if (deleteDataDialog == null) {
            deleteDataDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            deleteDataDialog.setCanceledOnTouchOutside(false);
        }
        if (!deleteDataDialog.isShowing()) {
            deleteDataDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collect_data, null);
            deleteDataDialog.setContentView(view);
            TextView dialog_privacy_title = view.findViewById(R.id.privacy_dialog_title);
            TextView tv_dialog_content = view.findViewById(R.id.privacy_dialog_content);
            String content = getString(R.string.delete_personal_data_hint);
            tv_dialog_content.setText(content);
            RelativeLayout cancelLayout = view.findViewById(R.id.collect_cancel);
            RelativeLayout doneLayout = view.findViewById(R.id.collect_done);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDataDialog.dismiss();
                }
            });
            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDelete(601);
                    deleteDataDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_delete_data:
                showDeleteDataDialog();
                break;
            case R.id.user_account_delete:
                showDeleteAccountDialog();
                break;
            case R.id.privacy_disclaimer:
                gotoDisclaimer();
                break;
            // Back applies the checkbox. Ticked and not yet granted writes true to both stores,
            // then finishes. Ticked and already granted just finishes. Unticked and granted shows
            // the confirm dialog and stays. Unticked and not granted finishes with nothing
            // written.
            case R.id.privacy_back:
                if (privacy_cb.isChecked()) {
                    // This guard skips a redundant preference write when consent was already on.
                    if (!AppFlags.privacyGranted) {
                        AppFlags.privacyGranted = true;
                        PreferenceStore.getInstance(PrivacyManageActivity.this).setUserDataCollect(true);
                    }
                    finish();
                } else {
                    if (AppFlags.privacyGranted) {
                        showCollectDialog();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_privacy_manage);
        initView();
    }
}
