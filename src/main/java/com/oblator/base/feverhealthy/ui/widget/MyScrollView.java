/*
 * ScrollView that tracks how much of a top region is still on screen and refuses touches that
 * start inside it. setHeightOffset sets both the region size and the scroll limit bottomY.
 * onScrollChanged shrinks height as content scrolls up and grows it back on the way down, and
 * onTouchEvent compares each ACTION_DOWN y with height.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollChangedListener listener;
    private int lastY = 0;
    private int maxOffset = 0;
    /**
     * Until setHeightOffset runs, this 2000 stays in place, so presses in the top 2000 pixels are
     * refused.
     */
    private float height = 2000.0f;
    public int minOffset = 0;
    private float bottomY;

    public interface OnScrollChangedListener {
        void onClickTop();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // bottomY is 0 until setHeightOffset runs, so all scroll changes are ignored before then.
        // Once past bottomY, lastY is held at bottomY.
        if (t >= bottomY) {
            if (lastY < bottomY) {
                height = Math.max(0, height - (bottomY - lastY));
                lastY = (int) bottomY;
            }
            return;
        }
        // height follows bottomY minus the scroll position: with offset 300, scrolling to 100
        // leaves 200, and going back to 40 gives 260.
        height -= (t - lastY);
        lastY = t;

        if (height <= 0) {
            height = 0;
        }
        if (height >= bottomY){
            height = bottomY;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下位置在顶部区域内时不处理触摸
                if (ev.getY() < height) {
                    // Returning false on the down event means this view does not take the gesture,
                    // so drags that begin there do not scroll it.
                    return false;
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setHeightOffset(int offset) {
        Log.i("mytest", "设置高度：" + offset);
        height = offset;
        bottomY = offset;
    }

    public void setListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

}
