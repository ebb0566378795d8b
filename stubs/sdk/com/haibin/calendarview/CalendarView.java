// Stand-in for the month view of the calendar-view library com.haibin.calendarview (not served by
// any registry): a plain grid of the current month, each marked day shown in its mark colour; a tap
// on a day, or l() for today, selects it and tells the listener. Only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends GridLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        showMonth();
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map == null ? new HashMap<>() : map;
        showMonth();
    }

    /** Goes back to today and selects it. */
    public void l(boolean smoothScroll) {
        select(today.get(java.util.Calendar.DAY_OF_MONTH), false);
    }

    private Calendar day(int dayOfMonth) {
        Calendar c = new Calendar();
        c.setYear(getCurYear());
        c.z(getCurMonth());
        c.t(dayOfMonth);
        Calendar marked = schemes.get(c.toString());
        return marked != null ? marked : c;
    }

    private void select(int dayOfMonth, boolean isClick) {
        if (selectListener != null) {
            selectListener.onCalendarSelect(day(dayOfMonth), isClick);
        }
    }

    private void showMonth() {
        removeAllViews();
        java.util.Calendar first = (java.util.Calendar) today.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        for (int i = 1; i < first.get(java.util.Calendar.DAY_OF_WEEK); i++) {
            addView(new TextView(getContext()));
        }
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            final int dayOfMonth = d;
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(d));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            Calendar c = day(d);
            if (c.g() != null) {
                cell.setBackgroundColor(c.getSchemeColor() != 0 ? c.getSchemeColor() : Color.LTGRAY);
            }
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            cell.setLayoutParams(lp);
            cell.setOnClickListener(v -> select(dayOfMonth, true));
            addView(cell);
        }
    }
}
