/*
 * Plots one day of heart-rate samples on a 1440-minute x axis, with rates from 0 to 200 mapped
 * onto the view height. setData replaces the sample list and redraws. onDraw walks each adjacent
 * pair in list order. It joins samples no more than 60 minutes apart into gradient-filled areas
 * and draws the rest as dots, then adds grid lines every 50. onTouchEvent stores the finger's x in
 * touchX, which onDraw reads to draw a cursor and report the sample under it to the
 * OnSelectListener.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.DisplayUtil;

import ixdevia.desaypatterns.patterns.DataHeartRate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartHistoryFullView extends View {
    private Context mContext;
    private Paint paintData;
    private Paint paintLight;
    private Paint paintText;
    private Paint paintTextSub;
    private Paint paintLine;

    /**
     * Samples in the order given to setData; the gap test in onDraw only reflects elapsed time
     * when this list is sorted by start time.
     */
    List<DataHeartRate> mDataHeartRateList =new ArrayList<>();
    private Paint paintTouch;
    private OnSelectListener onSelectListener;
    // width of one minute on the x axis
    private float interval  =0;
    // maximum gap in minutes between two samples that are still joined by a line
    private int CONTINUOUS_INTERVAL  =60;
    /**
     * Filled during each draw with minute of day to list index for every sample except the last
     * one.
     */
    private Map<Integer,Integer> chartData = new HashMap<>();
    private Paint paintDash;

    public HeartHistoryFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;


        paintData = new Paint();
        paintData.setAntiAlias(true);
        paintData.setStyle(Paint.Style.FILL);
        paintData.setColor(getResources().getColor(R.color.color_white));
        paintData.setStrokeWidth(10);

        paintLight = new Paint();
        paintLight.setAntiAlias(true);
        paintLight.setStyle(Paint.Style.STROKE);
        paintLight.setColor(getResources().getColor(R.color.color_white));
        paintLight.setStrokeWidth(10);

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(getResources().getColor(R.color.color_white));
        paintText.setTextSize(DisplayUtil.sp2px(context,14));

        paintTextSub = new Paint();
        paintTextSub.setAntiAlias(true);
        paintTextSub.setStyle(Paint.Style.FILL);
        paintTextSub.setColor(getResources().getColor(R.color.color_white));
        paintTextSub.setTextSize(DisplayUtil.sp2px(context,12));

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setColor(getResources().getColor(R.color.color_white));
        paintLine.setTextSize(DisplayUtil.sp2px(context,12));

        paintTouch = new Paint();
        paintTouch.setAntiAlias(true);
        paintTouch.setStyle(Paint.Style.FILL);
        paintTouch.setColor(getResources().getColor(R.color.status_blue));

        // render this view in software
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDash.setColor(getResources().getColor(R.color.white_50));
        paintDash.setStrokeWidth(3);
        paintDash.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));

        // paintLight is set up again here, so its final stroke width is 3, not the 10 set above;
        // this width is used for the connecting lines and the zero baseline.
        paintLight.setAntiAlias(true);
        paintLight.setStyle(Paint.Style.STROKE);
        paintLight.setColor(getResources().getColor(R.color.color_white));
        paintLight.setStrokeWidth(3);

    }


    /**
     * Puts 0 at the bottom and 200 at the top: in a view 400 px tall, a rate of 50 gives
     * 400*(1-0.25)=300. Rates above 200 give a negative y, above the top edge.
     */
    private float getHeightByValue(int value) {
        return getHeight() * (1- (float) value/200);
    }

    /**
     * Truncating inverse of getXpositionByMinute; it depends on interval, which stays 0 until the
     * first draw.
     */
    private int getMinuteByX(float x) {
        return (int) (x / interval);
    }
    /**
     * On a view 720 px wide, interval is 0.5, so minute 600 (10:00) lands at x 300.
     */
    private float getXpositionByMinute(int position) {
        int width = getWidth();
        return position * interval ;
    }

    /**
     * -1 means no finger is down; onTouchEvent sets and clears it.
     */
    private float touchX =-1;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Recomputed on every draw so that size changes are picked up.
        interval =  getWidth()/(float)1440;
        // With no samples nothing is drawn at all, not even the grid.
        if(mDataHeartRateList.size()>0){
            canvas.drawLine(0,0,0,height,paintLine);
            // The gradient is fixed to the full view height, from the start colour at the bottom
            // to the end colour at the top, whatever the data range.
            LinearGradient mShader = new LinearGradient(0, height , 0, 0,
                    getResources().getColor(R.color.heart_detail_line_gradient_start),
                    getResources().getColor(R.color.heart_detail_line_gradient_end),
                    Shader.TileMode.CLAMP);
            paintData.setShader(mShader);
            Path path = new Path();
            // needClose true means no filled segment is open; startNotLine is where the open
            // segment began, nextLastXPosition the x of its last joined point.
            boolean needClose = true;
            float startNotLine =0;
            float nextLastXPosition =0;
            // Each pass handles one sample and its successor; a single-sample list skips the loop
            // and shows only the axis and grid.
            for (int position =0;position<mDataHeartRateList.size()-1;position++){
                DataHeartRate value = mDataHeartRateList.get(position);
                Date startDate = value.getTime().getStartTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                // Only the hour and minute are used, in the default time zone, so samples from
                // different days fold onto the same 0–1439 axis.
                int minutes = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
                float startXPosition = getXpositionByMinute(minutes);
                float startYPosition = getHeightByValue(value.getHeartRateValue());

                DataHeartRate nextValue = mDataHeartRateList.get(position+1);
                Date nextStartDate = mDataHeartRateList.get(position+1).getTime().getStartTime();
                Calendar nextCalendar = Calendar.getInstance();
                nextCalendar.setTime(nextStartDate);
                int nextMinutes = (nextCalendar.get(Calendar.HOUR_OF_DAY) * 60) + nextCalendar.get(Calendar.MINUTE);
                float nextStartXPosition = getXpositionByMinute(nextMinutes);
                float nextStartYPosition = getHeightByValue(nextValue.getHeartRateValue());

                // Samples at 10:00 and 10:45 (gap 45) are joined; samples at 10:00 and 11:30 (gap
                // 90) are not. A negative gap from out-of-order samples also passes.
                if(nextMinutes-minutes<=CONTINUOUS_INTERVAL){
                    canvas.drawLine(startXPosition, startYPosition, nextStartXPosition, nextStartYPosition, paintLight);
                    if(needClose){
                        path.reset();
                        path.moveTo(startXPosition,startYPosition);
                        path.lineTo(nextStartXPosition, nextStartYPosition);
                        needClose = false;
                        startNotLine =startXPosition;
                    }else{
                        path.lineTo(nextStartXPosition, nextStartYPosition);
                    }
                    if(touchX!=-1){
                        // onSelect runs inside onDraw, so it fires on every redraw while the
                        // finger stays between half a minute before this sample and half a minute
                        // before the next.
                        if(touchX>= startXPosition-interval/2&&touchX<= nextStartXPosition -interval/2){
                            if(onSelectListener!=null){
                                onSelectListener.onSelect(value);
                            }
                        }
                    }
                    nextLastXPosition = nextStartXPosition;
                }else{
                    // gap too large: close and fill the current segment, draw this sample as a dot
                    if(!needClose){
                        // Drops to the bottom edge at the last joined x, runs back to the segment
                        // start and fills the closed shape with the gradient.
                        path.lineTo(nextLastXPosition,height);
                        path.lineTo(startNotLine,height);
                        path.close();
                        canvas.drawPath(path,paintData);
                        needClose =true;
                    }
                    // Only the first sample of the pair gets a dot; if the final pair has a large
                    // gap, the list's last sample is never drawn.
                    float dotX = getXpositionByMinute(minutes);
                    float dotY = getHeightByValue(value.getHeartRateValue());
                    canvas.drawCircle(dotX,dotY,3,paintData);
                    if(touchX!=-1){
                        // A dot is hit when the finger is within 5 px on either side of it.
                        if(touchX>=dotX-5&&touchX<=dotX+5){
                            if(onSelectListener!=null){
                                onSelectListener.onSelect(value);
                            }
                        }
                    }
                }
                // On the last pair the loop is about to end, so any open segment must be closed
                // and filled here.
                if(position==mDataHeartRateList.size()-2){
                    if(!needClose) {
                        path.lineTo(nextLastXPosition, height);
                        path.lineTo(startNotLine, height);
                        path.close();
                        canvas.drawPath(path, paintData);
                        needClose = true;
                    }
                }
                chartData.put(minutes,position);

            }

            if (touchX != -1) {
                // vertical cursor line at the touch position
                canvas.drawLine(touchX, 0, touchX, height, paintTextSub);
            }
            // Grid rows at 0, 50, 100, 150 and 200: 0 is a solid baseline, and the others are
            // dashed.
            for (int position =0;position<=200;position+=50){
                int brushY_pos =  (int) getHeightByValue(position);
                if(position==0){
                    canvas.drawLine(0, brushY_pos, width, brushY_pos, paintLight);
                }else{
                    // The label is pushed down by its own height so it sits below its line; the
                    // 200 label at y 0 stays inside the view.
                    canvas.drawText(""+position, 0, DisplayUtil.getTextHeight(paintTextSub,""+position)+brushY_pos, paintTextSub);
                    canvas.drawLine(0, brushY_pos, width, brushY_pos, paintDash);
                }
            }

        }


    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX =  event.getX();
                if(mDataHeartRateList.size()>0){
                    // Only with data present does the parent stop intercepting, so a drag stays on
                    // the chart instead of scrolling a container.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // falls through
            case MotionEvent.ACTION_MOVE:
                touchX =  event.getX();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchX = -1;
                postInvalidate();
                break;
        }

        // Every event is consumed, even when there is no data.
        return true;

    }


    /**
     * Copies the entries into the view's own list; null or empty clears the chart. It calls
     * invalidate, so it must run on the UI thread.
     */
    public void setData(List<DataHeartRate> DataHeartRateList) {
        if(DataHeartRateList!=null&&DataHeartRateList.size()>0){
            mDataHeartRateList.clear();
            mDataHeartRateList.addAll(DataHeartRateList);
            invalidate();
        }else {
            mDataHeartRateList.clear();
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    /**
     * Receives the sample under the touch point, called during drawing on the UI thread.
     */
    public interface OnSelectListener
    {
        void onSelect(DataHeartRate value);

    }
}
