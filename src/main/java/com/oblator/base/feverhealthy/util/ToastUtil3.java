/*
 * Shows messages either as a ToastFragment dialog or by forwarding to ToastUtil2. show and showPop
 * are aliases that route to the two forwarding methods.
 */
package com.oblator.base.feverhealthy.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.fragment.ToastFragment;

public class ToastUtil3 {

    /**
     * Returns the shown fragment so the caller can dismiss it. The activity's support
     * FragmentManager must be usable, and each call shows a new dialog under the same tag string.
     */
    protected static ToastFragment showToastFragment(FragmentActivity activity, String content, int position) {
        ToastFragment fixTypeDialog = new ToastFragment();
        fixTypeDialog.setContent(content);
        fixTypeDialog.setPosition(position);
        fixTypeDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin_translucent_status);
        fixTypeDialog.show(activity.getSupportFragmentManager(), "fix_type");
        return fixTypeDialog;
    }


    /**
     * These delegate to ToastUtil2.
     */
    public static void showToast(String content) {
        ToastUtil2.showToast(content);
    }

    public static void showToastWithDuration(String content, int duration) {
        ToastUtil2.showToastWithDuration(content, duration);
    }

    public static void show(String content) {
        showToast(content);
    }

    public static void showPop(String content, int duration) {
        showToastWithDuration(content, duration);
    }

}
