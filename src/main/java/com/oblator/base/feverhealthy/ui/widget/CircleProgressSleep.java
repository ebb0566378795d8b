/*
 * Draws a ring of coloured arcs from a list of slices, clockwise from 12 o'clock, and stretches
 * the last slice to end exactly at 360 degrees. addCircle appends slices and skips zero sweeps.
 * resetCircle swaps the list for one full-circle slice in the sleep_detail_main colour and
 * redraws. clearData only empties the list. The ring is drawn in a square sized by the shorter
 * side of the view.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.base.feverhealthy.R;

import java.util.ArrayList;
import java.util.List;

public class CircleProgressSleep extends View {
    private Paint paint;
    private Context context;

    public class Circle {
        public int color;
        public int sweepAngle;
    }

    private List<Circle> circles = new ArrayList<>();

    public CircleProgressSleep(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressSleep(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressSleep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        this.context = context;
    }


    public void addCircle(int color, int sweepAngle) {
        if (sweepAngle == 0) {
            return;
        }
        Circle circle = new Circle();
        circle.color = color;
        circle.sweepAngle = sweepAngle;
        circles.add(circle);
    }

    /**
     * A single 360-degree slice takes the single-slice path in onDraw and shows as a closed ring.
     */
    public void resetCircle(){
        clearData();
        addCircle(getResources().getColor(R.color.sleep_detail_main),360);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = getWidth() / 2;

        int circleWidth = dip2px(context, 76 + 7);
        int innerPadding = dip2px(context, 10);
        paint.setColor(Color.RED);
        // The ring stroke is 10 dp wide.
        paint.setStrokeWidth(innerPadding);
        int startAngle = 0;
        for (int i = 0; i < circles.size(); i++) {
            paint.setColor(circles.get(i).color);
            // The last slice fills the rest with no gap. Example: slices 100 and 150 before it
            // leave 360 - 250 = 110 degrees.
            if (i == circles.size() - 1) {
                int num = 0;
                //数据只有一个片的时候
                if (circles.size() == 1) {
                    draArc(canvas, startAngle, circles.get(i).sweepAngle, i * 1);
                } else {
                    for (int k = 0; k < circles.size() - 1; k++) {
                        //不是最后一个的时候
                        num += circles.get(k).sweepAngle;
                    }
                    draArc(canvas, startAngle, 360 - num, i * 1);
                }
            } else {
                draArc(canvas, startAngle, circles.get(i).sweepAngle, i * 1);
            }
            startAngle += circles.get(i).sweepAngle;

        }


        super.onDraw(canvas);
    }

    /**
     * The square uses the shorter side, inset 20 px, from the top-left corner, so on a wide view
     * the ring sits at the left. Slices start exactly where the previous one ended.
     */
    private void draArc(Canvas canvas, float startAngle, float sweepAngle, int offset) {
        int width = getWidth();
        int height = getHeight();
        RectF rectF =null;
        if(width>=height){
            rectF = new RectF(20, 20, height - 20, height - 20);
        }else{
            rectF = new RectF(20, 20, width - 20, width - 20);
        }

        canvas.drawArc(rectF, -90 + startAngle, sweepAngle, false, paint);
    }

    /**
     * Does not invalidate, so the caller must trigger a redraw, as resetCircle does.
     */
    public void clearData(){
        circles.clear();
    }
}
