/*
 * View contract for the statistics screen, showing an attendance cycle and a summary string.
 */
package com.dalvario.piecemain.ui.statistics;

import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.AttendanceCycle;

public interface StatisticsView extends ToastView {
    void showAttendanceCycle(AttendanceCycle attendanceCycle);

    void showSummary(String summary);
}
