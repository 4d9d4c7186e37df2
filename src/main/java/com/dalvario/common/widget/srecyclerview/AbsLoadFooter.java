/*
 * Base for a list's load-more footer: a centred LinearLayout that starts hidden and leaves its
 * visible states to subclasses. setupLayout must run before show or hide, because the subclass
 * adds its children in inflateView. show makes the footer visible and asks for the loading state.
 * hide makes it GONE and clears all states. These three methods are package-private finals, so
 * only code in this package drives them.
 */
package com.dalvario.common.widget.srecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public abstract class AbsLoadFooter extends LinearLayout {

    public AbsLoadFooter(Context context) {
        super(context);
    }

    public AbsLoadFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLoadFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    


    final void setupLayout() {
        setVisibility(GONE);
        // LinearLayout.LayoutParams: full width, and only as tall as the content.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        inflateView();
    }

    final void show(){
        setVisibility(VISIBLE);
        showLoadingState();

    }
    final void hide(){
        setVisibility(GONE);
        hideAllState();
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onPrepare(){};
    public void onFinish(){};

    //加载视图文件，addView到此Footer
    public abstract void inflateView();
    //显示加载中Loading状态
    public abstract void showLoadingState();
    //隐藏所有的Footer状态
    public abstract void hideAllState();
    //显示没有更多数据的状态
    public abstract void showNoMoreState();
}
