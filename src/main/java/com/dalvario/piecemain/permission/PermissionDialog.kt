/*
 * Dialog that cannot be cancelled and has a single next button. A tap on tvNext calls the
 * listener's clickNext and then dismisses, so the callback is the only way the caller learns the
 * dialog was passed.
 */
package com.dalvario.piecemain.permission

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseDialog

class PermissionDialog(context: Context, private val permissionListener: NextClickListener) : XsgBaseDialog<Any>(context), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.xsg_permisson_dialog

    }

    override fun initWidget() {


    }

    override fun initEvent() {
        // Back presses and outside touches do not close it, which leaves tvNext as the only exit.
        setCancelable(false)
        findViewById<TextView>(R.id.tvNext).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvNext -> {
                // The listener runs before dismiss, while the dialog is still showing.
                permissionListener.clickNext()
                dismiss()
            }


        }
    }

}
