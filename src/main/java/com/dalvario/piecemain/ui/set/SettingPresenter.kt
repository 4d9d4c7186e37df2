/*
 * Drives the settings screen by filling its view from two sources. Some methods query the local
 * attendance data through an RxTask run by RxScheduler and pass the result to the view in
 * onSuccess. The others send a server request through the inherited request helper and pass the
 * data or the failure message to the view. joinQqGroup instead launches an external app with an
 * Intent. The methods keep no state of their own beyond the inherited view and apiService, so they
 * can be called in any order.
 */
package com.dalvario.piecemain.ui.set

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lannebex.xsgmain.base.XsgBasePresenter
import com.lannebex.xsgmain.bean.MineInfo
import com.lannebex.xsgmain.bean.ShareInfo
import com.lannebex.xsgmain.bean.UpdateInfo
import com.dalvario.common.base.http.OnRequestCallback
import com.dalvario.common.base.http.Result
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.common.util.ToastHelper
import com.dalvario.xsgdb.bean.HourSalary
import com.dalvario.xsgdb.service.AttendanceDataManager

class SettingPresenter(iSettingView:SettingsView) : XsgBasePresenter<SettingsView>(iSettingView){

    /**
     * 加入QQ群
     *
     * @param qqQun Q群号码
     * @return 设置是否成功
     */
    fun joinQqGroup(context: Context,qqQun:String):Boolean{
        var intent = Intent()
        // qqQun is appended to the fixed URI as it is, with no escaping, so it must already be a
        // valid query value.
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqQun)
        // startActivity throws when no installed app can handle the URI; the catch turns that into
        // a toast and a false return instead of a crash.
        try {
            context.startActivity(intent)
            return true;
        }catch (e: Exception){
            ToastHelper.showToast("请安装最新版本QQ")
            return false;
        }
    }

    fun loadFlag() {
        // The String given to RxTask is ignored by doInBackground; only the Boolean result is
        // used.
        RxScheduler.execute(
                object : RxTask<String, Boolean>("") {
                    override fun onSuccess(t: Boolean?) {
                        // A null result from the query is treated as false, so the view always
                        // gets a non-null Boolean.
                        view.openHourSalary(t ?: false)
                    }
                    override fun doInBackground(t: String?): Boolean? {
                        return AttendanceDataManager.getInstance().hasHourSalary()
                    }
                }
        )
    }


    /**
     * 读取最近的时薪
     */
    fun loadLastSalary() {
        RxScheduler.execute(
                object : RxTask<String, HourSalary>("") {
                    override fun doInBackground(t: String?): HourSalary? {
                        return AttendanceDataManager.getInstance().getLatestHourSalary()
                    }

                    override fun onSuccess(t: HourSalary?) {
                        // A null HourSalary is passed through unchanged, so the view must cope
                        // with no stored salary.
                        view.showHourSalary(t)
                    }
                }
        )
    }

    /**
     * 读取打卡状态
     */
    fun loadAttendanceStatus() {
        // Unlike the other tasks, this one is built with a null input, which doInBackground also
        // ignores.
        RxScheduler.execute(
         object : RxTask<String,String>(null){

             override fun doInBackground(t: String?): String? {
                 return AttendanceDataManager.getInstance().getCycleStartDay()
             }

             override fun onSuccess(t: String?) {
                 // A missing cycle start day falls back to "01", so the view never receives null.
                 if (t == null) view.showCycleStartDay("01") else view.showCycleStartDay(t)
             }
         }
        )
    }

    /**
     * 加载分享信息
     */
    fun loadShareInfo() {
        // Success passes possibly null data straight to the
        // view, failure shows only the message text.
        request(
                apiService.fetchShareInfo(),
                object : OnRequestCallback<ShareInfo>() {
                    override fun onSuccess(data: ShareInfo?, result: Result<ShareInfo>?) {
                        view.showShareInfo(data)
                    }
                    override fun onFailure(resultCode: Int, resultMsg: String) {
                        view.showError(resultMsg)
                    }
                })
    }

    /**
     * 加载有新版本信息
     */
    fun loadUpdateInfo() {
        // Same shape as loadShareInfo: possibly null data is forwarded as is, and on failure only
        // resultMsg reaches the view while resultCode is dropped.
        request(
                apiService.checkVersionUpdate(),
                object : OnRequestCallback<UpdateInfo>() {
                    override fun onSuccess(data: UpdateInfo?, result: Result<UpdateInfo>?) {
                        view.showUpdateInfo(data);
                    }
                    override fun onFailure(resultCode: Int, resultMsg: String) {
                        view.showError(resultMsg)
                    }
                })
    }

    /**
     * 加载我的页面配置
     */
    fun loadMineInfo() {
        // Follows the same pattern for the mine page configuration, with no retry or default when
        // the request fails.
        request(
                apiService.fetchMineConfig(),
                object : OnRequestCallback<MineInfo>() {
                    override fun onSuccess(data: MineInfo?, result: Result<MineInfo>?) {
                        view.showMineInfo(data);
                    }
                    override fun onFailure(resultCode: Int, resultMsg: String) {
                        view.showError(resultMsg)
                    }
                })
    }

}
