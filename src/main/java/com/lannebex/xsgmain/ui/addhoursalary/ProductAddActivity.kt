/*
 * Screen that takes a name and an hourly price and saves them as a new HourSalary. Saving runs in
 * steps. The click handler checks the input and asks the presenter whether the name exists.
 * isExistProduct then either warns or calls saveHourSalary, and updateSucess picks the exit path
 * from isFromType. isFromType comes from the launching intent in initEvent, and it also decides
 * which tracking events fire on entry, confirm and cancel. Save stays disabled until both fields
 * hold non-blank text.
 */
package com.lannebex.xsgmain.ui.addhoursalary

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.ui.about.ProductAddPresenter
import com.lannebex.xsgmain.ui.hoursalary.ProductSetActivity
import com.lannebex.xsgmain.widget.DecimalInputFilter
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.util.KeyValueStore
import com.dalvario.common.util.StringUtil
import com.dalvario.common.widget.BaseToolBar
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.xsgdb.bean.HourSalary

import kotlinx.android.synthetic.main.piece_product_add.*

import org.json.JSONObject

class ProductAddActivity : XsgBaseActivity<ProductAddPresenter>(), AddHourSalaryView, NoDoubleClickGuard.OnNoDoubleClickListener {
    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvSave -> {
                // Trimming with it <= ' ' strips spaces and all control characters at both ends.
                val name = etName.text.toString().trim { it <= ' ' }
                if (StringUtil.isBlank(name)) {
                    showToast("请输入小时工资名称")
                    return
                }
                val priceStr = etPrice.text.toString().trim { it <= ' ' }
                if (StringUtil.isBlank(priceStr) || priceStr.toDouble() == 0.0) {
                    showToast("请输入正确的小时工资")
                    return
                }
                // This only starts the existence check, and the record is written later through
                // isExistProduct. saSave therefore tracks the confirm before the save result is
                // known.
                biz.checkProductExists(name)
                saSave()
            }
            // Moves the cursor to the end of the name text. Null text gives position 0.
            R.id.etName -> etName.setSelection(etName.text?.length?:0)
            R.id.etPrice -> {

            }
            R.id.tvCancle ->{
                trackCancelEvent()
                finish()
            }
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.piece_product_add
    }

    override fun createBiz(): ProductAddPresenter {
        return ProductAddPresenter(this)
    }

    override fun initStatusBar() {
        setStatusBarColor()
    }

    /**
     * Entry source read in initEvent. Types 1 to 4 change tracking and what happens after a
     * successful save.
     */
    var isFromType = 0
    override fun initWidget() {
        attendanceToolbar.setTitleText("添加小时工资").setOnBackClickListener(object : BaseToolBar.OnBackClickListener {
            override fun onBackClick() {
                trackCancelEvent()
                finish()
            }
        })
    }



    override fun initEvent() {
        // getInt returns 0 for a missing key, and the ?: covers a null intent or extras, so an
        // unknown caller gets type 0.
        isFromType = intent?.extras?.getInt("IS_FROM_TYPE")?:0
        if (isFromType == 2){
            attendanceToolbar.setRightText("")
        }
        trackEntrance()
        // Asks whether any hour salary exists; the answer arrives in hasProduct.
        biz.checkHasProduct()
        // 所有点击共用同一个防重复点击监听
        val listener = NoDoubleClickGuard(this)
        tvSave.setOnClickListener(listener)
        tvCancle.setOnClickListener(listener)
        // The two text watchers below enable Save only when both trimmed fields are non-empty.
        tvSave.isEnabled = false
        etName.setOnClickListener(listener)
        etPrice.setOnClickListener(listener)
        etName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The price watcher runs the same check. For example, name "A" with price "" keeps
                // Save disabled.
                if (etName.text?.toString()?.trim()?.length?:0 > 0
                    && etPrice.text?.toString()?.trim()?.length?:0 > 0) {
                    tvSave.isEnabled = true
                } else {
                    tvSave.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Assigning filters replaces any set in the layout, so DecimalInputFilter is the only
        // filter on the price field.
        val filters = arrayOf<InputFilter>(DecimalInputFilter(2))
        etPrice.filters = filters
        etPrice.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (etName.text?.toString()?.trim()?.length?:0 > 0
                    && etPrice.text?.toString()?.trim()?.length?:0 > 0) {
                    tvSave.isEnabled = true
                } else {
                    tvSave.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Focuses the name field with the keyboard once all listeners are in place.
        showKeyBoard(etName)
    }


    /**
     * Properties for the entry event, filled by trackEntrance.
     */
    var jsonSetHourSalary = JSONObject()

    private fun trackCancelEvent() {
        // Types 0 and 3 fire no cancel event.
        when (isFromType) {
            1 -> {
                 EventTracker.trackClick(TrackEvents.HOLDER.recordHourCancel)
            }
            2 -> {
                 EventTracker.trackClick(TrackEvents.HOLDER.homeHourSalaryCancel)
            }
            4 -> {
                 EventTracker.trackClick(TrackEvents.HOLDER.recordAddCancel)
            }
        }
    }

    /**
     * function：小时工资入口跟踪
     */
    private fun trackEntrance(){
        // Any exception from building or sending the event is caught and dropped, so tracking
        // cannot stop the screen from opening.
        try {
            when (isFromType) {
                1 -> {
                    jsonSetHourSalary.put("hourEntrance", "")
                }
                2 -> {
                    jsonSetHourSalary.put("hourEntrance", "")
                }
                3 ->
                    jsonSetHourSalary.put("hourEntrance", "")
                4 ->
                    jsonSetHourSalary.put("hourEntrance", "小时工资弹窗")
            }
            // Defaults to true, so a device with no stored value reports a first-time setup.
            val isFisrt = KeyValueStore.getInstance().getBoolean("is_fisrt_add_hoursalary",true)
            if (isFisrt) {
                jsonSetHourSalary.put("isFisrtSetHourSalary", true)
            } else {
                jsonSetHourSalary.put("isFisrtSetHourSalary", false)
            }
            EventTracker.trackEvent("", jsonSetHourSalary)
        }catch (e : Exception){

        }
    }

    fun saSave() {
        // Types 0 and 3 fire no confirm event.
        when (isFromType) {
            1 -> {
                 EventTracker.trackClick(TrackEvents.HOLDER.recordHourConfirm)
            }
            2 -> {
                 EventTracker.trackClick(TrackEvents.HOLDER.homeHourSalaryConfirm)
            }
            4 -> {
                 EventTracker.trackClick(TrackEvents.HOLDER.recordAddConfirm)
            }
        }
    }

    var canEvent = true

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        if (canEvent) {
            canEvent = false
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    /**
     * When no hour salary exists yet, the name field is set to empty text.
     */
    override fun hasProduct(hasProduct: Boolean) {
        if (!hasProduct) {
            etName.setText("")
        }
    }
    override fun isExistProduct(exist: Boolean,name: String) {
        if (exist){
            // A duplicate name only shows a toast; the screen stays open for a different name.
            showToast("$name" + "已经存在，请更换")
        }else{
            // The price is read again here, so an edit made while the check ran is what gets
            // saved.
            val priceStr = etPrice.text.toString().trim()
            biz.saveHourSalary(name,priceStr)
        }
    }

    override fun updateSucess(isSuccess: Boolean, hourSalary: HourSalary) {
        if (isSuccess) {
            when (isFromType) {
                // Types 3 and 4 return the saved record in the result intent under "hourSalary",
                // with result code 210, to the caller.
                3, 4 -> {
                    val intent = Intent()
                    intent.putExtra("hourSalary", hourSalary)
                    setResult(210, intent)
                }
                // Type 1 opens ProductSetActivity, and every other type only shows a toast. Each
                // success branch then finishes the screen.
                1 -> openActivity(ProductSetActivity::class.java)
                else -> showToast("保存成功")
            }
            finish()
        } else {
            // On failure the screen stays open with its input kept, so saving can be tried again.
            showToast("保存失败")
        }
    }

    fun isExistHistoryProduct(pieceItem: HourSalary) {
        showToast(pieceItem.hourSalaryName + "已经存在，请更换")
    }
}
