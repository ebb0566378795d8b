// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private boolean drawCubic;
    private boolean drawFilled;
    private float circleSize = 4f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    @Override public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public void setCircleSize(float size) { circleSize = size; }
    public void setCircleColor(int color) { }
    public void setCircleColorHole(int color) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setDrawCubic(boolean enabled) { drawCubic = enabled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public void setFillColorArray(int... colors) { }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { }
    public void setDrawHighlightIndicators(boolean enabled) { }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { }
}
