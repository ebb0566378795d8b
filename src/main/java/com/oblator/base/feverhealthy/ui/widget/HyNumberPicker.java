package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * Number picker of the profile screens, whose selection lines are thin and light grey.
 */
public class HyNumberPicker extends NumberPicker {

    public HyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Recolours NumberPicker's private selection divider by reflection; a failure keeps the default. */
    public static void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(Color.rgb(224, 224, 224)));
            Field height = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
            height.setAccessible(true);
            height.set(picker, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
