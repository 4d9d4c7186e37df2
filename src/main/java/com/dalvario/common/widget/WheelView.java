/*
 * Picker wheel whose state is the list, the selected index and a drag offset. onDraw places each
 * item by its distance from the selected index, shifted by the offset. A move only changes the
 * offset. A release turns the offset into whole rows, clamps the index to the list, clears the
 * offset and reports the choice.
 */
package com.dalvario.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical picker wheel of strings: the selected item sits in the middle row, a drag moves the
 * list and the release settles on the nearest item and reports it through endSelect.
 */
public class WheelView extends View {
    /**
     * The measured height asks for five rows, so two items show above and two below the selected
     * one.
     */
    private static final int VISIBLE_ITEMS = 5;
    private ArrayList<String> data = new ArrayList<>();
    private int selected;
    private float downY;
    private float offsetY;
    /**
     * Row height is 40dp converted to pixels once, at construction.
     */
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data != null ? data : new ArrayList<String>();
        // Clamps the old selection into the new list. An empty list gives max(0, -1) = 0, and
        // getSelectedText then returns "".
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    /** Selects the item at index without reporting it. */
    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            // Clears any leftover drag offset so the chosen item is drawn exactly in the middle.
            offsetY = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the five-row height unless the parent's measure spec limits it.
        int h = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // Uses scaledDensity so item text follows the user's font scale: 20 for the centre row and
        // 16 for the others.
        float density = getResources().getDisplayMetrics().scaledDensity;
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            // For example, with 80 px rows, selected 3, item 5 and a drag offset of -30, the item
            // is drawn at the centre + 160 - 30 px.
            float y = centerY + (i - selected) * itemHeight + offsetY;
            // Items more than one row beyond the top or bottom edge are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Highlighting follows the current drawn position, so during a drag it moves to
            // whichever item is within half a row of the centre.
            boolean centre = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(centre ? Color.parseColor("#1a1a1a") : Color.parseColor("#adadad"));
            paint.setTextSize((centre ? 20 : 16) * density);
            // Shifts the baseline by half the ascent-descent span so the text is vertically
            // centred on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Stops the parent, for example a scrolling container, from taking over the
                // vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from this gesture's down point, so it never adds up
                // across gestures.
                offsetY = event.getY() - downY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offsetY = event.getY() - downY;
                // Dragging up selects later items. With 80 px rows, an offset of -170 rounds
                // -2.125 to -2, so the index becomes selected + 2 before clamping.
                int index = selected - Math.round(offsetY / itemHeight);
                selected = Math.max(0, Math.min(index, data.size() - 1));
                offsetY = 0;
                invalidate();
                // Reports on every release, even when the selection did not change, but never for
                // an empty list.
                if (onSelectListener != null && !data.isEmpty()) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture after the down event.
        return true;
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);
    }
}
