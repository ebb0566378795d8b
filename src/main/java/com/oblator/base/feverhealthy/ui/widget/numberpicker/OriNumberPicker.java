package com.oblator.base.feverhealthy.ui.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Number picker with the platform's own look (the weight picker of the profile screen).
 */
public class OriNumberPicker extends NumberPicker {

    public OriNumberPicker(Context context) {
        super(context);
    }

    public OriNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
