/*
 * Draws a ring of coloured arcs, one per added slice, laid end to end clockwise from 12 o'clock.
 * addCircle appends a slice unless its sweep is 0. onDraw walks the list, adding up start angles,
 * and shifts each slice by its index in degrees. The last slice is stretched to close the ring,
 * minus a 3-degree gap.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CircleProgress extends View {
    private Paint paint;
    private Context context;

    public class Circle {
        public int color;
        public int sweepAngle;
    }

    private List<Circle> circles = new ArrayList<>();

    public CircleProgress(Context context) {
        super(context);
        init(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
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


    /**
     * A zero sweep is dropped, so it can never become the last slice, whose sweep onDraw
     * recalculates.
     */
    public void addCircle(int color, int sweepAngle) {
        if (sweepAngle == 0) {
            return;
        }
        Circle circle = new Circle();
        circle.color = color;
        circle.sweepAngle = sweepAngle;
        circles.add(circle);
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
            // The last slice ignores its own sweep and takes what is left. Example: slices 120 and
            // 90 before it give 360 - 210 - 3 = 147 degrees.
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
                    draArc(canvas, startAngle, 360 - num - 3, i * 1);
                }
            } else {
                draArc(canvas, startAngle, circles.get(i).sweepAngle, i * 1);
            }
            startAngle += circles.get(i).sweepAngle;

        }


        super.onDraw(canvas);
    }

    /**
     * The bounds are inset 20 px from each edge, and -90 moves angle 0 to the top. Slice i is
     * pushed i degrees further, which leaves a 1-degree gap between neighbours.
     */
    private void draArc(Canvas canvas, float startAngle, float sweepAngle, int offset) {
        canvas.drawArc(new RectF(20, 20, this.getWidth() - 20, this.getHeight() - 20), -90 + startAngle + offset * 1,
                sweepAngle, false, paint);
    }
}
