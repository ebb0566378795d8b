// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mYVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private int highLightColor = Color.rgb(255, 187, 115);
    private float valueTextSize = 10f;

    public DataSet(List<T> yVals, String label) {
        this.mYVals = yVals == null ? new ArrayList<T>() : yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override public int getEntryCount() { return mYVals.size(); }
    @Override public T getEntryForIndex(int index) { return mYVals.get(index); }

    @Override
    public T getEntryForXIndex(int xIndex) {
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) return e;
        }
        return null;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(int[] values) {
        colors = new ArrayList<>();
        for (int c : values) colors.add(c);
    }

    public void setColors(List<Integer> values) {
        colors = new ArrayList<>(values);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    public void setHighLightColor(int color) { highLightColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
}
