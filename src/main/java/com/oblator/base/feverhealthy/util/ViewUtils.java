package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns setting rows on and off: a disabled row ignores taps and shows greyed out.
 */
public class ViewUtils {
    private static final float DISABLED_ALPHA = 0.4f;

    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    /** The layout and every view inside it. */
    public static void setLayoutEnabled(View layout, boolean enabled, Context context) {
        setViewEnabled(layout, enabled);
        if (layout instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) layout;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(enabled);
                if (group.getChildAt(i) instanceof ViewGroup) {
                    setLayoutEnabled(group.getChildAt(i), enabled, context);
                    group.getChildAt(i).setAlpha(1f);
                }
            }
        }
    }
}
