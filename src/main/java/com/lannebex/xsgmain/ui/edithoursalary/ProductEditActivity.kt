/*
 * Edits one hourly wage item passed in as the serializable extra hoursalary_item. Save stays
 * disabled until both name and price hold non-blank text. Pressing it validates the price, then
 * asks the presenter whether the name is taken, with the original name excluded. When
 * isExistProduct reports the name free, the item's name and price are overwritten in place and
 * sent for update. The delete text appears in the toolbar only when the presenter counts more than
 * one item, and both update and delete finish with RESULT_OK on success.
 */
package com.lannebex.xsgmain.ui.edithoursalary

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.widget.DecimalInputFilter
import com.lannebex.xsgmain.widget.TipDialog
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.util.StringUtil
import com.dalvario.common.widget.BaseToolBar
import com.dalvario.xsgdb.bean.HourSalary

class ProductEditActivity : XsgBaseActivity<ProductEditPresenter>(), EditHourSalaryView, NoDoubleClickGuard.OnNoDoubleClickListener {
    /**
     * Name at the time the screen opened; it is passed to the existence check as the name to
     * exclude.
     */
    var defultName: String? = null
    var canEvent = true
    var hourSalary: HourSalary? = null
    override fun isEventBusEnabled(): Boolean {
        return false
    }

    /**
     * The right-click listener is set in initWidget regardless, so this label is the only sign to
     * the user that delete is available.
     */
    override fun showDelete() {
        (findViewById<View?>(R.id.attendanceToolbar) as BaseToolBar).setRightText("删除")
    }

    override fun deleteSucess(result: Boolean) {
        // RESULT_OK tells the caller the item changed; on failure the screen stays open for
        // another try.
        if (result) {
            setResult(Activity.RESULT_OK)
            showToast("删除成功")
            finish()
        } else {
            showToast("删除失败")
        }
    }

