/*
 * Creates one Toast at construction. Each show displays that toast with the text and duration
 * given then.
 */
package com.dalvario.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast.
 */
public class CommonToast {
    private final Toast toast;

    public CommonToast(Context context, String msg, int duration) {
        toast = Toast.makeText(context, msg, duration);
    }

    public void show() {
        toast.show();
    }
}
