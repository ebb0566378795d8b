// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mAxisMaxValue = Float.NaN;
    private float mAxisMinValue = Float.NaN;
    private int mLabelCount = 6;
    private boolean mStartAtZero = true;
    private YAxisValueFormatter mFormatter;

    public YAxis(AxisDependency dependency) { mAxisDependency = dependency; }

    public void setPosition(YAxisLabelPosition position) { mPosition = position; }
    public void setAxisMaxValue(float max) { mAxisMaxValue = max; }
    public void setAxisMinValue(float min) { mAxisMinValue = min; }
    /** NaN until set: the chart then fits its data. */
    public float getAxisMaxValue() { return mAxisMaxValue; }
    public float getAxisMinValue() { return mAxisMinValue; }
    public void setLabelCount(int count, boolean force) { mLabelCount = count; }
    public void setStartAtZero(boolean startAtZero) { mStartAtZero = startAtZero; }
    public boolean isStartAtZeroEnabled() { return mStartAtZero; }
    public void setDrawTopYLabelEntry(boolean enabled) { }
    public void setValueFormatter(YAxisValueFormatter formatter) { mFormatter = formatter; }
}
