package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ruler for the run goal in km; starts at mFirstScale.
 */
public class RulerFloatView extends RulerView {
    public static float mFirstScale = 1f;

    public RulerFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minScale = 1f;
        maxScale = 100f;
        tick = 0.1f;
        decimals = 1;
        setCurrentValue(mFirstScale);
    }
}
