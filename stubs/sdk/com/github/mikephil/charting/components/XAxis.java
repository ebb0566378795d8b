// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = 0;
    private List<String> mValues = new ArrayList<>();

    public void setPosition(XAxisPosition position) { mPosition = position; }
    public void setLabelsToSkip(int count) { mLabelsToSkip = Math.max(0, count); }
    public int getLabelsToSkip() { return mLabelsToSkip; }
    public void setAvoidFirstLastClipping(boolean enabled) { }
    public void setValues(List<String> values) { mValues = values; }
}
