/*
 * A FrameLayout whose drawing is clipped to a rounded rectangle by a RoundViewHelper that each
 * constructor creates. onLayout passes the current size to the helper. draw opens the helper's two
 * layers, lets the frame draw its content into the inner one, and then restores both.
 */
package com.dalvario.common.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    private RoundViewHelper helper;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (helper == null) {
            helper = new RoundViewHelper(this, getContext());
        }
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (helper == null) {
            helper = new RoundViewHelper(this, getContext());
        }
    }

    public RoundFrameLayout(Context context) {
        super(context);
        if (helper == null) {
            helper = new RoundViewHelper(this, getContext());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Until the first layout the helper's bounds are still empty, so the size has to be set
        // here before drawing.
        int width = getWidth();
        int height = getHeight();

        helper.setSize(width, height);
    }

    @Override
    public void draw(Canvas canvas) {

        // Pushes two layers, the white mask and then a SRC_IN layer. The two restores below must
        // match them one for one.
        helper.drawRoundMask(canvas);

        // The frame's background and children land in the SRC_IN layer.
        super.draw(canvas);

        // Composites the content layer onto the rounded mask with SRC_IN, then the mask layer
        // onto the canvas.
        canvas.restore();
        canvas.restore();
    }
}
