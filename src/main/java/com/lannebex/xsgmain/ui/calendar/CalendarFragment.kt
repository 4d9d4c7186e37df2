/*
 * Shows one attendance cycle as a month calendar with a record per day. initEvent reads the
 * position argument and asks the presenter to load the cycle in the background.
 * showAttendanceCycle then builds a JjbCalendar inside llBg, bounds it by the cycle's dates and
 * fills it with records. Tapping a date opens HourSelectActivity for a result, and a return with
 * result code 210 reloads the records into the same calendar. The cycle and calendar fields carry
 * state from showAttendanceCycle to onActivityResult.
 */
package com.lannebex.xsgmain.ui.calendar

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.ui.keyboard.HourSelectActivity
import com.lannebex.xsgmain.widget.JjbCalendar
import com.dalvario.common.base.BasePresenter
import com.dalvario.common.util.DateUtil
import com.dalvario.common.util.ToastHelper
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.lannebex.xsgmain.base.XsgBaseLazyFragment
import java.util.Calendar

class CalendarFragment : XsgBaseLazyFragment<CalendarPresenter>(), CycleCalendarView {

    private var position = 0
    private var cycle: AttendanceCycle? = null
    private var calendar: JjbCalendar? = null

    override fun createBiz(): CalendarPresenter? {
        return createPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.xsg_calendar_layout
    }

    fun createPresenter(): CalendarPresenter {
        return CalendarPresenter(this)
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun initWidget(view: View) {}

    override fun initEvent() {
        // Missing arguments and a missing key both give 0, which is also the type the presenter
        // queries when its input is null.
        position = if (arguments != null) arguments!!.getInt("position", 0) else 0
        biz.loadCycle(position)
    }

    override fun showAttendanceCycle(cycle: AttendanceCycle?) {
        this.cycle = cycle
        if (this.cycle != null) {
            // 日历
            val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A null cycle skips all of this, so no calendar is built; each non-null cycle appends
            // another calendar to llBg, and the fragment's view must already exist at this point.
            calendar = JjbCalendar(context)
            calendar!!.layoutParams = lp
            (view!!.findViewById<View>(R.id.llBg) as LinearLayout).addView(calendar)
            calendar!!.setCalendar(Calendar.getInstance())
            calendar!!.setWeekFirst(0)
            calendar!!.setRange(
                    if (this.cycle == null) null else this.cycle!!.startDate,
                    if (this.cycle == null) null else this.cycle!!.endDate, 1)
            var startDate = if (this.cycle == null) null else this.cycle!!.startDate
            var endDate = if (this.cycle == null) null else this.cycle!!.endDate
            // Missing cycle bounds fall back to DateUtil.today() so the record query always gets
            // two non-null strings.
            if (startDate == null) {
                startDate = DateUtil.today()
            }
            if (endDate == null) {
                endDate = DateUtil.today()
            }
            // Runs on the calling thread; the map is keyed by day of month, so the calendar gets
            // one record per day number.
            val datas = biz.loadAttendanceDetails(startDate, endDate)
            calendar!!.setData(datas)

            calendar!!.setDateClick(object : JjbCalendar.OnDateClickListener {
                override fun onDateSelected(pDate: String) {
                    ToastHelper.showToast(pDate)
                    val intent: Intent = Intent()
                    intent.setClass(context, HourSelectActivity::class.java)
                    intent.putExtra("date", pDate)
                    // 210 is the request code here; the tapped date travels as the date extra.
                    startActivityForResult(intent, 210)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 210 reloads. If no cycle was shown yet, the dates fall back to
        // today and calendar is still null, so setData is not called.
        if (resultCode == 210) {
            var startDate = if (cycle == null) null else cycle!!.startDate
            var endDate = if (cycle == null) null else cycle!!.endDate
            if (startDate == null) {
                startDate = DateUtil.today()
            }
            if (endDate == null) {
                endDate = DateUtil.today()
            }
            val datas = biz.loadAttendanceDetails(startDate, endDate)
            calendar?.setData(datas)
        }
    }

    companion object
}
