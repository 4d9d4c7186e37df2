/*
 * Maps each vertical offset an AppBarLayout reports to one of three states: offset 0 is expanded,
 * an offset at least the total scroll range is collapsed, and anything between is intermediate.
 * The abstract onStateChanged fires only when the new state differs from currentState, the one
 * value kept between events. A run of offsets inside one band therefore gives a single callback.
 */
package com.lannebex.xsgmain.ui.home;

import android.support.design.widget.AppBarLayout;

import static com.lannebex.xsgmain.ui.home.State.COLLAPSED;
import static com.lannebex.xsgmain.ui.home.State.EXPANDED;
import static com.lannebex.xsgmain.ui.home.State.INTERMEDIATE;

/**
 * 监听 AppBarLayout 状态变化的监听器抽象类，该类提供了三种状态-展开，折叠和中间态
 * 各个状态的状态转移由 Android 事件自动触发
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as INTERMEDIATE, so a first offset inside the scroll range fires no callback, while a
     * first offset of 0 or of the full range does.
     */
    private State currentState = INTERMEDIATE;

    /**
     * 当界面状态改变时会调用此回调
     * 请在子类中实现该回调并处理相对应的业务与UI显示
     *
     * @param appBarLayout AppBarLayout
     * @param state        AppBarLayout当前的状态
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
        //AppBarLayout 完全展开
        if (verticalOffset == 0) {
            if (currentState != EXPANDED) {
                onStateChanged(appBarLayout, EXPANDED);
            }
            currentState = EXPANDED;
        }
        //AppBarLayout 完全折叠
        else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != COLLAPSED) {
                onStateChanged(appBarLayout, COLLAPSED);
            }
            currentState = COLLAPSED;
        }
        //AppBarLayout 中间态
        else {
            if (currentState != INTERMEDIATE) {
                onStateChanged(appBarLayout, INTERMEDIATE);
            }
            currentState = INTERMEDIATE;
        }
    }
}
