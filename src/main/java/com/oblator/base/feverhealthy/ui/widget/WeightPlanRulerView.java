package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Ruler for the weight goal in kg; starts at mFirstScale.
 */
public class WeightPlanRulerView extends RulerView {
    public static float mFirstScale = 20f;
    /** The unit shown beside the centre line; callers set it for pounds. */
    public String unit = "kg";
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeightPlanRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minScale = 20f;
        maxScale = 200f;
        tick = 0.1f;
        decimals = 1;
        setCurrentValue(mFirstScale);
        unitPaint.setColor(Color.rgb(30, 136, 229));
        unitPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawText(unit, getWidth() / 2f + 4 * density, 32 * density, unitPaint);
    }
}