    override fun updateSucess(result: Boolean) {
        if (result) {
            setResult(Activity.RESULT_OK)
            showToast("修改成功")
            finish()
        } else {
            showToast("修改失败")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.piece_product_add
    }

    override fun createBiz(): ProductEditPresenter {
        return ProductEditPresenter(this)
    }

    protected override fun initStatusBar() {
        setStatusBarColor()
    }

    protected override fun initWidget() {
        (findViewById<View?>(R.id.attendanceToolbar) as BaseToolBar).setTitleText("编辑小时工资")
            .setOnRightClickListener(object : BaseToolBar.OnRightClickListener {
                override fun onRightClick() {
                    TipDialog(
                        context, "确定要删除" + hourSalary?.getHourSalaryName() + "的小时工资吗？"
                    )
                        .setTitle("删除小时工资")
                        .setListener(object : TipDialog.OnTipClickListener {
                            override fun onConfirm() {
                                // Delete runs only after the dialog is confirmed; cancel does
                                // nothing.
                                biz.deleteHourSalary(hourSalary)
                            }

                            override fun onCancel() {}
                        }).show()
                }
            })
    }

    override fun initEvent() {
        // The cast is to a non-null HourSalary, so a missing extra throws here; callers must
        // always supply the item.
        hourSalary = intent?.getExtras()
            ?.getSerializable("hoursalary_item") as HourSalary
        defultName = hourSalary?.getHourSalaryName()
        val noDoubleClickGuard = NoDoubleClickGuard(this)
        (findViewById<View?>(R.id.tvSave) as TextView).setOnClickListener(noDoubleClickGuard)
        (findViewById<View?>(R.id.tvCancle) as TextView).setOnClickListener(noDoubleClickGuard)
        (findViewById<View?>(R.id.tvSave) as TextView).setEnabled(false)
        (findViewById<View?>(R.id.etName) as EditText).setText(hourSalary?.getHourSalaryName())
        (findViewById<View?>(R.id.etPrice) as EditText).setText(hourSalary?.getHourSalary().toString())
        (findViewById<View?>(R.id.etName) as EditText).setOnClickListener(noDoubleClickGuard)//防快速点击
        (findViewById<View?>(R.id.etPrice) as EditText).setOnClickListener(noDoubleClickGuard)//防快速点击

        (findViewById<View?>(R.id.etName) as EditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Both watchers apply the same rule: the trimmed name and the trimmed price must
                // both be non-empty, so a name of only spaces keeps Save disabled.
                val etNameLength = (findViewById<View?>(R.id.etName) as EditText).getText()?.toString()
                    ?.trim()?.length ?: 0
                if (etNameLength > 0 && ((findViewById<View?>(R.id.etPrice) as EditText).getText()
                        ?.toString()?.trim()?.length ?: 0) > 0
                ) {
                    (findViewById<View?>(R.id.tvSave) as TextView).setEnabled(true)
                } else {
                    (findViewById<View?>(R.id.tvSave) as TextView).setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        val decimalInputFilter = DecimalInputFilter(2)
        // setFilters replaces any filters from the layout, leaving DecimalInputFilter with
        // argument 2 as the price field's only filter.
        val filters = arrayOf<InputFilter>(decimalInputFilter)
        (findViewById<View?>(R.id.etPrice) as EditText).setFilters(filters)
        (findViewById<View?>(R.id.etPrice) as EditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val etNameLength = (findViewById<View?>(R.id.etName) as EditText).getText()?.toString()
                    ?.trim()?.length ?: 0
                if (etNameLength > 0 && ((findViewById<View?>(R.id.etPrice) as EditText).getText()
                        ?.toString()?.trim()?.length ?: 0) > 0
                ) {
                    (findViewById<View?>(R.id.tvSave) as TextView).setEnabled(true)
                } else {
                    (findViewById<View?>(R.id.tvSave) as TextView).setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        showKeyBoard((findViewById<View?>(R.id.etName) as EditText))
        // Runs in the background and calls showDelete only when more than one item exists.
        biz.checkDeleteVisible()
    }

    fun isExistHistoryProduct(pieceItem: HourSalary) {
        showToast(pieceItem.getHourSalaryName() + "已经存在，请更换")
    }

    /**
     * Called after the async name check; false means the name may be used.
     */
    override fun isExistProduct(result: Boolean, name: String) {
        if (result) {
            showToast(name + "已经存在，请更换")
        } else {
            hourSalary?.setHourSalaryName(name)
            val priceString =
                (findViewById<View?>(R.id.etPrice) as EditText).getText().toString()
            // The price text was already checked as non-blank and non-zero in onNoDoubleClick
            // before the check began.
            hourSalary?.setHourSalary(priceString.trim().toDouble())
            biz.updateHourSalary(hourSalary)
        }
    }

    /**
     * Save, cancel and both edit fields route here through NoDoubleClickGuard; etPrice has no
     * branch, so its clicks do nothing.
     */
    override fun onNoDoubleClick(view: View?) {
        val id = view?.getId()
        when (id) {
            R.id.tvCancle ->
                finish()
            R.id.tvSave -> {
                val product =
                    (findViewById<View?>(R.id.etName) as EditText).getText().toString().trim()
                if (StringUtil.isBlank(product)) {
                    showToast("请输入小时工资名称")
                } else {
                    val priceStr =
                        (findViewById<View?>(R.id.etPrice) as EditText).getText().toString()
                            .trim()
                    // A blank price, or one that parses to zero such as 0 or 0.00, stops here;
                    // only a valid pair starts the async existence check.
                    if (StringUtil.isBlank(priceStr) || priceStr.toDouble() == 0.0) {
                        showToast("请输入正确的小时工资")
                    } else {
                        biz.checkProductExists(product, defultName)
                    }
                }
            }

            R.id.etName -> {
                (findViewById<View?>(R.id.etName) as EditText).setSelection(
                    (findViewById<View?>(R.id.etName) as EditText).getText()
                        ?.length ?: 0
                )
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    protected override fun onResume() {
        super.onResume()
        if (canEvent) {
            canEvent = false
        }
    }
}
