/*
 * Draws a horizontal row of colour swatches: setColorList supplies color resource ids, onDraw
 * spaces one filled circle per entry across the width and rings the selected one, and touches pick
 * the swatch under the finger. During a touch the selection follows the latest x position, because
 * each redraw updates currentSelectIndex. On lift the listener receives that index and its list
 * entry. With no touch, or after setSelectIndex, the ring marks defaultIndex.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.base.feverhealthy.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectView extends View {

    private int defaultIndex=0;

    public interface onSelectListener {
        public void onSelect(int index, int color);
    }

    private int colorNum = 8;
    /**
     * getWidth() is 0 while fields are initialised; onDraw recomputes the radius before any use.
     */
    private int radius = getWidth()/ 3;
    /**
     * Entries are color resource ids, resolved with getColor when drawn.
     */
    private List<Integer> colorList = new ArrayList<>();
    /**
     * A value of -1 means there has been no touch since the last setSelectIndex, which makes
     * onDraw ring defaultIndex instead.
     */
    private float touthY = -1;
    private float touthX = -1;
    private int currentSelectIndex = -1;

    private onSelectListener onSelectListener;

    private Paint paint_color;
    private Paint paint_bg, paint_cicle;


    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint_bg = new Paint();
        paint_bg.setColor(getResources().getColor(R.color.gray));
        paint_bg.setAntiAlias(true);

        paint_color = new Paint();
        paint_color.setColor(getResources().getColor(R.color.dial_text_color_3));
        paint_color.setAntiAlias(true);

        paint_cicle = new Paint();
        paint_cicle.setAntiAlias(true);
        paint_cicle.setStyle(Paint.Style.STROKE);
        paint_cicle.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        if (colorList.size() > 0) {
            // Each swatch gets a slot four radii wide: width 320 with 8 colours gives radius 10,
            // so the centres land at 17, 57, 97, and so on up to 297.
            radius = width/  (colorList.size() * 2 * 2);

            for (int i = 0; i < colorList.size(); i++) {
                paint_color.setColor(getResources().getColor(colorList.get(i)));
                int tmpX=radius + radius * 4 * i+7;
                canvas.drawCircle(tmpX, height/2, radius, paint_color);
                if (touthX == -1) {
                    int defaultX = radius + radius * 4 * defaultIndex+7;
                    paint_cicle.setColor(getResources().getColor(colorList.get(defaultIndex)));
                    canvas.drawCircle(defaultX, height/2, radius + 7, paint_cicle);
                    currentSelectIndex = defaultIndex;
                } else {
                    // The hit band spans two radii on either side of the centre, the same width as
                    // the spacing, so bands touch and on a shared edge the later index wins. A
                    // touch outside every band leaves the previous selection in place.
                    if (touthX >= tmpX - radius * 2 && touthX <= tmpX + radius * 2) {
                        paint_cicle.setColor(getResources().getColor(colorList.get(i)));
                        canvas.drawCircle(tmpX, height/2, radius + 7, paint_cicle);
                        currentSelectIndex = i;
                    }
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touthY = event.getY();
                touthX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touthY = event.getY();
                touthX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only onDraw sets currentSelectIndex, so nothing is reported before the view has
                // drawn a non-empty list. The second argument is the list entry itself, which is
                // the resource id.
                if (onSelectListener != null&&currentSelectIndex!=-1) {
                    onSelectListener.onSelect(currentSelectIndex, colorList.get(currentSelectIndex));
                }

                break;
        }


        return true;
    }

    public void setColorList(List<Integer> colorList) {
        this.colorList = colorList;
        invalidate();
    }

    public void setOnSelectListener(ColorSelectView.onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void  setSelectIndex(int index)
    {
        // Clearing the touch position makes the next draw ring defaultIndex; the index must lie
        // within colorList or the get call throws.
        touthX = -1;
        defaultIndex=index;
        invalidate();
    }
}
