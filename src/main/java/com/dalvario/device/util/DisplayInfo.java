/*
 * Captures screen density, size, a coarse size class, an API-level flag and whether the locale is
 * Chinese (China). These values live in static fields that updateMetrics overwrites. Only one
 * DisplayInfo is ever created, on the first getInstance call, and any context passed on later
 * calls is ignored. Callers that need fresh values after a configuration change must call
 * updateMetrics again.
 */
package com.dalvario.device.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class DisplayInfo {

    public static final int SCREEN_CLASS_SMALL = 0;
    public static final int SCREEN_CLASS_MEDIUM = 1;
    public static final int SCREEN_CLASS_LARGE = 2;
    private static float density = 1.0f;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int screenSizeClass = SCREEN_CLASS_MEDIUM;
    private static boolean gingerbreadOrLater = false;
    private static boolean chineseLocale = false;

    private DisplayInfo(Context context) {
        updateMetrics(context);
    }

    private static DisplayInfo instance = null;

    public static DisplayInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayInfo(context);
        }
        return instance;
    }

    public void updateMetrics(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        density = displayMetrics.density;
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gingerbreadOrLater = true;
        } else {
            gingerbreadOrLater = false;
        }

        // The class comes from height in pixels: under 480 is small, 480 to 1023 is medium, and
        // 1024 or more is large; for example, 800 gives medium.
        if (screenHeight < 480)
            screenSizeClass = SCREEN_CLASS_SMALL;
        else if (screenHeight >= 480 && screenHeight < 1024)
            screenSizeClass = SCREEN_CLASS_MEDIUM;
        else {
            screenSizeClass = SCREEN_CLASS_LARGE;
        }

        updateLocale(context);
    }

    private void updateLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        chineseLocale = false;
        // Only the exact "zh_CN" form matches, so "zh_TW" or a bare "zh" leaves the flag false.
        if (locale != null)
            if ("zh_CN".equals(locale.toString()))
                chineseLocale = true;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
