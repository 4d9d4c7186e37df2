/*
 * Binds HourSalary rows for a selection list: each row shows the name and the per-hour amount, and
 * a check image that is visible only on the row whose name matches selectedName.
 */
package com.lannebex.xsgmain.ui.keyboard.select

import android.view.View
import android.widget.ImageView
import com.lannebex.xsgmain.R
import com.dalvario.common.base.SimpleListAdapter
import com.dalvario.common.base.ViewHolder
import com.dalvario.common.util.StringUtil
import com.dalvario.xsgdb.bean.HourSalary

class HourSalaryAdapter(list: List<HourSalary>) : SimpleListAdapter<HourSalary>(list, R.layout.hour_select_item_layout) {
    /**
     * Rows are matched by name, so two rows with the same name would both show the check; a change
     * takes effect when rows are bound again.
     */
    var selectedName = ""

    override fun convert(holder: ViewHolder?, salary: HourSalary?, position: Int, convertView: View?) {
        holder?.setText(R.id.tvName, salary?.hourSalaryName)?.setText(R.id.tvHourSalary, "${salary?.hourSalary}元/小时")
        val ivSelect = holder?.getView<ImageView>(R.id.ivSelect)
        if (StringUtil.equalsNonEmpty(salary?.hourSalaryName, selectedName)) {
            ivSelect?.visibility = View.VISIBLE
        } else {
            ivSelect?.visibility = View.INVISIBLE
        }
    }
}
