/*
 * Abstract lazy fragment base that also implements ScrollableViewProvider; it adds no members, so
 * concrete subclasses implement that interface themselves.
 */
package com.lannebex.xsgmain.base;

import com.dalvario.common.base.BasePresenter;
import com.lannebex.xsgmain.widget.scrollablelayoutlib.ScrollableViewHelper.ScrollableViewProvider;

public abstract class HeaderViewPagerFragment<P extends BasePresenter> extends XsgBaseLazyFragment<P>
        implements ScrollableViewProvider {
}
