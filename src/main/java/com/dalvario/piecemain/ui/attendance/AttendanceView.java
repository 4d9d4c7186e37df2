/*
 * View contract for the attendance screen: shows the attendance-cycle text and closes the screen.
 */
package com.dalvario.piecemain.ui.attendance;

import com.dalvario.common.base.ToastView;

public interface AttendanceView extends ToastView{
    void setAttendanceCycle(String attendanceCycle);

    void finishAct();
    
}
