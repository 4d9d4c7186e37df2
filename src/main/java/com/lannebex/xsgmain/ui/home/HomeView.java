package com.lannebex.xsgmain.ui.home;

import com.haibin.calendarview.Calendar;
import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.AttendanceCycle;

import java.util.HashMap;

/**
 * View contract for the home page: month salary or no-wage icon, attendance cycle display and calendar day
 * marks.
 */
public interface HomeView extends ToastView {
    void showMonthSalary();

    void showNoHourSalary();

    void showCycle(AttendanceCycle attendanceCycle);

    void updateCycle(AttendanceCycle attendanceCycle);

    void showCycleRange(String titleRange, String range);

    void showMonthTotals(String totalHours, String totalSalary);

    /**
     * The map is keyed by String, with one Calendar mark per entry.
     */
    void showCalendarMarks(HashMap<String, Calendar> mapWorkDays);
}
