/*
 * Confirm or cancel prompt. Content is always written into tvContent, while the title and button
 * texts replace the layout's defaults only when they are set and not blank. Both buttons share one
 * NoDoubleClickGuard, and each tap calls the matching listener method and then dismisses when
 * autoDismiss is true. It extends BaseDialog with a BasePresenter type rather than XsgBaseDialog.
 */
package com.lannebex.xsgmain.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.base.BaseDialog
import com.dalvario.common.base.BasePresenter
import com.dalvario.common.util.StringUtil

class TipDialog(context: Context, private val content: String) : BaseDialog<BasePresenter<*, *>>(context), NoDoubleClickGuard.OnNoDoubleClickListener {
    private var listener: OnTipClickListener? = null
    /**
     * Null or blank keeps the title text from the layout.
     */
    private var title: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    /**
     * True by default; when false, the dialog stays open after either button and the caller must
     * dismiss it.
     */
    private var autoDismiss: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.piece_tip_dialog_layout

    }

    /**
     * The title is read only in initEvent, so a change made after that point does not reach the
     * view.
     */
    fun setTitle(title: String): TipDialog {
        this.title = title
        return this
    }

    interface OnTipClickListener {
        fun onConfirm()
        fun onCancel()
    }


    override fun initWidget() {


    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tvContent).text = content
        if (!StringUtil.isBlank(title)) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        if (!StringUtil.isBlank(confirmText)) {
            findViewById<TextView>(R.id.tvConfirm).text = confirmText

        }

        if (!StringUtil.isBlank(cancelText)) {
            findViewById<TextView>(R.id.tvCancle).text = cancelText

        }
        // The guard is attached after the texts are set, and one guard instance filters rapid taps
        // across both buttons.
        val guard = NoDoubleClickGuard(this)
        findViewById<TextView>(R.id.tvCancle).setOnClickListener(guard)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(guard)


    }

    fun setListener(onClickListener: OnTipClickListener): TipDialog {
        this.listener = onClickListener
        return this
    }

    /**
     * The listener is optional; with none set, a tap only dismisses the dialog, subject to
     * autoDismiss.
     */
    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvCancle -> {
                listener?.onCancel()
                if (autoDismiss) {
                    dismiss()
                }
            }
            R.id.tvConfirm -> {
                listener?.onConfirm()

                if (autoDismiss) {
                    dismiss()
                }
            }

        }
    }


}
