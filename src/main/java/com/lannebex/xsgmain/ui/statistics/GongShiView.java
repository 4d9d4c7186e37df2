package com.lannebex.xsgmain.ui.statistics;

import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.DeductionSummary;

import java.util.List;

/**
 * Receives the cycle's days (date, hours, pay), newest first.
 */
public interface GongShiView extends ToastView {
    void showGongShi(List<DeductionSummary> list);
}
