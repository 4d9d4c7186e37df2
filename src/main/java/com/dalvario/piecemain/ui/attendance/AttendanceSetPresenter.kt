/*
 * Loads and saves the attendance cycle start day for an AttendanceView. Each store call is wrapped
 * in an RxTask and passed to RxScheduler, and the result comes back through the view callbacks
 * setAttendanceCycle and finishAct.
 */
package com.dalvario.piecemain.ui.attendance

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.common.util.StringUtil
import com.dalvario.xsgdb.service.AttendanceDataManager

class AttendanceSetPresenter : XsgBasePresenter<AttendanceView> {
    constructor(iAttendanceSetView: AttendanceView)
            : super(iAttendanceSetView)

    fun loadAttendanceCycle() {
        val observable = object : RxTask<String, String>(null) {
            // A null stored day falls back to "01", so the view always gets a day string it can
            // map onto a label.
            override fun onSuccess(s: String?) {//默认01号
                view.setAttendanceCycle(s?:"01")
            }

            override fun doInBackground(s: String?): String? {
                return AttendanceDataManager.getInstance().getCycleStartDay()
            }
        }
        RxScheduler.execute(observable)
    }

    //保存
    fun saveAttendanceCycle(start: String) {
        val observable = object : RxTask<String, String>(start) {
            override fun onSuccess(s: String?) {
                // A blank result from updateCycleStart leaves the screen open and unchanged. Only
                // a non-blank result updates the view and then closes it through finishAct.
                if (!StringUtil.isBlank(s)) {
                    view.setAttendanceCycle(s?:"01")
                    view.finishAct()
                }
            }

            override fun doInBackground(t: String?): String? {
                return AttendanceDataManager.getInstance().updateCycleStart(t)
            }
        }
        RxScheduler.execute(observable)
    }
}
