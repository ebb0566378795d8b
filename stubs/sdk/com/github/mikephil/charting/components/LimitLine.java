// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a value, such as a goal. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM }

    private final float mLimit;
    private String mLabel = "";
    private int mLineColor = Color.rgb(237, 91, 91);
    private float mLineWidth = 2f;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) { mLimit = limit; }

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() { return mLimit; }
    public void setLabel(String label) { mLabel = label; }
    public int getLineColor() { return mLineColor; }
    public void setLineColor(int color) { mLineColor = color; }
    public float getLineWidth() { return mLineWidth; }
    public void setLineWidth(float width) { mLineWidth = width; }
    public void setLabelPosition(LimitLabelPosition position) { mLabelPosition = position; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }
}
