/*
 * Shows the settings screen as a fixed list of SetData rows, each tagged with an action code that
 * a click dispatches on. Data arrives from the presenter through callbacks such as showHourSalary,
 * showCycleStartDay and showUpdateInfo. These write tip text into rows of setDataList in place and
 * then notify the adapter for that row. pendingAction carries which row was clicked across the
 * asynchronous loadMineInfo request to showMineInfo. The salary row is also refreshed by an
 * event-bus event, and attendance status is reloaded on every resume.
 */
package com.dalvario.piecemain.ui.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.AppBootstrap
import com.lannebex.xsgmain.bean.MineInfo
import com.lannebex.xsgmain.bean.SetData
import com.lannebex.xsgmain.bean.ShareInfo
import com.lannebex.xsgmain.bean.UpdateInfo
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.track.Tracking
import com.lannebex.xsgmain.ui.about.AboutActivity
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity
import com.lannebex.xsgmain.ui.feedback.FeedbackActivity
import com.lannebex.xsgmain.ui.hoursalary.ProductSetActivity
import com.lannebex.xsgmain.ui.web.WebViewActivity
import com.lannebex.xsgmain.widget.ShareDialog
import com.lannebex.xsgmain.widget.UpdateDialog
import com.dalvario.common.arouter.device.DeviceRouter
import com.dalvario.common.bean.Event
import com.dalvario.common.bean.key.EventCode
import com.dalvario.common.util.KeyValueStore
import com.dalvario.common.util.StringUtil
import com.dalvario.common.widget.srecyclerview.SRecyclerView
import com.dalvario.lib_sensors.EventTracker
import com.dalvario.piecemain.ui.attendance.AttendanceSetActivity
import com.dalvario.xsgdb.bean.HourSalary
import com.lannebex.xsgmain.base.XsgBaseLazyFragment
import kotlinx.android.synthetic.main.xsg_setting_layout.*

class SettingFragment : XsgBaseLazyFragment<SettingPresenter>(), SettingsView {

    // Stays null until initEvent builds it, so the show callbacks use a safe call and skip the
    // refresh before then.
    private var adapter: SetAdapter? = null
    // This list is shared with the adapter, and the callbacks change its elements by index or by
    // action code.
    var setDataList: ArrayList<SetData> = ArrayList()
    // Stays null until showUpdateInfo runs. A click on the update row before that is treated as
    // already up to date.
    var updateInfo: UpdateInfo? = null//版本更新信息

    override fun initWidget(view: View?) {
        initStatusBarColor()
    }

