/*
 * Loads an attendance cycle off the main thread and returns it to the view, and builds a
 * day-of-month map of attendance records synchronously.
 */
package com.lannebex.xsgmain.ui.calendar

import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.common.util.DateUtil
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.dalvario.xsgdb.bean.AttendanceRecord
import com.dalvario.xsgdb.service.AttendanceDataManager
import com.lannebex.xsgmain.base.XsgBasePresenter

class CalendarPresenter(iCalendarView: CycleCalendarView) : XsgBasePresenter<CycleCalendarView>(iCalendarView) {
    fun loadCycle(dateCycle: Int) {
        RxScheduler.execute(object : RxTask<Any?, Any>(dateCycle) {
            override fun onSuccess(`object`: Any) {
                // The cast assumes the background query returned an AttendanceCycle, which the
                // view receives as is.
                showCycle(`object` as AttendanceCycle)
            }

            override fun doInBackground(`object`: Any?): Any {
                // The task input is the int given to loadCycle; a null input queries type 0.
                return queryCycle(`object` as Int?)
            }

            /**
             * 在当前线程，返回结果
             */
            fun showCycle(cycle: AttendanceCycle) {
                this@CalendarPresenter.view.showAttendanceCycle(cycle)
            }

            /**
             * 子线程执行耗时操作，并返回结果给当前线程
             */
            fun queryCycle(type: Int?): AttendanceCycle {
                return AttendanceDataManager.getInstance().loadCycle(type ?: 0)
            }
        })
    }

    /**
     * 载入考勤数据
     */
    fun loadAttendanceDetails(startDate: String?, endDate: String?): HashMap<Int, AttendanceRecord?>? {
        val list = AttendanceDataManager.getInstance().getDetailsBetween(startDate, endDate)
        val hashMap = HashMap<Int, AttendanceRecord?>()
        for (i in list.indices) {
            // Only the day of month is kept, so a range spanning two months maps the 5th of each
            // month to key 5, and the later record in the list replaces the earlier one.
            val day: Int = DateUtil.dayOf(list[i].date).toInt()
            hashMap[day] = list[i]
        }
        return hashMap
    }
}
