/*
 * Presenter for the home screen that reads attendance data through AttendanceDataManager on
 * RxScheduler background tasks and hands the results to HomeView. loadAttendance is the entry
 * point: once the cycle loads, it shows the cycle and its date range and optionally pushes it
 * through updateCycle. It then starts loadSchemes and loadCycleDays, each a separate task that
 * reports to the view on its own. The schemes map is shared state: loadSchemes refills it for the
 * whole cycle, loadDaySchemes replaces one day's entry, and both pass the whole map to
 * showCalendarMarks. checkDataExists runs independently and chooses between two salary views.
 */
package com.lannebex.xsgmain.ui.home

import android.graphics.Color
import com.haibin.calendarview.Calendar
import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.common.util.DateUtil
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.common.util.StringUtil
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.dalvario.xsgdb.bean.AttendanceRecord
import com.dalvario.xsgdb.service.AttendanceDataManager

class HomeBiz(view: HomeView) : XsgBasePresenter<HomeView>(view) {
    /**
     * Calendar marks keyed by Calendar.toString(), one entry per day, shared by loadSchemes and
     * loadDaySchemes for the life of the presenter.
     */
    val schemes: HashMap<String, Calendar> = HashMap()

    /**
     * 加载工作周期
     */
    fun loadAttendance(cycleId: Int, refreshCycle: Boolean) {
        RxScheduler.execute(object : RxTask<Int, AttendanceCycle>(cycleId) {
            override fun doInBackground(cycleId: Int?): AttendanceCycle {
                // A null cycle id is loaded as id 0.
                return AttendanceDataManager.getInstance().loadCycle(cycleId ?: 0)
            }

            override fun onSuccess(cycle: AttendanceCycle?) {
                view.showCycle(cycle)
                showCycleRange(cycle)
                if (refreshCycle) {
                    view.updateCycle(cycle)
                }
                // Both follow-up loads get the cycle that was just loaded, so they query the same
                // start and end dates that were shown.
                loadSchemes(cycle)
                loadCycleDays(cycle)
            }

        })
    }

    fun showCycleRange(cycle: AttendanceCycle?) {
        val startDate = cycle?.startDate
        val endDate = cycle?.endDate
        // Dates are expected as three dash-separated parts with the year first; fewer parts would
        // fail at get(1) or get(2).
        val startSplit = startDate?.split("-")
        val endSplit = endDate?.split("-")
        // The range keeps only month and day: start parts [Y, M1, D1] and end parts [Y, M2, D2]
        // give M1.D1-M2.D2.
        val range = "${startSplit?.get(1)}.${startSplit?.get(2)}-${endSplit?.get(1)}.${endSplit?.get(2)}"
        var titleRange: String? = range
        // If either year part fails StringUtil.equalsNonEmpty against DateUtil.currentYear(), the
        // title adds the years as Y.M1.D1-Y.M2.D2, while the second argument stays the short
        // range.
        if (!StringUtil.equalsNonEmpty(startSplit?.get(0), DateUtil.currentYear()) || !StringUtil.equalsNonEmpty(endSplit?.get(0), DateUtil.currentYear())) {
            titleRange = "${startSplit?.get(0)}.${startSplit?.get(1)}.${startSplit?.get(2)}-${endSplit?.get(0)}.${endSplit?.get(1)}.${endSplit?.get(2)}"
        }
        view.showCycleRange(titleRange, range)
    }

    fun checkDataExists() {
        // The input 0 is not used; the task only asks whether hour-salary data exists.
        RxScheduler.execute(object : RxTask<Int, Boolean>(0) {
            override fun doInBackground(t: Int?): Boolean? {
                return AttendanceDataManager.getInstance().hasHourSalary()
            }

            override fun onSuccess(result: Boolean?) {
                // A null result is treated as true, so the month salary is shown when the query
                // gives nothing.
                if (result ?: true) {
                    view.showMonthSalary()
                } else {
                    view.showNoHourSalary()
                }
            }
        })
    }

