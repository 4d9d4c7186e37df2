/*
 * Shows the money summary for one attendance cycle: hourly income entries and deductions, with a
 * header that holds a circular progress bar and the net total. bindCycle starts a chain of
 * presenter callbacks that ends in showIncomes. The deduction flag picks which deduction query
 * runs, and setDeductions copies the result into deductionList and then asks for incomes.
 * showIncomes fills incomeList, writes the new tax value into the first deduction entry, rebuilds
 * the two summary rows and pushes them to the adapter. The adapter and header views exist only
 * after initEvent, so results that arrive earlier update the lists but draw nothing.
 */
package com.dalvario.piecemain.ui.statistics

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.bean.MonthIncomeBean
import com.lannebex.xsgmain.ui.statistics.MonthIncomePresenter
import com.lannebex.xsgmain.ui.statistics.MonthIncomeStatisticsAdapter
import com.lannebex.xsgmain.ui.statistics.MonthIncomeView
import com.lannebex.xsgmain.util.IncomeTaxCalculator
import com.lannebex.xsgmain.widget.CustomCircleProgressBar
import com.dalvario.common.base.BasePresenter
import com.dalvario.common.util.KeyValueStore
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.dalvario.xsgdb.bean.AttendanceDeduction
import com.dalvario.xsgdb.bean.IncomeBean
import com.dalvario.xsgdb.bean.Shift
import com.lannebex.xsgmain.base.XsgBaseLazyFragment

import kotlinx.android.synthetic.main.xsg_month_income.*

/**
 * 月收入统计
 * 同时显示工时收入&扣款
 */
class MonthIncomeStatisticsFragment : XsgBaseLazyFragment<BasePresenter<*, *>>(),MonthIncomeView{

    // Returns a new instance with no arguments; the cycle is supplied later through bindCycle.
    companion object {
        fun create(): MonthIncomeStatisticsFragment {
            return MonthIncomeStatisticsFragment()
        }
    }

    /**
     * 将通过bindCycle()方法传递进来
      */
    private var attendanceCycle:AttendanceCycle? = null

    // Created in initEvent and null before that, so until then showIncomes only updates this
    // fragment's own lists.
    private var adapter: MonthIncomeStatisticsAdapter? = null

    /**
     * 当前mode
     */
    private var mode:Int = 0
    // Both views come from the header inflated in addHeaderAndFooter and stay null until it runs.
    private var progressBar: CustomCircleProgressBar? = null
    private var incomeText: TextView? = null
    // titles and icons are parallel arrays read by the same index in showIncomes: index 0 builds
    // the income row and index 1 the deduction row.
    private  var titles = arrayOf("工时收入", "扣款")
    private  var icons = arrayOf<Int>(R.drawable.xsg_ic_gongshi, R.drawable.xsg_ic_koukuan)
    // Rebuilt on every showIncomes call and then copied into the adapter's own list.
    private  var items : java.util.ArrayList<MonthIncomeBean>? = ArrayList()

    // incomeList is replaced wholesale by showIncomes and deductionList by setDeductions;
    // deductionList entry 0 is the tax row that showIncomes may overwrite.
    private var incomeList:java.util.ArrayList<IncomeBean> = ArrayList()
    private var deductionList:java.util.ArrayList<IncomeBean> = ArrayList()


    // Returns a MonthIncomePresenter, the type every biz cast in this class expects.
    override fun createBiz(): BasePresenter<*, *> = createPresenter()
    override fun getLayoutId()  = R.layout.xsg_month_income

    fun createPresenter(): MonthIncomePresenter {
        return MonthIncomePresenter(this)
    }

    // Stores the cycle first so later deduction and salary callbacks use it, then starts the chain:
    // deduction flag, the month's deductions, then the incomes.
    fun bindCycle(attendanceCycle:AttendanceCycle?, mode: Int) {
        this.attendanceCycle = attendanceCycle
        this.mode = mode
        (biz as MonthIncomePresenter).loadAttendanceFlag(attendanceCycle)
    }

    // Picks one of two deduction queries; showAttendanceDeductions and showAttendanceDeductionList
    // both hand their list to setDeductions, so either source ends in the same rebuild.
    override fun showAttendanceFlag(hasDeductions: Boolean) {
        if (hasDeductions) {
            (biz as MonthIncomePresenter).loadAttendanceDeductionList(attendanceCycle)
        } else {
            (biz as MonthIncomePresenter).loadDeductions(attendanceCycle)
        }
    }

    // Shifts are not displayed; they are passed back with the stored cycle to load the matching
    // deductions.
    override fun showShifts(list: List<Shift>) {
        (biz as MonthIncomePresenter).loadAttendanceDeductions(list, attendanceCycle)
    }

    override fun showAttendanceDeductions(list: List<AttendanceDeduction>) {
        setDeductions(list)
    }

    // Rebuilds deductionList from scratch in source order; the position of each entry matters
    // because index 0 is handled as tax. After that it triggers an income update, which in turn
    // renders showIncomes.
    fun setDeductions(list: List<AttendanceDeduction>) {
        // Clearing first means a repeated call replaces the old rows rather than appending to
        // them.
        deductionList.clear()
        deductionList?.let {
                for (i in list.indices) {
                        // Copies six fields into a fresh IncomeBean, so deductions and incomes
                        // share one row type in the adapter.
                        val incomeBean = IncomeBean()
                        incomeBean.id = (list[i].id)
                        incomeBean.deduction_id = (list[i].deductionId)
                        incomeBean.deduction_type = (list[i].deductionType)
                        incomeBean.month = (list[i].month)
                        incomeBean.deduction_manual = (list[i].deductionManual)
                        incomeBean.deduction_name = (list[i].deductionName)
                        it.add(incomeBean)
                }

            }
        (biz as MonthIncomePresenter).loadIncomes(attendanceCycle)
    }


