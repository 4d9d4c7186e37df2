/*
 * Dialog that loads the shifts (Deduction records) from AttendanceDataManager in the background
 * and passes the tapped one to ShiftSelectListener before closing. The adapter is built over the
 * shifts list, and that list is refilled in place when the load finishes. Tapping the shift whose
 * type equals selectedShiftId first resets its type to 0 and its name, so the listener receives a
 * cleared shift. Any other tap passes the shift unchanged.
 */
package com.lannebex.xsgmain.ui.keyboard

import android.content.Context
import android.view.View
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseDialog
import com.lannebex.xsgmain.ui.keyboard.select.ShiftAdapter
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.Deduction
import com.dalvario.xsgdb.service.AttendanceDataManager
import kotlinx.android.synthetic.main.select_shift_dialog.*

class ShiftSelectDialog(context: Context,val selectedShiftId:Int) : XsgBaseDialog<Any>(context),
        NoDoubleClickGuard.OnNoDoubleClickListener {
    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvCancle -> dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.select_shift_dialog

    override fun initWidget() {
    }

    var shifts: MutableList<Deduction> = mutableListOf()
    var listener: ShiftSelectListener? = null

    fun setSelectListener(selectListener: ShiftSelectListener): ShiftSelectDialog {
        this.listener = selectListener
        return this
    }

    override fun initEvent() {
        tvCancle.setOnClickListener(NoDoubleClickGuard(this))

        val adapter = ShiftAdapter(shifts)
        lvShift.adapter = adapter
        adapter.selectedId = selectedShiftId
        lvShift.setOnItemClickListener { _, _, position, _ ->
            val shift = shifts[position]
            // For example, with selectedShiftId 3, tapping a shift of type 3 hands back type 0 and
            // an empty name. The object inside shifts is changed too, not a copy.
            if(shift.getType()==selectedShiftId){
                shift.setType(0)
                shift.setName("")
            }
            listener?.onShiftSelected(shift)
            dismiss()
        }

        RxScheduler.execute(object : RxTask<String?,List<Deduction>?>(null){
            override fun doInBackground(s: String?): List<Deduction> {
                return queryShifts(s)
            }

            override fun onSuccess(t: List<Deduction>?) {
                handleResult(t)
            }

            private fun handleResult(list: List<Deduction>?) {
                shifts.clear()
                // A null result leaves shifts empty, and the adapter built over this same list
                // sees the new rows after the notify.
                shifts.addAll(list ?: ArrayList())
                adapter.notifyDataSetChanged()
            }

            private fun queryShifts(s: String?): List<Deduction> =
                    AttendanceDataManager.getInstance().shifts
        })

    }

    interface ShiftSelectListener {
        fun onShiftSelected(shift: Deduction)
    }


}
