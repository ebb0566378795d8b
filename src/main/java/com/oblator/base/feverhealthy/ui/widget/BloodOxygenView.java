/*
 * Draws a 24-hour scatter chart of blood-oxygen readings: grid lines labelled 100%, 90%, 85%, 80%
 * and 70%, a vertical border at each side, and one dot per reading. setData swaps in the list and
 * invalidates, and onDraw reads that list on the next pass. The private getHeight(int) turns a
 * percentage into a y coordinate and getXpositionByMinute turns the minute of the day into an x
 * coordinate. Together they place each dot by value and by start time.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.DisplayUtil;

import ixdevia.desaypatterns.patterns.DataBloodOxygen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BloodOxygenView extends View {

    private Context mContext;
    private List<DataBloodOxygen> bloodOxygenList = new ArrayList<>();
    private Paint paintText;
    private Paint paintLine;
    private Paint paintGreen;
    private Paint paintYellow;
    private Paint paintTouch;
    private float startTop;
    private int radius = 5;

    public BloodOxygenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(getResources().getColor(R.color.color_white));
        paintText.setTextSize(DisplayUtil.sp2px(context, 12.0F));
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setColor(getResources().getColor(R.color.white_30));
        paintGreen = new Paint();
        paintGreen.setAntiAlias(true);
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setColor(getResources().getColor(R.color.blood_oxygen_90));
        paintYellow = new Paint();
        paintYellow.setAntiAlias(true);
        paintYellow.setStyle(Paint.Style.FILL);
        paintYellow.setColor(getResources().getColor(R.color.blood_oxygen_70));

        paintTouch = new Paint();
        paintTouch.setAntiAlias(true);
        paintTouch.setStyle(Paint.Style.FILL);

        // The height of the "100%" text is reserved at the top, so the 100% line sits at y =
        // startTop and its label, drawn with its baseline on that line, is not clipped.
        startTop=DisplayUtil.getTextHeight(paintText,"100%");
    }

    private int VALUE_MAX =100;
    private int VALUE_MIN =70;

    /**
     * Linear map from percentage to y, where 100 gives startTop and 70 gives the view's bottom.
     * The no-argument getHeight() inside is the view height. Example: height 330 and startTop 30
     * with value 85 give fraction 15/30 = 0.5, so y = 30 + 300 * 0.5 = 180.
     */
    private float getHeight(int bloodOxygenValue){

        float value=(float)(bloodOxygenValue-VALUE_MIN)/(VALUE_MAX-VALUE_MIN);

        return startTop+(getHeight()-startTop)*(1-value);
    }


    /**
     * Spreads minutes 0..1439 of a day across the full width, so noon (720) on a 1080 px view
     * lands at x = 540.
     */
    private float getXpositionByMinute(int minute) {
        float width = getWidth();
        return width * (minute / 1440f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bgHeight = getHeight();
        int bgWidth = getWidth();

        canvas.drawLine(0,getHeight(100),bgWidth,getHeight(100),paintLine);
        canvas.drawLine(0,getHeight(90),bgWidth,getHeight(90),paintLine);
        canvas.drawLine(0,getHeight(85),bgWidth,getHeight(85),paintLine);
        canvas.drawLine(0,getHeight(80),bgWidth,getHeight(80),paintLine);
        canvas.drawLine(0,getHeight(70),bgWidth,getHeight(70),paintLine);

        canvas.drawLine(0,getHeight(VALUE_MAX),0,getHeight(VALUE_MIN),paintLine);
        canvas.drawLine(bgWidth,getHeight(VALUE_MAX),bgWidth,getHeight(VALUE_MIN),paintLine);

        canvas.drawText("100%",0,getHeight(100),paintText);
        canvas.drawText("90%",0,getHeight(90),paintText);
        canvas.drawText("85%",0,getHeight(85),paintText);
        canvas.drawText("80%",0,getHeight(80),paintText);
        canvas.drawText("70%",0,getHeight(70),paintText);


        // Only readings from 70 upward get a dot: 90 and above is green, 70 to 89 is yellow, and
        // anything lower is skipped.
        if (bloodOxygenList.size() > 0) {
            for (int i = 0; i < bloodOxygenList.size(); i++) {
                DataBloodOxygen bloodOxygen = bloodOxygenList.get(i);
                Date start = bloodOxygen.getBloodOxygenTime().getStartTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start);
                // Minute of the day in the device's default time zone, so a reading starting at
                // 13:30 gives 13 * 60 + 30 = 810.
                int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                int bloodOxygenValue = bloodOxygen.getBloodOxygenValue();
                float xWidth = getXpositionByMinute(minute);

                if (bloodOxygenValue >= 90) {
                    canvas.drawCircle(xWidth, getHeight(bloodOxygenValue), radius, paintGreen);
                } else if (bloodOxygenValue >= 70) {
                    canvas.drawCircle(xWidth, getHeight(bloodOxygenValue), radius, paintYellow);
                }
            }
        }

    }

    /**
     * Keeps the given list reference and does not copy it, so later changes to that list show on
     * the next redraw. The list must not be null, since onDraw calls size() on it.
     */
    public void setData(List<DataBloodOxygen> bloodOxygenList) {
        this.bloodOxygenList = bloodOxygenList;
        invalidate();
    }
}
