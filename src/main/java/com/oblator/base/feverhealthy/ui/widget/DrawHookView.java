/*
 * Animates a completion mark: an orange arc sweeps counterclockwise from 235 degrees, and once it
 * closes, the two strokes of a check grow one after the other. onDraw advances every counter by
 * one step per frame and reschedules itself every 5 ms, so the frame count alone drives the
 * animation. The listener is told once, when the second stroke reaches its full length.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.base.feverhealthy.R;

/**
 * 描述:画勾勾控件 </p>
 */

public class DrawHookView extends View {

    /**
     * Arc progress in percent of a full turn. It keeps rising past 100, and the check strokes
     * begin on the frame where it first reaches 100, which is frame 100 with CIRLE_STEP at 1.
     */
    private int progress = 0;
    /**
     * Length of the first, down-right stroke. x and y always change together, so the stroke stays
     * at 45 degrees.
     */
    private int line1_x = 0;
    private int line1_y = 0;
    /**
     * Offsets of the second stroke from the end of the first. y falls as x grows, so this stroke
     * rises to the right.
     */
    private int line2_x = 0;
    private int line2_y = 0;
    private onDrawCompleteListenter listenter;
    private boolean drawCompleteNotified = false;

    private int CIRLE_STEP = 1;
    private int LINE_STEP = 1;

    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress += CIRLE_STEP;

        //绘制画笔
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.arc_orange));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // The arc and the check also use mCenterX as their vertical position, so the drawing
        // assumes a square view. Example: width 200 gives centre 100, check start x 60, radius 95,
        // first-stroke cap 95/3 = 31 and second-stroke cap 95/2 + 5 = 52.
        int mCenterX = getWidth() / 2;
        int start_x = mCenterX - getWidth() / 5;
        int mRadius = getWidth() / 2 - 5;

        //绑定区域
        RectF mRectF = new RectF(mCenterX - mRadius - 1, mCenterX - mRadius - 1, mCenterX + mRadius + 1, mCenterX + mRadius + 1);
        // A negative sweep draws counterclockwise. At progress 50 this is -180, half a circle.
        canvas.drawArc(mRectF, 235, progress * (-360) / 100, false, paint);

        if (progress >= 100) {
            if (line1_x < mRadius / 3) {
                line1_x += LINE_STEP;
                line1_y += LINE_STEP;
            }
            if (line1_x > mRadius / 3) {
                line1_x = mRadius / 3 + 1;
                line1_y = mRadius / 3 + 1;
            }
            canvas.drawLine(start_x, mCenterX, start_x + line1_x, mCenterX + line1_y, paint);
            // This runs on one frame only. Pushing line1_x to mRadius/3 + 1 makes the test false
            // from then on, and the clamp above holds it there. The second stroke restarts from
            // zero at that moment.
            if (line1_x == mRadius / 3) {
                line2_x = 0;
                line2_y = 0;
                line1_x++;
                line1_y++;
            }
            if (line1_x >= mRadius / 3) {
                // The stroke can step to one past its cap. The clamp below pulls it back, so the
                // completion test can match exactly.
                if (line2_x <= mRadius / 2 + 5){
                    line2_x += LINE_STEP;
                    line2_y -= LINE_STEP;
                }
            }
            if (line2_x > mRadius / 2 + 5) {
                line2_x = mRadius / 2 + 5;
            }
            // The -1 cancels the extra unit added to line1_x, so the second stroke starts exactly
            // where the first one ended.
            canvas.drawLine(start_x + line1_x - 1, mCenterX + line1_y, start_x + line1_x - 1 + line2_x, mCenterX + line1_y + line2_y, paint);


            // Redrawing never stops, so the listener is called only on the first frame in which
            // the second stroke is at its cap.
            if (line2_x == mRadius / 2 + 5) {
                if (listenter != null && !drawCompleteNotified) {
                    drawCompleteNotified = true;
                    listenter.onDrawComplete();
                }
            }
        }
        postInvalidateDelayed(5);
    }

    public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
        this.listenter = listenter;
    }

    public interface onDrawCompleteListenter {

        void onDrawComplete();
    }
}
