// Replaces com.haibin.calendarview.WeekView (haibin CalendarView, not served): the one-row view shown
// while the CalendarLayout is shrunk; the subclass named by week_view draws each day through the hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, hasScheme);
        // As in MonthView, the text comes before the marks, unlike the library.
        onDrawText(canvas, calendar, x, hasScheme, isSelected);
        if (hasScheme && drawScheme) {
            onDrawScheme(canvas, calendar, x);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
