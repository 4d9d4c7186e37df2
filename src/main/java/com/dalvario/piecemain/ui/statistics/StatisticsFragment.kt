/*
 * Hosts the monthly statistics screen: a two-page ViewPager with an income page and an hours page,
 * a tab indicator bound to it, and left and right arrows that step through attendance cycles.
 * pageIndex is an offset passed to the presenter's loadCycle. The presenter answers through
 * showAttendanceCycle, which stores the cycle, passes it to updateCycle and refreshes the visible
 * page. Only the page chosen by mode is refreshed, so selecting the other page triggers its own
 * refresh. App events either refresh the visible page or reload the cycle at the current offset.
 */
package com.dalvario.piecemain.ui.statistics

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import com.gyf.barlibrary.ImmersionBar
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.track.TrackEvents
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.base.BasePresenter
import com.dalvario.common.bean.Event
import com.dalvario.common.bean.key.EventCode
import com.dalvario.common.util.DateUtil
import com.dalvario.common.util.StringUtil
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.lannebex.xsgmain.base.XsgBaseLazyFragment

import kotlinx.android.synthetic.main.xsg_statistics_fragment.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class StatisticsFragment : XsgBaseLazyFragment<BasePresenter<*, *>>(), NoDoubleClickGuard.OnNoDoubleClickListener,
        StatisticsView {

    companion object {
        /**
         * Attaches an empty argument Bundle; all state is built later in initWidget and initEvent.
         */
        fun create(): StatisticsFragment {
            val fragment = StatisticsFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * 当前考勤周期
     */
    private var cycle : AttendanceCycle? = null
    /**
     * Offset of the shown cycle from the one loaded first with 0; each left tap subtracts 1 and
     * each right tap adds 1 with no bound, so two left taps give -2.
     */
    private var pageIndex = 0
    /**
     * Both children are created in initEvent and kept so that refreshCurrentFragment can call them
     * directly.
     */
    private var incomeFragment: MonthIncomeStatisticsFragment? = null
    private var hoursFragment: MonthHoursStatisticsFragment? = null
    /**
     * 当前viewPager显示的是哪个fragment
     */
    private var mode = 0
    private var attendanceStartDate = ""

    /**
     * Tab titles follow the order in which initEvent adds the fragments: index 0 is income and
     * index 1 is hours.
     */
    val titles = arrayOf<String>("本月收入", "本月工时")
    private var fragments : ArrayList<Fragment> = ArrayList()
    /**
     * Events with these codes make handleEvent refresh the visible page with the cycle already
     * loaded, without reloading the cycle.
     */
    private var eventCodes = arrayListOf<Int>(
            EventCode.REFRESH_HOME_DATA,
            EventCode.REFRESH_BASIC_DATA,
            EventCode.REFRESH_HOURSALARY_ITEM,
            EventCode.DELETE_DAY_DATA,
            EventCode.KOU_KUAN,
            EventCode.SAVE_OR_DELETE_DATA)

    override fun createBiz(): BasePresenter<*, *> = createPresenter()

    override fun getLayoutId() = R.layout.xsg_statistics_fragment

    override fun initWidget(view:View?) {
        setStatusBarColor()
     // Within this class, page selection is the only place that calls setMode, which keeps mode
     // equal to the pager position.
     view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The newly shown page is refreshed here because cycle changes and events refresh only
            // the page that was visible at the time.
            override fun onPageSelected(position: Int) {
                setMode(position)
                if (position == 0) {
                     EventTracker.trackClick(TrackEvents.HOLDER.statsMonthIncome)
                } else {
                     EventTracker.trackClick(TrackEvents.HOLDER.statsMonthHours)
                 }
                refreshCurrentFragment()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdjustMode(true)// 自适应
        commonNavigator.setScrollPivotX(0.65f)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                // Padding values are raw pixels.
                simplePagerTitleView.setPadding(44, 0, 44, 0)
                simplePagerTitleView.setNormalColor(Color.parseColor("#1a1a1a"))
                // getDimensionPixelSize already returns pixels, so the size is applied with
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.xsg_text_size_18sp).toFloat())
                // Normal and selected colors are equal, so the active tab is marked only by the
                // indicator line.
                simplePagerTitleView.setSelectedColor(Color.parseColor("#1a1a1a"))
                simplePagerTitleView.setText(  titles[index])
                // Tapping a title moves the pager, which then fires onPageSelected and its
                // refresh.
                simplePagerTitleView.setOnClickListener { view_pager.setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 56 dp width set below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0).toFloat())
                indicator.setLineWidth(UIUtil.dip2px(context, 56.0).toFloat())
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0).toFloat())
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
                indicator.setColors(Color.parseColor("#4b72ff"))
                indicator.setYOffset(UIUtil.dip2px(context, 0.3).toFloat())
                return indicator
            }
        })
        magic_indicator.setNavigator(commonNavigator)
        val linearLayout = commonNavigator.titleContainer
        // Dividers appear only between titles, inset 15 dp at top and bottom.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        linearLayout.setDividerPadding(UIUtil.dip2px(context, 15.0))
       linearLayout.setDividerDrawable(resources.getDrawable(R.drawable.xsg_simple_splitter))
        // Links the indicator to the pager's scrolling and selection, so the line follows swipes.
        ViewPagerHelper.bind(magic_indicator, view_pager)
    }

    /**
     * 创建统计业务处理对象
     */
    fun createPresenter(): StatisticsPresenter {
        return StatisticsPresenter(this)
    }

    /**
     * 设置状态栏
     */
    private fun setStatusBarColor() {
         ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.common_accent).init()
    }

    /**
     * Showing or hiding the fragment does not rerun initWidget, so the status bar color is applied
     * again each time it becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 重新设置状态栏
            setStatusBarColor()
        }
    }

    override fun initEvent() {
        // 初始化考勤周期
        (biz as StatisticsPresenter).loadCycle(pageIndex)
        // One guard serves both arrows; onNoDoubleClick tells them apart by view id.
        val clickGuard = NoDoubleClickGuard(this)
        iv_left.setOnClickListener(clickGuard)
        iv_right.setOnClickListener(clickGuard)
        incomeFragment = MonthIncomeStatisticsFragment.create( )
        hoursFragment = MonthHoursStatisticsFragment.create( )
        // The list order sets the page positions that modes 0 and 1 in refreshCurrentFragment rely
        // on.
        fragments.add(incomeFragment!!)
        fragments.add(hoursFragment!!)
        // Children go through this fragment's child manager, so they live and are restored with it.
        val adapter = StatisticsPagerAdapter(childFragmentManager, fragments)
        view_pager.setAdapter(adapter)
    }

    /**
     * Each arrow shifts pageIndex by one and reloads; the new cycle comes back through
     * showAttendanceCycle.
     */
    override fun onNoDoubleClick(v: View?) {
        when(v?.id) {
            R.id.iv_left -> {
                --(pageIndex)
                (biz as StatisticsPresenter).loadCycle(pageIndex)
            }
            R.id.iv_right -> {
                ++(pageIndex)
                (biz as StatisticsPresenter).loadCycle(pageIndex)
            }
        }
    }


    /**
     * The cycle is stored before the refresh, so refreshCurrentFragment passes the new cycle to
     * the child.
     */
    override fun showAttendanceCycle(attendanceCycle: AttendanceCycle?) {
        // 保存考勤周期
       this.cycle = attendanceCycle
        // Falls back to DateUtil.today() when the cycle or its start date is null.
        attendanceStartDate = attendanceCycle?.startDate ?: DateUtil.today()
        (biz as StatisticsPresenter).updateCycle(attendanceCycle)
        // Only the visible page receives the new cycle; the other page picks it up when it is
        // selected.
        refreshCurrentFragment()
    }

    /**
     * 设置当前mode
     *
     * @param mode 0, 1
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * 刷新
     */
    private fun refreshCurrentFragment() {
        // Mode 0 gives the income page its cycle through bindCycle; any other value goes to the
        // hours page through setAttendanceCycle.
        if (mode == 0) {
            incomeFragment?.bindCycle(cycle, 0)
        } else {
            hoursFragment?.setAttendanceCycle(cycle, 1)
        }
    }

    override fun showSummary(text: String?) {
        tv_attendanceCycle.setText( text)
    }

    /**
     * A code found in eventCodes is handled by the first branch; REFRESH_ATTENDANCECYCLE_DATA
     * reloads the cycle at the current pageIndex, and the answer through showAttendanceCycle then
     * refreshes the visible page.
     */
    override fun handleEvent(event: Event<*>?) {
        super.handleEvent(event)
        val code = event?.code
        if (eventCodes.contains(code)) {
            refreshCurrentFragment()
        } else if (code == EventCode.REFRESH_ATTENDANCECYCLE_DATA) {
            // 刷新数据
            (biz as StatisticsPresenter).loadCycle(pageIndex)
        } else if (code == EventCode.SAVE_OR_DELETE_DATA) {
            // 当前考勤周期, 更新数据
            val startDate = (event!!.data as AttendanceCycle).startDate
            if (StringUtil.equalsNonEmpty(startDate, cycle!!.startDate)) {
                refreshCurrentFragment()
            }
        }
    }

    /**
     * Lazy loading is on for this parent, while the income page turns it off and waits for
     * bindCycle.
     */
    override fun isLazyLoadEnabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
