package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ruler for the food amount in grams; starts at mFirstScale.
 */
public class RecordFoodRulerView extends RulerView {
    public static float mFirstScale = 0f;

    public RecordFoodRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minScale = 0f;
        maxScale = 1000f;
        tick = 1f;
        decimals = 0;
        setCurrentValue(mFirstScale);
    }
}
