package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Picture that the user zooms with a pinch (the food photo).
 */
public class ZoomImageView extends PhotoView {

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
