/*
 * Runs the home screen: a month calendar of attendance records, a collapsible app bar above it,
 * and a tab strip over a pager of feed pages. HomeBiz is built with this fragment as its view, and
 * the overridden view methods such as updateCycle, showCycle, showCalendarMarks and
 * showMonthTotals apply its results to the widgets. Tapping a day opens HourSelectActivity with
 * request 210, and a matching result reloads the day and cycle and posts SAVE_OR_DELETE_DATA.
 * Month paging calls loadAttendance with an offset from the baseline page in currentItem, and
 * initialLoad forces offset 0 for the first selection after a programmatic jump. Event bus codes
 * drive the app bar and data reloads, and two one-time hint bubbles are gated by KeyValueStore
 * flags.
 */
package com.lannebex.xsgmain.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.bean.AdType
import com.lannebex.xsgmain.bean.ChangeTab
import com.lannebex.xsgmain.bean.RefreshHomeData
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.track.Tracking
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity
import com.lannebex.xsgmain.ui.flow.FlowFragment
import com.lannebex.xsgmain.ui.keyboard.HourSelectActivity
import com.lannebex.xsgmain.ui.keyboard.SchemeDialog
import com.lannebex.xsgmain.widget.FragmentListAdapter
import com.lannebex.xsgmain.widget.PopupWindowQipao
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.base.BasePresenter
import com.dalvario.common.bean.Event
import com.dalvario.common.bean.key.EventCode
import com.dalvario.common.event.EventBusHelper
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.util.DateUtil
import com.dalvario.common.util.DimenUtil
import com.dalvario.common.util.KeyValueStore
import com.dalvario.device.util.DisplayInfo
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.xsgdb.bean.AttendanceCycle
import com.lannebex.xsgmain.base.XsgBaseLazyFragment
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.xsg_home_layout.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * createBiz supplies a HomeBiz, and every data call below casts biz to HomeBiz before using it.
 */
class HomeFragment : XsgBaseLazyFragment<BasePresenter<*, *>>(), HomeView, NoDoubleClickGuard.OnNoDoubleClickListener {

