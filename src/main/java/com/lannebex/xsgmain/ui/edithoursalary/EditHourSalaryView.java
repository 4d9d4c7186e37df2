/*
 * Callbacks for the edit-hour-salary logic: delete and update results, the product-name check with
 * its name, and showing delete.
 */
package com.lannebex.xsgmain.ui.edithoursalary;

import com.dalvario.common.base.ToastView;

public interface EditHourSalaryView extends ToastView {
    void deleteSucess(boolean success);

    void isExistProduct(boolean exist, String name);

    void showDelete();

    void updateSucess(boolean success);
}
