/*
 * Saves an edited deduction as an RxTask: doInBackground passes it to replaceAttendanceDeduction,
 * and onSuccess forwards the Boolean to OtherKouKuanView.setKouKuan.
 */
package com.lannebex.xsgmain.ui.koukuan

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.AttendanceDeduction
import com.dalvario.xsgdb.service.AttendanceDataManager

class OtherKouKuanPresenter(view: OtherKouKuanView) : XsgBasePresenter<OtherKouKuanView>(view) {
    fun saveDeduction(deduction: AttendanceDeduction) {
        RxScheduler.execute(object : RxTask<AttendanceDeduction, Boolean>(deduction) {
            override fun doInBackground(item: AttendanceDeduction?): Boolean {
                // Replace rather than GeShuiPresenter's update; the returned flag picks the
                // success or failure toast before the activity closes.
                return AttendanceDataManager.getInstance().replaceAttendanceDeduction(item)
            }

            override fun onSuccess(result: Boolean?) {
                view.setKouKuan(result!!)
            }

        })
    }
}