    companion object {
        /**
         * The arguments bundle stays empty, and initExtras reads nothing from it.
         */
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Stays null until showCycle runs; the today button reads its start day, and a 210 result
     * hands it back to HomeBiz and the event bus.
     */
    private var currentAttendanceCycle: AttendanceCycle?=null


    override fun createBiz(): BasePresenter<*, *>? {
        return createPresenter()
    }

    override fun showCycle(cycleBean: AttendanceCycle?) {
        this.currentAttendanceCycle = cycleBean
    }

    override fun getLayoutId(): Int {
        return R.layout.xsg_home_layout
    }

    fun createPresenter(): HomeBiz {
        return HomeBiz(this)
    }

    private fun initExtras() {

    }


    /**
     * Pager index of the month shown after updateCycle's jump. onPageSelected subtracts it from
     * the new position without updating it, so offsets stay relative to that page: position 5 with
     * currentItem 3 loads offset 2.
     */
    var currentItem: Int = 0
    var isExpanded: Boolean = false


    /**
     * Year, month and day are read once when the fragment is created and serve as the target of
     * every jump to today.
     */
    private var year = DateUtil.currentYear().toInt()
    private var month = DateUtil.currentMonth().toInt()
    private var today = DateUtil.dayOfMonth()

    override fun initWidget(view: View?) {
        initExtras()
        val width = DisplayInfo.getInstance(context).screenWidth
        val rowHeight = width / 7

        val leftMP = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight)
        leftMP.topMargin = -rowHeight

        // Limits the calendar to dates between 1970 and 2099.
        calendarView.setRange(1970, 1, 1, 2099, 12, 31)

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // isClick is true only for a user tap; other selections are recorded as a swipe.
                if (isClick) {
                    // Builds a yyyy-MM-dd key with a zero-padded month and day, so month 3 and day
                    // 7 become 03 and 07.
                    val date = calendar?.year.toString() + "-" + String.format("%02d", calendar?.month) + "-" + String.format("%02d", calendar?.day)
                    // A day that already has schemes shows SchemeDialog first, and picking any
                    // entry opens the same editor for that date; the picked string is not used.
                    if (calendar?.schemes != null && calendar!!.schemes.size > 0) {
                        val dialog = SchemeDialog(context, date)
                        dialog.setOnSchemeSelectListener(object : SchemeDialog.OnSchemeSelectListener {
                            override fun onSchemeSelect(s: String) {
                                val intent = Intent()
                                intent.setClass(context, HourSelectActivity::class.java)
                                intent.putExtra("date", date)
                                // Request code 210 is the one onActivityResult acts on.
                                startActivityForResult(intent, 210)
                            }
                        }).show()
                    } else {
                        val intent = Intent()
                        intent.setClass(context, HourSelectActivity::class.java)
                        intent.putExtra("date", date)
                        startActivityForResult(intent, 210)
                        EventTracker.trackClick(TrackEvents.HOLDER.homeCalendarAddRecord)
                    }
                } else {
                    EventTracker.trackClick(TrackEvents.HOLDER.homeCalendarSwipe)
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }
        })

        calendarView.mMonthPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The today button appears only when the user has moved off the baseline page, and
                // never during the initial load.
                if (currentItem != position && !initialLoad) {
                    ivToday.visibility = View.VISIBLE
                    // The bubble is shown once per install, because the flag is written false
                    // before the bubble is shown.
                    if (KeyValueStore.getInstance().getBoolean("is_first_scroll_calendar", true)) {
                        scrollTipPopup = PopupWindowQipao(context)
                        KeyValueStore.getInstance().putBoolean("is_first_scroll_calendar", false)
                        // The bubble is anchored below ivToday, and tapping it only records a
                        // tracking click.
                        scrollTipPopup?.setMessage("点我返回今天")?.setDismissOnClick(true)?.scheduleDismiss(5L)?.setClickListener(ScrollTipDismissListener)?.showAtBottomCenter(ivToday, 0, 9)
                    }
                } else {
                    ivToday.visibility = View.INVISIBLE
                    scrollTipPopup?.dismiss()
                }

                // The first selection after a programmatic jump loads offset 0 and clears the
                // flag, so later selections load relative offsets.
                if (initialLoad) {
                    initialLoad = false
                    (biz as HomeBiz).loadAttendance(0, false)
                } else {
                    (biz as HomeBiz).loadAttendance(position - currentItem, false)
                }
            }

        })

        // Each of the nine categories becomes one FlowFragment page, and titles are taken from the
        // same list by index.
        val data = ArrayList<AdType>()
        data.add(AdType("toutiao", "头条"))
        data.add(AdType("shehui", "社会"))
        data.add(AdType("xiaohua", "笑话"))
        data.add(AdType("yule", "娱乐"))
        data.add(AdType("tiyu", "体育"))
        data.add(AdType("junshi", "军事"))
        data.add(AdType("keji", "科技"))
        data.add(AdType("qiche", "汽车"))
        data.add(AdType("youxi", "游戏"))
        // Setting the limit to the page count keeps all nine feed pages alive once created.
        vpFlow.offscreenPageLimit = data.size
        val fragments: MutableList<Fragment> = ArrayList()
        val adapter = FragmentListAdapter(childFragmentManager)
        this.vpFlow.adapter = adapter
        for (i in data.indices) {
            fragments.add(FlowFragment.newInstance(data[i]))
        }
        adapter.setFragments(fragments)


        val commonNavigator = CommonNavigator(context)
        // Adjust mode off lets the titles keep their own width and scroll, and the pivot keeps the
        // selected title at 0.65 of the strip width.
        commonNavigator.setAdjustMode(false)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return data.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0)
                simplePagerTitleView.normalColor = Color.parseColor("#a9a9a9")
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.spToPx(16f).toFloat())
                simplePagerTitleView.selectedColor = Color.parseColor("#1a1a1a")
                simplePagerTitleView.text = data[index].name
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Tapping a title switches the pager to that tab.
                        vpFlow.currentItem = index
                    }
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 22.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#4b72ff"))
                indicator.yOffset = UIUtil.dip2px(context, 0.3).toFloat()
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // The binding keeps the indicator and the pager in step during swipes.
        ViewPagerHelper.bind(magic_indicator, vpFlow)

        appBar.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // Expanded and collapsed each post ChangeTab with 1 or 2. The intermediate state
                // clears both bubbles so they do not float over a moving header. Collapsing hides
                // the app bar and shows the feed title bar, and TO_HOME undoes this.
                when (state) {
                    State.EXPANDED -> {
                        isExpanded = true
                        EventBusHelper.post(Event(EventCode.CHANGA_TAB, ChangeTab(1)))
                    }
                    State.INTERMEDIATE -> {
                        if (scrollTipPopup != null) {
                            scrollTipPopup?.dismiss()
                            scrollTipPopup = null
                        }
                        if (salaryTipPopup != null) {
                            salaryTipPopup?.dismiss()
                            salaryTipPopup = null
                        }
                    }
                    State.COLLAPSED -> {
                        isExpanded = false
                        appBar.visibility = View.GONE
                        llFlowTitle.visibility = View.VISIBLE
                        EventBusHelper.post(Event(EventCode.CHANGA_TAB, ChangeTab(2)))
                    }
                    null -> {}
                }
            }
        })

    }

    override fun initEvent() {
        // One guard instance routes all four clicks to onNoDoubleClick, which tells them apart by
        // view id.
        val noDoubleClick = NoDoubleClickGuard(this)
        ivLeft.setOnClickListener(noDoubleClick)
        ivRight.setOnClickListener(noDoubleClick)
        ivToday.setOnClickListener(noDoubleClick)
        ivNoHourSalary.setOnClickListener(noDoubleClick)
        (biz as HomeBiz).loadAttendance(0, true)
        (biz as HomeBiz).checkDataExists()
        llFlowTitle.setOnClickListener(TodayClickListener)
        setupTouchConsumer()
    }

    private fun setupTouchConsumer() {
        coordinator.setOnTouchListener(TouchConsumer())
    }

    /**
     * Singleton listeners hold no reference to the fragment; this one only tracks the click and
     * posts TO_HOME_FLow.
     */
    private object TodayClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventTracker.trackClick(TrackEvents.HOLDER.messageTopClick)
            EventBusHelper.post(Event<Any>(EventCode.TO_HOME_FLow))
        }
    }

    /**
     * Both bubble listeners only record which bubble was tapped.
     */
    private object ScrollTipDismissListener : PopupWindowQipao.QipaoClickListener {
        override fun onQipaoClick() {
            EventTracker.trackClick(TrackEvents.HOLDER.newbieBubbleBackToday)
        }
    }

    private object SalaryTipDismissListener : PopupWindowQipao.QipaoClickListener {
        override fun onQipaoClick() {
            EventTracker.trackClick(TrackEvents.HOLDER.newbieBubbleSetHours)
        }
    }

    // Consumes every touch on the coordinator.
    private class TouchConsumer : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    override fun handleEvent(event: Event<*>?) {
        super.handleEvent(event)
        // A null event gives a null code, and no branch handles it.
        when (event?.code) {
            EventCode.REFRESH_HOME_DATA -> {
                val data = event?.data
                // Data of any other type is ignored.
                if (data is RefreshHomeData) {
                    (biz as HomeBiz).showCycleRange(data.attendanceCycle)
                }
            }

            EventCode.REFRESH_ATTENDANCECYCLE_DATA -> {
                // initialLoad is set before the move and again after it, so the page selections
                // triggered by the move and by this call load offset 0 and do not show the today
                // button.
                initialLoad = true
                calendarView.scrollToCalendar(1971, 1, 1)
                initialLoad = true
                (biz as HomeBiz).loadAttendance(0, true)
            }

            EventCode.TO_HOME -> {
                // Reverses the collapsed state by expanding the calendar, restoring the app bar
                // and hiding the feed title bar.
                calendarLayout.expand()
                appBar.visibility = View.VISIBLE
                llFlowTitle.visibility = View.GONE
                appBar.setExpanded(true)
            }

            EventCode.FIRST_REFRESH_HOURSALARY_ITEM -> {
                (biz as HomeBiz).checkDataExists()
                // The salary bubble is dismissed because the no-salary icon it points at may be
                // about to go away.
                salaryTipPopup?.dismiss()
            }

            EventCode.CLOSE_TOOLBAR -> {
                appBar.setExpanded(false)
            }
        }
    }


    /**
     * Both bubbles are nulled when the app bar passes through its intermediate state, so later
     * dismiss calls do nothing until a new bubble is shown.
     */
    var scrollTipPopup: PopupWindowQipao? = null
    var salaryTipPopup: PopupWindowQipao? = null


    override fun showCycleRange(titleRange: String, range: String) {
        tvAttendanceCycle.text = titleRange
        tvSrollAttr.text = range
    }


    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {

            R.id.ivLeft -> {
                calendarView.scrollToPre()
                EventTracker.trackClick(TrackEvents.HOLDER.homeCalendarPrevMonth)
            }
            R.id.ivRight -> {
                calendarView.scrollToNext()
                EventTracker.trackClick(TrackEvents.HOLDER.homeCalendarNextMonth)
            }
            R.id.ivToday -> {
                // If the cycle starts on a later day of the month than today, today belongs to the
                // cycle that began last month, so that page is shown instead. For example, a start
                // day of 26 with today 10 in month 1 scrolls to December of the previous year, day
                // 10. parseInt throws if dayOf returns a non-numeric string.
                val day = DateUtil.dayOf(currentAttendanceCycle?.startDate)
                if (Integer.parseInt(day) > today) {
                    if (month - 1 == 0) {
                        calendarView.scrollToCalendar(year - 1, 12, today)
                    } else {
                        calendarView.scrollToCalendar(year, month - 1, today)
                    }
                } else {
                    calendarView.scrollToCalendar(year, month, today)
                }
                EventTracker.trackClick(TrackEvents.HOLDER.homeCalendarBackToday)
            }
            R.id.ivNoHourSalary -> {
                salaryTipPopup?.dismiss()
                val bundle = Bundle()
                // Opens the product editor with IS_FROM_TYPE 2 under request code 220.
                bundle.putInt("IS_FROM_TYPE", 2)
                val intent = Intent(context, ProductAddActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 220)
            }
        }
    }

    /**
     * showMonthSalary and showNoHourSalary toggle the same two views in opposite directions.
     */
    override fun showMonthSalary() {
        // This swaps the no-salary icon for the monthly salary block, and showNoHourSalary
        // swaps them back.
        ivNoHourSalary.visibility = View.GONE
        llMonthSalary.visibility = View.VISIBLE
    }

    override fun showNoHourSalary() {
        ivNoHourSalary.visibility = View.VISIBLE
        llMonthSalary.visibility = View.GONE
        // The salary bubble appears only while the first-click flag is still true, after a short
        // RxScheduler delay.
        if (KeyValueStore.getInstance().getBoolean(Tracking.FirstClickKeys.HOLDER.hourSalaryClickKey, true)) {
            RxScheduler.delay(1L, object : Consumer<Long> {
                override fun accept(t: Long) {
                    // The flag is cleared only when the fragment is still attached, so a delay
                    // that ends after detaching leaves the bubble to appear on a later call.
                    if (activity != null) {
                        KeyValueStore.getInstance().putBoolean(Tracking.FirstClickKeys.HOLDER.hourSalaryClickKey, false)
                        salaryTipPopup = PopupWindowQipao(context)
                        salaryTipPopup?.setMessage("设置小时工资，可预知工时收入")?.setClickListener(SalaryTipDismissListener)?.showAtBottomCenter(ivNoHourSalary, 0, 9)
                    }
                }
            })
        }
    }

    /**
     * Starts true and is cleared by updateCycle or by the first page selection.
     * REFRESH_ATTENDANCECYCLE_DATA sets it again.
     */
    var initialLoad = true


    /**
     * Lets the lazy base fragment defer loading.
     */
    override fun isLazyLoadEnabled(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            210 -> {
                // Acts only when the editor returns result code 210 as well. It reloads schemes
                // for the returned date and days for the current cycle, then tells other screens
                // the cycle's data changed.
                if (resultCode == 210) {
                    val result = data?.getStringExtra("date")
                    (biz as HomeBiz).loadDaySchemes(result)
                    (biz as HomeBiz).loadCycleDays(currentAttendanceCycle)
                    EventBusHelper.post(Event(EventCode.SAVE_OR_DELETE_DATA, currentAttendanceCycle))
                }
            }
        }
    }

    override fun showMonthTotals(hourAll: String, salaryALl: String) {
        monthHour.setNumberString(hourAll)
        monthSalary.setNumberString(salaryALl)
        // The collapsed summary line joins the same two strings shown in the counters.
        tvSrollALl.text = "工时:" + hourAll + "    收入:" + salaryALl
    }

    override fun showCalendarMarks(map: HashMap<String, Calendar>) {
        // Each map entry marks a day on the calendar, and onCalendarSelect later checks those
        // marks to decide whether to open SchemeDialog.
        calendarView.setSchemeDate(map)
    }

    override fun updateCycle(cycleBean: AttendanceCycle?) {
        val startDate = cycleBean?.startDate
        // Gives the calendar the cycle's start date, then picks today's page using the same rule
        // as the today button.
        calendarView.setCycleStart(DateUtil.yearOf(startDate).toInt(), DateUtil.monthOf(startDate).toInt(), DateUtil.dayOf(startDate).toInt())
        if (Integer.parseInt(DateUtil.dayOf(startDate)) > today) {
            if (month - 1 == 0) {
                calendarView.scrollToCalendar(year - 1, 12, today)
            } else {
                calendarView.scrollToCalendar(year, month - 1, today)
            }
        } else {
            calendarView.scrollToCalendar(year, month, today)
        }
        // Records the page reached as the new baseline for offsets, and clears initialLoad so
        // later paging loads relative months.
        currentItem = calendarView.mMonthPager.currentItem
        initialLoad = false
        (biz as HomeBiz).loadSchemes(cycleBean)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment dismisses both bubbles so they do not stay on top of another tab.
        if (hidden) {
            scrollTipPopup?.dismiss()
            salaryTipPopup?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the salary bubble together with the view it is anchored to.
        salaryTipPopup?.dismiss()
    }
}
