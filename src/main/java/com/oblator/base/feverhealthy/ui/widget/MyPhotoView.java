/*
 * PhotoView that reports its current zoom scale to a listener after each draw pass, so callers can
 * follow the scale while the user pinches or pans.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

import ixdevia.desaypatterns.patterns.HyLog;

public class MyPhotoView extends PhotoView {
    private OnDrawCompleteListener onDrawCompleteListener;
    private float cx = 50, cy = 50;

    /**
     * Only one listener is held; a new call replaces the previous one, and passing null stops the
     * callbacks.
     */
    public void setOnDrawCompleteListener(OnDrawCompleteListener onDrawCompleteListener) {
        this.onDrawCompleteListener = onDrawCompleteListener;
    }

    public interface OnDrawCompleteListener {
        public void onDrawComplete(float scale);
    }

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MyPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public MyPhotoView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        HyLog.i("onDraw 完成:"+getScale());
        // Runs inside every onDraw, after the image is painted, so it fires many times during a
        // gesture; the callback should stay cheap and not trigger a redraw, which would draw again
        // and call it again.
        if(onDrawCompleteListener != null)
            onDrawCompleteListener.onDrawComplete(getScale());
    }
}
