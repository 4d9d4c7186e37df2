/*
 * Holds one row's root view and caches the child views found in it by id, so repeated binding does
 * not search again; setText writes through that cache.
 */
package com.dalvario.common.base;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dalvario.common.util.StringUtil;

public class ViewHolder {
    /**
     * view的缓存集合
     */
    SparseArray<View> viewCache = new SparseArray<View>();

    /**
     * 根布局view
     */
    private View rootView;

    public ViewHolder(View v) {
        rootView = v;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewID) {
        View view = viewCache.get(viewID);
        if (view == null) {
            view = rootView.findViewById(viewID);
            viewCache.put(viewID, view);
        }
        return (V) view;
    }

    public ViewHolder setText(@IdRes int viewID, CharSequence text) {
        TextView tv = getView(viewID);
        // Null text, or text that StringUtil.isBlank judges blank, is written as an empty string;
        // anything else is set unchanged.
        if (text == null) {
            tv.setText("");
        } else if (!StringUtil.isBlank(text)) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
        return this;
    }

}
