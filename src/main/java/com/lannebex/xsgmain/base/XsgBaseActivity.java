/*
 * Base activity for the app's screens on top of BaseActivity, with a private map from view id to
 * found view that is created on first lookup.
 */
package com.lannebex.xsgmain.base;

import android.os.Bundle;
import android.view.View;

import com.dalvario.common.base.BaseActivity;

import java.util.HashMap;

public abstract class XsgBaseActivity<P extends XsgBasePresenter<?>> extends BaseActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null until the first cached lookup; private, so subclasses such as AboutActivity cannot
     * reach it and keep their own.
     */
    private HashMap _$_findViewCache;

    private void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    private View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        // A null result is stored too, but get returns null for it again, so an id with no view is
        // looked up anew on every call.
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }
}
