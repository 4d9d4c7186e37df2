/*
 * Loads the daily DeductionSummary list for one attendance cycle from AttendanceDataManager inside
 * an RxTask and passes it to GongShiView.showGongShi. The cycle may be null and is handed to the
 * task unchanged as its parameter.
 */
package com.lannebex.xsgmain.ui.statistics

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.dalvario.xsgdb.bean.DeductionSummary
import com.dalvario.xsgdb.service.AttendanceDataManager

/**
 * Description ：  工时详情列表的Presenter层
 */
class GongShiPresenter(view: GongShiView):XsgBasePresenter<GongShiView>(view) {
    /**
     * @param cycle 考勤周期
     */
    fun loadGongShi(cycle: AttendanceCycle?) {
        // The data-manager query runs in doInBackground, and only onSuccess touches the view. So
        // the view gets the list only once the query has returned.
        RxScheduler.execute(object : RxTask<AttendanceCycle?, List<DeductionSummary>>(cycle) {
            override fun doInBackground(params: AttendanceCycle?): List<DeductionSummary> {
                return AttendanceDataManager.getInstance().getDailySalaries(params)
            }

            override fun onSuccess(result: List<DeductionSummary>) {
                view.showGongShi(result)
            }
        })
    }
}
