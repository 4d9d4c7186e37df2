/*
 * Runs five separate queries for an attendance cycle, each wrapped in an RxTask and passed to
 * RxScheduler.execute: whether attendance deductions exist, the income rows, the shifts,
 * deductions generated from shifts, and the stored deductions. Each task calls one
 * AttendanceDataManager method in doInBackground and hands the result to a matching
 * MonthIncomeView callback in onSuccess. The presenter keeps no state between these calls.
 */
package com.lannebex.xsgmain.ui.statistics

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.dalvario.xsgdb.bean.AttendanceDeduction
import com.dalvario.xsgdb.bean.IncomeBean
import com.dalvario.xsgdb.bean.Shift
import com.dalvario.xsgdb.service.AttendanceDataManager

/**
 * Description ：  某月收入详情的Presenter层
 */
class MonthIncomePresenter(view: MonthIncomeView) : XsgBasePresenter<MonthIncomeView>(view) {
    /**
     * 查询数据库中当前周期的考勤打点标志
     */
    fun loadAttendanceFlag(cycle: AttendanceCycle?) {
        // The view gets only a Boolean from hasAttendanceDeduction, not the deductions themselves;
        // loadAttendanceDeductionList fetches those.
        RxScheduler.execute(object : RxTask<AttendanceCycle?, Boolean>(cycle) {
            override fun doInBackground(params: AttendanceCycle?): Boolean {
                return AttendanceDataManager.getInstance().hasAttendanceDeduction(params)
            }

            override fun onSuccess(result: Boolean) {
                view.showAttendanceFlag(result)
            }
        })
    }

    /**
     * 查询数据库中的所有收入情况
     */
    fun loadIncomes(cycle: AttendanceCycle?) {
        RxScheduler.execute(object : RxTask<AttendanceCycle?, List<IncomeBean>>(cycle) {
            override fun doInBackground(params: AttendanceCycle?): List<IncomeBean> {
                return AttendanceDataManager.getInstance().getIncomeBeans(params)
            }

            override fun onSuccess(result: List<IncomeBean>) {
                view.showIncomes(result)
            }
        })
    }

    /**
     * 查询班次信息
     * @param cycle 考勤周期
     */
    fun loadDeductions(cycle: AttendanceCycle?) {
        // Despite its name, this query returns a List<Shift> and passes it to showShifts. That is
        // the same type that loadAttendanceDeductions takes as input.
        RxScheduler.execute(object : RxTask<AttendanceCycle?, List<Shift>>(cycle) {
            override fun doInBackground(params: AttendanceCycle?): List<Shift> {
                return AttendanceDataManager.getInstance().getDeductions(params)
            }

            override fun onSuccess(result: List<Shift>) {
                view.showShifts(result)
            }
        })
    }

    /**
     * 根据班次列表加载考勤扣款信息
     * @param shifts 班次列表
     * @param cycle 考勤周期
     */
    fun loadAttendanceDeductions(shifts: List<Shift>?, cycle: AttendanceCycle?) {
        // The shifts travel as the task parameter, while cycle is captured from the enclosing
        // call, so both reach generateAttendanceDeductions in the same background step. Either one
        // may be null.
        RxScheduler.execute(object : RxTask<List<Shift>?, List<AttendanceDeduction>>(shifts) {
            override fun doInBackground(params: List<Shift>?): List<AttendanceDeduction> {
                return AttendanceDataManager.getInstance().generateAttendanceDeductions(params, cycle)
            }

            override fun onSuccess(result: List<AttendanceDeduction>) {
                view.showAttendanceDeductions(result)
            }
        })
    }


    /**
     * 加载考勤扣款列表
     */
    fun loadAttendanceDeductionList(cycle: AttendanceCycle?) {
        // Unlike loadAttendanceDeductions, this reads the deductions already stored for the cycle
        // through getAttendanceDeductions and reports them to showAttendanceDeductionList.
        RxScheduler.execute(object : RxTask<AttendanceCycle?, List<AttendanceDeduction>>(cycle) {
            override fun doInBackground(params: AttendanceCycle?): List<AttendanceDeduction> {
                return AttendanceDataManager.getInstance().getAttendanceDeductions(params)
            }

            override fun onSuccess(result: List<AttendanceDeduction>) {
                view.showAttendanceDeductionList(result)
            }
        })
    }
}
