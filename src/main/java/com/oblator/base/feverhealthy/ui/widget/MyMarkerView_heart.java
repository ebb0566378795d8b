/*
 * Heart-rate variant of the chart pop-up, using one pointCount for both placement and background
 * choice. refreshContent records the highlighted x index in currentBar and sets the background and
 * text. getXOffset then uses currentBar to draw the pop-up right of the point (0) or left of it
 * (minus the width), and the y offset centres it vertically. Entries with null data still move
 * currentBar and change the background, but leave the text unchanged.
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

import java.text.SimpleDateFormat;

public class MyMarkerView_heart extends MarkerView {
    private BaseTextView tv_time, tv_heartRate;
    private Context context;
    private LinearLayout ll_bg;
    private int currentBar = 0;
    private int pointCount = 0;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView_heart(Context context, int layoutResource, int pointCount) {
        super(context, layoutResource);
        this.context = context;
        this.pointCount = pointCount;
        tv_time = findViewById(R.id.tv_time_length);
        tv_heartRate = findViewById(R.id.tv_heartRate);
        ll_bg = findViewById(R.id.ll_bg);
    }

    @Override
    public int getXOffset(float xpos) {
        // left (negative values to draw left)
        int evenRecord = 0;
        // Non-zero only for 2 or 3 points (pointCount / 2 == 1), giving 1 or 2; with 3 points,
        // index 0 goes right and indices 1–2 go left.
        if (pointCount / 2 == 1) {
            evenRecord = (pointCount + 1) / 2;
        }

        // 靠右的点把标记画在左侧
        if (currentBar == pointCount - 1 && pointCount != 0) {
            return -getWidth();
        } else if (evenRecord == 0) {
            if (currentBar + 1 > pointCount / 2) {
                return -getWidth();
            } else {
                if (currentBar <= pointCount / 2) {
                    return 0;
                }
                return -getWidth();
            }
        } else {
            if (currentBar + 1 >= evenRecord) {
                return -getWidth();
            } else {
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
        DataHeartRate dateHeartRate = (DataHeartRate) e.getData();
        currentBar = e.getXIndex();
        //判断左右显示
        if (currentBar <= pointCount / 2) {
            ll_bg.setBackgroundResource(R.drawable.mark_view_bg);
        } else {
            ll_bg.setBackgroundResource(R.drawable.mark_view_bg_right);
        }
        // Whatever the pointCount check above chose, this block sets the final background on every
        // path, with the same branches as getXOffset, so the pop-up's arrow matches its side.
        int evenRecord = 0;
        if (pointCount / 2 == 1) {
            evenRecord = (pointCount + 1) / 2;
        }

        if (currentBar == pointCount - 1 && pointCount != 0) {
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
        } else if (evenRecord == 0) {
            if (currentBar + 1 > pointCount / 2) {
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
            } else {
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);

            }
        } else {
            if (currentBar + 1 >= evenRecord) {
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
            } else {
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
            }
        }

        // timeFormat0 is referenced elsewhere as SystemContant.timeFormat0, so reading it through
        // this instance yields that same shared formatter.
        SystemContant systemContant = new SystemContant();
        SimpleDateFormat timeFormat0 = systemContant.timeFormat0;
        if (dateHeartRate != null) {
            tv_time.setText(timeFormat0.format(dateHeartRate.getTime().getStartTime()));
            tv_heartRate.setText(dateHeartRate.getHeartRateValue() + "bpm");
        }
    }
}
