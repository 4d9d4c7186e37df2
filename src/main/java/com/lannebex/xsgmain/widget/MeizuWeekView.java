/*
 * Draws a week row of a calendar widget, one cell at a time at horizontal offset x. onDrawText
 * paints the day number, a pale block behind today and any festival name as a column of small
 * characters near the right edge. onDrawScheme paints a mark for each of the day's schemes, chosen
 * by the scheme's type. The two private paints serve the marks. The inherited current-month paint
 * is reused with other sizes and colours for day and festival text, so each draw sets both before
 * use.
 */
package com.lannebex.xsgmain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.dalvario.common.util.StringUtil;

import java.util.List;

public class MeizuWeekView extends WeekView {

    private Paint textPaint = new Paint();
    private Paint ciclePaint = new Paint();
    private float dotRadius;
    private int dotOffset;
    private float textBaseline;

    public MeizuWeekView(Context context) {
        super(context);
        textPaint.setTextSize(dpToPx(context, 6));
        textPaint.setColor(0xFFffffff);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        //初始化ciclePaint
        ciclePaint.setAntiAlias(true);
        ciclePaint.setStyle(Paint.Style.FILL);
        ciclePaint.setTextAlign(Paint.Align.CENTER);
        ciclePaint.setColor(0xFFed5353);
        ciclePaint.setFakeBoldText(true);

        dotRadius = dpToPx(getContext(), 6);
        dotOffset = dpToPx(getContext(), 2);
        Paint.FontMetrics metrics = ciclePaint.getFontMetrics();
        // Offset from dotOffset to the type 2 label's baseline: the dot radius plus half the
        // font's full height, less its descent, plus 1 dp, using ciclePaint's metrics as they
        // stand here.
        textBaseline = dotRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);

    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int top = mItemHeight / 6;
        isInRange(calendar);
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null) return;

        for (int i = 0; i < schemes.size(); ++i) {
            int type = schemes.get(i).getType();
            // Type 1: a 2 dp dot at the cell's horizontal centre, its height set by half the width
            // of the day's scheme text.
            if (type == 1) {
                ciclePaint.setColor(Color.parseColor("#f15b40"));
                canvas.drawCircle(mItemWidth / 2 + x, measureTextWidth(calendar.getScheme()) / 2 + dotOffset, dpToPx(getContext(), 2), ciclePaint);
            } else if (type == 2) {
                // Type 2: a dot in the scheme's own colour to the right of the day's scheme text,
                // with the scheme text drawn on it in the small white paint.
                ciclePaint.setColor(schemes.get(i).getShcemeColor());
                canvas.drawCircle(x + measureTextWidth(calendar.getScheme()) + dotRadius / 2, dotOffset + dotRadius, dotRadius, ciclePaint);
                canvas.drawText(schemes.get(i).getScheme(), x + measureTextWidth(schemes.get(i).getScheme()), dotOffset + textBaseline, textPaint);
            } else if (type == 3) {
                ciclePaint.setColor(Color.parseColor("#fffbea"));
                // Type 3: a pale block 20 px in from each side of the cell, from 35 px above to 10
                // px below the line mTextBaseLine plus a fifth of the cell height, then the scheme
                // text with "h" centred on that line.
                canvas.drawRect(20 + x, mTextBaseLine + mItemHeight / 5 - 35, x + mItemWidth - 20, mTextBaseLine + mItemHeight / 5 + 10, ciclePaint);
                ciclePaint.setColor(Color.parseColor("#f15b40"));
                // This text size stays on ciclePaint for later draws.
                ciclePaint.setTextSize(dpToPx(getContext(), 12));
                canvas.drawText(schemes.get(i).getScheme() + "h", cx, mTextBaseLine + mItemHeight / 5, ciclePaint);
            }
        }
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean isSelectDay, boolean isSchemeDay) {
        int cx = x + mItemWidth / 2;
        // Negative top raises the day number above mTextBaseLine by a sixth of the cell height.
        int top = -mItemHeight/6;
        isInRange(calendar);
        // Today gets a pale block inset by dotOffset on every side, drawn before the number so the
        // number sits on top.
        if (calendar.isCurrentDay()) {
            mCurMonthTextPaint.setColor(Color.parseColor("#fff6cc"));
            canvas.drawRect(dotOffset + x, dotOffset, x + mItemWidth - dotOffset, mItemHeight - dotOffset, mCurMonthTextPaint);
        }
        // Size and colour are set again on every call because the festival text below leaves the
        // shared paint at 8 dp and red.
        mCurMonthTextPaint.setTextSize(dpToPx(getContext(), 18));
        mCurMonthTextPaint.setColor(0xff1a1a1a);
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mCurMonthTextPaint);

        //节日
        String festival = calendar.getGregorianFestival();
        // A Gregorian festival takes precedence; the traditional one is used only when it is
        // blank.
        if(StringUtil.isBlank(festival)){
            festival = calendar.getTraditionFestival();
        }
        if(!StringUtil.isBlank(festival)){
            int length = festival.length();
            char ch;
            float H = 0;//下一个字的纵坐标
            // The column starts at half the text baseline, raised by a sixth of the cell height.
            H = top + (H + mTextBaseLine / 2.0f);
            mCurMonthTextPaint.setColor(Color.parseColor("#f15b40"));
            mCurMonthTextPaint.setTextSize(dpToPx(getContext(), 8));
            for (int i = 0; i < length; i ++ ) {
                ch = festival.charAt(i);
                // Each character moves H down by its own measured width, so the festival runs
                // downward one character at a time.
                H= H + mCurMonthTextPaint.measureText(festival, i, i + 1) ;
                canvas.drawText(new StringBuffer().append(ch).toString(), x + mItemWidth-dotOffset-measureTextWidth(festival)/2-5, H, mCurMonthTextPaint);
            }
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 6 dp at density 3 gives 18.5, truncated to 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelectDay) {
        // No selection mark is painted here.
        return true;
    }
}
