package com.lannebex.xsgmain.ui.koukuan;

import com.dalvario.common.base.ToastView;

/**
 * Told whether the deduction's amount was saved.
 */
public interface OtherKouKuanView extends ToastView {
    void setKouKuan(boolean success);
}
