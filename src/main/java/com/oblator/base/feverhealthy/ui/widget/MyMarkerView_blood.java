/*
 * Shows the time and the systolic/diastolic pair for a tapped blood-pressure point, centred
 * horizontally and lifted above it. Unlike the heart-rate markers, it ignores the entry's data
 * object and looks up the record by x index in the list given to the constructor.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyMarkerView_blood extends MarkerView {
    private BaseTextView tv_time, tv_blood;
    private Context context;
    private LinearLayout ll_bg;
    private int currentBar = 0;
    private int pointCount = 0;
    private List<DataBlood> mDataBloodList;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView_blood(Context context, int layoutResource, List<DataBlood> dataBloodList) {
        super(context, layoutResource);
        this.context = context;
        tv_time = findViewById(R.id.tv_time_length);
        tv_blood = findViewById(R.id.tv_blood);
        ll_bg = findViewById(R.id.ll_bg);
        mDataBloodList = dataBloodList;
    }

    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float v) {
        // Puts the pop-up's bottom 10 pixels above the point; with the half-width x offset, the
        // marker sits centred over it.
        return -getHeight() - 10;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        currentBar = e.getXIndex();
        // The list must line up with the chart's x indices, and an index past its end throws; a
        // null element leaves the previous text in place.
        DataBlood model = mDataBloodList.get(currentBar);
        SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
        if (model != null) {
            tv_time.setText(timeFormat0.format(model.getTime().getStartTime()));
            // Shown as systolic then diastolic, e.g. "120/80".
            tv_blood.setText(model.getBlood_sbp_value() + "/" + model.getBlood_dbp_value());
        }
    }
}
