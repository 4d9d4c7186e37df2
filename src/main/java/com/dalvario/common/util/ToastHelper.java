/*
 * Shows msg as a short CommonToast on the application context, so it can be called without an
 * Activity.
 */
package com.dalvario.common.util;

import android.widget.Toast;

import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.widget.CommonToast;

public class ToastHelper {
    public static void showToast(String msg){
        new CommonToast(AppContext.getInstance().getContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
