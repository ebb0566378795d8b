package com.oblator.base.feverhealthy.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a RoutePathDrawer route growing from its start to its end, segment by segment in each
 * segment's gradient, over the route's duration, then tells the listener.
 */
public class RecordPathView extends View {
    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RoutePathDrawer route;
    private OnAnimEndListener onAnimEnd;
    private float drawnLength;
    private ValueAnimator animator;

    public RecordPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
    }

    public void setOnAnimEnd(OnAnimEndListener listener) {
        this.onAnimEnd = listener;
    }

    /** Starts drawing the route; a route without segments ends at once. */
    public void setPath(RoutePathDrawer route) {
        this.route = route;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // getTotalLength also sets the duration from the length, so it comes first.
        float total = route.getTotalLength();
        animator = ValueAnimator.ofFloat(0, total);
        animator.setDuration(total > 0 ? route.getDuration() : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnLength = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimEnd != null) {
                    onAnimEnd.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (route == null) {
            return;
        }
        float left = drawnLength;
        for (RoutePathDrawer.RouteSegment segment : route.getSegments()) {
            if (left <= 0) {
                break;
            }
            paint.setShader(segment.getShader());
            if (left >= segment.getLength()) {
                canvas.drawPath(segment.getPath(), paint);
            } else {
                Path part = new Path();
                new PathMeasure(segment.getPath(), false).getSegment(0, left, part, true);
                canvas.drawPath(part, paint);
            }
            left -= segment.getLength();
        }
    }
}
