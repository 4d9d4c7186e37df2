/*
 * Shows an attendance cycle's deduction summaries as a list under a header with total hours, total
 * income and a progress ring. setAttendanceCycle asks GongShiPresenter to load the cycle, and
 * showGongShi receives the list, fills the header and refreshes the adapter. initEvent must run
 * first, because it creates the adapter and binds the header views. Before that, the null
 * references mean showGongShi changes nothing on screen but still stores the items.
 */
package com.dalvario.piecemain.ui.statistics

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.ui.statistics.GongShiAdapter
import com.lannebex.xsgmain.ui.statistics.GongShiView
import com.lannebex.xsgmain.ui.statistics.GongShiPresenter
import com.lannebex.xsgmain.widget.CustomCircleProgressBar
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.dalvario.xsgdb.bean.DeductionSummary
import com.dalvario.common.base.BasePresenter
import com.lannebex.xsgmain.base.XsgBaseLazyFragment
import kotlinx.android.synthetic.main.xsg_month_hours.*

class MonthHoursStatisticsFragment: XsgBaseLazyFragment<BasePresenter<*, *>>(), GongShiView {

    private var attendanceCycle: AttendanceCycle? = null
    private var cycleType: Int = 0
    private var adapter: GongShiAdapter? = null
    private var progressBar: CustomCircleProgressBar? = null
    private var monthHoursView: TextView? = null
    private var incomeView: TextView? = null
    // Owned by the fragment and handed to the adapter by reference; showGongShi replaces its
    // contents in place so the adapter sees the new rows.
    private val items = ArrayList<DeductionSummary>()


    fun createPresenter() = GongShiPresenter(this)

    companion object Factory {
        fun create() = MonthHoursStatisticsFragment()
    }

    override fun getLayoutId() = R.layout.xsg_month_hours

    override fun createBiz() = createPresenter()

    override fun initWidget(view: View?) {}

    // The cast in the next line holds because createBiz returns createPresenter's
    // GongShiPresenter.
    fun setAttendanceCycle(attendanceCycle: AttendanceCycle?, cycleType: Int) {
        this.attendanceCycle = attendanceCycle
        this.cycleType = cycleType
        (biz as GongShiPresenter).loadGongShi(attendanceCycle)
    }

    override fun showGongShi(list: List<DeductionSummary>) {
        monthHoursView?.setText(NumberFormatUtil.formatTwoDecimals(sumHours(list)))
        incomeView?.text = NumberFormatUtil.formatTwoDecimals(sumSalary(list))
        // The ring is all-or-nothing: 100 when any hours are recorded and 0 otherwise. For
        // example, a total of 0.5 hours gives 100. The total is summed a second time for this
        // check.
        if (sumHours(list)>0) {
            progressBar?.setProgress(100)
        } else progressBar?.setProgress(0)
        this.items.clear()
        this.items.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * 统计
     */
    fun sumHours(list: List<DeductionSummary>): Double {
        // Adds every item's hour and returns 0.0 for an empty list; for example, 8.0 and 3.5 give
        // 11.5, which the caller formats to two decimals.
        var sum = 0.0
        if (list.size>0)
            for (j in 0 until list.size) {
                sum += list[j].hour
            }
        return sum
    }

    fun sumSalary(list: List<DeductionSummary>): Double {
        // Same accumulation over salary, so an empty list shows an income of zero.
        var sum = 0.0
        if (list.size>0)
            for (j in 0 until list.size) {
                sum += list[j].salary
            }
        return sum
    }

    override fun initEvent() {
        adapter = GongShiAdapter(items,context)
        rv_gongshi.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_gongshi.adapter = adapter
        initHeaderViews()
    }

    private fun initHeaderViews() {
        // Both views are inflated with no parent, so the header's layout params are set by hand;
        // MATCH_PARENT width makes it span the list.
        val contentView = LayoutInflater.from(context).inflate(R.layout.xsg_statistics_gongshi_header, null)
        val footerView = LayoutInflater.from(context).inflate(R.layout.xsg_statistics_footer, null)
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView?.layoutParams = params
        // The header and footer are added, and the three header views bound, only when both
        // inflations return a view; otherwise progressBar and the text views stay null.
        contentView?.let {
            footerView?.let { footView ->
                rv_gongshi.addHeaderView(it)
                rv_gongshi.addFooterView(footView)
                progressBar = it.findViewById(R.id.round_view_gongshi)
                monthHoursView = it.findViewById(R.id.tv_month_hours)
                incomeView = it.findViewById(R.id.tv_income)
            }
        }
    }

    override fun isEventBusEnabled() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
