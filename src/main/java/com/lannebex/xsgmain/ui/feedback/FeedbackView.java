package com.lannebex.xsgmain.ui.feedback;

import com.dalvario.common.base.ToastView;

/**
 * The feedback screen as its presenter drives it.
 */
public interface FeedbackView extends ToastView {
    /**
     * Closes the feedback screen after a successful submit.
     */
    void finishAct();
}
