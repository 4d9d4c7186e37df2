/*
 * Detects the soft keyboard showing or hiding by comparing the height of the window's visible
 * frame on each global layout of the activity's decor view. The first layout only stores a
 * baseline. After that, a drop of more than 200 pixels is reported as shown and a rise of more
 * than 200 as hidden, each with the size of the change, and the baseline moves to the new height.
 * attach builds the helper and sets its listener in one call.
 */
package com.lannebex.xsgmain.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘隐藏显示工具类
 */
public class KeyboardVisibilityHelper {

    /**
     * 键盘显示隐藏监听器
     */
    public interface KeyboardListener {
        /**
         * 键盘显示
         * @param height 当前键盘高度
         */
        public void onKeyboardShown(int height);

        /**
         * 键盘隐藏
         * @param height 键盘高度
         */
        public void onKeyboardHidden(int height);
    }

    private View decorView;

    private KeyboardListener listener;

    /**
     * Baseline height; 0 means nothing has been measured yet.
     */
    int lastVisibleHeight;

    /**
     * 创建
     */
    public KeyboardVisibilityHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (lastVisibleHeight == 0){
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight){
                    return;
                }
                // Changes of 200 pixels or less neither fire nor move the baseline, so they add
                // up, e.g. baseline 1800, then 1700 (no event, baseline stays 1800), then 1550
                // reports shown with 250.
                if (lastVisibleHeight - visibleHeight > 200){
                    if (listener != null){
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - lastVisibleHeight > 200){
                    if (listener != null){
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 给Activity添加键盘可见性监听器
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        // The helper is not stored; the layout listener it registered keeps it in use.
        KeyboardVisibilityHelper visibilityHelper = new KeyboardVisibilityHelper(activity);
        visibilityHelper.setListener(listener);
    }
}
