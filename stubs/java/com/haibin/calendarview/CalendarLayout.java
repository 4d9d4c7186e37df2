// Replaces com.haibin.calendarview.CalendarLayout (haibin CalendarView, not served): holds the CalendarView;
// a fling up over it shrinks the calendar to the one-week row, a fling down or expand() shows the month again.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Switches views at once on a fling whose vertical speed is over twice its horizontal one, with no
 * animation, unlike the library's layout, which follows the finger and whose shrink() is public.
 */
public class CalendarLayout extends LinearLayout {
    private final GestureDetector flings;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) > 2 * Math.abs(velocityX)) {
                    if (velocityY < 0) shrink();
                    else expand();
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        flings.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void expand() {
        CalendarView view = calendarView();
        if (view != null) view.showWeek(false);
    }

    private void shrink() {
        CalendarView view = calendarView();
        if (view != null) view.showWeek(true);
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) return (CalendarView) getChildAt(i);
        }
        return null;
    }
}
