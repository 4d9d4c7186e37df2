/*
 * View contract that receives the list of hourly wage entries to show, plus toasts.
 */
package com.lannebex.xsgmain.ui.hoursalary;

import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.HourSalary;

import java.util.List;

public interface HourSalaryView extends ToastView {
    void setProductList(List<? extends HourSalary> productList);
}
