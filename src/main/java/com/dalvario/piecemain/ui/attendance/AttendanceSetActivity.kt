package com.dalvario.piecemain.ui.attendance

import android.view.View
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.track.Tracking
import com.lannebex.xsgmain.widget.AttendCycleDialog
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.util.KeyValueStore
import com.dalvario.lib_sensors.EventTracker
import kotlinx.android.synthetic.main.xsg_attendance_set_layout.*

class AttendanceSetActivity : XsgBaseActivity<AttendanceSetPresenter>(), NoDoubleClickGuard.OnNoDoubleClickListener, AttendanceView {

    // Selected cycle start day as a numeric string, such as "01"; it indexes labels after
    // subtracting one, so "01" maps to element 0.
    var startStr: String = ""


    override fun createBiz(): AttendanceSetPresenter {
        return AttendanceSetPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.xsg_attendance_set_layout
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun initWidget() {
        attendanceToolbar.setTitleText("考勤周期")
        // Save stays disabled until the user picks a cycle in the dialog, so opening and leaving
        // the screen never writes to the database.
        tvSave.isEnabled = false
    }

    override fun onNoDoubleClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.rlSelectAttandance -> {
                AttendCycleDialog(context, startStr)
                        .setCycleListener(object : AttendCycleDialog.OnCycleSelectListener {
                            override fun onCycleSelected(start: String) {
                                startStr = start
                                // start.toInt() - 1 turns a one-based day into a list index: "15"
                                // shows labels[14]. A value that is not a number, or that is
                                // out of range, throws here.
                                tvAttendanceCycle.text = Tracking.SalaryDays.HOLDER.labels[start.toInt() - 1]
                                tvSave.isEnabled = true
                            }
                        })
                        .setBottomStyle()
                        .show()
            }
            R.id.tvSave -> {
                EventTracker.trackClick(TrackEvents.HOLDER.attendancePeriodConfirm)
                // Saves whatever startStr holds now, which is either the loaded value or the last
                // dialog pick.
                biz.saveAttendanceCycle(startStr)
            }
        }
    }

    override fun initEvent() {
        // Both views share one guard so rapid repeated taps are ignored
        val listener = NoDoubleClickGuard(this)
        rlSelectAttandance.setOnClickListener(listener)
        tvSave.setOnClickListener(listener)
        // Loading begins only after the listeners are attached; the result arrives later through
        // setAttendanceCycle.
        biz.loadAttendanceCycle()
    }

    override fun setAttendanceCycle(attendanceCycle: String) {
        this.startStr = attendanceCycle
        // Same one-based-to-index mapping as the dialog callback, so this expects the stored value
        // to be a day number within the labels range.
        tvAttendanceCycle.text = Tracking.SalaryDays.HOLDER.labels[attendanceCycle.toInt() - 1]
    }

    override fun finishAct() {
        // Once a cycle is saved, the first-time flag is cleared, so the settings list stops
        // showing "未设置" for the default "01".
        if (KeyValueStore.getInstance().getBoolean("is_first_set_attendancecycle", true)) {
            KeyValueStore.getInstance().putBoolean("is_first_set_attendancecycle", false)
        }
        finish()
    }

    override fun initStatusBar() {
        setStatusBarColor()
    }
}
