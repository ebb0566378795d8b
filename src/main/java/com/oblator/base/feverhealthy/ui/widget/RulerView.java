package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.base.feverhealthy.R;

import java.util.Locale;

/**
 * Horizontal ruler for picking a value by dragging the scale under a fixed centre mark. While
 * the scale moves the listener gets each value; on release it gets the value snapped to a tick.
 * The subclasses differ in range, tick and the shared start value mFirstScale.
 */
public class RulerView extends View {
    public static float mFirstScale = 60f;

    protected float minScale = 0f;
    protected float maxScale = 300f;
    protected float tick = 0.1f;
    protected int decimals = 1;
    /** Ticks between two labelled ticks. */
    private int rulerDigits = 10;
    private float current;
    private boolean touchAble = true;
    private float lastX;
    private final float tickSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChooseResulterListener listener;

    public interface OnChooseResulterListener {
        void onEndResult(String result);

        void onScrollResult(String result);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = 10 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
            minScale = a.getFloat(R.styleable.RulerView_rulerMinScale, minScale);
            maxScale = a.getFloat(R.styleable.RulerView_rulerMaxScale, maxScale);
            tick = a.getFloat(R.styleable.RulerView_rulerTick, tick);
            decimals = a.getInt(R.styleable.RulerView_rulerDecimals, decimals);
            a.recycle();
        }
        current = mFirstScale;
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        this.listener = listener;
    }

    public void setRulerDigits(int rulerDigits) {
        this.rulerDigits = Math.max(1, rulerDigits);
        invalidate();
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        setCurrentValue(current);
    }

    public void setCurrentValue(float value) {
        current = Math.max(minScale, Math.min(maxScale, value));
        invalidate();
    }

    public float getCurrentValue() {
        return current;
    }

    /** Moves the scale to the value and reports it as chosen. */
    public void computeScrollTo(float value) {
        setCurrentValue(value);
        if (listener != null) listener.onEndResult(format(current));
    }

    protected String format(float value) {
        return String.format(Locale.ENGLISH, "%." + decimals + "f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrentValue(current - (event.getX() - lastX) / tickSpacing * tick);
                lastX = event.getX();
                if (listener != null) listener.onScrollResult(format(current));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentValue(Math.round((current - minScale) / tick) * tick + minScale);
                if (listener != null) listener.onEndResult(format(current));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        long first = (long) Math.ceil((current - minScale) / tick - centre / tickSpacing);
        long last = (long) Math.floor((current - minScale) / tick + centre / tickSpacing);
        for (long i = Math.max(0, first); i <= last && minScale + i * tick <= maxScale + tick / 2; i++) {
            float x = centre + (minScale + i * tick - current) / tick * tickSpacing;
            boolean labelled = i % rulerDigits == 0;
            canvas.drawLine(x, 0, x, (labelled ? 24 : 12) * density, paint);
            if (labelled) {
                canvas.drawText(format(minScale + i * tick), x, 40 * density, paint);
            }
        }
        paint.setColor(Color.rgb(30, 136, 229));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(centre, 0, centre, 32 * density, paint);
    }
}
