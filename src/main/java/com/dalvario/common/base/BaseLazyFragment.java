package com.dalvario.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * @ClassName: BaseLazyFragment
 * @Description: 基于ViewPager的Fragment如何实现懒加载
 */
public abstract class BaseLazyFragment<P extends BasePresenter> extends BaseFragment<P> {
    /**
     * Guards loadLazyData so it runs at most once per instance.
     */
    private boolean isFirstLoad = true; // 第一次加载
    private boolean activityCreated;
    protected boolean fragmentVisible;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        // initLazyData runs once the activity is created, whether or not the fragment is visible.
        initLazyData();
        dispatchLazyLoad();
    }

    /**
     * 数据初始化，在onActivityCreated时调用。
     */
    protected abstract void initLazyData();

    /**
     * false: loadLazyData runs as soon as the activity is created, visible or not.
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            fragmentVisible = true;
            dispatchLazyLoad();
        } else {
            fragmentVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the visible path on resume so a fragment already visible when first shown still
        // loads.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    protected void dispatchLazyLoad() {
        // All three conditions are needed: the activity is ready, the page is visible (or lazy
        // loading is off), and nothing has loaded yet.
        if (activityCreated && (fragmentVisible || !isLazyLoadEnabled()) && isFirstLoad) {
            loadLazyData();
            isFirstLoad = false;
        }
    }

    /**
     * 不可见
     */
    protected abstract void onInvisible();

    /**
     * @description 在这里实现懒加载时的具体处理逻辑。
     * 获取数据
     */
    protected abstract void loadLazyData();
}
