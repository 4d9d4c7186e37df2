// Replaces MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator): a rounded line
// under the selected title, yOffset above the bottom. By default it spans the title; in
// MODE_EXACTLY it is lineWidth wide, centred on it. While the pager scrolls, its left end follows
// startInterpolator and its right end endInterpolator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** the line spans its title */
    public static final int MODE_MATCH_EDGE = 0;
    /** the line is lineWidth wide */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> positions = new ArrayList<>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    public float getLineHeight() { return lineHeight; }

    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public float getRoundRadius() { return roundRadius; }

    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }

    public float getYOffset() { return yOffset; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    public Interpolator getStartInterpolator() { return startInterpolator; }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() { return endInterpolator; }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    /** one colour per page, the last one repeating */
    public void setColors(Integer... colors) {
        this.colors.clear();
        for (Integer c : colors) {
            this.colors.add(c);
        }
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    /**
     * Mode 1, the library's MODE_WRAP_CONTENT that sizes the line to the title's content, has no
     * case here; every mode but MODE_EXACTLY spans the whole title bounds.
     */
    private float left(Rect r) {
        return mode == MODE_EXACTLY ? r.exactCenterX() - lineWidth / 2 : r.left;
    }

    private float right(Rect r) {
        return mode == MODE_EXACTLY ? r.exactCenterX() + lineWidth / 2 : r.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) {
            return;
        }
        int last = positions.size() - 1;
        Rect current = positions.get(Math.max(0, Math.min(position, last)));
        Rect next = positions.get(Math.max(0, Math.min(position + 1, last)));
        float l = left(current) + (left(next) - left(current)) * startInterpolator.getInterpolation(offset);
        float r = right(current) + (right(next) - right(current)) * endInterpolator.getInterpolation(offset);
        line.set(l, getHeight() - yOffset - lineHeight, r, getHeight() - yOffset);
        if (!colors.isEmpty()) {
            // The library picks colours by position modulo the colour count and blends the current
            // and next colour by the offset; here the last colour repeats and the colour switches
            // without blending.
            paint.setColor(colors.get(Math.min(position, colors.size() - 1)));
        }
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
