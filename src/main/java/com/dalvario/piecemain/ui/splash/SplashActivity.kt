/*
 * Gates start-up on storage and phone-state permissions. The presenter decides whether to show the
 * explanation dialog first or request straight away. The dialog's next button either asks again or
 * opens app settings, depending on status. Once access is granted, a two-step countdown runs while
 * the presenter sets up the database and reports start-up; when the countdown completes, the main
 * screen opens and the splash finishes.
 */
package com.dalvario.piecemain.ui.splash

import android.Manifest
import android.view.KeyEvent

import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.ui.main.MainActivity
import com.dalvario.common.util.LogUtils
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.timer.callback.CountdownObserver
import com.dalvario.common.rxutil2.permission.AppSettingsOpener
import com.dalvario.common.rxutil2.permission.PermissionCallback
import com.dalvario.common.rxutil2.permission.PermissionManager
import com.dalvario.device.util.DeviceInfo
import com.dalvario.piecemain.permission.NextClickListener
import com.dalvario.piecemain.permission.PermissionDialog
import kotlinx.android.synthetic.main.xsg_splash_layout.*

class SplashActivity : XsgBaseActivity<SplashPresenter>(), CountdownObserver,SplashView, NextClickListener {

    // Records the last kind of denial: 0 before any denial, 1 after a plain denial, 2 after
    // never-ask-again. clickNext reads it to choose its action.
    var status:Int = 0
    override fun clickNext() {
        // After never-ask-again a new request would not prompt the user, so the settings page is
        // the only route and the splash finishes rather than waiting.
        if(status == 2){
            //跳转到应用设置页开启权限
            AppSettingsOpener.open(this)
            finish()
        }else{
            //重新申请权限
            getPermisson()
        }
    }

    override fun getPermisson() {
        PermissionManager.getInstance().with(this)
                .request(object : PermissionCallback {
                    override fun onGranted() {
                        //已授权
                        //启动计时器
                        RxScheduler.countdown(2, this@SplashActivity)
                        //初始化
                        biz.initRuntime(this@SplashActivity.context)
                        // The start-up report's result is ignored, so the countdown, not this
                        // request, decides when the main screen opens.
                        biz.loadConfig()
                    }

                    override fun onDenied() {
                        status = 1
                        showPermissonDialog()
                    }

                    override fun onNeverAskAgain() {
                        status = 2
                        showPermissonDialog()
                    }

                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    override fun getLayoutId() = R.layout.xsg_splash_layout

    override fun initStatusBar() {
        getImmersionBar().init()
    }

    override fun initEvent() {
        // This may show the dialog or start the permission request before the app label is set.
        biz.checkPermission()
        tvName.text = DeviceInfo.getAppLabel(this)
    }

    override fun initWidget() {

    }

    //splash页面不响应返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes every key code, not only back.
        return true
    }

    /**
     * 倒数计时器的回调
     * @param t Long
     */
    override fun next(t: Long?) {
        LogUtils.debug("倒数计时--" + t)
    }

    override fun complete() {
        // Reached when the countdown started in onGranted ends; finishing removes the splash so
        // back cannot return to it.
        openActivity(MainActivity::class.java)
        finish()
    }

    override fun showPermissonDialog() {
        PermissionDialog(context,this).show()
    }

    override fun createBiz() = SplashPresenter(this)

    override fun isEventBusEnabled() = false
}
