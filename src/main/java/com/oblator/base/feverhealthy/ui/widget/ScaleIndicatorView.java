/*
 * Draws a horizontal scale of equal-width colored bars, with boundary values above them, tip
 * labels below them, and an optional marker bitmap placed by a value. onMeasure calls initSize,
 * which splits the measured width evenly over the LineColor entries and sets the bar height and
 * text size that onDraw then uses. setInitdata swaps the arrays both steps read.
 * setDrawableAndValue stores the marker value and icon choice and requests a redraw. Bar i spans
 * LineValue[i] to LineValue[i+1], and the last bar is open-ended.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.DisplayUtil;

import ixdevia.desaypatterns.patterns.HyLog;

public class ScaleIndicatorView extends View {

    /**
     * Marker icon selectors for setDrawableAndValue; LIGHT_GREEN and any unlisted value fall back
     * to the standard drawable in onDraw.
     */
    public static final int STATE_COLOR_GREEN = 1;
    public static final int STATE_COLOR_BLUE = 2;
    public static final int STATE_COLOR_ORANGE = 3;
    public static final int STATE_COLOR_LIGHT_GREEN = 4;
    public static final int STATE_COLOR_RED = 5;

    private Paint mLinePaint;
    private int mWidth;
    private int mStartX;
    private int mPerLineWidth;
    private final int mLineWidth = 1;
    /**
     * initSize replaces this with 4dp on each measure, so this starting value is not what onDraw
     * normally draws.
     */
    private int mLineHeight = DisplayUtil.dp2pxRaw(8);
    private int mLineCount; //颜色条数量
    private int LineColor[] = {0xFF91BE4D, 0xFF4BC355, 0xFFF3BA4D, 0xFFF57A6B};
    /**
     * Entry i is the left edge of bar i and is labeled at x = mPerLineWidth * i; entry 0 gets no
     * label.
     */
    private float LineValue[] = {0.0f, 18.5f, 24.0f, 28.0f}; //刻度值
    private int strTip[] = {R.string.scale_weight_lean, R.string.scale_weight_standard, R.string.scale_weight_fat, R.string.scale_weight_fat}; //刻度值提示

    private int mValue = -1;
    private boolean bShowValue = true;
    private boolean bShowPerfenct = false;
    private boolean bShowKg = false;

    private Paint mTextPaint;
    private int drawableId = -1;
    /**
     * -1 means no marker is drawn; any other value, even a negative one, places the marker.
     */
    private float drawValue = -1;
    private Context context;

    public ScaleIndicatorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Stores the arrays by reference without redrawing. mLineCount only follows a new LineColor
     * length after the next measure pass, while onDraw indexes LineValue and strTip by their own
     * lengths, so their lengths should agree with the bar count.
     */
    public void setInitdata(float[] LineValue, int[] LineColor, int[] strTip,
                            boolean bShowValue, boolean bShowPerfenct, boolean bShowKg) {
        this.LineColor = LineColor;
        this.strTip = strTip;
        this.LineValue = LineValue;
        this.bShowValue = bShowValue;
        this.bShowPerfenct = bShowPerfenct;
        this.bShowKg = bShowKg;
    }

    public ScaleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ScaleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The second setStyle overrides the first, so bars are drawn filled.
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(0xFFFFDA6B);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(DisplayUtil.dp2px(12));
        mTextPaint.setColor(0xff666666);
    }

    /**
     * With EXACTLY this returns the spec size, with AT_MOST the smaller of 100 and the spec size,
     * and otherwise 100; measureWidth applies the same rule with 400.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 100;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            } else {
                result = result;
            }
        } else {
            result = specSize;
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 400;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            } else {
                result = result;
            }
        } else {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String less = context.getString(R.string.less);
        String light = context.getString(R.string.light);
        String medium = context.getString(R.string.medium);
        String heavy = context.getString(R.string.heavy);

        int mValuePadding = DisplayUtil.dp2px(15);
        int bottom = mValuePadding;
        //绘制刻度值
        int valueTop = bottom;

        if (LineValue != null && LineValue.length > 0 && bShowValue) {
            // Starts at 1 so each label is centered on the boundary between bars i-1 and i; with a
            // 400px width and four colors, 18.5 is centered at x = 100.
            for (int i = 1; i < LineValue.length; i++) {

                // Float concatenation prints values like 18.5 or 24.0, followed by the optional
                // percent and kg suffixes.
                String strValue = LineValue[i] + (bShowPerfenct ? "%" : "") + (bShowKg ? "kg" : "");
                int textWidth = (int) mTextPaint.measureText(strValue);
                int startX = mPerLineWidth * i - textWidth / 2;
                canvas.drawText(strValue,
                        startX,
                        valueTop,
                        mTextPaint);
            }
        }

        int vPadding = DisplayUtil.dp2px(15); //间隙
        // Bars start 15dp below the value-label baseline.
        int top = bottom + vPadding;

        for (int i = 0; i < mLineCount; i++) {
            RectF rectF = new RectF();
            rectF.left = i * mPerLineWidth;   //RectF对象
            rectF.top = top;
            rectF.right = i * mPerLineWidth + mPerLineWidth;
            rectF.bottom = top + mLineHeight;
            // The bound is mLineCount from the last measure, and each bar is one equal slice of
            // the width.
            mLinePaint.setColor(LineColor[i]);
            //绘制圆角矩形
            canvas.drawRoundRect(rectF, 2, 2, mLinePaint);
        }

        if (drawValue != -1) {
            int id = R.drawable.weight_probar_standard;
            switch (drawableId) {
                case STATE_COLOR_GREEN:
                    id = R.drawable.weight_probar_good;
                    break;
                case STATE_COLOR_BLUE:
                    id = R.drawable.weight_probar_less;
                    break;
                case STATE_COLOR_ORANGE:
                    id = R.drawable.weight_probar_more;
                    break;
                case STATE_COLOR_RED:
                    id = R.drawable.weight_probar_toomuch;
                    break;
                case STATE_COLOR_LIGHT_GREEN:
                default:
                    break;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Decoded at full size on every draw that shows a marker.
            Bitmap bmMarkThumb = BitmapFactory.decodeResource(context.getResources(), id, options);

            int lineCount = 0;
            // Counts boundaries strictly below drawValue, so a value equal to a boundary stays in
            // the lower bar.
            for (int i = 0; i < LineValue.length; i++) {
                HyLog.e("drawValue = " + drawValue + ",LineValue[i] = " + LineValue[i] + ",lineCount = " + lineCount);
                if ( drawValue > LineValue[i]) {
                    lineCount++;
                }
            }

            // Above the last boundary every entry counts; clamping makes the top bar reuse the
            // last interval for interpolation.
            if(lineCount > LineValue.length - 1) {
                lineCount = LineValue.length -1;
            }

            float progress = 0;
            if(lineCount == 0) {
                // At or below LineValue[0], the fraction is measured from zero, or is 1 if the
                // first boundary is zero.
                progress = LineValue[0] != 0 ? (drawValue / LineValue[0]) : 1;
            } else {
                // With the defaults and width 400, drawValue 21 gives lineCount 2 and progress
                // (21-18.5)/(24-18.5) ≈ 0.45, then lineCount 1, so xpos ≈ 145, inside the second
                // bar; drawValue 30 clamps to lineCount 3, progress 1.5, xpos 350.
                progress = (drawValue - LineValue[lineCount - 1]) / (LineValue[lineCount] - LineValue[lineCount - 1]);
            }
            lineCount = lineCount - 1;

            // Caps extrapolation in the open-ended top bar so a large value stops 0.8 of a bar
            // past the last labeled boundary, at 3.8 bars with four colors.
            if(progress > 1.8f) {
                progress = 1.8f;
            }
            HyLog.e("xpos = " + 0.0f + ",lineCount = " + lineCount +",progress = " + progress);
            float xpos = (lineCount + progress) * mPerLineWidth;
            // At or below LineValue[0], lineCount is -1 here. A negative xpos is replaced with the
            // middle of the first segment.
            if(xpos < 0) {
                xpos = mPerLineWidth * 0.5f;
            }
            // Centers the bitmap vertically on the bar, using integer division.
            float ypos = top - (bmMarkThumb.getHeight() - mLineHeight) / 2;
            // Shifts left by half the bitmap width so its center marks the value.
            xpos = xpos - bmMarkThumb.getWidth() / 2;

            canvas.drawBitmap(bmMarkThumb, xpos, ypos, null);
        }


        // The tip baseline sits 20dp below the bottom of the bars.
        int textTop = top + (DisplayUtil.dp2px(20) + mLineHeight);
        for (int i = 0; i < strTip.length; i++) {
            int textWidth = (int) mTextPaint.measureText(context.getString(strTip[i]));
            // Centers tip i within bar i.
            int startX = mPerLineWidth * i + (mPerLineWidth - textWidth) / 2;
            canvas.drawText(context.getString(strTip[i]),
                    startX,
                    textTop,
                    mTextPaint);
        }

    }

    private void initSize(int size) {
        DisplayUtil.resetDensity(context);
        mWidth = size;

        mLineCount = LineColor.length;
        // Integer division; leftover pixels stay empty at the right end. A width of 403 with four
        // colors gives 100px bars and 3 spare pixels.
        mPerLineWidth = mWidth / mLineCount; //每条宽度
        mStartX = (mWidth - mPerLineWidth * mLineCount * 4) / 2;

        // Overrides the 8dp field default with 4dp each time the view is measured.
        mLineHeight = DisplayUtil.dp2px(4);
        mTextPaint.setTextSize(DisplayUtil.dp2px(10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("onMeasure", "widthSize: " + widthSize + ",heightSize:" + heightSize);

        // Takes the spec sizes whatever the mode, so wrap_content gets all the space the parent
        // offers.
        setMeasuredDimension(widthSize, heightSize);

        // Runs on every measure so the bar widths match the current width before onDraw uses them.
        initSize(widthSize);
        return;
    }

    public void setDrawableAndValue(int drawableId, float value) {
        this.drawableId = drawableId;
        this.drawValue = value;

        // invalidate schedules onDraw, which repositions the marker and its icon.
        invalidate();
    }

}
