package com.dalvario.common.widget.srecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * Refresh header shown as the first row of a list: a strip whose height is animated open while the
 * list refreshes and closed again when the refresh is finished.
 */
public abstract class AbsRefreshHeader extends LinearLayout {
    /**
     * What the next height animation does: 0 opens from nothing to the refresh height, 1 ends a
     * refresh, 2 closes, 3 settles at the refresh height.
     */
    protected int state = 2;
    protected int currentHeight;
    protected int refreshHeight;
    protected long duration = 300L;
    protected ValueAnimator animator;
    private boolean refreshing;

    public AbsRefreshHeader(Context context) {
        this(context, null);
    }

    public AbsRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        inflateHeader();
        refreshHeight = getRefreshHeight();
        setHeight(0);
    }

    public abstract void inflateHeader();

    /** 0: back at rest, 1: refreshing, 2: the height moved to {@code fraction} px. */
    public abstract void onStateChanged(int state, int fraction);

    public abstract int getRefreshHeight();

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Opens the header and starts its refreshing animations. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        state = 0;
        onStateChanged(1, 0);
        animateHeight();
    }

    /** Ends the refresh: the animations stop and the header closes (once it has finished opening). */
    public void finishRefresh() {
        if (animator != null && animator.isRunning()) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    finishRefresh();
                }
            });
            return;
        }
        state = 1;
        onStateChanged(0, currentHeight);
        animateHeight();
    }

    protected void setHeight(int height) {
        currentHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        setLayoutParams(lp);
    }

    /** Called when a height animation has ended. */
    protected void onFinish() {
        if (currentHeight == 0) {
            refreshing = false;
        }
    }

    protected void animateHeight() {
        if (animator != null) {
            animator.cancel();
        }
        int end = state == 0 || state == 3 ? refreshHeight : 0;
        animator = ValueAnimator.ofInt(currentHeight, end);
        animator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onFinish();
            }
        });
        animator.start();
    }
}
