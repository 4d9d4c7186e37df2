// Replaces com.haibin.calendarview.CalendarView (haibin CalendarView, not served): a week bar over a pager
// of pages one attendance cycle long (from the cycle's start day to the day before it a month later),
// marks from setSchemeDate, day taps reported to an OnCalendarSelectListener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each page gets its cells from pageDays, and mark() gives each day the schemes of the matching
 * entry in the scheme map. refresh() re-reads every live page and the week row after a cycle,
 * mark, view or selection change. Unlike the library, the week always starts on Sunday, and the
 * pager's height follows the current page's row count.
 */
public class CalendarView extends LinearLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    /** Pages are named by the month their cycle starts in: page 0 is the range's first month. */
    public ViewPager mMonthPager;
    WeekView mWeekView;
    final int mItemHeight;
    Calendar mSelected;
    private Class<?> monthViewClass;
    private int minYear = 1971, minMonth = 1, minDay = 1, maxYear = 2055, maxMonth = 12, maxDay = 31;
    private int cycleStartDay = 1;
    private Map<String, Calendar> schemeMap;
    private OnCalendarSelectListener listener;
    private boolean dragging;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mItemHeight = dp(56);
        LinearLayout weekBar = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#7f7f7f"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekBar.addView(tv, new LayoutParams(0, dp(28), 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        try {
            // Without a month_view attribute this throws, where the library falls back to its
            // default month view.
            monthViewClass = Class.forName(attrs.getAttributeValue(APP_NS, "month_view"));
            String week = attrs.getAttributeValue(APP_NS, "week_view");
            if (week != null) {
                mWeekView = (WeekView) Class.forName(week).getConstructor(Context.class).newInstance(context);
                mWeekView.setup(this);
                mWeekView.setVisibility(GONE);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("month_view/week_view", e);
        }
        mMonthPager = new ViewPager(context);
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * mItemHeight));
        if (mWeekView != null) {
            addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) dragging = true;
                if (state == ViewPager.SCROLL_STATE_IDLE) dragging = false;
            }

            @Override
            public void onPageSelected(int position) {
                fitPagerHeight();
                if (dragging && listener != null) {
                    // a swipe selects no day; the page's first day is reported as not clicked
                    listener.onCalendarSelect(mark(Calendar.of(pageStart(position))), false);
                }
            }
        });
        resetPager();
    }

    int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Limits the days that can be chosen; a tap outside goes to onCalendarOutOfRange. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        this.maxDay = maxDay;
        resetPager();
    }

    /** Pages start on the day of this date: the cycle of (year, month) runs from it to the day before it a month later. */
    public void setCycleStart(int year, int month, int day) {
        cycleStartDay = day;
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** The marks, keyed by Calendar.toString() of their day. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        schemeMap = schemes;
        refresh();
    }

    /** Goes to the page of the cycle that starts in the given month. */
    public void scrollToCalendar(int year, int month, int day) {
        // The day is ignored and nothing is selected or reported, unlike the library, which also
        // selects that day.
        mMonthPager.setCurrentItem(page(year, month), false);
    }

    public void scrollToNext() {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() + 1, true);
    }

    public void scrollToPre() {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() - 1, true);
    }

    /** Shows the one-week row (the selected day's week, or the page's first week) instead of the pages. */
    void showWeek(boolean week) {
        if (mWeekView == null) return;
        mMonthPager.setVisibility(week ? GONE : VISIBLE);
        mWeekView.setVisibility(week ? VISIBLE : GONE);
        refresh();
    }

    private void resetPager() {
        mMonthPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return page(maxYear, maxMonth) + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view;
                try {
                    view = (MonthView) monthViewClass.getConstructor(Context.class).newInstance(getContext());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                view.setup(CalendarView.this);
                view.setPage(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        java.util.Calendar today = java.util.Calendar.getInstance();
        int y = today.get(java.util.Calendar.YEAR), m = today.get(java.util.Calendar.MONTH) + 1;
        if (today.get(java.util.Calendar.DAY_OF_MONTH) < cycleStartDay && --m == 0) {
            m = 12;
            y--;
        }
        mMonthPager.setCurrentItem(page(y, m), false);
        fitPagerHeight();
    }

    private int page(int year, int month) {
        int p = (year * 12 + month) - (minYear * 12 + minMonth);
        return Math.max(0, Math.min(p, (maxYear * 12 + maxMonth) - (minYear * 12 + minMonth)));
    }

    /** The first day of a page: its month's day cycleStartDay (a day past the month's end runs into the next). */
    private java.util.Calendar pageStart(int page) {
        int month0 = minYear * 12 + minMonth - 1 + page;
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(month0 / 12, month0 % 12, cycleStartDay);
        return day;
    }

    /** The cells of a page: blanks before the cycle's first day up to its weekday, then the cycle's days. */
    List<Calendar> pageDays(int page) {
        java.util.Calendar day = pageStart(page);
        java.util.Calendar end = pageStart(page + 1);
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < firstCell(page); i++) items.add(null);
        for (; day.before(end); day.add(java.util.Calendar.DAY_OF_MONTH, 1)) items.add(mark(Calendar.of(day)));
        return items;
    }

    private int firstCell(int page) {
        return pageStart(page).get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int rows(int page) {
        long days = (pageStart(page + 1).getTimeInMillis() - pageStart(page).getTimeInMillis() + 43200000L) / 86400000L;
        return (int) ((firstCell(page) + days + 6) / 7);
    }

    private Calendar mark(Calendar calendar) {
        Calendar marked = schemeMap == null ? null : schemeMap.get(calendar.toString());
        calendar.setSchemes(marked == null ? null : marked.getSchemes());
        return calendar;
    }

    private void refresh() {
        for (int i = 0; i < mMonthPager.getChildCount(); i++) {
            MonthView view = (MonthView) mMonthPager.getChildAt(i);
            view.setPage(view.mPage);
        }
        if (mWeekView != null) {
            java.util.Calendar day = pageStart(mMonthPager.getCurrentItem());
            if (mSelected != null) day.set(mSelected.getYear(), mSelected.getMonth() - 1, mSelected.getDay());
            day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK));
            List<Calendar> week = new ArrayList<>();
            for (int i = 0; i < 7; i++, day.add(java.util.Calendar.DAY_OF_MONTH, 1)) week.add(mark(Calendar.of(day)));
            mWeekView.mItems = week;
            mWeekView.requestLayout();
            mWeekView.invalidate();
        }
        fitPagerHeight();
    }

    private void fitPagerHeight() {
        int rows = rows(mMonthPager.getCurrentItem());
        ViewGroup.LayoutParams lp = mMonthPager.getLayoutParams();
        if (lp != null && lp.height != rows * mItemHeight) {
            lp.height = rows * mItemHeight;
            mMonthPager.setLayoutParams(lp);
        }
    }

    boolean isInRange(Calendar c) {
        int d = c.getYear() * 10000 + c.getMonth() * 100 + c.getDay();
        return d >= minYear * 10000 + minMonth * 100 + minDay && d <= maxYear * 10000 + maxMonth * 100 + maxDay;
    }

    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (listener != null) listener.onCalendarOutOfRange(calendar);
            return;
        }
        mSelected = calendar;
        refresh();
        if (listener != null) listener.onCalendarSelect(calendar, true);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
