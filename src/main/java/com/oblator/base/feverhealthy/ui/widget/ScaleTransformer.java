/*
 * Shrinks and fades ViewPager pages as they move off center. A page is full size and opaque at
 * position 0, and reaches 0.7 scale and 0.5 alpha at one page away and beyond.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) { // [-Infinity,-1) or (1,+Infinity]
            // This page is off-screen.
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // a页滑动至b页
            // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Both branches give 1 - 0.3·|position|, which reaches MIN_SCALE at ±1, so the scale
            // meets the off-screen value without a jump.
            if (position < 0) {
                float rotate = 1 + 0.3f * position;
                page.setScaleX(rotate);
                page.setScaleY(rotate);
            } else {
                float rotate = 1 - 0.3f * position;
                page.setScaleX(rotate);
                page.setScaleY(rotate);
            }
            // Alpha falls faster than scale because scaleFactor hits MIN_SCALE at |position| 0.3.
            // Position 0.1 gives factor ≈ 0.67 and alpha ≈ 0.83, while 0.5 gives alpha 0.5.
            float factor = (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE);
            float alpha =
                    MIN_ALPHA + (factor) * (1 - MIN_ALPHA);
            page.setAlpha(alpha);

        }
    }
}
