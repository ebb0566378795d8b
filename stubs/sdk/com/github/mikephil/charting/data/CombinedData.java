// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** Lines and bars over the same x values. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;

    public CombinedData(List<String> xVals) { super(xVals); }

    public void setData(LineData data) {
        lineData = data;
        mDataSets.addAll(data.getDataSets());
    }

    public void setData(BarData data) {
        barData = data;
        mDataSets.addAll(data.getDataSets());
    }
}
