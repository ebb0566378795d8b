package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar of a meal's calories against its range: marks at the lower bound and the target (percent
 * of the bar, labelled with firstValue and secondValue) and the eaten part filled, with its text.
 */
public class LineProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int first, second, progress;
    private String firstValue = "", secondValue = "", progressText = "";

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    /** Positions in percent of the bar: the lower bound, the target and the eaten amount. */
    public void setProgress(Context context, int first, int second, int progress) {
        this.first = first;
        this.second = second;
        this.progress = progress;
        invalidate();
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
        invalidate();
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
        invalidate();
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float width = getWidth();
        float top = getHeight() / 2f - 4 * density;
        float bottom = top + 8 * density;
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawRect(0, top, width, bottom, paint);
        paint.setColor(progress > second ? Color.rgb(239, 83, 80) : Color.rgb(102, 187, 106));
        canvas.drawRect(0, top, width * Math.min(100, progress) / 100f, bottom, paint);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < 2; i++) {
            float x = width * (i == 0 ? first : second) / 100f;
            canvas.drawLine(x, top - 4 * density, x, bottom + 4 * density, paint);
            canvas.drawText(i == 0 ? firstValue : secondValue, x, getHeight() - 2 * density, paint);
        }
        canvas.drawText(progressText, 0, top - 6 * density, paint);
    }
}
