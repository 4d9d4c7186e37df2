/*
 * Shows one day's record in a bottom dialog and, on confirm, hands that day's date to the
 * listener. The date string is shown at once. initEvent then starts a background load of the
 * record through RxScheduler, and the detail text is filled in only when the load reports back in
 * onSuccess. Cancel closes; confirm calls the listener, if set, with the same date the dialog was
 * built with, then closes.
 */
package com.lannebex.xsgmain.ui.keyboard

import android.content.Context
import android.view.View
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseDialog
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.common.util.StringUtil
import com.dalvario.xsgdb.bean.AttendanceRecord
import com.dalvario.xsgdb.service.AttendanceDataManager
import kotlinx.android.synthetic.main.xsg_scheme_dialog.*

/**
 * Bottom dialog for a day that already has marks: shows the day's record (shift, hours, remark) and
 * passes the date on to editing when confirmed.
 */
class SchemeDialog(context: Context, val date: String) : XsgBaseDialog<Any>(context),
        NoDoubleClickGuard.OnNoDoubleClickListener {
    var listener: OnSchemeSelectListener? = null

    fun setOnSchemeSelectListener(selectListener: OnSchemeSelectListener): SchemeDialog {
        this.listener = selectListener
        return this
    }

    override fun getLayoutId(): Int = R.layout.xsg_scheme_dialog

    override fun initWidget() {
        setBottomStyle()
        tvSchemeDate.text = date
    }

    override fun initEvent() {
        val guard = NoDoubleClickGuard(this)
        tvCancle.setOnClickListener(guard)
        tvConfirm.setOnClickListener(guard)
        // The date is the task's input and arrives in doInBackground as d. Until onSuccess runs,
        // the detail text stays empty.
        RxScheduler.execute(object : RxTask<String, AttendanceRecord>(date) {
            override fun doInBackground(d: String?): AttendanceRecord {
                return AttendanceDataManager.getInstance().loadDetailByDate(d)
            }

            override fun onSuccess(record: AttendanceRecord?) {
                val lines = ArrayList<String>()
                // A line is added only when its field holds something: a type above zero for the
                // shift, a positive hours value, a non-blank remark. A null record, or one with
                // none of these, leaves the detail empty. Lines that are present are joined with
                // newlines.
                if (record != null && record.type > 0) lines.add("班次：" + record.name)
                // The stored hours value is divided by 60.0 before it is shown with the hours
                // unit, so 90 becomes 1.5 before formatting.
                if (record != null && record.hours > 0) lines.add("工时：" + NumberFormatUtil.formatNumber(record.hours / 60.0) + "小时")
                if (record != null && !StringUtil.isBlank(record.remark)) lines.add("备注：" + record.remark)
                tvSchemeDetail.text = lines.joinToString("\n")
            }
        })
    }

    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvCancle -> dismiss()
            R.id.tvConfirm -> {
                listener?.onSchemeSelect(date)
                dismiss()
            }
        }
    }

    interface OnSchemeSelectListener {
        fun onSchemeSelect(s: String)
    }
}
