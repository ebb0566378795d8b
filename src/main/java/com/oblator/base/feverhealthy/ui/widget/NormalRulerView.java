package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ruler for the daily step goal; starts at mFirstScale.
 */
public class NormalRulerView extends RulerView {
    public static float mFirstScale = 1000f;

    public NormalRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minScale = 1000f;
        maxScale = 50000f;
        tick = 500f;
        decimals = 0;
        setCurrentValue(mFirstScale);
    }
}
