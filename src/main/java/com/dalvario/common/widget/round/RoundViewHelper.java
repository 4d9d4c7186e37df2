package com.dalvario.common.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.dalvario.common.util.DimenUtil;

/**
 * Builds the layered rounded mask used by the round layouts; the corner radius is fixed at 2dp.
 */
public class RoundViewHelper {
    private View view;
    private final RectF rect = new RectF();
    private Context context;
    private float radius = DimenUtil.dpToPx(2.0F);

    private final Paint maskPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public RoundViewHelper(View view,Context context) {
        this.view =view;
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps the source only where the destination, the white mask, is opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * Called from onLayout; the rectangle is in the view's own coordinates, with its origin at
     * 0,0.
     */
    public void setSize(int width, int height){
        // Update the drawing bounds.
        rect.set(0, 0, width, height);
    }


    /**
     * Leaves two saved layers open; the caller draws its content and then restores.
     */
    public void drawRoundMask(Canvas canvas){

        // Draw the white rounded rectangle into a new layer as the mask.
        canvas.saveLayer(rect, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect,radius,radius,fillPaint);
        // Content drawn into the next layer is kept only where it
        // overlaps the rounded rectangle (SRC_IN).
        canvas.saveLayer(rect,maskPaint,Canvas.ALL_SAVE_FLAG);

    }



}
