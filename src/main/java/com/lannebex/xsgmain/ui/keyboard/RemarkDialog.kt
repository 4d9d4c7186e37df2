/*
 * A dialog for editing a remark. The text passed in fills the edit field with the cursor at its
 * end. Confirm hands the trimmed text to the listener set through setRemarkListener, then closes;
 * cancel only closes. Both buttons share one NoDoubleClickGuard, which is given this dialog as its
 * listener, so their clicks arrive in onNoDoubleClick.
 */
package com.lannebex.xsgmain.ui.keyboard

import android.content.Context
import android.view.View
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseDialog
import com.dalvario.common.NoDoubleClickGuard
import kotlinx.android.synthetic.main.xsg_remark_dialog_layout.*

/**
 * Bottom dialog editing the day's remark; confirm hands the text to the listener.
 */
class RemarkDialog(context: Context, private val remark: String) : XsgBaseDialog<Any>(context),
        NoDoubleClickGuard.OnNoDoubleClickListener {
    private var listener: RemarkListener? = null

    fun setRemarkListener(remarkListener: RemarkListener): RemarkDialog {
        this.listener = remarkListener
        return this
    }

    override fun getLayoutId(): Int = R.layout.xsg_remark_dialog_layout

    override fun initWidget() {
        etRemark.setText(remark)
        etRemark.setSelection(remark.length)
    }

    override fun initEvent() {
        val guard = NoDoubleClickGuard(this)
        tvCancle.setOnClickListener(guard)
        tvConfirm.setOnClickListener(guard)
    }

    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvConfirm -> {
                // Trimming means a remark of only spaces reaches the listener as an empty string.
                // With no listener set, confirm still closes the dialog.
                listener?.onRemarkConfirm(etRemark.text.toString().trim())
                dismiss()
            }
            R.id.tvCancle -> dismiss()
        }
    }

    interface RemarkListener {
        fun onRemarkConfirm(remark: String)
    }
}
