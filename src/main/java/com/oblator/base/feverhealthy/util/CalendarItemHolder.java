/*
 * Plain holder that pairs a View with an int position, set and read through its getters and
 * setters, with no other logic.
 */
package com.oblator.base.feverhealthy.util;

import android.view.View;

public class CalendarItemHolder {
    private int position;
    private View view;

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }


}
