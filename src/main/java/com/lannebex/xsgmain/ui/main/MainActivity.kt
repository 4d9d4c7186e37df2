/*
 * Hosts three tab fragments (home, statistics, settings) in one container and restyles the bottom
 * tab bar to match the chosen tab. Tab clicks pass through NoDoubleClickGuard into
 * onNoDoubleClick, which hides every fragment and then either shows the chosen one or adds it on
 * first use. currentTab and isFlow are shared state: they decide the home tab icon and whether a
 * repeat home tap refreshes instead of switching. At startup initEvent clicks the home tab and
 * asks MainBiz for config, which leads to initConfig and then possibly setCommonDialog, which
 * shows a promo dialog now or after a delay.
 */
package com.lannebex.xsgmain.ui.main

import android.graphics.Bitmap
import android.graphics.Color
import android.support.annotation.ColorInt
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.bean.ChangeTab
import com.lannebex.xsgmain.bean.ConfigBean
import com.lannebex.xsgmain.bean.PopupCommon
import com.lannebex.xsgmain.ui.home.HomeFragment
import com.lannebex.xsgmain.widget.PromoDialog
import com.lannebex.xsgmain.widget.UpdateDialog
import com.dalvario.xsgdb.service.AttendanceDataManager
import com.dalvario.lib_sensors.EventTracker
import com.lannebex.xsgmain.track.TrackEvents
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.event.EventBusHelper
import com.dalvario.common.bean.Event
import com.dalvario.common.bean.key.EventCode
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.util.ImageLoader
import com.dalvario.piecemain.ui.set.SettingFragment
import com.dalvario.piecemain.ui.statistics.StatisticsFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MainActivity : XsgBaseActivity<MainBiz>(), MainView, NoDoubleClickGuard.OnNoDoubleClickListener {

    /**
     * These three fields are reloaded by tag in hideAllFragments before each switch; null means
     * the fragment has not been added yet, so the click handler adds it instead of showing it.
     */
    var settingFragment: Fragment? = null
    var statisticsFragment: Fragment? = null
    var homeFragment: Fragment? = null
    /**
     * Selects the home tab icon. CHANGA_TAB events set it: type 2 sets it and type 1 clears it.
     */
    var isFlow = false
    /**
     * Handle for a pending delayed popup, kept so onDestroy can cancel it.
     */
    var delayCommonDialog: Disposable? = null

    /**
     * 1 = home, 2 = statistics, 3 = settings. It starts at 1 with isFlow false, so the startup
     * click in initEvent takes the switching branch.
     */
    var currentTab = 1

    /**
     * Each hide runs in its own committed transaction. The lookups also refresh the fragment
     * fields, and the click handler reads those fields right afterwards to choose between add and
     * show.
     */
    private fun hideAllFragments() {
        statisticsFragment = supportFragmentManager.findFragmentByTag(STATISTICSFRAGMENT)
        if (null != statisticsFragment) {
            supportFragmentManager.beginTransaction().hide(statisticsFragment!!).commit()
        }
        homeFragment = supportFragmentManager.findFragmentByTag(HOMEFRAGMENT)
        if (null != homeFragment) {
            supportFragmentManager.beginTransaction().hide(homeFragment!!).commit()
        }
        settingFragment = supportFragmentManager.findFragmentByTag(SETTINGFRAGMENT)
        if (null != settingFragment) {
            supportFragmentManager.beginTransaction().hide(settingFragment!!).commit()
        }
    }
    @ColorInt
    val selectColor = Color.parseColor("#4b72ff")
    @ColorInt
    val defultColor = Color.parseColor("#7f7f7f")

    /**
     * Only the home icon depends on isFlow. The other two tabs are always reset to their default
     * icon and color.
     */
    fun selectHomeTab(){
        if (isFlow) {
            findViewById<ImageView>(R.id.ivHomeTab).setImageResource(R.drawable.xsg_tab_flow)
            findViewById<TextView>(R.id.tvHomeTab).setTextColor(selectColor)

            findViewById<ImageView>(R.id.ivThTab).setImageResource(R.drawable.xsg_tj_defult)
            findViewById<TextView>(R.id.tvThTab).setTextColor(defultColor)

            findViewById<ImageView>(R.id.ivSettingTab).setImageResource(R.drawable.xsg_setting_defult)
            findViewById<TextView>(R.id.tvSettingTab).setTextColor(defultColor)
        } else {
            findViewById<ImageView>(R.id.ivHomeTab).setImageResource(R.drawable.xsg_home_press)
            findViewById<TextView>(R.id.tvHomeTab).setTextColor(selectColor)

            findViewById<ImageView>(R.id.ivThTab).setImageResource(R.drawable.xsg_tj_defult)
            findViewById<TextView>(R.id.tvThTab).setTextColor(defultColor)

            findViewById<ImageView>(R.id.ivSettingTab).setImageResource(R.drawable.xsg_setting_defult)
            findViewById<TextView>(R.id.tvSettingTab).setTextColor(defultColor)
        }
    }
    fun selectTj(){
        findViewById<ImageView>(R.id.ivHomeTab).setImageResource(R.drawable.xsg_home_defult)
        findViewById<TextView>(R.id.tvHomeTab).setTextColor(defultColor)

        findViewById<ImageView>(R.id.ivThTab).setImageResource(R.drawable.xsg_tj_press)
        findViewById<TextView>(R.id.tvThTab).setTextColor(selectColor)

        findViewById<ImageView>(R.id.ivSettingTab).setImageResource(R.drawable.xsg_setting_defult)
        findViewById<TextView>(R.id.tvSettingTab).setTextColor(defultColor)
    }
    fun selectSetting(){
        findViewById<ImageView>(R.id.ivHomeTab).setImageResource(R.drawable.xsg_home_defult)
        findViewById<TextView>(R.id.tvHomeTab).setTextColor(defultColor)

        findViewById<ImageView>(R.id.ivThTab).setImageResource(R.drawable.xsg_tj_defult)
        findViewById<TextView>(R.id.tvThTab).setTextColor(defultColor)

        findViewById<ImageView>(R.id.ivSettingTab).setImageResource(R.drawable.xsg_setting_press)
        findViewById<TextView>(R.id.tvSettingTab).setTextColor(selectColor)
    }
    /**
     * Example: currentTab 1 with isFlow true makes a home tap post REFRESH_FLOW and leaves the
     * fragments as they are. With currentTab 2, the same tap hides everything and shows or adds
     * the home fragment.
     */
    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.llHomeTab -> {
                if (isFlow && currentTab==1){
                    EventTracker.trackClick(TrackEvents.HOLDER.tab1Refresh)
                    // 信息流模式下再次点击首页
                    EventBusHelper.post(Event<Any>(EventCode.REFRESH_FLOW))
                }else{
                    EventTracker.trackClick(TrackEvents.HOLDER.tab1)
                    hideAllFragments()
                    selectHomeTab()
                    val transaction = supportFragmentManager.beginTransaction()
                    if (null == homeFragment) {
                        // The tag is what lets a later hideAllFragments find this instance, so
                        // adding it without the tag would create a new fragment on every visit.
                        transaction.add(R.id.mainFlContent, HomeFragment.newInstance(), HOMEFRAGMENT)
                    } else {
                        transaction.show(homeFragment!!)
                    }
                    transaction.commit()
                }
                // Set after both branches, so a refresh tap also leaves the home tab current.
                currentTab = 1
            }

            R.id.llTjTab -> {
                currentTab = 2
                EventTracker.trackClick(TrackEvents.HOLDER.tab2)
                hideAllFragments()
                val transaction = supportFragmentManager.beginTransaction()
                selectTj()
                if (null == statisticsFragment) {
                    transaction.add(R.id.mainFlContent, StatisticsFragment.create(), STATISTICSFRAGMENT)
                } else {
                    transaction.show(statisticsFragment!!)
                }
                transaction.commit()
            }
            R.id.llSettingTab -> {
                currentTab = 3
                EventTracker.trackClick(TrackEvents.HOLDER.tab3)
                hideAllFragments()

                val transaction = supportFragmentManager.beginTransaction()
                selectSetting()
                if (null == settingFragment) {
                    transaction.add(R.id.mainFlContent, SettingFragment(), SETTINGFRAGMENT)
                } else {
                    transaction.show(settingFragment!!)
                }
                transaction.commit()
            }
            else -> {
            }
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.xsg_main_layout
    }

    override fun createBiz(): MainBiz {
        return MainBiz(this)
    }

    override fun initEvent() {
        val noDoubleClickGuard = NoDoubleClickGuard(this)
        findViewById<LinearLayout>(R.id.llHomeTab).setOnClickListener(noDoubleClickGuard)
        findViewById<LinearLayout>(R.id.llTjTab).setOnClickListener(noDoubleClickGuard)
        findViewById<LinearLayout>(R.id.llSettingTab).setOnClickListener(noDoubleClickGuard)
        // Runs the home-tab branch of onNoDoubleClick once, so the first screen shows the home
        // fragment and styled tabs.
        findViewById<LinearLayout>(R.id.llHomeTab).performClick()

        // The config result arrives through initConfig, or popups load directly if the request
        // fails.
        biz.loadConfig()

    }

    override fun initConfig(bean: ConfigBean?) {
        // With a null bean or no appVersionResp, neither the update dialog nor the popups load.
        // When an update is needed, popups are skipped.
        if (bean?.appVersionResp != null) {
            if (bean.appVersionResp.isNeedUpdate)
                UpdateDialog(this, bean.appVersionResp).show()
            else {
                biz.loadHomePopups()
            }
        }

    }

    override fun error(msg: String) {
    }

    override fun setCommonDialog(popup: PopupCommon?) {
        // A null or non-positive delayTime shows the dialog at once. Otherwise it is scheduled
        // through RxScheduler.delay.
        if ((popup?.delayTime ?: 0L) > 0L) {
            // The disposable is stored so that onDestroy can stop the dialog from appearing after
            // the activity is gone.
            delayCommonDialog = RxScheduler.delay(popup?.delayTime ?: 1L, Consumer<Long> { showCommonDialog(popup) })
        } else {
            showCommonDialog(popup)
        }

    }

    /**
     * The dialog is built only in onBitmapLoaded, so nothing appears unless the picture loads. A
     * null popup gives a null URL.
     */
    fun showCommonDialog(popup: PopupCommon?) {
        ImageLoader.newDefaultBuilder()
            .setUrl(popup?.picture).startWithCallback(object : ImageLoader.BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap) {
                    PromoDialog(context, popup, bitmap).show()
                }
            })
    }

    override fun initWidget() {
        AttendanceDataManager.getInstance()
    }

    override fun handleEvent(event: Event<*>?) {
        when (event?.code) {
            // 切换首页标签样式
            EventCode.CHANGA_TAB -> {
                // The event is ignored unless the home tab is current. A ChangeTab type other than
                // 1 or 2 keeps isFlow but still restyles the home tab.
                if (currentTab == 1) {
                    val tab = event.data
                    if (tab is ChangeTab) {
                        if (tab.type == 1) {
                            isFlow = false
                        } else if (tab.type == 2) {
                            isFlow = true
                        }
                        selectHomeTab()
                    }
                }
            }
        }

    }

    override fun isEventBusEnabled(): Boolean {
        // Always true. The CHANGA_TAB handling in handleEvent needs events to be delivered to this
        // activity.
        return true
    }

    /**
     * These tags are used both when adding fragments and when finding them in hideAllFragments, so
     * each pair must stay identical.
     */
    val SETTINGFRAGMENT = "SettingFragment"
    val STATISTICSFRAGMENT = "StatisticsFragment"
    val HOMEFRAGMENT = "HOMEFRAGMENT"

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a popup delay that is still pending. An already disposed or never-created handle
        // is left alone.
        if (null != delayCommonDialog && delayCommonDialog?.isDisposed != true) {
            delayCommonDialog?.dispose()
        }
    }
}
