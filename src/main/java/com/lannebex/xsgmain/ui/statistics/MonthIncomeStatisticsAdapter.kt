/*
 * Shows one month's income as expandable groups: each MonthIncomeBean is a header row with a name,
 * icon and total, and its incomeLists entries are the child rows. Each bean's isExpand flag
 * decides whether its children are shown, so rows appear or vanish by changing that flag and then
 * notifying the adapter. Group 0 is shown unsigned with a rate-times-hours breakdown, and every
 * other group is shown with a minus sign. Tapping a child in group 1 opens a koukuan detail screen
 * and passes it the IncomeBean.
 */
package com.lannebex.xsgmain.ui.statistics

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.bean.MonthIncomeBean
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.ui.koukuan.GeShuiActivity
import com.lannebex.xsgmain.ui.koukuan.OtherKouKuanActivity
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.xsgdb.bean.IncomeBean

/**
 * Description ：  某月收入详情的Adapter
 */
class MonthIncomeStatisticsAdapter(private val hostContext: Context) : GroupedRecyclerViewAdapter(hostContext) {
    /**
     * Starts empty and is filled only through the live reference that getMonthIncomes() returns;
     * group positions index straight into it.
     */
    private var monthIncomes: ArrayList<MonthIncomeBean> = arrayListOf()

    // 分组数量
    override fun getGroupCount(): Int {
        return monthIncomes.size
    }

