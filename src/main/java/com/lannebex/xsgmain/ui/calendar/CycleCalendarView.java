/*
 * Callback for a screen that shows an AttendanceCycle, plus the toasts from ToastView.
 */
package com.lannebex.xsgmain.ui.calendar;

import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.AttendanceCycle;

public interface CycleCalendarView extends ToastView {

    void showAttendanceCycle(AttendanceCycle attendanceCycle);
}
