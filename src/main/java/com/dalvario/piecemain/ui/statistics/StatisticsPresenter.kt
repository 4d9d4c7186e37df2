/*
 * Presenter of the statistics page. It loads an attendance cycle off the main thread and hands it
 * to the view, and turns a cycle into the range text the view's summary shows.
 */
package com.dalvario.piecemain.ui.statistics

import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.dalvario.xsgdb.service.AttendanceDataManager
import com.lannebex.xsgmain.base.XsgBasePresenter

/**
 * 统计页的考勤周期：按相对当前周期的偏移（-1 上一周期，+1 下一周期）读取周期，并给出周期范围文字
 */
class StatisticsPresenter(view: StatisticsView) : XsgBasePresenter<StatisticsView>(view) {

    fun loadCycle(offset: Int) {
        RxScheduler.execute(object : RxTask<Int, AttendanceCycle>(offset) {
            override fun doInBackground(params: Int?): AttendanceCycle {
                // The offset counts from the current cycle; a null parameter falls back to offset
                // 0.
                return AttendanceDataManager.getInstance().loadCycle(params ?: 0)
            }

            override fun onSuccess(result: AttendanceCycle) {
                view.showAttendanceCycle(result)
            }
        })
    }

    /**
     * "2024-05-05" to "2024-06-04" reads "2024.05.05-2024.06.04"; no cycle gives ""
     */
    fun updateCycle(cycle: AttendanceCycle?) {
        // Only the dashes are changed; the order and fields of the dates stay as stored.
        val text = if (cycle == null) "" else
            "${cycle.startDate?.replace('-', '.')}-${cycle.endDate?.replace('-', '.')}"
        view.showSummary(text)
    }
}
