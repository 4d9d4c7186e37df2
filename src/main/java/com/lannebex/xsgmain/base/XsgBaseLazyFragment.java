package com.lannebex.xsgmain.base;

import com.dalvario.common.base.BaseLazyFragment;
import com.dalvario.common.base.BasePresenter;

/**
 * The app's fragment base: the common lazy fragment base with EventBus on and empty lazy hooks by
 * default, so a screen overrides only what it uses.
 */
public abstract class XsgBaseLazyFragment<P extends BasePresenter> extends BaseLazyFragment<P> {

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initLazyData() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void loadLazyData() {
    }

}
