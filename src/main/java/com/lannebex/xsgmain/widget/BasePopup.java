/*
 * Base for popups: the constructor inflates the layout into contentView, runs the subclass hooks,
 * then wraps the view in a non-focusable PopupWindow of the given pixel size and calls
 * onPopupCreated. Subclasses show it below an anchor with showAt and close it with dismiss.
 */
package com.lannebex.xsgmain.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup {

    protected Context context;
    protected PopupWindow popupWindow;
    protected View contentView;

    public BasePopup(Context context, int layoutRes, int widthPx, int heightPx) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        // These hooks run inside this constructor, before popupWindow exists and before the
        // subclass's own field initializers run.
        initViews();
        bindListeners();
        popupWindow = new PopupWindow(contentView, widthPx, heightPx, false);
        contentView.getWidth();
        onPopupCreated();
    }

    protected abstract void initViews();
    protected abstract void bindListeners();
    protected void onPopupCreated(){}

    public View getContentView() {
        return contentView;
    }

    public void showAt(View anchorView, int offsetX, int offsetY) {
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
