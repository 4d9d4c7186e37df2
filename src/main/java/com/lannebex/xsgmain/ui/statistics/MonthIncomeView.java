package com.lannebex.xsgmain.ui.statistics;

import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.AttendanceDeduction;
import com.dalvario.xsgdb.bean.IncomeBean;
import com.dalvario.xsgdb.bean.Shift;

import java.util.List;

/**
 * Results of the income page's loads, in the order the page chains them: whether the month has
 * deductions yet, then either the stored deductions or the deduction kinds and the deductions
 * made from them, then the income per wage.
 */
public interface MonthIncomeView extends ToastView {
    void showAttendanceFlag(boolean hasDeductions);

    void showIncomes(List<IncomeBean> incomes);

    void showShifts(List<Shift> shifts);

    void showAttendanceDeductions(List<AttendanceDeduction> deductions);

    void showAttendanceDeductionList(List<AttendanceDeduction> deductions);
}
