/*
 * The package's concrete load-more footer. It inflates a layout with a loading view and a no-more
 * view and shows at most one of them. Each state method only toggles those two views. They rely on
 * inflateView having run through setupLayout, since both fields are null before that.
 */
package com.dalvario.common.widget.srecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvario.common.R;

class SRVLoadFooter extends AbsLoadFooter {
    private View noMoreView;
    private View loadingView;

    public SRVLoadFooter(Context context) {
        super(context);
    }

    public SRVLoadFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SRVLoadFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateView() {
        // Inflated with this footer as parent but not attached. The XML root's layout params are
        // therefore resolved against this LinearLayout before addView.
        View footView =
                LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.common_srv_load_footer
                                , this, false);
        noMoreView = footView.findViewById(R.id.tv_src_loadNoMore);
        loadingView = footView.findViewById(R.id.v_srv_loading);
        addView(footView);
    }

    @Override
    public void showLoadingState() {
        // Loading is shown and the no-more text is hidden, which is the state show() asks for.
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.GONE);
    }

    @Override
    public void hideAllState() {
        // Both are hidden, which is what hide() asks for alongside making the footer GONE.
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);

    }

    @Override
    public void showNoMoreState() {
        // The reverse of the loading state: only the no-more view shows.
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.VISIBLE);

    }

}
