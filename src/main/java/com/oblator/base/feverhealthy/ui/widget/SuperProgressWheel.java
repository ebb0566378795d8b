package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ring of the nap countdown: the share of the nap time left.
 */
public class SuperProgressWheel extends RoundProgressBar {

    public SuperProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
