/*
 * Binds one DeductionSummary to each row of the xsg_gongshi_item layout, filling the date, hours
 * and salary views; hours get the 小时 suffix and salary the ￥ prefix, and both numbers go through
 * NumberFormatUtil.formatTwoDecimals.
 */
package com.lannebex.xsgmain.ui.statistics

import android.content.Context
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.common.widget.srecyclerview.RecyclerHolder
import com.dalvario.common.widget.srecyclerview.adapter.DualTypeAdapter
import com.dalvario.xsgdb.bean.DeductionSummary

/**
 * Description ：  工时
 */
class GongShiAdapter(data: List<DeductionSummary>?, private val context: Context) :
    DualTypeAdapter<DeductionSummary>(data, R.layout.xsg_gongshi_item) {

    /**
     * Only the first view type is bound here. The date is shown exactly as stored, while both
     * numbers pass through the formatter.
     */
    override fun convertFirst(holder: RecyclerHolder, item: DeductionSummary?, position: Int) {
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        val tvHours = holder.getView<TextView>(R.id.tv_hours)
        val tvSalary = holder.getView<TextView>(R.id.tv_salary)
        tvDate.text = item?.date
        tvHours.text = "${NumberFormatUtil.formatTwoDecimals(item!!.hour)}小时"
        tvSalary.text = "￥${NumberFormatUtil.formatTwoDecimals(item.salary)}"
    }
}
