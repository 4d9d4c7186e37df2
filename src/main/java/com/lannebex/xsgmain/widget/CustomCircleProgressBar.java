/*
 * Draws a round progress indicator sized to the smaller side of the padded area: a filled inner
 * disc, a full ring in the track colour, and an arc in the progress colour. The arc starts at the
 * top and sweeps clockwise over progress percent of the circle. setProgress and setInsideColor
 * store their value and call invalidate, so the next onDraw uses it. The ring width is fixed when
 * the view is built.
 */
package com.lannebex.xsgmain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring with a blue arc over progress percent of it (clockwise from the
 * top) around a disc filled with the inside colour.
 */
public class CustomCircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float ringWidth;
    private int progress;
    private int insideColor = Color.WHITE;
    private final int ringColor = Color.parseColor("#e6ebff");
    private final int progressColor = Color.parseColor("#4b72ff");

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density turns 8dp into pixels: on a 2.0-density screen the ring is 16px wide.
        ringWidth = 8 * context.getResources().getDisplayMetrics().density;
    }

    public int getProgress() {
        return progress;
    }

    /** 0..100, clamped */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0, and the arc never
        // sweeps past a full circle or backwards.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the radius, so half the ring width is taken off each side to
        // keep the outer edge inside the square. At size 100 and ring 16, the radius is 42 and the
        // stroke spans 34 to 50 from the centre.
        float radius = (size - ringWidth) / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(insideColor);
        // The disc ends at the ring's inner edge: 42 - 8 = 34 in the example above.
        canvas.drawCircle(cx, cy, radius - ringWidth / 2f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top of the circle; a progress of 25 gives a 90-degree sweep.
        canvas.drawArc(arcBounds, -90, 360f * progress / 100f, false, paint);
        // The shared paint goes back to the BUTT cap, so the next draw's full ring is not drawn
        // with round caps.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }
}
