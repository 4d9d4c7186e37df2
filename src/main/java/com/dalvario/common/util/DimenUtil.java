/*
 * Converts dp and sp values to whole pixels using the application's display metrics, and sp also
 * follows the user's font scale. The cast truncates, so 3dp at density 1.5 gives 4, not 4.5.
 */
package com.dalvario.common.util;

import android.util.TypedValue;

import com.dalvario.common.base.app.AppContext;

public class DimenUtil {

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getInstance().getContext().getResources()
                        .getDisplayMetrics());
    }

    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, AppContext.getInstance().getContext().getResources()
                        .getDisplayMetrics());
    }
}
