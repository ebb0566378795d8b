/*
 * Finds a view by id, typing the result from the caller's assignment.
 */
package com.oblator.base.feverhealthy.util;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

}
