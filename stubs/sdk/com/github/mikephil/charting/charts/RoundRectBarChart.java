// A bar chart with rounded bar tops, in the charting library's package where the app names it;
// built on the MPAndroidChart stand-in.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundRectBarChart extends BarChart {
    public RoundRectBarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public RoundRectBarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        float radius = bar.width() / 2;
        canvas.drawRoundRect(bar, radius, radius, paint);
    }
}
