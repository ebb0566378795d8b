package com.oblator.base.feverhealthy.ui.widget.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblator.base.feverhealthy.ui.widget.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A list of wheelSize rows from which one entry is picked: a tap or setSelection picks it, and
 * the picked row shows in the style's selected text colour.
 */
public class WheelView<T> extends ListView {
    public enum Skin { Holo, None }

    /** Colours left at UNSET keep the rows' own. */
    public static class WheelViewStyle {
        public static final int UNSET = 1;
        public int backgroundColor = UNSET;
        public int textColor = UNSET;
        public int selectedTextColor = UNSET;
        public int holoBorderColor = UNSET;
    }

    private BaseWheelAdapter<T> adapter;
    private int wheelSize = 3;
    private int currentPosition;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public void setWheelData(List<T> data) {
        adapter.setData(data);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        if (style.backgroundColor != WheelViewStyle.UNSET) setBackgroundColor(style.backgroundColor);
        refreshColors();
    }

    @Override
    public void setSelection(int position) {
        currentPosition = position;
        super.setSelection(Math.max(0, position - wheelSize / 2));
        refreshColors();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void refreshColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof TextView) {
                boolean picked = getFirstVisiblePosition() + i == currentPosition;
                int color = picked ? style.selectedTextColor : style.textColor;
                if (color != WheelViewStyle.UNSET) ((TextView) row).setTextColor(color);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshColors();
    }
}