    /**
     * 加载考勤标记
     */
    fun loadSchemes(cycle: AttendanceCycle?) {
        RxScheduler.execute(object : RxTask<AttendanceCycle, List<AttendanceRecord>>(cycle) {
            override fun doInBackground(cycle: AttendanceCycle?): List<AttendanceRecord> {
                return AttendanceDataManager.getInstance().getDetailsBetween(cycle?.startDate, cycle?.endDate)
            }

            override fun onSuccess(details: List<AttendanceRecord>?) {
                // The shared schemes map is refilled from this cycle's records, so a deleted or
                // reset day loses its old mark.
                details?.let {
                    // Clearing happens only when a list arrives; a null result keeps the old marks
                    // and skips showCalendarMarks.
                    schemes.clear()
                    for (e in details) {
                        val calendar = Calendar()
                        calendar.year = DateUtil.yearOf(e.date).toInt()
                        calendar.month = DateUtil.monthOf(e.date).toInt()
                        calendar.day = DateUtil.dayOf(e.date).toInt()
                        if (!StringUtil.isBlank(e.remark)) {
                            // Type 1 marks a day that has a non-blank remark and carries no text.
                            val scheme = Calendar.Scheme()
                            scheme.type = 1
                            scheme.scheme = ""
                            calendar.addScheme(scheme)
                        }
                        // Type 2 shows the first character of e.name, so a record with a positive
                        // type needs a non-empty name. Types 1 to 4 each get their own color, and
                        // any other positive type is added with no color set here.
                        if (e.type > 0) {
                            val scheme = Calendar.Scheme()
                            scheme.type = 2
                            scheme.scheme = e.name.substring(0, 1)
                            when (e.type) {
                                1 -> {
                                    scheme.shcemeColor = Color.parseColor("#7bcbff")
                                }
                                2 -> {
                                    scheme.shcemeColor = Color.parseColor("#ff3960")
                                }
                                3 -> {
                                    scheme.shcemeColor = Color.parseColor("#ffd943")
                                }
                                4 -> {
                                    scheme.shcemeColor = Color.parseColor("#cfabff")
                                }
                            }
                            calendar.addScheme(scheme)
                        }
                        if (e.hours > 0) {
                            val scheme = Calendar.Scheme()
                            scheme.type = 3
                            // e.hours is divided by 60 before formatting to one decimal, so 90
                            // becomes 1.5 before formatNumber runs.
                            scheme.scheme = NumberFormatUtil.formatNumber(NumberFormatUtil.formatOneDecimal(e.hours / 60.0).toDouble()).toString()
                            calendar.addScheme(scheme)
                        }
                        // Keying by the Calendar's string form gives one entry per day, which is
                        // what lets loadDaySchemes overwrite a single day.
                        schemes[calendar.toString()] = calendar
                    }
                    view.showCalendarMarks(schemes)
                }
            }

        })
    }

    fun loadDaySchemes(date: String?) {
        RxScheduler.execute(object : RxTask<String, AttendanceRecord>(date) {
            override fun doInBackground(t: String?): AttendanceRecord {
                // Reads the captured date rather than the task input t; both hold the value passed
                // to the constructor.
                return AttendanceDataManager.getInstance().loadDetailByDate(date)
            }

            override fun onSuccess(e: AttendanceRecord?) {
                // A null record changes nothing, so a day whose record is gone keeps its old mark
                // until loadSchemes refills the map.
                e?.let {
                    // Builds the same three mark types as loadSchemes; the two copies must match
                    // for a day to look the same after either load.
                    val calendar = Calendar()
                    calendar.year = DateUtil.yearOf(e.date).toInt()
                    calendar.month = DateUtil.monthOf(e.date).toInt()
                    calendar.day = DateUtil.dayOf(e.date).toInt()
                    if (!StringUtil.isBlank(e.remark)) {
                        val scheme = Calendar.Scheme()
                        scheme.type = 1
                        scheme.scheme = ""
                        calendar.addScheme(scheme)
                    }
                    if (e.type > 0) {
                        val scheme = Calendar.Scheme()
                        scheme.type = 2
                        scheme.scheme = e.name.substring(0, 1)
                        when (e.type) {
                            1 -> {
                                scheme.shcemeColor = Color.parseColor("#7bcbff")
                            }
                            2 -> {
                                scheme.shcemeColor = Color.parseColor("#ff3960")
                            }
                            3 -> {
                                scheme.shcemeColor = Color.parseColor("#ffd943")
                            }
                            4 -> {
                                scheme.shcemeColor = Color.parseColor("#cfabff")
                            }
                        }
                        calendar.addScheme(scheme)
                    }
                    if (e.hours > 0) {
                        val scheme = Calendar.Scheme()
                        scheme.type = 3
                        scheme.scheme = NumberFormatUtil.formatNumber(NumberFormatUtil.formatOneDecimal(e.hours / 60.0).toDouble()).toString()
                        calendar.addScheme(scheme)
                    }
                    // Replaces only this day's entry, even with a Calendar that holds no marks,
                    // and leaves the rest of the cycle's marks in place.
                    this@HomeBiz.schemes[calendar.toString()] = calendar
                    view.showCalendarMarks(this@HomeBiz.schemes)
                }
            }

        })
    }

    fun loadCycleDays(cycle: AttendanceCycle?) {
        RxScheduler.execute(object : RxTask<AttendanceCycle, List<String>>(cycle) {
            override fun doInBackground(cycle: AttendanceCycle?): List<String> {
                return AttendanceDataManager.getInstance().getTotalHourAndSalary(cycle?.startDate, cycle?.endDate)
            }

            override fun onSuccess(result: List<String>?) {
                // At least two values are needed; index 0 and index 1 are passed to
                // showMonthTotals in that order, and any shorter result is ignored.
                if (result != null && result.size > 1) {
                    view.showMonthTotals(result[0], result[1])
                }
            }

        })
    }
}
