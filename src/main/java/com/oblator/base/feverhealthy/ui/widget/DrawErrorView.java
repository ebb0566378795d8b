/*
 * Draws an animated error mark: an orange circle that sweeps closed, then two diagonal strokes
 * forming a cross inside it. Each onDraw call advances the animation one step and schedules the
 * next frame 5 ms later, so progress and the line fields carry its state between frames. The
 * circle fills over the first 100 frames. The first stroke then grows one pixel per frame until it
 * reaches half the width, and only then does the second stroke start. The listener is told when
 * the second stroke reaches half the width.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.base.feverhealthy.R;

public class DrawErrorView extends View{
    public DrawErrorView(Context context) {
        super(context);
    }
    private onDrawCompleteListenter listenter;
    private boolean drawCompleteNotified=false;
    private int progress=0;
    private int line1_x=0;
    private int line1_y=0;
    private int line2_x=0;
    private int line2_y=0;

    private int CIRLE_STEP=1;
    private int LINE_STEP=1;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress counts frames. At 100 the sweep reaches -360, a full circle drawn
        // counterclockwise from 235 degrees.
        progress=progress+CIRLE_STEP;
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.arc_orange));
        p.setStrokeWidth(5);
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        int angle=235;

        int center=getWidth()/2;
        int radius=getWidth()/2-5;
        // For width 200, center is 100, the radius is 95 and distance is 50, so the first stroke
        // runs from (50,50) to (150,150).
        int distance=center-getWidth()/4;//测试移动距离
        RectF oval = new RectF(center-radius-1,center-radius-1,center+radius+1,center+radius+1);
        canvas.drawArc(
                oval,
                angle,
                -360*progress/100,
                false,
                p);
        if(progress>=100) {
            if(line1_x<getWidth()/2){
                line1_x=line1_x+LINE_STEP;
                line1_y=line1_y+LINE_STEP;
            }
            canvas.drawLine(distance, distance, line1_x+distance, line1_y+distance, p);
            // Runs on one frame only, because pushing line1_x past half the width makes the
            // equality false afterwards.
            if (line1_x== getWidth() / 2) {
                line2_x = 0;
                line2_y = 0;
                line1_x = line1_x+1;
                line1_y = line1_y+1;
            }
            if (line1_x >= getWidth() / 2 && line2_x <= getWidth() / 2) {
                line2_x = line2_x+LINE_STEP;
                line2_y = line2_y+LINE_STEP;
            }
            // Starts at the top-right end of the first stroke's span and grows down and to the
            // left, so the two strokes cross.
            canvas.drawLine(line1_x+distance, distance, line1_x+distance-line2_x, line2_y+distance, p);
            // This stays true on every later frame, so the listener is only notified the first time.
            if (line2_x >= getWidth() / 2) {
                if (null != listenter && !drawCompleteNotified) {
                    drawCompleteNotified = true;
                    listenter.onDrawComplete();
                }
            }
        }
        // Always schedules another frame, so the view keeps redrawing after the mark is complete.
        postInvalidateDelayed(5);
    }

    public interface onDrawCompleteListenter{
        void onDrawComplete();
    }

    public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter){
        this.listenter=listenter;
    }
    public DrawErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

}
