/*
 * Runs the tax deduction save as an RxTask: doInBackground updates the record and onSuccess passes
 * the Boolean result to GeShuiView.setGeShui.
 */
package com.lannebex.xsgmain.ui.koukuan

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.AttendanceDeduction
import com.dalvario.xsgdb.service.AttendanceDataManager

class GeShuiPresenter(view: GeShuiView) : XsgBasePresenter<GeShuiView>(view) {
    /**
     * 更新考勤扣款
     */
    fun saveDeduction(deduction: AttendanceDeduction) {
        RxScheduler.execute(object : RxTask<AttendanceDeduction, Boolean>(deduction) {
            override fun doInBackground(item: AttendanceDeduction?): Boolean {
                // Uses update, whereas OtherKouKuanPresenter calls replace; the returned flag
                // decides which toast the activity shows before closing.
                return AttendanceDataManager.getInstance().updateAttendanceDeduction(item)
            }

            override fun onSuccess(result: Boolean?) {
                view.setGeShui(result!!)
            }

        })
    }
}
