package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of web (H5) pages: a horizontal swipe scrolls the page's own content while it can, and
 * turns the pager only at its edge.
 */
public class H5ScrollViewPager extends ViewPager {

    public H5ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof WebView) {
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
