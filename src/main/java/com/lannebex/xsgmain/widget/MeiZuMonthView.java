/*
 * Customises the cells of a CalendarView month page. onDrawText paints today's background, the day
 * number and a festival name stacked vertically. onDrawScheme draws each scheme attached to a day,
 * in a style chosen by its type. The constructor prepares the two scheme paints and the dot
 * radius, padding and text baseline that the type 2 marker reuses. dpToPx converts every
 * density-independent size used here.
 */
package com.lannebex.xsgmain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.dalvario.common.util.StringUtil;

import java.util.List;

public class MeiZuMonthView extends MonthView {
    /**
     * 圆点半径
     */
    private float dotRadius = 0;
    /**
     * Draws the small white bold text inside type 2 dots and also measures scheme text widths.
     */
    private Paint schemeTextPaint;
    private Paint schemePaint;
    private float schemeGap;

    private float textBaseline;
    private int padding;

    public MeiZuMonthView(Context context) {
        super(context);
        schemeTextPaint = new Paint();
        schemeGap = 3;
        schemeTextPaint.setTextSize(dpToPx(context, 6f));
        schemeTextPaint.setColor(Color.parseColor("#FFFFFF"));
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        schemePaint = new Paint();
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setFakeBoldText(true);
        dotRadius = dpToPx(getContext(), 6f);
        padding = dpToPx(getContext(), 2f);
        Paint.FontMetrics metrics = schemePaint.getFontMetrics();
        // Baseline offset below the dot's top for the type 2 text. It comes from schemePaint's
        // default font metrics plus 1dp.
        textBaseline = dotRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        final int cx = x + mItemWidth / 2;
        final int top = mItemHeight / 6;

        isInRange(calendar);
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes != null) {
            for (int i = 0; i < schemes.size(); i++) {
                int type = schemes.get(i).getType();
                // Type 1 is a 2dp red dot, centred horizontally near the top of the cell.
                if (type == 1) {
                    schemePaint.setColor(Color.parseColor("#f15b40"));
                    canvas.drawCircle(mItemWidth / 2 + x, y + padding + measureTextWidth(calendar.getScheme()) / 2, dpToPx(getContext(), 2), schemePaint);
                } else if (type == 2) {
                    // Type 2 fills a circle in the scheme's own colour and writes the scheme text
                    // over it.
                    schemePaint.setColor(schemes.get(i).getShcemeColor());
                    canvas.drawCircle(measureTextWidth(calendar.getScheme()) + x + dotRadius / 2, y + padding + dotRadius, dotRadius, schemePaint);
                    canvas.drawText(schemes.get(i).getScheme(), x + measureTextWidth(schemes.get(i).getScheme()), y + padding + textBaseline, schemeTextPaint);
                } else if (type == 3) {
                    schemePaint.setColor(Color.parseColor("#fffbea"));
                    // Type 3 draws a pale strip with the hours value and "h" near the upper part
                    // of the cell, in fixed pixel offsets from mItemHeight/5.
                    canvas.drawRect(x + 20, y + mTextBaseLine + mItemHeight / 5 - 35, x + mItemWidth - 20, y + mTextBaseLine + mItemHeight / 5 + 10, schemePaint);

                    schemePaint.setColor(Color.parseColor("#f15b40"));
                    // The hours text is centred on cx because schemePaint is centre-aligned.
                    schemePaint.setTextSize(dpToPx(getContext(), 12));
                    /** 绘制工时及单位"h" */
                    canvas.drawText(schemes.get(i).getScheme()+"h", cx, y + mTextBaseLine + mItemHeight / 5, schemePaint);
                }
            }
        }

    }


    /**
     * 测量文本宽度
     */
    private float measureTextWidth(String text) {
        return schemeTextPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        final int cx = x + mItemWidth / 2;
        final int top = y - mItemHeight / 6;
        // Today's cell is filled pale yellow, inset by padding on every side. The same paint is
        // recoloured right after for the number.
        if (calendar.isCurrentDay()) {
            mCurMonthTextPaint.setColor(Color.parseColor("#fff6cc"));
            canvas.drawRect(x + padding, y + padding, x + mItemWidth - padding, y + mItemHeight - padding, mCurMonthTextPaint);
        }
        isInRange(calendar);

        /** 绘制日期 */
        mCurMonthTextPaint.setTextSize(dpToPx(getContext(), 18f));
        mCurMonthTextPaint.setColor(Color.parseColor("#1a1a1a"));
        canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mCurMonthTextPaint);

        /** 绘制节假日，逐字竖排 */
        String festival = calendar.getGregorianFestival();
        // A Gregorian festival takes precedence, and the traditional one is used only when that is
        // blank.
        if (StringUtil.isBlank(festival)) {
            festival = calendar.getTraditionFestival();
        }
        if (!StringUtil.isBlank(festival)) {
            int length = festival.length();
            float f = top + mTextBaseLine / 2f;
            mCurMonthTextPaint.setColor(Color.parseColor("#f15b40"));
            mCurMonthTextPaint.setTextSize(dpToPx(getContext(), 8));
            // Characters are stacked downward near the right edge. Each baseline advances by that
            // character's measured width, so the first one sits one width below the starting
            // point.
            for (int i = 0; i < length; i++) {
                char c = festival.charAt(i);
                float v = mCurMonthTextPaint.measureText(festival, i, i + 1);
                canvas.drawText(new StringBuffer().append(c).toString(), x + mItemWidth - padding -measureTextWidth(festival)/2 - 5, f += v, mCurMonthTextPaint);
            }
        }
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // Draws nothing for selected days.
        return true;
    }

    /**
     * dp转px
     */
    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 6dp at density 2.75 gives 16.5
        // + 0.5, which is 17 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
