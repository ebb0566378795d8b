/*
 * Draws a blood-pressure scale as four coloured segments of evenly spaced rounded bars. It adds
 * fixed value labels above and below the bars and puts a taller marker bar with a dot at the
 * diastolic and systolic values given to setBloodValue. onMeasure accepts the spec sizes and calls
 * initSize, which works out how many bars fit in each segment and the left offset that centres
 * them. onDraw relies on those fields, so it needs a measure pass first. Every label and marker
 * finds its segment in LineValue, then rounds up to a bar index inside that segment.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oblator.base.feverhealthy.util.DisplayUtil;

public class BloodScaleView extends View {

    private Context context;

    public BloodScaleView(Context context) {
        super(context);
        this.context =  context;
        init();
    }

    public BloodScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =  context;
        init();
    }

    public BloodScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =  context;
        init();
    }



    /**
     * Gap and bar width are raw pixels, so each bar slot is 9 + 13 = 22 px wide.
     */
    private final int mlineSpace = 13;
    private final int mLineWidth = 9;
    /**
     * Only a starting value; initSize replaces it with 30 dp.
     */
    private int mLineHeight = DisplayUtil.dp2pxRaw(50.0F);//矩形高度

    private int mWidth;
    private int mStartX;
    private int mPerLineWidth;
    private int mPerLineCount;

    /**
     * One colour per segment, matched by index to the four ranges bounded by LineValue.
     */
    private int[] LineColor = new int[]{0xff4192e6, 0xff4192e6, 0xff4192e6, 0xfff2b32f};//渐变
    /**
     * The five bounds make four half-open ranges: [0,60), [60,110), [110,160) and [160,260). A
     * value outside 0..259 matches no segment.
     */
    private int[] LineValue = new int[]{0, 60, 110, 160, 260};//每段值

    /**
     * Drawn as text above the bars.
     */
    private int[] tipUpValue = new int[]{60, 90};//特殊提示点，上
    /**
     * Drawn as text under the bars, near the bottom edge.
     */
    private int[] tipDownValue = new int[]{140, 160};//特殊提示点，下

    /**
     * -1 falls in no segment, so no marker is drawn until setBloodValue supplies real values.
     */
    private int sbpValue = -1;//收缩压 sbp
    private int dbpValue = -1;//舒张压 dbp

    private void init() {
        //渐变线
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The later FILL call replaces STROKE, so bars and dots are filled.
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(0xffffda6b);
        //数值画笔
        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextSize(DisplayUtil.dp2px(30.0F));
        mValuePaint.setColor(0xff666666);
        //数值提示笔
        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        mTipPaint.setStyle(Paint.Style.STROKE);
        mTipPaint.setTextSize(DisplayUtil.dp2px(30.0F));
        mTipPaint.setColor(0xff666666);
    }

    /**
     * Each segment gets a quarter of the width in whole 22 px slots, and the leftover is split on
     * both sides. Example: width 1080 gives 270 / 22 = 12 bars per segment, 12 * 22 * 4 = 1056 px
     * used and mStartX = (1080 - 1056) / 2 = 12. Below 88 px the count is 0, and onDraw divides by
     * it. Label text size is also reset here to 10 dp.
     */
    private void initSize(int widthSize) {
        DisplayUtil.resetDensity(context);
        mWidth = widthSize;
        int i = (widthSize / 4) / (mLineWidth + mlineSpace);
        mPerLineCount = i;
        mPerLineWidth = mLineWidth + mlineSpace;
        mStartX = (mWidth - mPerLineCount * mPerLineWidth * 4) / 2;
        mLineHeight = DisplayUtil.dp2px(30.0F);

        mValuePaint.setTextSize(DisplayUtil.dp2px(10.0F));
        mTipPaint.setTextSize(DisplayUtil.dp2px(10.0F));
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the default 100 at the spec size, and UNSPECIFIED
     * keeps 100.
     */
    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = 100;//设置默认的大小
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureHeight, with a default of 400.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = 400;//设置默认的大小
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private Paint mLinePaint;
    private Paint mValuePaint;
    private Paint mTipPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        // If a tip value matches no segment, its label reuses the previous startX and startY.
        int startX = mStartX;
        int startY = DisplayUtil.dp2px(10.0F);
        //画上面提示的数值
        for (int i = 0; i < tipUpValue.length; i++) {
            int tipValue = tipUpValue[i];
            for (int k = 0; k < 4; k++) {
                int lineValueStart = LineValue[k];
                int lineValueEnd = LineValue[k + 1];
                if (tipValue >= lineValueStart && tipValue < lineValueEnd) {
                    int uLineValue = lineValueEnd - lineValueStart;//每段的值
                    int uCount = mPerLineCount;
                    // Ceiling division gives the value one bar covers, and barIndex is the bar
                    // index, also rounded up. Example: segment 60..110 with 11 bars gives cValue
                    // (50 + 10) / 11 = 5, and tip 90 gives barIndex = ceil(30 / 5) = 6.
                    int cValue = (uLineValue + uCount - 1) / uCount;//每个间隔的值
                    int num = tipValue - lineValueStart;
                    int barIndex = (num + cValue - 1) / cValue;//在那个格子上
                    // The x position is the segment's first slot plus barIndex slots. Example with
                    // 12 bars and mStartX 12: tip 90 falls in segment 1, and cValue (50 + 11) / 12
                    // = 5 gives barIndex 6, so x = 12 + 264 + 132 = 408.
                    startX = mStartX + uCount * mPerLineWidth * k + barIndex * mPerLineWidth;
                    // Upper labels have their baseline at 15 dp.
                    startY = DisplayUtil.dp2px(15.0F);
                    break;
                }
            }
            canvas.drawText(tipValue + "", startX, startY, mValuePaint);
        }
        //画下面提示的数值
        for (int i = 0; i < tipDownValue.length; i++) {
            int tipValue = tipDownValue[i];
            for (int k = 0; k < 4; k++) {
                int lineValueStart = LineValue[k];
                int lineValueEnd = LineValue[k + 1];
                if (tipValue >= lineValueStart && tipValue < lineValueEnd) {
                    int uLineValue = lineValueEnd - lineValueStart;//每段的值
                    int uCount = mPerLineCount;
                    int cValue = (uLineValue + uCount - 1) / uCount;//每个间隔的值
                    int num = tipValue - lineValueStart;
                    int barIndex = (num + cValue - 1) / cValue;//在那个格子上
                    // Example with 12 bars and mStartX 12: tip 160 opens segment 3, so num is 0,
                    // barIndex is 0 and x = 12 + 12 * 22 * 3 = 804. Tip 140 lands at bar 6 of
                    // segment 2.
                    startX = mStartX + uCount * mPerLineWidth * k + barIndex * mPerLineWidth;
                    // Lower labels have their baseline 10 dp above the bottom edge.
                    startY = getHeight() - DisplayUtil.dp2px(10.0F);
                    break;
                }
            }
            canvas.drawText(tipValue + "", startX, startY, mValuePaint);
        }

        //画上面的画笔
        startY = DisplayUtil.dp2px(25.0F);
        int lineHeight = mLineHeight;
        for (int i = 0; i < 4; i++) {
            int xStart = mStartX + mPerLineCount * mPerLineWidth * i;
            mLinePaint.setColor(LineColor[i]);
            for (int k = 0; k < mPerLineCount; k++) {
                RectF rectF2 = new RectF();
                rectF2.left = xStart + k * mPerLineWidth;//左
                rectF2.top = startY;//上
                int width = mPerLineWidth;
                rectF2.right = xStart + k * width + mLineWidth;//右
                rectF2.bottom = startY + lineHeight;//下
                canvas.drawRoundRect(rectF2, 5, 5, mLinePaint);
            }
        }

        //绘制数据值
        int lineHeight2 = mLineHeight;
        int startY2 = getHeight() - DisplayUtil.dp2px(10.0F) - lineHeight2;
        for (int i = 0; i < 4; i++) {
            //dbp
            if (dbpValue >= LineValue[i] && dbpValue < LineValue[i + 1]) {
                mLinePaint.setColor(LineColor[i]);
                int uLineValue = LineValue[i + 1] - LineValue[i];//每段的值
                int uCount = mPerLineCount;
                int cValue = (uLineValue + uCount - 1) / uCount;//每个间隔的值
                int num = dbpValue - LineValue[i];
                int barIndex = (num + cValue - 1) / cValue;//在那个格子上
                int xStart = mStartX + mPerLineCount * mPerLineWidth * i;
                int startY3 = DisplayUtil.dp2px(20.0F);
                RectF rectF2 = new RectF();
                rectF2.left = xStart + barIndex * mPerLineWidth;//左
                rectF2.top = startY3;//上
                int width = mPerLineWidth;
                rectF2.right = xStart + barIndex * width + mLineWidth;//右
                rectF2.bottom = startY3 + lineHeight2 + DisplayUtil.dp2px(10.0F);//下
                canvas.drawRoundRect(rectF2, 5, 5, mLinePaint);

                //绘制圆点
                canvas.drawCircle(xStart + 4 + barIndex * mPerLineWidth, startY3 + lineHeight2 + DisplayUtil.dp2px(10.0F), DisplayUtil.dp2px(3.0F), mLinePaint);
            }
            //sbp
            if (sbpValue >= LineValue[i] && sbpValue < LineValue[i + 1]) {
                mLinePaint.setColor(LineColor[i]);
                int uLineValue = LineValue[i + 1] - LineValue[i];//每段的值
                int uCount = mPerLineCount;
                int cValue = (uLineValue + uCount - 1) / uCount;//每个间隔的值
                int num = sbpValue - LineValue[i];
                int barIndex = (num + cValue - 1) / cValue;//在那个格子上
                int xStart = mStartX + mPerLineCount * mPerLineWidth * i;
                int startY3 = DisplayUtil.dp2px(20.0F);
                RectF rectF2 = new RectF();
                rectF2.left = xStart + barIndex * mPerLineWidth;//左
                rectF2.top = startY3;//上
                int width = mPerLineWidth;
                rectF2.right = xStart + barIndex * width + mLineWidth;//右
                rectF2.bottom = startY3 + lineHeight2 + DisplayUtil.dp2px(10.0F);//下
                canvas.drawRoundRect(rectF2, 5, 5, mLinePaint);

                //绘制圆点
                canvas.drawCircle(xStart + 4 + barIndex * mPerLineWidth, startY3, DisplayUtil.dp2px(3.0F), mLinePaint);
            }
        }
    }


    /**
     * Sizes come straight from the specs whatever the mode, and initSize recomputes the bar layout
     * on every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("onMeasure", "widthSize: " + widthSize + ",heightSize:" + heightSize);

        setMeasuredDimension(widthSize, heightSize);
        initSize(widthSize);
    }

    /**
     * Diastolic comes first and systolic second; values outside 0..259 draw no marker.
     */
    public void setBloodValue(int dbpValue, int sbpValue) {
        this.dbpValue = dbpValue;
        this.sbpValue = sbpValue;
        invalidate();
    }
}
