/*
 * Chart pop-up for PAI score points that colour-codes itself by score. The chart calls
 * refreshContent first, which stores the entry's x index in currentBar. getXOffset then places the
 * pop-up right of the point for indices up to half of pointCount and left of it beyond that, and
 * the y offset centres it vertically.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.PaiDetailData;

public class MyMarkerView_pai extends MarkerView {
    private BaseTextView pai_value, pai_time;
    private Context context;
    private LinearLayout pai_lay_bg;
    private int currentBar = 0;
    private int pointCount = 0;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView_pai(Context context, int layoutResource, int pointCount) {
        super(context, layoutResource);
        this.context = context;
        this.pointCount = pointCount;
        pai_value = findViewById(R.id.pai_value);
        pai_time = findViewById(R.id.pai_time);
        pai_lay_bg = findViewById(R.id.pai_lay_bg);
    }

    @Override
    public int getXOffset(float xpos) {
        // left (negative values to draw left)
        //点击的item下标小于总数量的一半
        if (currentBar <= pointCount / 2) {
            return 0;
        } else {//点击的item下标大于总数量的一半
            return -(getWidth());
        }

    }

    @Override
    public int getYOffset(float v) {
        return -(getHeight() / 2);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        PaiDetailData data = (PaiDetailData) e.getData();
        currentBar = e.getXIndex();
        // Null data leaves colours and text as they were, though currentBar has already moved to
        // the new index.
        if (data != null) {
            // Three bands on the total score: below 30 is orange, 30 to 99 blue, and 100 and up
            // green; e.g. 45 turns the background and both texts blue.
            if (data.getTotalScore() < 30) {
                pai_lay_bg.setBackgroundResource(R.drawable.pai_mark_orange);
                pai_value.setTextColor(getResources().getColor(R.color.pai_orange));
                pai_time.setTextColor(getResources().getColor(R.color.pai_orange));
            } else if (data.getTotalScore() >= 30 && data.getTotalScore() < 100) {
                pai_lay_bg.setBackgroundResource(R.drawable.pai_mark_blue);
                pai_value.setTextColor(getResources().getColor(R.color.pai_blue));
                pai_time.setTextColor(getResources().getColor(R.color.pai_blue));
            } else {
                pai_lay_bg.setBackgroundResource(R.drawable.pai_mark_green);
                pai_value.setTextColor(getResources().getColor(R.color.pai_green));
                pai_time.setTextColor(getResources().getColor(R.color.pai_green));
            }

            HyLog.e("data.getTotalScore() = " + data.getTotalScore());
            // Shown as e.g. "45pai", with the time taken from getPaiTime().getDate() through the
            // shared timeFormat0 formatter.
            pai_value.setText(data.getTotalScore() + "pai");
            pai_time.setText(SystemContant.timeFormat0.format(data.getPaiTime().getDate()));

        }
    }
}
