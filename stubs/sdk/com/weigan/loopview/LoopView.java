// Stand-in for LoopView (com.weigan.loopview, served only by JitPack): a wheel of text items; a
// vertical drag turns it and the item that stops in the middle is selected.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE = 7;
    private List<String> items = new ArrayList<>();
    private int selected;
    private boolean loop = true;
    private float downY;
    private float offset;
    private int centerTextColor = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener listener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        selected = Math.min(selected, Math.max(0, this.items.size() - 1));
        invalidate();
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    private float itemHeight() {
        return Math.max(1, getHeight()) / (float) VISIBLE;
    }

    private int indexAt(int step) {
        int n = items.size();
        int i = selected + step;
        if (loop) return ((i % n) + n) % n;
        return i < 0 || i >= n ? -1 : i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int step = Math.round(-offset / itemHeight());
                offset = 0;
                if (!items.isEmpty() && step != 0) {
                    selected = loop ? indexAt(step) : Math.max(0, Math.min(items.size() - 1, selected + step));
                    if (listener != null) listener.onItemSelected(selected);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float h = itemHeight();
        for (int step = -VISIBLE / 2 - 1; step <= VISIBLE / 2 + 1; step++) {
            int i = indexAt(step);
            if (i < 0) continue;
            float y = getHeight() / 2f + step * h + offset;
            paint.setColor(step == 0 ? centerTextColor : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
