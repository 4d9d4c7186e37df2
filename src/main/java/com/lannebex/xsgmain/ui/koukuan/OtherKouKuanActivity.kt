/*
 * Edits the amount of one non-tax deduction passed in the intent as an IncomeBean. initWidget
 * fills the name and current amount, and the toolbar confirm validates the entry, records a click
 * event by deduction_id, builds an AttendanceDeduction and hands it to OtherKouKuanPresenter. The
 * presenter's result reaches setKouKuan, which toasts and closes the screen.
 */
package com.lannebex.xsgmain.ui.koukuan

import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.widget.DecimalInputFilter
import com.dalvario.common.util.StringUtil
import com.dalvario.common.widget.BaseToolBar
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.xsgdb.bean.AttendanceDeduction
import com.dalvario.xsgdb.bean.IncomeBean

class OtherKouKuanActivity : XsgBaseActivity<OtherKouKuanPresenter>(), OtherKouKuanView {


    override fun initStatusBar() {
        setStatusBarColor()
    }

    override fun getLayoutId(): Int {
        return R.layout.xsg_other_koukuan_layout
    }

    override fun createBiz(): OtherKouKuanPresenter {
        return OtherKouKuanPresenter(this)
    }

    /**
     * All listeners on this screen are set on the toolbar in initWidget.
     */
    override fun initEvent() {

    }

    override fun initWidget() {
        // Requires an IncomeBean under "other_koukuan"; it must be set before the confirm listener
        // reads it.
        incomeBean = intent.getSerializableExtra("other_koukuan") as IncomeBean
        findViewById<TextView>(R.id.tv_name).text = incomeBean.deduction_name + "(元)"
        // Unlike the tax screen, the amount is pre-filled whatever the type, with the cursor after
        // the text.
        findViewById<EditText>(R.id.et_account).setText("" + incomeBean.getDeduction_manual())
        findViewById<EditText>(R.id.et_account).setSelection(("" + incomeBean.getDeduction_manual()).length)
        findViewById<BaseToolBar>(R.id.tool_Bar)
                .setTitleText("设置" + incomeBean.deduction_name)
                .setRightText("确定").setOnRightClickListener(object : BaseToolBar.OnRightClickListener {
            override fun onRightClick() {
                val value = findViewById<EditText>(R.id.et_account).text.toString()
                if (StringUtil.isBlank(value.trim())) {
                    showToast("请输入" + incomeBean.deduction_name + "金额")
                } else {
                    // Tracking only: ids 10002, 10003 and 10004 each log their own confirm event,
                    // any other id logs none, and saving goes ahead in every case.
                    if (incomeBean.deduction_id == 10002) {
                        EventTracker.trackClick(TrackEvents.HOLDER.lateDeductConfirm)
                    } else if (incomeBean.deduction_id == 10003) {
                        EventTracker.trackClick(TrackEvents.HOLDER.performanceDeductConfirm)
                    } else if (incomeBean.deduction_id == 10004) {
                        EventTracker.trackClick(TrackEvents.HOLDER.otherDeductConfirm)
                    }
                    val attendanceDeduction = AttendanceDeduction()
                    attendanceDeduction.id = incomeBean.id
                    val deduction_id = incomeBean.deduction_id
                    if (deduction_id == null) {
                        attendanceDeduction.deductionId = 0
                    } else {
                        attendanceDeduction.deductionId = deduction_id
                    }
                    attendanceDeduction.deductionName = incomeBean.deduction_name
                    attendanceDeduction.month = incomeBean.month
                    // Keeps the bean's existing type, 0 when null, so confirming here never
                    // changes the mode; only the amount comes from the input.
                    val deduction_type = incomeBean.deduction_type
                    if (deduction_type == null) {
                        attendanceDeduction.deductionType = 0
                    } else {
                        attendanceDeduction.deductionType = deduction_type
                    }
                    // Parsed from the trimmed text, e.g. " 30.5 " saves 30.5.
                    attendanceDeduction.deductionManual = findViewById<EditText>(R.id.et_account).text.toString().trim().toDouble()
                    biz.saveDeduction(attendanceDeduction)
                }
            }
        })
        val filters = arrayOf<InputFilter>(DecimalInputFilter(2))
        findViewById<EditText>(R.id.et_account).filters = filters
    }

    /**
     * Called with the presenter's save result; the screen finishes after either toast.
     */
    override fun setKouKuan(success: Boolean) {
        if (success) {
            showToast("保存成功")
        } else {
            showToast("保存失败")
        }
        finish()
    }

    lateinit var incomeBean: IncomeBean

    override fun isEventBusEnabled(): Boolean {
        return false
    }
}