    override fun showIncomes(list: MutableList<IncomeBean>) {
        incomeList.clear()
        incomeList?.let { it.addAll(list) }
        // 更新个税
        val geshui = IncomeTaxCalculator.calculateTax(getTotalIncome() - getTotalDeduction(false))
        KeyValueStore.getInstance().putString("geshui_value", geshui.toString())
        // Deductions are loaded before incomes are reported here (bindCycle starts with them).
        // Entry 0 is treated as the tax row, and it is overwritten only when its deduction_type
        // is 0.
        if (null != deductionList[0].deduction_type && deductionList[0].deduction_type == 0) {
            deductionList[0].deduction_manual = (geshui)
        }
        // The rows are built after the tax write above, so the deduction row's total already
        // includes the new tax.
        items?.clear()
        items?.let { itemList ->
            val size = titles.size
            for (i in 0 until size) {
                val item = MonthIncomeBean()
                if (i == 0) {
                    item.incomeLists.addAll(incomeList)
                    item.income = getTotalIncome()
                } else {
                    item.incomeLists.addAll(deductionList)
                    item.income = getTotalDeduction(true)
                }
                item.name = titles[i]
                item.icon = icons[i]
                itemList.add(item)
            }
        }
        // The net total subtracts every deduction, including the tax row; for example, income
        // 260.0 and deductions 100.0 give 160.0, which is shown with two decimals.
        val total = getTotalIncome() - getTotalDeduction(true)
        incomeText?.let {
            it.text = (NumberFormatUtil.formatTwoDecimals(total))
        }

        // A zero or negative net shows an empty ring; otherwise the ring shows the share of income
        // kept, e.g. 160.0 / 260.0 * 100 = 61.5, which toInt truncates to 61.
        if (total <= 0) {
            progressBar?.progress = (0)
        } else {
            val percent = (total / getTotalIncome() * 100).toInt()
            progressBar?.progress = (percent)
        }
        // The default inside color marks a cycle with neither income nor deductions; any non-zero
        // income or deduction total switches the ring to the income color.
        if (getTotalIncome() == 0.0 && getTotalDeduction(true) == 0.0) {
            progressBar?.setInsideColor(resources.getColor(R.color.default_inside_color))
        } else {
            progressBar?.setInsideColor(resources.getColor(R.color.income_inside_color))
        }
        // Clears and refills the adapter's list in place, then tells the adapter the data changed.
        adapter?.let { it.getMonthIncomes().clear() }
        adapter?.let {   it.getMonthIncomes().addAll(items ?: ArrayList())}
        adapter?.let{it.notifyDataChanged()}
    }

    // Sums hour_salary × hour over every entry, e.g. 20.0 × 8.0 plus 25.0 × 4.0 gives 260.0; both
    // fields are unwrapped with !!, so each entry needs them set, and an empty list returns 0.0.
    fun getTotalIncome(): Double {
        var total = 0.0
        if (incomeList.size > 0) {
            val size = incomeList.size
            for (i in 0 until size) {
                total += incomeList[i].hour_salary!!*incomeList[i].hour!!
            }
        }
        return total
    }

    /**
     * 计算扣款合计
     */
    fun getTotalDeduction(includeGeshui: Boolean): Double {
        // true sums deduction_manual over every entry, while false skips index 0, the tax row;
        // entries [30.0, 50.0, 20.0] give 100.0 and 70.0. Each summed entry needs a non-null
        // deduction_manual, and an empty list returns 0.0.
        var total = 0.0
        if (deductionList.size > 0) {
            val size = deductionList.size
            for (i in 0 until size) {
                if (includeGeshui) {
                    total =  total + deductionList[i].deduction_manual!!
                } else {
                    // 不包含个税
                     if (i!=0 ) {
                        total = total + deductionList[i].deduction_manual!!
                    }
                }
            }
        }
        return total
    }

    override fun showAttendanceDeductionList(list: List<AttendanceDeduction>) {
        setDeductions(list)
    }

    override fun initEvent() {
        adapter = MonthIncomeStatisticsAdapter(context)
        // A vertical list that is not reversed.
        rv_income.setLayoutManager(LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false))
        rv_income.setAdapter(adapter)

        // 添加头尾
        addHeaderAndFooter()
    }

    override fun initWidget(root: View?) {  }

    /**
     * 添加HeaderAndFooter
     */
    private fun addHeaderAndFooter() {
        // 头布局 数据总览
        val header = LayoutInflater.from(context).inflate(R.layout.xsg_statistics_income_header, null)
        // 尾布局
        val footer = LayoutInflater.from(context).inflate(R.layout.xsg_statistics_footer, null)
        // A view inflated with a null parent gets no layout params, so the header is given
        // full-width, content-height RecyclerView params here.
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        header?.setLayoutParams(params)
        // Header and footer are attached, and the progress bar and income text looked up, only
        // when both inflations return a view.
        header?.let{
            footer?.let {fot ->
        rv_income.addHeaderView(header)
        rv_income.addFooterView(footer)
        progressBar = header.findViewById<CustomCircleProgressBar>(R.id.round_view)
        incomeText = header.findViewById<TextView>(R.id.tv_month_income)
        }}
    }

    // Lazy loading is off; this fragment requests data only through bindCycle.
    override fun isLazyLoadEnabled(): Boolean {
        return false
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
