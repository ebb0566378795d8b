/*
 * A TabLayout whose initTabMinWidth sets TabLayout's private minimum width for scrollable tabs
 * through reflection, sized so that about four tabs span the screen.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class HyTabLayout extends TabLayout {

    private static final int TabViewNumber = 4;
    private static final String SCROLLABLE_TAB_MIN_WIDTH = "mScrollableTabMinWidth";

    public HyTabLayout(Context context) {
        super(context);

    }

    public HyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: a 1080 px wide screen gives 1080 / 4 + 50 = 320 px per tab. If the field is missing
     * or cannot be written, the stack trace is printed and the default width stays.
     */
    private void initTabMinWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int tabMinWidth = dm.widthPixels / TabViewNumber + 50;
        Field field = null;
        try {
            field = TabLayout.class.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH);
            field.setAccessible(true);
            field.set(this, tabMinWidth);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
