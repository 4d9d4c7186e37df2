package com.lannebex.xsgmain.ui.koukuan;

import com.dalvario.common.base.ToastView;

/**
 * Told whether the month's tax deduction was saved.
 */
public interface GeShuiView extends ToastView {
    void setGeShui(boolean success);
}
