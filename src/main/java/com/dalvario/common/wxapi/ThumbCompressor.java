/*
 * Turns a bitmap into JPEG bytes of a square thumbnail cut from its top-left corner, and can
 * recycle the source.
 */
package com.dalvario.common.wxapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class ThumbCompressor {

    public static byte[] compress(Bitmap bitmap, boolean recycleSrcBitmap) {

        int dstHeigh, dstWidth;
        // The square's side is the shorter edge: a 400x300 bitmap gives a 300x300 crop from the
        // top-left.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            dstWidth = bitmap.getWidth();
            dstHeigh = bitmap.getWidth();
        } else {
            dstWidth = bitmap.getHeight();
            dstHeigh = bitmap.getHeight();
        }
        // The temporary bitmap has no alpha channel.
        Bitmap bmpTmp = Bitmap.createBitmap(dstWidth, dstHeigh, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmpTmp);

        // 从原图左上角取正方形区域
        Rect rectSrc = new Rect(0, 0, dstWidth, dstHeigh);
        Rect rectDest = new Rect(0, 0, dstWidth, dstHeigh);
        canvas.drawBitmap(bitmap, rectSrc, rectDest, null);
        // Recycling happens only after the draw, and the caller must not use the source
        // afterwards.
        if (recycleSrcBitmap) {
            bitmap.recycle();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmpTmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        bmpTmp.recycle();

        byte[] result = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {

        }
        return result;
    }
}
