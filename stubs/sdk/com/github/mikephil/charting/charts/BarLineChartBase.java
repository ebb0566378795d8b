// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Charts on x slots and a y axis: bars fill their slot, lines join the slot centres. Only
 * visibleRange slots show at once, from the first visible one on.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private float mVisibleRange = Float.NaN;
    private float mFirstVisible = 0;
    private final RectF mContent = new RectF();

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }

    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleRange = maxXRange; invalidate(); }
    public void setVisibleXRange(float minXRange, float maxXRange) { setVisibleXRangeMaximum(maxXRange); }
    public void moveViewToX(float xIndex) { mFirstVisible = Math.max(0, xIndex); invalidate(); }
    public void fitScreen() { mVisibleRange = Float.NaN; mFirstVisible = 0; invalidate(); }

    /** Zooms around (x, y) by the x scale: fewer slots show. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float shown = visibleSlots() / Math.max(scaleX, 0.01f);
        mVisibleRange = Math.max(1, shown);
        invalidate();
    }

    private float visibleSlots() {
        float total = Math.max(1, getXValCount());
        return Float.isNaN(mVisibleRange) ? total : Math.min(total, Math.max(1, mVisibleRange));
    }

    private float firstSlot() {
        return Math.max(0, Math.min(mFirstVisible, Math.max(1, getXValCount()) - visibleSlots()));
    }

    private float slotWidth() { return mContent.width() / visibleSlots(); }

    @Override
    protected int xIndexAt(float x) {
        int index = (int) ((x - mContent.left) / slotWidth() + firstSlot());
        return index >= 0 && index < getXValCount() ? index : -1;
    }

    private float yOf(float val, float min, float max) {
        return mContent.bottom - (val - min) / (max - min) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        mContent.set(getPaddingLeft() + 8 * density, getPaddingTop() + 8 * density,
                getWidth() - getPaddingRight() - 8 * density, getHeight() - getPaddingBottom() - 20 * density);
        if (mData == null || mData.getDataSetCount() == 0 || mContent.width() <= 0 || mContent.height() <= 0) {
            drawNoData(canvas);
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getVal());
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
        }
        if (mAxisLeft.isStartAtZeroEnabled() && min > 0) min = 0;
        if (!Float.isNaN(mAxisLeft.getAxisMinValue())) min = mAxisLeft.getAxisMinValue();
        if (!Float.isNaN(mAxisLeft.getAxisMaxValue())) max = mAxisLeft.getAxisMaxValue();
        if (min == Float.MAX_VALUE) { min = 0; max = 1; }
        if (max <= min) max = min + 1;

        canvas.save();
        canvas.clipRect(mContent);
        float slot = slotWidth();
        float first = firstSlot();
        int barSets = 0;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) if (set instanceof IBarDataSet) barSets++;
        int barSet = 0;
        mPaint.setStyle(Paint.Style.FILL);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set instanceof IBarDataSet) {
                float space = ((IBarDataSet) set).getBarSpace() * slot;
                float width = (slot - space) / barSets;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = (BarEntry) set.getEntryForIndex(i);
                    float left = mContent.left + (e.getXIndex() - first) * slot + space / 2 + barSet * width;
                    mPaint.setColor(set.getColor(i));
                    drawBar(canvas, new RectF(left, yOf(e.getVal(), min, max), left + width, yOf(Math.max(min, 0), min, max)), mPaint);
                }
                barSet++;
            } else if (set instanceof ILineDataSet && set.getEntryCount() > 0) {
                mPaint.setColor(set.getColor(0));
                mPaint.setStrokeWidth(((ILineDataSet) set).getLineWidth() * density);
                for (int i = 1; i < set.getEntryCount(); i++) {
                    Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                    canvas.drawLine(mContent.left + (a.getXIndex() - first + 0.5f) * slot, yOf(a.getVal(), min, max),
                            mContent.left + (b.getXIndex() - first + 0.5f) * slot, yOf(b.getVal(), min, max), mPaint);
                }
            }
        }
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth() * density);
            float y = yOf(line.getLimit(), min, max);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mIndicesToHighlight != null) {
            mPaint.setColor(0x80000000);
            mPaint.setStrokeWidth(density);
            for (Highlight h : mIndicesToHighlight) {
                float x = mContent.left + (h.getXIndex() - first + 0.5f) * slot;
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        canvas.restore();

        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize() * density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            int step = mXAxis.getLabelsToSkip() + 1;
            for (int i = 0; i < getXValCount(); i += step) {
                float x = mContent.left + (i - first + 0.5f) * slot;
                if (x >= mContent.left && x <= mContent.right) {
                    canvas.drawText(mData.getXVals().get(i), x, getHeight() - getPaddingBottom() - 6 * density, mPaint);
                }
            }
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        canvas.drawRect(bar, paint);
    }
}
