package com.lannebex.xsgmain.base;

import com.dalvario.common.base.BaseLazyFragment;
import com.dalvario.common.base.BasePresenter;

/**
 * Adds nothing to the common lazy fragment base; it is a package-local type to extend.
 */
public abstract class XsgBaseLazyFragment<P extends BasePresenter> extends BaseLazyFragment<P> {

}
