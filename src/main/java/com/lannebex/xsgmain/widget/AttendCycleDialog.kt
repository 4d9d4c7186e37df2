/*
 * Wheel picker for a cycle value. initEvent fills the wheel with Tracking.SalaryDays.HOLDER.labels
 * and preselects a row from startValue. A confirmed tap hands the chosen row back to the listener
 * set through setCycleListener. Both buttons share one NoDoubleClickGuard, and cancel dismisses
 * without calling the listener.
 */
package com.lannebex.xsgmain.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseDialog
import com.lannebex.xsgmain.track.Tracking
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.common.util.StringUtil
import com.dalvario.common.widget.WheelView

class AttendCycleDialog(context: Context, private val startValue: String) : XsgBaseDialog<Any>(context), NoDoubleClickGuard.OnNoDoubleClickListener {


    /**
     * Optional; when null, confirm only dismisses the dialog.
     */
    private var listener: OnCycleSelectListener? = null
    /**
     * Stays at 0, the first row, when startValue is blank or not numeric.
     */
    private var defaultPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.xsg_attend_set_dialog_layout

    }

    interface OnCycleSelectListener {
        fun onCycleSelected(cycle: String)
    }


    override fun initWidget() {


    }

    override fun initEvent() {
        val guard = NoDoubleClickGuard(this)
        findViewById<TextView>(R.id.tvCancle).setOnClickListener(guard)
        findViewById<TextView>(R.id.tvConfim).setOnClickListener(guard)
        findViewById<WheelView>(R.id.wheelAttendcycle).data = Tracking.SalaryDays.HOLDER.labels
        // cycle values start at 1, wheel positions at 0
        if (!StringUtil.isBlank(startValue) && NumberFormatUtil.isNumeric(startValue)) {
            // For example, "5" gives row 4, while "0" gives -1, which is raised to 0 below.
            defaultPosition = Integer.parseInt(startValue) - 1
            if (defaultPosition < 0) {
                defaultPosition = 0
            }
        }
        findViewById<WheelView>(R.id.wheelAttendcycle).setDefault(defaultPosition)


    }

    /**
     * Returns the dialog for chaining; the listener is read only at confirm time, so it can be set
     * any time before that tap.
     */
    fun setCycleListener(onClickListener: OnCycleSelectListener): AttendCycleDialog {
        this.listener = onClickListener
        return this
    }

    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {

            R.id.tvCancle -> dismiss()
            R.id.tvConfim -> {
                // With no listener set, the selection is dropped and the dialog just closes.
                listener?.let {
                    val wheelView = findViewById<WheelView>(R.id.wheelAttendcycle)
                    // Converts the 0-based wheel index back to a cycle value, e.g. row 4 gives 5,
                    // formatted through StringUtil.padTwoDigits.
                    it.onCycleSelected(StringUtil.padTwoDigits(wheelView.selected + 1))
                }
                dismiss()
            }

        }


    }
}
