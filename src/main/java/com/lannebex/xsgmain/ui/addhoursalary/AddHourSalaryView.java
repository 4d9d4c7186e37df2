package com.lannebex.xsgmain.ui.addhoursalary;

import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.HourSalary;

/**
 * Callbacks from the add-hour-salary logic; the checked name goes with the existence check result.
 */
public interface AddHourSalaryView extends ToastView {
    void hasProduct(boolean hasProduct);

    void isExistProduct(boolean exist, String name);

    void updateSucess(boolean success, HourSalary hourSalary);
}
