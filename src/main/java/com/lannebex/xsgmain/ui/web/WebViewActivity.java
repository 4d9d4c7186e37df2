package com.lannebex.xsgmain.ui.web;

import com.dalvario.common.widget.BaseToolBar;
import com.dalvario.common.widget.dsbridge.BaseWebView;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.base.XsgBaseActivity;
import com.lannebex.xsgmain.base.XsgBasePresenter;

/**
 * In-app browser: loads the extra "url" in a BaseWebView (with its JS bridge); the page's title goes to
 * the toolbar.
 */
public class WebViewActivity extends XsgBaseActivity<XsgBasePresenter<?>> implements BaseWebView.WebViewListener {

    private BaseWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.xsg_web_layout;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor();
    }

    @Override
    protected void initWidget() {
        webView = findViewById(R.id.webView);
        // Has to be in place before loadUrl, or the first page's title callback finds no listener.
        webView.setWebviewActivityListener(this);
    }

    @Override
    protected void initEvent() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only from the first page does it close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageLoadFinish() {
    }

    /**
     * Takes a String, so it is an overload for the listener; Activity's own setTitle(CharSequence)
     * is left as it is.
     */
    @Override
    public void setTitle(String title) {
        ((BaseToolBar) findViewById(R.id.webToolbar)).setTitleText(title);
    }

    /**
     * The app has no login; a page asking for one is ignored.
     */
    @Override
    public void toLogin() {
    }
}