    private fun initStatusBarColor() {
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.common_accent).init()
    }

    // 1: join the QQ group, 2: open the help page, once the mine info has loaded
    var pendingAction: Int = 0

    override fun createBiz(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.xsg_setting_layout
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    // The attendance status is reloaded on each resume, not only once at setup.
    override fun onResume() {
        super.onResume()
        biz.loadAttendanceStatus()
    }

    // Builds the rows in display order, hands them to the adapter, then starts the salary and
    // update loads.
    override fun initEvent() {
        //设置数据
        val list = ArrayList<SetData>()

        // Type-1 entries set no name, icon or action, and getItemType sends them to view type 1,
        // apart from the content rows.
        val model = SetData()
        model.type = 1
        list.add(model)

        val salaryModel = SetData()
        salaryModel.name = "小时工资"
        salaryModel.iocn = R.drawable.xsg_ic_xiaoshigongzi
        // Action codes 1 to 8 are unique per row. Clicks switch on the action rather than the
        // position, because the optional share row shifts every later position by one.
        salaryModel.action = 1
        list.add(salaryModel)

        val attendanceCycle = SetData()
        attendanceCycle.name = "考勤周期"
        attendanceCycle.iocn = R.drawable.xsg_ic_kaoqinzhouqi
        attendanceCycle.action = 2
        list.add(attendanceCycle)

        val fenge = SetData()
        fenge.type = 1
        list.add(fenge)

        val joinQQ = SetData()
        joinQQ.name = "联系我们"
        joinQQ.tips = "加入QQ群"
        joinQQ.iocn = R.drawable.xsg_ic_qq
        joinQQ.action = 3
        list.add(joinQQ)

        // The share row is added only when AppBootstrap reports enabled. That is why later rows
        // cannot be addressed by a fixed index.
        if (AppBootstrap.getInstance().isEnabled()) {
            val share = SetData()
            share.name = "分享好友"
            share.iocn = R.drawable.xsg_ic_share
            share.action = 4
            list.add(share)
        }

        val fenge2 = SetData()
        fenge2.type = 1
        list.add(fenge2)

        val usehelp = SetData()
        usehelp.name = "使用帮助"
        usehelp.iocn = R.drawable.xsg_ic_help
        usehelp.action = 5
        list.add(usehelp)

        val feedback = SetData()
        feedback.name = "我要反馈"
        feedback.iocn = R.drawable.xsg_ic_fankui
        feedback.action = 6
        list.add(feedback)

        val checkUpdate = SetData()
        checkUpdate.name = "检查更新"
        checkUpdate.iocn = R.drawable.xsg_ic_update
        checkUpdate.action = 7
        list.add(checkUpdate)

        val about = SetData()
        about.name = "关于我们"
        about.iocn = R.drawable.xsg_ic_me
        about.action = 8
        list.add(about)
        // Row positions matter: 1 holds the hourly wage and 2 the attendance cycle, and these are
        // written by index in showHourSalary and showCycleStartDay.
        setDataList = list
        // The adapter is given setDataList itself, and later tip changes are shown through
        // notifyItemChanged on that list's positions.
        adapter = SetAdapter(context, setDataList)
        srcSet.setAdapter(adapter)
        biz.loadLastSalary()

        //检查有无更新
        biz.loadUpdateInfo()
        srcSet.setItemClickListener(object : SRecyclerView.OnItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                // Any action outside 1 to 8 matches no branch, so the click does nothing.
                val action = setDataList[i].action
                when (action) {
                    1 -> {
                        biz.loadFlag()
                    }
                    2 -> {
                        //考勤周期
                        EventTracker.trackClick(TrackEvents.HOLDER.settingsAttendancePeriod)
                        openActivity(AttendanceSetActivity::class.java)
                    }
                    3 -> {
                        EventTracker.trackClick(TrackEvents.HOLDER.settingsJoinQqGroup)
                        //加入QQ群
                        pendingAction = 1
                        biz.loadMineInfo()
                    }
                    4 -> {
                        EventTracker.trackClick(TrackEvents.HOLDER.settingsShareFriend)
                        //分享好友
                        biz.loadShareInfo()
                    }
                    5 -> {
                        EventTracker.trackClick(TrackEvents.HOLDER.settingsHelp)
                        // Same flow as the contact row, but value 2 makes showMineInfo open the
                        // help page instead.
                        pendingAction = 2
                        biz.loadMineInfo()
                    }
                    6 -> {
                        EventTracker.trackClick(TrackEvents.HOLDER.settingsFeedback)
                        openActivity(FeedbackActivity::class.java)
                    }
                    7 -> {
                        EventTracker.trackClick(TrackEvents.HOLDER.settingsCheckUpdate)
                        //检查更新
                        if (updateInfo?.downloadUrl == null) {
                            showToast("当前已是最新版本")
                        } else {
                            val updateDialog = UpdateDialog(context, updateInfo)
                            updateDialog.show()
                        }
                    }
                    8 -> {
                        EventTracker.trackClick(TrackEvents.HOLDER.settingsAbout)
                        //关于我们
                        openActivity(AboutActivity::class.java)
                    }
                }
            }

        })
    }

    override fun showHourSalary(salary: HourSalary?) {
        if (salary == null) {
            // Index 1 is the hourly wage row, the second entry built in initEvent.
            setDataList[1].tips = "未设置"
        } else {
            // The wage is printed as is plus a unit, so a wage of 20 shows the tip "20 元/小时".
            setDataList[1].tips = salary.hourSalary.toString() + " 元/小时"
        }
        adapter?.notifyItemChanged(1)
    }

    override fun showCycleStartDay(attendanceCycle: String) {
        // The flag defaults to true and becomes false only after AttendanceSetActivity finishes a
        // save through finishAct.
        val first = KeyValueStore.getInstance().getBoolean("is_first_set_attendancecycle",true)
        // "01" with no save yet shows the not-set text. After a save, "01" shows labels[0]
        // instead, and "15" shows labels[14].
        if (StringUtil.equalsNonEmpty(attendanceCycle,"01")&&first){
            setDataList[2].tips = "未设置"
        }else{
            // A one-based day becomes an index, so "01" shows labels[0].
            setDataList[2].tips = Tracking.SalaryDays.HOLDER.labels[attendanceCycle.toInt()-1]
        }

        adapter?.notifyItemChanged(2)
    }

    // Routes the hourly-wage row: an existing wage opens the edit screen,
    // otherwise the add screen opens with IS_FROM_TYPE = 1.
    override fun openHourSalary(hasHourSalary: Boolean) {
        if (hasHourSalary) {
            //修改工时
            openActivity(ProductSetActivity::class.java)
        } else {
            //添加工时
            val bundle = Bundle()
            bundle.putInt("IS_FROM_TYPE", 1)
            openActivityWithBundle(ProductAddActivity::class.java, bundle)
        }
    }

    override fun showUpdateInfo(updateInfo: UpdateInfo?) {
        // A null result is stored as a default UpdateInfo, so the field is non-null from here on.
        this.updateInfo = updateInfo ?: UpdateInfo()
        // The check-update row (action 7) sits at index 9 with the share row and 8 without it.
        val row = setDataList.indexOfFirst { it.action == 7 }
        setDataList[row].tips = "当前版本${DeviceRouter.getAppVersion()}"
        // The new marker is only ever set to true here, never cleared, so it stays on once raised.
        if (updateInfo?.isNeedUpdate == true) {
            setDataList[row].isNew = true
        }
        adapter?.notifyItemChanged(row)
    }


    override fun showShareInfo(shareInfo: ShareInfo?) {
        // A null share info gives a failure toast instead of an empty dialog.
        if (shareInfo != null) {
            val dialog = ShareDialog(context, shareInfo)
            dialog.setBottomStyle().show()
        } else {
            showToast("获取分享信息失败")
        }
    }

    override fun showMineInfo(mineInfo: MineInfo?) {

        // A null mine info ends the flow silently, with no toast.
        if (mineInfo != null) {
            // Value 1 sends the group URL to the presenter's joinQqGroup. Value 2 opens
            // WebViewActivity with the help URL under the "url" extra.
            if (pendingAction == 1) {
                biz.joinQqGroup(context, mineInfo.qqQunUrl)
            } else if (pendingAction == 2) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", mineInfo.helpUrl)
                startActivity(intent)
            }
        }
    }


    override fun showError(msg: String) {
        showToast(msg)
    }

    override fun handleEvent(event: Event<*>?) {
        val eventCoed = event?.code
        // Only REFRESH_HOURSALARY_ITEM is handled, reloading the wage row. Every other event code
        // is ignored.
        if (eventCoed == EventCode.REFRESH_HOURSALARY_ITEM){
            biz.loadLastSalary()
        }
    }

    //点击设置时复位状态栏
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The status bar colour is reapplied each time the fragment becomes visible again, because
        // it is set only in initWidget otherwise.
        if (!hidden){
            initStatusBarColor()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
