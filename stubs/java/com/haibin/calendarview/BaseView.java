// Replaces com.haibin.calendarview.BaseView (haibin CalendarView, not served): a grid of day cells
// seven wide, with the cell size, text baseline and day paint the MonthView/WeekView subclasses draw with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

public abstract class BaseView extends View {
    CalendarView mDelegate;
    /** The cells, row by row; null where a cell shows no day. */
    List<Calendar> mItems;
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline of text centred in a cell, from the cell's top. */
    protected float mTextBaseLine;
    /** The paint the day texts are drawn with. */
    protected Paint mCurMonthTextPaint = new Paint();
    private float downX, downY;

    public BaseView(Context context) {
        super(context);
        mCurMonthTextPaint.setAntiAlias(true);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setup(CalendarView delegate) {
        mDelegate = delegate;
        mItemHeight = delegate.mItemHeight;
        Paint p = new Paint();
        // The day text size is fixed at 16dp and the paint keeps its default colour here. The
        // library takes both from the CalendarView's attributes.
        p.setTextSize(delegate.dp(16));
        Paint.FontMetrics fm = p.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
        mCurMonthTextPaint.setTextSize(delegate.dp(16));
    }

    /** Whether the day lies inside the range set by CalendarView.setRange. */
    protected boolean isInRange(Calendar calendar) {
        return mDelegate != null && mDelegate.isInRange(calendar);
    }

    int rows() {
        return mItems == null ? 0 : (mItems.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mItemWidth = MeasureSpec.getSize(widthMeasureSpec) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows() * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null) return;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (calendar == null) continue;
            boolean hasScheme = calendar.getSchemes() != null && !calendar.getSchemes().isEmpty();
            boolean isSelected = calendar.equals(mDelegate.mSelected);
            drawDay(canvas, calendar, (i % 7) * mItemWidth, (i / 7) * mItemHeight, hasScheme, isSelected);
        }
    }

    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop && mItemWidth > 0) {
                int col = Math.min(6, (int) (event.getX() / mItemWidth));
                int index = (int) (event.getY() / mItemHeight) * 7 + col;
                if (mItems != null && index >= 0 && index < mItems.size() && mItems.get(index) != null) {
                    performClick();
                    mDelegate.onDayClick(mItems.get(index));
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
