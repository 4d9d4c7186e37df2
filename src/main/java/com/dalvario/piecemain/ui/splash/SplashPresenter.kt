/*
 * Splash presenter: on the first run it shows the permission explanation first, and after access
 * is granted it opens the database and sends a start-up report whose outcome is ignored.
 */
package com.dalvario.piecemain.ui.splash

import android.content.Context
import com.lannebex.xsgmain.base.XsgBasePresenter
import com.lannebex.xsgmain.track.Tracking
import com.lannebex.xsgmain.util.DatabaseManager
import com.dalvario.common.base.http.OnRequestCallback
import com.dalvario.common.base.http.Result
import com.dalvario.common.util.KeyValueStore

class SplashPresenter(view:SplashView):XsgBasePresenter<SplashView>(view) {

    /*检查权限*/
    fun checkPermission(){
        // The key defaults to true when absent, so the first launch shows the dialog. The flag is
        // cleared before the dialog is shown, so later launches request directly even if the
        // dialog was dismissed.
        if(KeyValueStore.getInstance().getBoolean(Tracking.FirstClickKeys.HOLDER.firstRunKey, true)){
            KeyValueStore.getInstance().putBoolean(Tracking.FirstClickKeys.HOLDER.firstRunKey, false)
           view.showPermissonDialog()
      }else{
            //后续启动直接调权限
          view.getPermisson()
        }
    }

    /*初始化数据*/
    fun initRuntime(context: Context){
        // Only creating the singleton matters here; the returned instance is discarded.
        DatabaseManager.getInstance(context)
    }

    /*加载配置*/
    fun loadConfig() {
        // Both callbacks are empty, so a failed report never blocks or alerts the user.
        request(apiService.reportStartUp(), object : OnRequestCallback<Any>() {
            override fun onSuccess(data: Any?, result: Result<Any>?) {
                //空实现
            }
            override fun onFailure(resultCode: Int, resultMsg: String?) {
                //不提示，空实现
            }
        })
    }
}
