// Stand-in for the day of the calendar-view library com.haibin.calendarview (not served by any
// registry; its build shrinks member names, so the app calls them by the short names kept here):
// a date with a mark colour, a mark text and a list of extra marks.
package com.haibin.calendarview;

import java.util.List;
import java.util.Locale;

public class Calendar {

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    private List<Scheme> schemes;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    /** Month, 1..12. */
    public int f() { return month; }
    public void z(int month) { this.month = month; }
    public void t(int day) { this.day = day; }
    public int getSchemeColor() { return schemeColor; }
    public void B(int color) { this.schemeColor = color; }
    public String g() { return scheme; }
    public void A(String scheme) { this.scheme = scheme; }
    public List<Scheme> getSchemes() { return schemes; }
    public void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    /** The key under which a marked day is handed to CalendarView.setSchemeDate. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    public static class Scheme {
        private String scheme;

        public String a() { return scheme; }
        public void b(String scheme) { this.scheme = scheme; }
    }
}
