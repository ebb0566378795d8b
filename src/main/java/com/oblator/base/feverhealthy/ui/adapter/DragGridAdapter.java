package com.oblator.base.feverhealthy.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter of the data cards that the user orders by dragging: one row per entry of the
 * list, each bound by getItemView.
 */
public abstract class DragGridAdapter<T> extends BaseAdapter {
    private final List<?> mList;

    public DragGridAdapter(List<?> list) {
        mList = list;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
