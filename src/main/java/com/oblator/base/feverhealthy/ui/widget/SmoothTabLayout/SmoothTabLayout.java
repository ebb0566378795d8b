package com.oblator.base.feverhealthy.ui.widget.SmoothTabLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip of the social pages and the run goal settings; tabs follow their pager.
 */
public class SmoothTabLayout extends TabLayout {

    public SmoothTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
