// Replaces com.haibin.calendarview.Calendar (haibin CalendarView, not served): one day of the calendar
// with its marks (schemes) and the festivals the day views draw.
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one day, filled by of() or the setters. Unlike the library's Calendar, the festivals have
 * no setters and setSchemes is package-only, so outside code can add marks only through addScheme.
 */
public class Calendar {
    private int year;
    private int month;
    private int day;
    private boolean currentDay;
    private String gregorianFestival = "";
    private String traditionFestival = "";
    private String scheme = "";
    private List<Scheme> schemes;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }

    public boolean isCurrentDay() { return currentDay; }
    public String getGregorianFestival() { return gregorianFestival; }
    public String getTraditionFestival() { return traditionFestival; }
    public String getScheme() { return scheme; }

    public List<Scheme> getSchemes() { return schemes; }
    void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    public void addScheme(Scheme s) {
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(s);
    }

    /** A day as the calendar shows it: today flag and festivals worked out. */
    static Calendar of(java.util.Calendar date) {
        Calendar c = new Calendar();
        c.year = date.get(java.util.Calendar.YEAR);
        c.month = date.get(java.util.Calendar.MONTH) + 1;
        c.day = date.get(java.util.Calendar.DAY_OF_MONTH);
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.currentDay = c.year == now.get(java.util.Calendar.YEAR) && c.month == now.get(java.util.Calendar.MONTH) + 1
                && c.day == now.get(java.util.Calendar.DAY_OF_MONTH);
        Solar solar = Solar.fromYmd(c.year, c.month, c.day);
        if (!solar.getFestivals().isEmpty()) c.gregorianFestival = solar.getFestivals().get(0);
        Lunar lunar = solar.getLunar();
        if (!lunar.getFestivals().isEmpty()) c.traditionFestival = lunar.getFestivals().get(0);
        else if (lunar.getJieQi().length() > 0) c.traditionFestival = lunar.getJieQi();
        return c;
    }

    /** The key the marks map (setSchemeDate) is looked up by: yyyyMMdd. */
    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** One mark of a day: type, text and colour. */
    public static class Scheme {
        private int type;
        private int shcemeColor;
        private String scheme = "";

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getShcemeColor() { return shcemeColor; }
        public void setShcemeColor(int shcemeColor) { this.shcemeColor = shcemeColor; }
        public String getScheme() { return scheme; }
        public void setScheme(String scheme) { this.scheme = scheme; }
    }
}
