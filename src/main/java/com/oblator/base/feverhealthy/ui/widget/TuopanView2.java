/*
 * Draws a balance scale: a crossbar bitmap tilted by an angle in degrees, a fixed pivot image
 * under its middle, and a tray with two lines of centred text at each end of the bar. init loads
 * the three bitmaps once and works out every horizontal position from the display width. onDraw
 * measures the current strings, then moves the left tray and the right tray vertically by the same
 * amount in opposite directions. setAngle and setText only store state and invalidate, so each
 * change is drawn on the next onDraw.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.DensityUtil2;

public class TuopanView2 extends View {
    /**
     * Crossbar image; its size, copied into width and height, drives the bar placement and the
     * tray offset.
     */
    private Bitmap bitmap = null;
    private int width = 0;
    private int height = 0;
    private Paint lagScalePaint;
    /**
     * Overwritten in init with 56dp.
     */
    private int marginTop = 70;
    private int marginLeft = 80;
    private Paint scaleNumPaint;
    /**
     * In sp and converted to pixels with DensityUtil2 wherever it is used, so it also sets the
     * vertical gap between the text lines.
     */
    private int textSize = 15;
    private Rect mBoundsOne;
    private Rect mBoundsTwo;
    private Context mContext;
    private String inString = "总摄入";
    private String inCount = "1400千卡";
    private String outString = "总消耗";
    private String outCount = "0千卡";
    /**
     * Left inset that centres each of the four strings inside a tray's width; recomputed on every
     * draw by initTextBound.
     */
    private int marginLeftOne = 0;
    private int marginLeftTwo = 0;
    private int marginLeftThree = 0;
    private int marginLeftFour = 0;
    private Bitmap triangleBitmap;
    private Bitmap plateBitmap;
    private Rect mBoundsThree;
    private Rect mBoundsFour;
    /**
     * centerY is the rotation pivot's y and the unrotated top edge of the crossbar.
     */
    private int centerX = 0;
    private int centerY = 0;
    private int translateX = 0;
    private int translateY = 0;
    /**
     * Left x of the right tray.
     */
    private int rightMarinX = 0;

    public TuopanView2(Context context) {
        super(context);
        init(context);
    }

    public TuopanView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TuopanView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_balance_crossbar);
        triangleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_balance_fixed);
        plateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intakeconsumption_balance_tray);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        LogUtil2.logInfo("bitmap:" + bitmap.getWidth() + "," + bitmap.getHeight()+"  width:"+width+","+height);
        lagScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        scaleNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scaleNumPaint.setColor(Color.WHITE);
        scaleNumPaint.setTextSize(DensityUtil2.spToPx(context, textSize));
        mContext=context;
        // Left x of the left tray, equal to translateX - plateWidth/2, which centres the tray on
        // the bar's left end. Example: screen 1080, bar 800, tray 200 gives 40, with the bar
        // starting at 140.
        marginLeft=(getScreenWidth(context)-plateBitmap.getWidth()-bitmap.getWidth())/2;
        marginTop=DensityUtil2.dpToPx(context,56.0F);
        centerX=getScreenWidth(context)/2;
        LogUtil2.logInfo("getScreenWidth(context):"+getScreenWidth(context)+"  width:"+width);
        // Left x that centres the unrotated bar on the screen. All positions use the full display
        // width rather than the view's own width, so they line up only when the view spans the
        // screen from its left edge.
        translateX=(getScreenWidth(context)-width)/2;
        centerY=DensityUtil2.dpToPx(context,120.0F);
        LogUtil2.logInfo("marginLeft:"+marginLeft+"  "+plateBitmap.getWidth()+"   "+bitmap.getWidth()+"  "+getScreenWidth(context));
        // Centres the right tray on the bar's right end. With the numbers above: 140 + 800 - 100 =
        // 840, so the tray spans 840 to 1040.
        rightMarinX=(getScreenWidth(context)-bitmap.getWidth())/2+bitmap.getWidth()-plateBitmap.getWidth()/2;
    }

    /**
     * Runs on each draw, so strings changed through setText are measured again. Example: tray 200
     * px and text 120 px wide gives an inset of 40.
     */
    private void initTextBound() {
        mBoundsOne = new Rect();
        mBoundsTwo = new Rect();
        mBoundsThree = new Rect();
        mBoundsFour = new Rect();
        scaleNumPaint.getTextBounds(inString, 0, inString.length(), mBoundsOne);
        scaleNumPaint.getTextBounds(inCount, 0, inCount.length(), mBoundsTwo);
        scaleNumPaint.getTextBounds(outString, 0, outString.length(), mBoundsThree);
        scaleNumPaint.getTextBounds(outCount, 0, outCount.length(), mBoundsFour);
        LogUtil2.logInfo("文字1的长度位:" + (mBoundsOne.right - mBoundsOne.left));
        LogUtil2.logInfo("文字2的长度位:" + (mBoundsTwo.right - mBoundsTwo.left));
        marginLeftOne = (plateBitmap.getWidth() - (mBoundsOne.right - mBoundsOne.left)) / 2;
        marginLeftTwo = (plateBitmap.getWidth() - (mBoundsTwo.right - mBoundsTwo.left)) / 2;
        marginLeftThree = (plateBitmap.getWidth() - (mBoundsThree.right - mBoundsThree.left)) / 2;
        marginLeftFour = (plateBitmap.getWidth() - (mBoundsFour.right - mBoundsFour.left)) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect src = new Rect(0, 0, width, height);

        Rect dst = new Rect(marginLeft + 0, marginTop + 0, marginLeft + width, marginTop + height + 300);
        Matrix matrix = new Matrix();
        // This condition holds only for negative angles. Both branches draw the same layout, and
        // an angle of exactly 0 goes to the else branch, where the offset is 0 and both trays sit
        // level.
        if (angle <= 0 && angle != 0) {
            if (angle < 0) {
                // The translation must come before the rotation. The bar is first placed with its
                // top-left at (translateX, centerY), then turned about the screen centre on its
                // top edge.
                matrix.postTranslate(translateX, centerY);
                matrix.postRotate(angle, getScreenWidth(mContext)/ 2, centerY);
                LogUtil2.logInfo("sin 15:" + sin(angle));
                canvas.drawBitmap(bitmap, matrix, null);
                canvas.drawBitmap(triangleBitmap,(getScreenWidth(mContext)-triangleBitmap.getWidth())/2,centerY+bitmap.getHeight(), null);
                // Vertical offset of each tray, half the bar length times sin(angle). The cast
                // truncates before the integer division: bar 800 and 15 degrees gives 207 / 2 =
                // 103. A positive angle turns the bar clockwise, so the left tray is drawn higher
                // and the right tray lower.
                int y = (int) (width * sin(angle)) / 2;
                int x = (int) (width * cos(angle)) / 2;
                LogUtil2.logInfo("计算的坐标:" + x + "," + y);
                initTextBound();
                // drawText takes a baseline. The count line sits one text height above the tray
                // top and the label line a further text height plus 5 px above that.
                canvas.drawText(inString, marginLeft + 0 + marginLeftOne, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) * 2 - y-5, scaleNumPaint);
                canvas.drawText(inCount, marginLeft + 0 + marginLeftTwo, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) - y, scaleNumPaint);
                // Tray top is centerY minus one and a half tray heights, moved by y.
                canvas.drawBitmap(plateBitmap, marginLeft + 0, centerY - plateBitmap.getHeight() * 3 / 2 - y, null);

                // The right side uses + y, the opposite sign to the left side, so it mirrors the
                // left.
                canvas.drawText(outString, rightMarinX + marginLeftThree, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) * 2 + y-5, scaleNumPaint);
                canvas.drawText(outCount, rightMarinX + marginLeftFour, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) + y, scaleNumPaint);
                canvas.drawBitmap(plateBitmap, rightMarinX, centerY - plateBitmap.getHeight() * 3 / 2 + y, null);
            }
        } else {
            matrix.postTranslate(translateX, centerY);
            matrix.postRotate(angle, getScreenWidth(mContext) / 2, centerY);
            LogUtil2.logInfo("sin 15:" + sin(angle));
            canvas.drawBitmap(bitmap, matrix, null);
            // The pivot is centred horizontally and drawn just below the unrotated bar, so it does
            // not rotate.
            canvas.drawBitmap(triangleBitmap,(getScreenWidth(mContext)-triangleBitmap.getWidth())/2,centerY+bitmap.getHeight(), null);
            int y = (int) (width * sin(angle)) / 2;
            int x = (int) (width * cos(angle)) / 2;
            LogUtil2.logInfo("计算的坐标:" + x + "," + y);
            initTextBound();
            LogUtil2.logInfo("marginLeftOne:"+marginLeftOne+"  marginLeftTwo:"+marginLeftTwo+"   y:"+y);
            canvas.drawText(inString, marginLeft + 0 + marginLeftOne, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) * 2 - y - 5, scaleNumPaint);
            canvas.drawText(inCount, marginLeft + 0 + marginLeftTwo, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) - y, scaleNumPaint);
            canvas.drawBitmap(plateBitmap, marginLeft + 0, centerY - plateBitmap.getHeight() * 3 / 2 - y, null);

            canvas.drawText(outString, rightMarinX + marginLeftThree, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) * 2 + y - 5, scaleNumPaint);
            canvas.drawText(outCount, rightMarinX + marginLeftFour, centerY - plateBitmap.getHeight() * 3 / 2 - DensityUtil2.spToPx(mContext, textSize) + y, scaleNumPaint);
            canvas.drawBitmap(plateBitmap, rightMarinX, centerY - plateBitmap.getHeight() * 3 / 2 + y, null);
        }
    }

    private int angle = 0;

    /**
     * Angle is in degrees. Negative values tilt the bar the other way, lowering the left tray.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * The parameter order is label then value for intake, then label then value for consumption.
     */
    public void setText(String inString, String inCount, String outString, String outCount) {
        this.inCount = inCount;
        this.inString = inString;
        this.outString = outString;
        this.outCount = outCount;
        invalidate();
    }

    /**
     * Takes degrees, converting them to radians for Math.sin; cos below works the same way.
     */
    public double sin(int angle) {
        return Math.sin(Math.toRadians(angle));
    }

    public double cos(int angle) {
        return Math.cos(Math.toRadians(angle));
    }
    /**
     * Queries the default display's metrics on every call, and onDraw calls it several times per
     * frame.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
