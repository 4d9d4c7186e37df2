/*
 * About screen: it inflates piece_about_layout, turns EventBus off and colours the status bar. It
 * then shows the version and the app label, titles the toolbar and sets the logo tap to toast the
 * channel. Each view is fetched through this class's own id-to-view cache.
 */
package com.lannebex.xsgmain.ui.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.base.XsgBaseActivity;
import com.dalvario.common.arouter.device.DeviceRouter;
import com.dalvario.common.widget.BaseToolBar;
import com.dalvario.device.util.DeviceInfo;

import java.util.HashMap;

/**
 * Declares its own view cache, as XsgBaseActivity keeps its own private, so the methods below
 * work on this class's map only.
 */
public final class AboutActivity extends XsgBaseActivity<com.lannebex.xsgmain.base.XsgBasePresenter<?>> {
    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.piece_about_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void initStatusBar() {
        this.setStatusBarColor();
    }

    @Override
    protected void initWidget() {
        // The cast assumes the id maps to a TextView; a null lookup makes setText below throw
        // NullPointerException.
        TextView versionView = (TextView) this._$_findCachedViewById(R.id.tvVersionName);
        // Prefixes the text from DeviceRouter.getAppVersion() with a "v".
        StringBuilder versionText = (new StringBuilder()).append("版本信息： v").append(DeviceRouter.getAppVersion());
        versionView.setText(versionText.toString());
    }

    @Override
    protected void initEvent() {
        // Uses the single stateless AboutClickListener.INSTANCE rather than creating a listener
        // for each screen.
        ImageView logoView = (ImageView) this._$_findCachedViewById(R.id.tvLogo);
        logoView.setOnClickListener(AboutClickListener.INSTANCE);
        BaseToolBar toolBar = (BaseToolBar) this._$_findCachedViewById(R.id.aboutToolbar);
        toolBar.setTitleText("关于我们");

        TextView nameView = (TextView) this._$_findCachedViewById(R.id.tvName);
        // The name text comes from DeviceInfo.getAppLabel at runtime, not from the layout.
        String appLabel = DeviceInfo.getAppLabel(this);
        nameView.setText(appLabel);
    }

    /**
     * Empties this class's map only; cached views stay held until this is called.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // The int id is autoboxed as the key; a stored null still reads back as null, so an id
        // with no view is searched again on every call.
        View view = (View) this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }
}
