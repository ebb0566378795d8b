/*
 * Draws the pop-up shown over a tapped heart-rate chart point through the MPAndroidChart
 * MarkerView hooks. The chart calls refreshContent with the highlighted entry first. It stores the
 * entry's x index in currentBar, fills in the time and bpm text, and picks a left- or
 * right-pointing background. getXOffset then reads the same currentBar to place the pop-up right
 * of the point (0) or left of it (minus the width). Both methods pick the side from
 * heartPointCount with matching branches, so the arrow and the position stay in step.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import dolphin.tools.util.LogUtil;

public class MyMarkerView extends MarkerView {
    private BaseTextView tv_time, tv_heartRate;
    private Context context;
    private LinearLayout ll_bg;
    /**
     * Written by refreshContent and read by getXOffset, so placement is only correct when
     * refreshContent has run for the entry being drawn.
     */
    private int currentBar = 0;
    private int pointCount = 0;
    /**
     * Stays 0 with the two-argument constructor; then currentBar + 1 > 0 holds for every index,
     * and getXOffset always returns minus the width.
     */
    private int heartPointCount = 0;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tv_time = findViewById(R.id.tv_time_length);
        tv_heartRate = findViewById(R.id.tv_heartRate);
        ll_bg = findViewById(R.id.ll_bg);
    }

    public MyMarkerView(Context context, int layoutResource, int pointCount, int heartPointCount) {
        super(context, layoutResource);
        this.context = context;
        this.pointCount = pointCount;
        this.heartPointCount = heartPointCount;
        tv_time = findViewById(R.id.tv_time_length);
        tv_heartRate = findViewById(R.id.tv_heartRate);
        ll_bg = findViewById(R.id.ll_bg);
    }

    @Override
    public int getXOffset(float xpos) {
        // left (negative values to draw left)
        int evenRecord = 0;
        // evenRecord is non-zero only when heartPointCount / 2 equals 1, that is for 2 or 3
        // points, giving 1 or 2; with 3 points, index 0 goes right and indices 1 and 2 go left.
        if (heartPointCount / 2 == 1) {
            evenRecord = (heartPointCount + 1) / 2;
        }
        // 靠右的点把标记画在左侧
        if(currentBar == heartPointCount - 1 && heartPointCount != 0){
            return -getWidth();
        }
       else if (evenRecord == 0) {
            // With 10 heart points, indices 0–4 fall through to the pointCount check and indices
            // 5–9 are drawn left.
            if(currentBar + 1 > heartPointCount / 2){
                return -getWidth();
            }else{
                LogUtil.i("点击的item为" + xpos + "  pointCount:" + pointCount);
                if (currentBar <= pointCount / 2) {
                    return 0;
                }
                return -getWidth();
            }
        } else {
            if(currentBar + 1 >=  evenRecord){
                return -getWidth();
            }else{
                LogUtil.i("点击的item为" + xpos + "  pointCount:" + pointCount);
                if (currentBar <= pointCount / 2) {
                    return 0;
                }
                return -getWidth();
            }
        }
    }

    @Override
    public int getYOffset(float v) {
        return -(getHeight() / 2);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Expects each highlighted entry to carry a DataHeartRate as its data object.
        DataHeartRate dateHeartRate = (DataHeartRate) e.getData();
        currentBar = e.getXIndex();
        //判断左右显示
        if (currentBar <= pointCount / 2) {
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
        } else {
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
        }
        // On every path this block sets the background that is finally shown, using the same
        // branches as getXOffset, so a right-pointing pop-up goes with a marker drawn left of the
        // point.
        int evenRecord = 0;
        if (heartPointCount / 2 == 1) {
            evenRecord = (heartPointCount + 1) / 2;
        }
        if(currentBar == heartPointCount - 1 && heartPointCount != 0){
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
        }
        else if (evenRecord == 0) {
            if(currentBar + 1 > heartPointCount / 2){
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
            }else{
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
            }
        } else {
            if(currentBar + 1 >=  evenRecord){
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
            }else{
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
            }
        }
        // The time comes from the record's start time through the shared timeFormat0 formatter,
        // and the value shows as e.g. "72bpm".
        tv_time.setText(SystemContant.timeFormat0.format(dateHeartRate.getTime().getStartTime()));
        tv_heartRate.setText(dateHeartRate.getHeartRateValue() + "bpm");
    }
}
