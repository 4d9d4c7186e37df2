// Replaces com.haibin.calendarview.MonthView (haibin CalendarView, not served): one page of the month
// pager; the subclass named by the CalendarView's month_view attribute draws each day through the hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {
    int mPage;

    public MonthView(Context context) {
        super(context);
    }

    void setPage(int page) {
        mPage = page;
        mItems = mDelegate.pageDays(page);
        requestLayout();
        invalidate();
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, hasScheme);
        // The text is drawn before the marks, so marks can cover it. The library draws the text
        // last.
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        if (hasScheme && drawScheme) {
            onDrawScheme(canvas, calendar, x, y);
        }
    }

    /** Draws the selected day's background; true lets the marks be drawn on it too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the day's marks (its schemes). */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day number and festival, before the marks. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
