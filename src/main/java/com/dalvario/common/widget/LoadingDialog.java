/*
 * Dialog whose only content is a progress spinner. Callers open and close it through the loading
 * methods.
 */
package com.dalvario.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框: a spinner on a transparent, untitled window.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param cancelable whether the back key closes it
     */
    public void showLoading(boolean cancelable) {
        setCancelable(cancelable);
        // Touching outside never closes it, whatever cancelable says.
        setCanceledOnTouchOutside(false);
        show();
    }

    public boolean isLoadingShowing() {
        return isShowing();
    }

    public void dismissLoading() {
        dismiss();
    }
}
