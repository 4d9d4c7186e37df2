/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package com.dalvario.common.util;

import android.util.Log;

/**
 * Debug logger.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    /** Logs the parts joined by spaces. */
    public static void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Adds the space only between parts. A null part prints as "null".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
