package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items that does not wrap around, for the heart rate and reminder settings.
 */
public class MyWheelView extends LoopView {
    private List<String> items = new ArrayList<>();
    private int offset = 1;

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
    }

    /** Rows shown above and below the picked one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        super.setItems(this.items);
    }

    public void setSeletion(int position) {
        setCurrentPosition(position);
    }

    /** The picked item, or "" when there are none. */
    public String getSeletedItem() {
        int index = getSelectedItem();
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                listener.onSelected(index, items.get(index));
            }
        });
    }
}
