/*
 * Lets the hour-entry logic push the computed pay and grid refreshes to the screen.
 */
package com.lannebex.xsgmain.ui.keyboard;

import com.dalvario.common.base.ToastView;

public interface WorkHourView extends ToastView {
    void showSalary(double money);

    void notifyDataChange();
}
