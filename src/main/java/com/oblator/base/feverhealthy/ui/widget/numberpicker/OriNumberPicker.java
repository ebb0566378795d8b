package com.oblator.base.feverhealthy.ui.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Number picker with the platform's own look (the weight picker of the profile screen).
 */
public class OriNumberPicker extends NumberPicker {

    public OriNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Whole kilograms over the profile screen's weight list (25 to 199), from UserInfo's default 50.
        setMinValue(25);
        setMaxValue(199);
        setValue(50);
    }
}
