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
 * Base for the pull-to-refresh header: its height follows the pull and is animated to its targets.
 * state, as animateHeight reads it: 0 open from 0 to refreshHeight, 1 refresh finished,
 * 2 collapse to 0, 3 settle back to refreshHeight.
 */
public abstract class AbsRefreshHeader extends LinearLayout {
    protected ValueAnimator animator;
    /**
     * Starting at 1 means an animateHeight call before any refresh collapses the header to 0.
     */
    protected int state = 1;
    protected int currentHeight;
    protected int refreshHeight;
    protected long duration = 300L;

    public AbsRefreshHeader(Context context) {
        super(context);
        setupLayout();
    }

    public AbsRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public AbsRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    private void setupLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        inflateHeader();
        // inflateHeader runs first, so a subclass may read its inflated views in getRefreshHeight.
        refreshHeight = getRefreshHeight();
        setHeight(0);
    }

    protected void setHeight(int height) {
        currentHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the header is attached it has no layout params, so new ones are made at full
        // width.
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        // This is still needed when lp was changed in place, because it requests a new layout.
        setLayoutParams(lp);
    }

    /** The refresh is over: the animations stop and the header goes away. */
    public void finishRefresh() {
        // onStateChanged receives height 0 before the collapse starts, not the current height.
        state = 1;
        onStateChanged(0, 0);
        animateHeight();
    }

    /** Animates from the current height to the target of the current state, then onFinish. */
    protected void animateHeight() {
        // onAnimationEnd also fires after cancel, so onFinish runs for the interrupted animation
        // as well.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // States 0 and 3 end at refreshHeight; 1, 2 and any other value end at 0.
        int end = state == 0 || state == 3 ? refreshHeight : 0;
        // State 0 always opens from 0 whatever the current height; the other states start from the
        // current height.
        animator = ValueAnimator.ofInt(state == 0 ? 0 : currentHeight, end);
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

    /** Called when a height animation ends. */
    public void onFinish() {
    }

    public abstract void inflateHeader();

    /** state 0: reset (animations stop), 1: refreshing (animations run); height: the current height. */
    public abstract void onStateChanged(int state, int height);

    public abstract int getRefreshHeight();
}
