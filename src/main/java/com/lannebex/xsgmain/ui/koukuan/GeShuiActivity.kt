/*
 * Edits the tax deduction of one IncomeBean passed in the intent, where a switch chooses between
 * automatic mode (type 0) and a typed manual amount (type 1). initWidget reads the bean and sets
 * the switch from it, the switch click toggles isOpen, and updateSwitchState swaps the confirm
 * button and input row against a tips text. setValue builds the AttendanceDeduction for
 * GeShuiPresenter, whose callback setGeShui toasts and closes. Leaving saves type 0 only if the
 * switch was turned on here.
 */
package com.lannebex.xsgmain.ui.koukuan

import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.widget.DecimalInputFilter
import com.dalvario.common.util.KeyValueStore
import com.dalvario.common.util.StringUtil
import com.dalvario.common.widget.BaseToolBar
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.xsgdb.bean.AttendanceDeduction
import com.dalvario.xsgdb.bean.IncomeBean

class GeShuiActivity : XsgBaseActivity<GeShuiPresenter>(), GeShuiView {
    /**
     * Switch position as the user currently sees it; true is automatic mode, where the manual
     * input is hidden.
     */
    var isOpen = true
    /**
     * Switch position the screen opened with; compared with isOpen on exit to detect an off-to-on
     * change.
     */
    var isOpenSwitch = true

    override fun initStatusBar() {
        setStatusBarColor()
    }

    override fun getLayoutId(): Int {
        return R.layout.xsg_geshui_layout
    }

    override fun createBiz(): GeShuiPresenter {
        return GeShuiPresenter(this)
    }

    override fun initEvent() {
        // Only flips state and views; nothing is saved until confirm or back.
        findViewById<ImageView>(R.id.iv_switch).setOnClickListener({
            isOpen = !isOpen
            if (isOpen) {
                EventTracker.trackClick(TrackEvents.HOLDER.taxSwitchOn)
            } else {
                EventTracker.trackClick(TrackEvents.HOLDER.taxSwitchOff)
            }
            updateSwitchState(isOpen)
        })
    }

    override fun initWidget() {
        findViewById<BaseToolBar>(R.id.tool_Bar).setTitleText("设置个人所得税")
                .setRightText("确定")
                .setOnRightClickListener(object : BaseToolBar.OnRightClickListener {
                    override fun onRightClick() {
                        // Confirm is visible only while the switch is off, so this always saves
                        // type 1 with the typed amount, e.g. " 12.5 " saves 12.5; blank input only
                        // shows a toast.
                        val value = findViewById<EditText>(R.id.et_account).text.toString()
                        if (StringUtil.isBlank(value.trim())) {
                            showToast("请输入个税金额")
                        } else {
                            EventTracker.trackClick(TrackEvents.HOLDER.taxManualConfirm)
                            setValue(1, findViewById<EditText>(R.id.et_account).text.toString().trim().toDouble())
                        }
                    }
                })
                .setOnBackClickListener(object : BaseToolBar.OnBackClickListener {
                    override fun onBackClick() {
                        val geshui_value = KeyValueStore.getInstance().getString("geshui_value", "-0.0")
                        // Only when the switch went from off to on here is a type-0 save made; the
                        // screen then stays until setGeShui reports the save and finishes it.
                        if (!isOpenSwitch && isOpen) {
                            setValue(0, java.lang.Double.valueOf(geshui_value)!!)
                        } else {
                            finish()
                        }
                    }
                })

        // Requires an IncomeBean under "geshui_koukuan"; incomeBean must be set here before
        // openSwitch, setValue or onKeyDown read it.
        incomeBean = intent.getSerializableExtra("geshui_koukuan") as IncomeBean
        // Only a manual (type 1) bean pre-fills its amount, with the cursor placed after the text.
        if (incomeBean.deduction_type != null && incomeBean.getDeduction_type() == 1) {
            findViewById<EditText>(R.id.et_account).setText("" + incomeBean.getDeduction_manual())
            findViewById<EditText>(R.id.et_account).setSelection(("" + incomeBean.getDeduction_manual()).length)
        }
        openSwitch()
        val filters = arrayOf<InputFilter>(DecimalInputFilter(2))
        findViewById<EditText>(R.id.et_account).filters = filters
    }

    private fun openSwitch() {
        // Automatic only when deduction_type is exactly 0; null or any other value, including 1,
        // opens with the switch off.
        isOpenSwitch = incomeBean.getDeduction_type() != null && incomeBean.getDeduction_type() == 0
        isOpen = isOpenSwitch
        updateSwitchState(isOpenSwitch)
    }

    /**
     * Called with the save result; the screen closes whether or not it succeeded.
     */
    override fun setGeShui(success: Boolean) {
        if (success) {
            showToast("保存成功")
        } else {
            showToast("保存失败")
        }
        finish()
    }

    /**
     * Open hides confirm and the amount row and shows the tips; closed does the reverse, so an
     * amount can be typed only in manual mode.
     */
    private fun updateSwitchState(open: Boolean) {
        if (open) {
            findViewById<BaseToolBar>(R.id.tool_Bar).setRightVisible(false)
            findViewById<RelativeLayout>(R.id.rl_account).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.drawable.xsg_ic_open)
        } else {
            findViewById<BaseToolBar>(R.id.tool_Bar).setRightVisible(true)
            findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_account).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.drawable.xsg_ic_close)
        }
    }

    lateinit var incomeBean: IncomeBean
    /**
     * Copies id, deduction id (0 when null), name and month from incomeBean and overrides only
     * type and amount; setGeShui later finishes the screen.
     */
    fun setValue(deduction_type: Int, deduction_manual: Double) {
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
        attendanceDeduction.deductionType = deduction_type
        attendanceDeduction.deductionManual = deduction_manual
        biz.saveDeduction(attendanceDeduction)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves normally unless the switch was turned on during this visit; then the key
            // is consumed and the save callback closes the screen.
            if (isOpenSwitch || !isOpen) {
                return super.onKeyDown(keyCode, event)
            } else {
                // switched from manual to automatic: save the stored value before leaving
                val geshui_value = KeyValueStore.getInstance().getString("geshui_value", "-0.0")
                setValue(0, java.lang.Double.valueOf(geshui_value)!!)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun isEventBusEnabled(): Boolean {
        return false
    }
}