    // 分组展开时返回该组的收入条数
    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group reports no children, and an expanded group with a null incomeLists
        // also reports zero. For example, an expanded group with two incomes gives 2, and the same
        // group collapsed gives 0.
        if (isGroupExpanded(groupPosition)) {
            return monthIncomes[groupPosition].incomeLists?.size ?: 0
        }
        return 0
    }


    /**
     * No group has a footer, which is why getFooterLayout can return 0 and onBindFooterViewHolder
     * can do nothing.
     */
    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }


    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    // 分组头部布局
    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.xsg_income_header_item
    }

    // 收入条目布局
    override fun getChildLayout(viewType: Int): Int {
        return R.layout.xsg_income_item
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    // 绑定分组头部
    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        val iconIv = holder?.get<ImageView>(R.id.iv_icon)
        val nameTv = holder?.get<TextView>(R.id.tv_name)
        val expendInTv = holder?.get<TextView>(R.id.tv_income_account)
        val expandIv = holder?.get<ImageView>(R.id.iv_expend_image)
        val monthIncome = monthIncomes[groupPosition]
        nameTv?.text = monthIncome.name
        iconIv?.setImageResource(monthIncome.icon!!)
        // A null income is shown as a formatted 0. Group 0 shows the figure as it is and any other
        // group adds a leading minus, so 150 appears unsigned in group 0 and as -150, once
        // formatted, in group 1.
        var incomeValue = monthIncome?.income ?: 0.0
        val expendInStr = NumberFormatUtil.formatTwoDecimals(incomeValue)
        if (groupPosition == 0) {
            expendInTv?.text = "$expendInStr"
        } else {
            expendInTv?.text = "-$expendInStr"
        }
        // The arrow drawable follows isExpand, so it stays in step with the row count from getChildrenCount().
        if (monthIncome.isExpand) {
            expandIv?.setImageResource(R.drawable.xsg_ic_bottom)
        } else {
            expandIv?.setImageResource(R.drawable.xsg_ic_top)
        }
        // The toggle goes through collapseGroup/expandGroup, which pass isNotify=false and end in
        // notifyDataChanged() rather than the per-group notifyChildrenRemoved()/notifyChildrenInserted().
        holder?.itemView?.setOnClickListener {
            if (isGroupExpanded(groupPosition)) {
                collapseGroup(groupPosition)
            } else {
                expandGroup(groupPosition)
            }
        }
    }

    // 绑定收入条目
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val nameTv = holder?.get<TextView>(R.id.tv_name)
        val dailyMoneyTv = holder?.get<TextView>(R.id.tv_account)
        val arrowIv = holder?.get<ImageView>(R.id.iv_right)
        val root_view = holder?.get<RelativeLayout>(R.id.root_view)
        // childPosition is always below incomeLists.size, because getChildrenCount() reported that count.
        val income: IncomeBean? = monthIncomes[groupPosition]?.incomeLists?.get(childPosition)
        // Names longer than six characters are cut to their first six plus "...", so ABCDEFGH
        // becomes ABCDEF.... Names of six characters or fewer, or null names, are shown unchanged.
        val nameLen = income?.deduction_name?.length ?: 0
        if (nameLen > 6) {
            nameTv?.text = income?.deduction_name?.substring(0, 6) + "..."
        } else
            nameTv?.text = income?.deduction_name

        // In group 0 the text reads hour_salary x hour = deduction_manual, where the total is read
        // from the bean rather than multiplied here; with 20, 8 and 160 it shows 20元x8=160 once
        // each number is formatted. These three fields are asserted non-null in group 0, while
        // other groups fall back to 0 when deduction_manual is null.
        if (groupPosition == 0) {
            dailyMoneyTv?.text = "${NumberFormatUtil.formatTwoDecimals(income?.hour_salary!!)}元x${NumberFormatUtil.formatTwoDecimals(income?.hour!!)}=${NumberFormatUtil.formatTwoDecimals(income?.deduction_manual!!)}"
            arrowIv?.visibility = View.GONE
        } else {
            dailyMoneyTv?.text = "-${NumberFormatUtil.formatTwoDecimals(income?.deduction_manual ?: 0.0)}"
            arrowIv?.visibility = View.VISIBLE
        }
        root_view?.setOnClickListener {
            // Only group 1 children respond to taps; rows in other groups have a listener that
            // does nothing, even though their arrow is visible. Ids 10001 to 10004 each first log
            // their own tracker event. 10001 then opens GeShuiActivity under the extra
            // geshui_koukuan, and every other id opens OtherKouKuanActivity under other_koukuan.
            if (groupPosition == 1) {
                if (income?.deduction_id == 10001) {
                    EventTracker.trackClick(TrackEvents.HOLDER.statsTax)
                    hostContext.startActivity(Intent(hostContext, GeShuiActivity::class.java).apply {
                        // IncomeBean must implement Serializable for this extra to work.
                        putExtra("geshui_koukuan", income)
                    })
                } else if (income?.deduction_id == 10002) {
                    EventTracker.trackClick(TrackEvents.HOLDER.statsLate)
                    hostContext.startActivity(Intent(hostContext, OtherKouKuanActivity::class.java).apply {
                        putExtra("other_koukuan", income)
                    })
                } else if (income?.deduction_id == 10003) {
                    EventTracker.trackClick(TrackEvents.HOLDER.statsPerformance)
                    hostContext.startActivity(Intent(hostContext, OtherKouKuanActivity::class.java).apply {
                        putExtra("other_koukuan", income)
                    })
                } else if (income?.deduction_id == 10004) {
                    EventTracker.trackClick(TrackEvents.HOLDER.statsOther)
                    hostContext.startActivity(Intent(hostContext, OtherKouKuanActivity::class.java).apply {
                        putExtra("other_koukuan", income)
                    })
                } else {
                    hostContext.startActivity(Intent(hostContext, OtherKouKuanActivity::class.java).apply {
                        putExtra("other_koukuan", income)
                    })
                }
            }
        }
    }


    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    /**
     * groupPosition must be a valid index into monthIncomes; otherwise the list lookup throws.
     */
    fun isGroupExpanded(groupPosition: Int): Boolean {
        val monthIncome = monthIncomes[groupPosition]
        return monthIncome.isExpand
    }

    fun expandGroupWithNotify(groupPosition: Int, isNotify: Boolean) {
        val monthIncome = monthIncomes[groupPosition]
        // The flag is set before notifying, so the refresh already sees the new child count from
        // getChildrenCount().
        monthIncome.isExpand = true
        // When isNotify is true, only the group's children get an insertion notification; when it
        // is false, the whole adapter is refreshed with notifyDataChanged.
        if (isNotify) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }

    }

    fun collapseGroupWithNotify(groupPosition: Int, isNotify: Boolean) {
        val monthIncome = monthIncomes[groupPosition]
        // As in expandGroupWithNotify, the flag changes before the notification, so
        // getChildrenCount already returns 0 when the refresh runs.
        monthIncome.isExpand = false
        if (isNotify) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    fun collapseGroup(groupPosition: Int) {
        collapseGroupWithNotify(groupPosition, false)
    }

    fun expandGroup(groupPosition: Int) {
        expandGroupWithNotify(groupPosition, false)
    }

    /**
     * Returns the backing list itself, not a copy. Callers that change it must then notify the
     * adapter for the rows to update.
     */
    fun getMonthIncomes(): ArrayList<MonthIncomeBean> {
        return this.monthIncomes
    }

    fun getHostContext(): Context{
        return this.hostContext
    }

}
