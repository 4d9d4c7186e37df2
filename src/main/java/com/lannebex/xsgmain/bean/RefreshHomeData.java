/*
 * Final holder for three values passed together: an int minute count, a boxed salary and an
 * AttendanceCycle.
 */
package com.lannebex.xsgmain.bean;

import com.dalvario.xsgdb.bean.AttendanceCycle;

public final class RefreshHomeData {
    private int monthMinute;
    /**
     * A boxed Double, so it stays null until set and getMonthSalary can return null; unboxing it
     * unchecked then throws NullPointerException.
     */
    private Double monthSalary;
    private AttendanceCycle attendanceCycle;

    public final AttendanceCycle getAttendanceCycle() {
        return this.attendanceCycle;
    }

    public final void setAttendanceCycle(AttendanceCycle attendanceCycle) {
        this.attendanceCycle = attendanceCycle;
    }

    public final int getMonthMinute() {
        return this.monthMinute;
    }

    public final void setMonthMinute(int monthMinute) {
        this.monthMinute = monthMinute;
    }

    public final Double getMonthSalary() {
        return this.monthSalary;
    }

    public final void setMonthSalary(Double monthSalary) {
        this.monthSalary = monthSalary;
    }
}
