package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the scale detail screen, turned by a swipe.
 */
public class ViewPagerCanScroll extends ViewPager {

    public ViewPagerCanScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
