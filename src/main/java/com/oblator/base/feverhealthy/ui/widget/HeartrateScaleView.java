/*
 * Draws a horizontal heart-rate scale of four colored zones bounded by 0, 97, 135, 164 and 255.
 * Each zone is made of the same number of thin rounded bars, with the inner boundary values above
 * them and the zone names below. setHearRateValue stores a reading and asks for a redraw; onDraw
 * finds the zone holding it and draws a taller bar with a dot beneath it at the matching place.
 * Bar count and offsets come from the measured width in initSize, which onMeasure calls on each
 * measure pass, so onDraw depends on a measure having happened first.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.DisplayUtil;

public class HeartrateScaleView extends View {

    private Context context;

    private int mWidth;

    private Paint mLinePaint;
    private Paint mValuePaint;
    private Paint mTipPaint;
    /**
     * Gap and bar width are raw pixels, unlike the dp-based heights, so each bar slot is 22 px at
     * any density.
     */
    private final int mlineSpace =13;//两根线条间隔
    private final int mLineWidth =9;//线条宽度
    private int mPerLineWidth;//每根线间隔加宽度
    private int mPerLineCount;//每个区间画线条数量
    private int mStartX;// 第一根线起始X
    private int mLineHeight = DisplayUtil.dp2pxRaw(50);//线条高度
    /**
     * One color per zone, indexed like the zones in LineValue.
     */
    private int[] LineColor = {Color.parseColor("#FFFFDA6B")
            ,Color.parseColor("#FFFFB05B")
            ,Color.parseColor("#FFFF815F")
            ,Color.parseColor("#FFFF5858")};
    /**
     * Zone j runs from LineValue[j] up to, but not including, LineValue[j+1].
     */
    private int[] LineValue={0,97,135,164,255};
    /**
     * -1 lies in no zone, so no marker is drawn until a value is set; readings of 255 and above
     * draw none either.
     */
    private int mValue=-1;

    public void setHearRateValue(int heartRateValue) {
        mValue =heartRateValue;
        invalidate();
    }

    public HeartrateScaleView(Context mcontext) {
        super(mcontext);
        context = mcontext;
        init();
    }

    public HeartrateScaleView(Context mcontext, AttributeSet attributeSet) {
        super(mcontext, attributeSet);
        context = mcontext;
        init();
    }

    public HeartrateScaleView(Context mcontext, AttributeSet attributeSet, int defStyle) {
        super(mcontext, attributeSet, defStyle);
        context = mcontext;
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(Color.parseColor("#FFFFDA6B"));

        mValuePaint =new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextSize(DisplayUtil.dp2px(30));
        mValuePaint.setColor(Color.parseColor("#FFC4C4C4"));

        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        mTipPaint.setStyle(Paint.Style.STROKE);
        mTipPaint.setTextSize(DisplayUtil.dp2px(30));
        mTipPaint.setColor(Color.parseColor("#FF666666"));
    }

    /**
     * Example: a width of 1080 px gives 1080 / 4 / 22 = 12 bars per zone, 4 × 12 × 22 = 1056 px of
     * bars, and a left offset of (1080 − 1056) / 2 = 12 px that centers them.
     */
    private void initSize(int width) {
        DisplayUtil.resetDensity(context);
        mWidth =width;
        mPerLineCount=width /4 / (mlineSpace + mLineWidth);
        mPerLineWidth =mlineSpace + mLineWidth;
        mStartX =(width - mPerLineWidth*mPerLineCount*4)/2;
        // These replace the sizes set in init, so after the first measure the bars are 30 dp high
        // and both texts are 10 dp.
        mLineHeight =DisplayUtil.dp2px(30);
        mValuePaint.setTextSize(DisplayUtil.dp2px(10));
        mTipPaint.setTextSize(DisplayUtil.dp2px(10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("onMeasure", "widthSize: "+width+",heightSize:"+height);
        // The spec sizes are taken as they are, whatever their mode.
        setMeasuredDimension(width,height);
        initSize(width);
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 400;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if(specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if(specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = 100;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if(specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        else if(specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        String[] strtip = new String[]{context.getString(R.string.less),context.getString(R.string.light),
                context.getString(R.string.medium), context.getString(R.string.heavy)};
        int textY = DisplayUtil.dp2px(10);
        // Only the inner boundaries are printed, each at the left edge of the zone it starts; 0
        // and 255 are not shown.
        for (int i =1;i<4;i++){
            int startX = mStartX + mPerLineCount*mPerLineWidth*i;
            canvas.drawText(""+LineValue[i],startX,textY,mValuePaint);
        }

        // Bars begin 10 dp below the baseline of the boundary numbers.
        int startY = textY+DisplayUtil.dp2px(10);//竖线起始高度
        for (int j =0;j<4;j++){
            int SingleStartX = mStartX + mPerLineCount*mPerLineWidth*j;
            mLinePaint.setColor(LineColor[j]);
            for (int k=0;k<mPerLineCount;k++){
                RectF rectF = new RectF();
                rectF.left = SingleStartX+mPerLineWidth*k;
                rectF.top = startY;
                rectF.right = SingleStartX+k*mPerLineWidth+mLineWidth;
                rectF.bottom = mLineHeight+startY;
                canvas.drawRoundRect(rectF,5,5,mLinePaint);
            }
        }
        // Zone names sit on a baseline 10 dp above the bottom edge.
        int textY1 = getHeight() - DisplayUtil.dp2px(10);
        for (int i =0;i<4;i++){
            int startX = mStartX + mPerLineCount*mPerLineWidth*i;
            // The last name is right-aligned 20 dp from the view's right edge, so its width cannot
            // run past it; the others start 10 dp into their zone.
            if (i==3){
                float tipTextwidth = mTipPaint.measureText(strtip[i]);
                canvas.drawText(""+strtip[i],getWidth()-tipTextwidth-DisplayUtil.dp2px(20),textY1,mTipPaint);
            }else {
                canvas.drawText(""+strtip[i],startX+DisplayUtil.dp2px(10),textY1,mTipPaint);
            }
        }
        for (int j =0;j<4;j++){
            if (mValue>=LineValue[j] && mValue<LineValue[j+1]){
                mLinePaint.setColor(LineColor[j]);
                // number is the value range covered by each bar, rounded up: zone 1 spans 38 with
                // 12 bars, so (38 + 11) / 12 = 4. A reading of 120 then gives (23 + 3) / 4 = 6,
                // marking the seventh bar, and the min keeps the index on the zone's last bar.
                int number = (LineValue[j+1]-LineValue[j]+mPerLineCount-1)/mPerLineCount;
                int count = Math.min((mValue-LineValue[j]+number-1)/number, mPerLineCount-1);
                int rectstartX = mStartX + mPerLineCount*mPerLineWidth*j;
                int marginHeight = DisplayUtil.dp2px(15);
                // The marker starts at 15 dp, 5 dp above the ordinary bars, and ends 10 dp below
                // them, with a 5 dp dot centered on its bottom edge.
                int markStartY = marginHeight;
                RectF rectF = new RectF();
                rectF.left = rectstartX+count*mPerLineWidth;
                rectF.top = markStartY;
                rectF.right = rectstartX+count*mPerLineWidth+mLineWidth;
                rectF.bottom = mLineHeight+markStartY+DisplayUtil.dp2px(10);
                canvas.drawRoundRect(rectF,5,5,mLinePaint);
                int circle = DisplayUtil.dp2px(5);
                canvas.drawCircle(rectstartX+count*mPerLineWidth+mLineWidth/2,markStartY+mLineHeight+DisplayUtil.dp2px(10),circle,mLinePaint);
                // Zones do not overlap, so drawing stops after the first match.
                return;
            }
        }

    }

}
