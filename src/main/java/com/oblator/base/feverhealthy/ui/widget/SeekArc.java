package com.oblator.base.feverhealthy.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress arc (0 to 100) of the step and plan cards: a grey track with the reached part over it,
 * moved there by an animation.
 */
public class SeekArc extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float progress;
    private ValueAnimator animator;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.rgb(224, 224, 224));
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(30, 136, 229));
    }

    /** Animates the arc from one progress to another over a second. */
    public void setProgressWithAnimal(int from, int to) {
        stopProgressAnimal();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopProgressAnimal() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arc.set(left, top, left + size, top + size);
        canvas.drawArc(arc, START_ANGLE, SWEEP, false, trackPaint);
        canvas.drawArc(arc, START_ANGLE, SWEEP * Math.max(0, Math.min(100, progress)) / 100f, false, progressPaint);
    }
}
