/*
 * Binds Deduction rows by name and colours each row's text blue when its type equals selectedId,
 * black otherwise, so the highlight follows selectedId on each rebind.
 */
package com.lannebex.xsgmain.ui.keyboard.select

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.dalvario.common.base.SimpleListAdapter
import com.dalvario.common.base.ViewHolder
import com.dalvario.xsgdb.bean.Deduction

class ShiftAdapter(list: List<Deduction>) : SimpleListAdapter<Deduction>(list, R.layout.xsg_shift_item_layout) {
    /**
     * Compared with Deduction.type, not an id field; the default 0 highlights any row whose type
     * is 0.
     */
    var selectedId: Int = 0

    override fun convert(holder: ViewHolder?, deduction: Deduction?, position: Int, convertView: View?) {
        val tvName = holder?.getView<TextView>(R.id.tvName)
        tvName?.text = deduction?.name

        if (deduction != null && selectedId == deduction.type) {
            tvName?.setTextColor(Color.parseColor("#4b72ff"))
        } else {
            tvName?.setTextColor(Color.parseColor("#000000"))
        }

    }
}
