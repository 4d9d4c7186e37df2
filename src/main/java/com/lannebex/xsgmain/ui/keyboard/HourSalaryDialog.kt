/*
 * Dialog that lists hourly wages to choose from, marks the name passed in as selected, and reports
 * the choice through HourSalarySelectListener. initEvent wires the adapter, the buttons and the
 * row taps, then starts a background load whose onSuccess refills hourSalaries in place. The
 * adapter shares that list, so the position of a tapped row indexes the right entry.
 * setSelectListener returns the dialog for chaining; without a listener, a tap only closes the
 * dialog. The add button opens the add screen through the host activity and then closes the
 * dialog.
 */
package com.lannebex.xsgmain.ui.keyboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseDialog
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity
import com.lannebex.xsgmain.ui.keyboard.select.HourSalaryAdapter
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.common.util.StringUtil
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.xsgdb.bean.HourSalary
import com.dalvario.xsgdb.service.AttendanceDataManager
import kotlinx.android.synthetic.main.select_hoursalry_dialog_layout.*
import org.json.JSONObject

class HourSalaryDialog(context: Context, private val selectHourName:String,private val activity:Activity) : XsgBaseDialog<Any>(context),
        NoDoubleClickGuard.OnNoDoubleClickListener {

    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvCancle -> {
                EventTracker.trackClick(TrackEvents.HOLDER.getRecordHourCancel())
                dismiss()
            }
            R.id.tvAdd->{
                EventTracker.trackClick(TrackEvents.HOLDER.getRecordSelectAdd())
                val mBundle = Bundle()
                mBundle.putInt("IS_FROM_TYPE", 4)
                val mIntent = Intent(context, ProductAddActivity::class.java)
                mIntent.putExtras(mBundle)
                // The add screen is started from the passed activity rather than the dialog's
                // context, so request code 210 is answered in that activity's onActivityResult
                // even after this dialog is dismissed.
                activity.startActivityForResult(mIntent, 210)
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.select_hoursalry_dialog_layout

    override fun initWidget() {
    }

    var adapter: HourSalaryAdapter? = null
    var listener: HourSalarySelectListener? = null
    var hourSalaries: MutableList<HourSalary> = mutableListOf()

    fun setSelectListener(selectListener: HourSalarySelectListener): HourSalaryDialog {
        this.listener = selectListener
        return this
    }

    override fun initEvent() {
        adapter = HourSalaryAdapter(hourSalaries)
        // A blank name leaves the adapter's selectedName at its default value.
        if (!StringUtil.isBlank(selectHourName)){
            adapter?.selectedName = selectHourName
        }
        lvHourSalary.adapter = adapter
        val clickGuard = NoDoubleClickGuard(this)
        tvCancle.setOnClickListener(clickGuard)
        tvAdd.setOnClickListener(clickGuard)
        lvHourSalary.setOnItemClickListener { _, _, position,_ ->
            listener?.onHourSalarySelected(hourSalaries[position])
            reportHourSalaryCount()
            dismiss()
        }
        loadHourSalaries()
    }

    /**
     * Reports how many wages were listed when the choice was made; any exception from building or
     * sending the event is only printed, so tracking cannot block the selection.
     */
    private fun reportHourSalaryCount() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("hoursalary_count", hourSalaries.size)
            EventTracker.trackEvent("", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadHourSalaries() {
        RxScheduler.execute(object : RxTask<String?,List<HourSalary>?>(null){
            override fun doInBackground(s: String?): List<HourSalary> {
                return queryHourSalaries(s)
            }

            override fun onSuccess(t: List<HourSalary>?) {
                handleResult(t)
            }

            private fun handleResult(salaries: List<HourSalary>?) {
                // Refilling in place keeps the adapter's reference valid; a null result leaves the
                // list empty.
                hourSalaries.clear()
                hourSalaries.addAll(salaries ?: ArrayList())
                adapter?.notifyDataSetChanged()
            }

            private fun queryHourSalaries(s: String?): List<HourSalary> =
                    AttendanceDataManager.getInstance().getHourSalaries()
        })
    }

    interface HourSalarySelectListener {
        fun onHourSalarySelected(hourSalary: HourSalary)
    }


}
