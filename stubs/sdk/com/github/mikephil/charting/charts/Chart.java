// Stand-in for MPAndroidChart v2.2 (served only by JitPack): the members the app calls, drawing plain lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart view: holds the data, the legend, the selection listener and marker; a tap selects the
 * value under it.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected String mDescription = "";
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    protected final Legend mLegend = new Legend();
    protected MarkerView mMarkerView;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() { return mData; }

    public int getXValCount() { return mData == null ? 0 : mData.getXValCount(); }

    public void setDescription(String desc) { mDescription = desc == null ? "" : desc; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public Legend getLegend() { return mLegend; }
    public void setMarkerView(MarkerView v) { mMarkerView = v; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** The x index under a horizontal position, or -1. */
    protected abstract int xIndexAt(float x);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int xIndex = xIndexAt(event.getX());
            Entry entry = null;
            int dataSetIndex = 0;
            for (int i = 0; i < mData.getDataSetCount() && entry == null; i++) {
                entry = mData.getDataSetByIndex(i).getEntryForXIndex(xIndex);
                dataSetIndex = i;
            }
            if (entry == null) {
                mIndicesToHighlight = null;
                if (mSelectionListener != null) mSelectionListener.onNothingSelected();
            } else {
                Highlight h = new Highlight(xIndex, dataSetIndex);
                mIndicesToHighlight = new Highlight[]{h};
                if (mMarkerView != null) mMarkerView.refreshContent(entry, h);
                if (mSelectionListener != null) mSelectionListener.onValueSelected(entry, dataSetIndex, h);
            }
            invalidate();
        }
        return true;
    }

    protected void drawNoData(Canvas canvas) {
        mPaint.setColor(Color.rgb(247, 189, 51));
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
}
