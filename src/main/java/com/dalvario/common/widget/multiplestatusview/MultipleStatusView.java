/*
 * A RelativeLayout that shows one of several status children at a time: content, loading, empty,
 * error or no network. Layout ids come from XML attributes, with library layouts as defaults. Each
 * status view is inflated lazily the first time its show method runs and is added at index 0. Each
 * show method records a status code and then calls applyStatus. applyStatus sets the visibility of
 * each view that exists and starts or stops the loading animation. Views that were never created
 * are skipped.
 */
package com.dalvario.common.widget.multiplestatusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvario.common.R;

/**
 * MultipleStatusView
 *
 */
public class MultipleStatusView extends RelativeLayout {
    private View contentView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View noNetworkView;
    private View emptyRetryView;
    /**
     * One LayoutParams instance is shared by every view this class adds, so all of them fill the
     * parent.
     */
    private final ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private int emptyResId;
    private int errorResId;
    private int loadingResId;
    private int noNetworkResId;

    private OnClickListener retryListener;
    private LayoutInflater inflater;
    // 0 content, 1 loading, 2 empty, 3 error, 4 no network
    private int viewStatus;
    private int contentResId;
    private LoadingAnim loadingAnim;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only resource ids are read, and the TypedArray is recycled straight after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonMultipleStatusView, defStyleAttr, 0);
        emptyResId = a.getResourceId(R.styleable.CommonMultipleStatusView_commonEmptyView, R.layout.common_empty_view);
        errorResId = a.getResourceId(R.styleable.CommonMultipleStatusView_commonErrorView, R.layout.common_error_view);
        loadingResId = a.getResourceId(R.styleable.CommonMultipleStatusView_commonLoadingView, R.layout.common_loading_view);
        noNetworkResId = a.getResourceId(R.styleable.CommonMultipleStatusView_commonNoNetworkView, R.layout.common_no_network_view);
        // -1 means no content layout was given. showContent then looks for an existing child with
        // the id common_content_view instead of inflating one.
        contentResId = a.getResourceId(R.styleable.CommonMultipleStatusView_commonContentView, -1);
        a.recycle();
        // Created here, so the show methods also work on a view built in code.
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist by now, so the content child can be found by id. The view starts
        // in status 0 with the content shown.
        showContent();
    }

    /**
     * getmViewStatus returns the same field.
     */
    public int getViewStatus() {
        return viewStatus;
    }

    /**
     * The listener is kept so an empty view inflated later gets it too. If the empty view already
     * exists, it is attached right away.
     */
    public void setOnRetryClickListener(OnClickListener onClickListener) {
        this.retryListener = onClickListener;
        if (emptyRetryView != null) {
            emptyRetryView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 显示空视图
     */
    public final void showEmpty() {
        viewStatus = 2;
        if (emptyView == null) {
            // Inflated with no root. Its size comes from matchParams when it is added below.
            emptyView = inflater.inflate(emptyResId, null);
            emptyRetryView = emptyView.findViewById(R.id.common_empty_retry_view);
            // A listener set later is attached by setOnRetryClickListener.
            if (retryListener != null && emptyRetryView != null) {
                emptyRetryView
                        .setOnClickListener(retryListener);
            }
            // Index 0 puts the view first in drawing order, behind the children already present.
            addView(emptyView, 0, matchParams);
        }
        applyStatus(viewStatus);
    }

    /**
     * An empty view already shown is removed, so showEmpty inflates the new id.
     */
    public void setEmptyResId(int emptyResId){
        // The old view is dropped so the next showEmpty inflates the new layout. This method
        // always ends in status 2.
        this.emptyResId = emptyResId;
        if (emptyView != null) {
            removeView(emptyView);
            emptyView = null;
        }
        showEmpty();
    }

    public View getmEmptyView() {
        return emptyView;
    }

    /**
     * 显示加载中视图
     */
    public final void showLoading() {
        viewStatus = 1;
        if (loadingView == null) {
            loadingView = inflater.inflate(loadingResId, null);
            if (loadingAnim==null){
                // Looked up only once. If the loading layout has no load_image_anim child, this
                // stays null and applyStatus skips the animation.
                loadingAnim = (LoadingAnim) loadingView.findViewById(R.id.load_image_anim);
            }
            addView(loadingView, 0, matchParams);
        }
        applyStatus(viewStatus);
    }

    /**
     * 显示内容视图
     */
    public final void showContent() {
        viewStatus = 0;
        if (contentView == null) {
            if (contentResId != -1) {
                contentView = inflater.inflate(contentResId, null);
                addView(contentView, 0, matchParams);
            } else {

                // Returns null when no child has this id, and applyStatus then leaves content
                // alone.
                contentView = findViewById(R.id.common_content_view);
            }
        }
        applyStatus(viewStatus);
    }

    public int getmViewStatus() {
        return viewStatus;
    }

    /**
     * The parameter shadows the field of the same name. For example, status 1 makes the loading
     * view VISIBLE and starts its animation, and every other existing view becomes GONE.
     */
    private void applyStatus(int viewStatus) {
        if (loadingView != null) {
            loadingView.setVisibility(viewStatus == 1 ? VISIBLE : GONE);
            if (loadingAnim!=null){
                // Reads back the visibility set just above, so the animation runs only while the
                // loading view is showing.
                if (loadingView.getVisibility()==GONE){
                    loadingAnim.stopLoading();
                }else{
                    loadingAnim.startLoading();
                }
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(viewStatus == 2 ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(viewStatus == 3 ? VISIBLE : GONE);
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(viewStatus == 4 ? VISIBLE : GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(viewStatus == 0 ? VISIBLE : GONE);
        }
    }
}
