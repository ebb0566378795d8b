package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.oblator.base.feverhealthy.R;

/**
 * Marker with fixed content, anchored near its bottom-right corner.
 */
public class MyMarkerView_scale  extends MarkerView {
    private int height = 10;
    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView_scale(Context context, int layoutResource) {
        super(context, layoutResource);
        // Half the bitmap height is used as the inset. A 40 px tall bitmap gives 20.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale_mark_view);
        this.height = bitmap.getHeight() / 2;
    }

    @Override
    public int getXOffset(float xpos) {
        // The point sits height px in from the marker's right edge and, below, height px up from
        // its bottom edge.
        return height - getWidth();
    }

    @Override
    public int getYOffset(float ypos) {
        return height - getHeight();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

    }
}
