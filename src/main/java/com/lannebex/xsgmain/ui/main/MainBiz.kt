/*
 * Presenter that fetches startup config and home popups through request on apiService and passes
 * the results to MainView. A successful config load lets the view decide, through initConfig,
 * whether popups load next. A failed one reports the error and goes straight to loading popups.
 * Popup results are narrowed to a single "HOME" popup before reaching the view.
 */
package com.lannebex.xsgmain.ui.main

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.lannebex.xsgmain.bean.ConfigBean
import com.lannebex.xsgmain.bean.PopupCommon
import com.lannebex.xsgmain.util.CommentDialogPrefs
import com.dalvario.common.base.http.OnRequestCallback
import com.dalvario.common.base.http.Result

class MainBiz(view: MainView) : XsgBasePresenter<MainView>(view) {
    /**
     * 获取配置信息
     */
    fun loadConfig() {
        request(apiService.fetchInitConfig(), object : OnRequestCallback<ConfigBean>() {
            override fun onSuccess(bean: ConfigBean?, result: Result<ConfigBean>?) {
                view.initConfig(bean)
            }

            override fun onFailure(resultCode: Int, resultMsg: String) {
                view.error(resultMsg)
                // Popup loading is still tried when the config request fails.
                loadHomePopups()
            }
        })
    }

    /**
     * 获取弹窗信息
     */
    fun loadHomePopups() {
        request(apiService.fetchPopupConfig(), object : OnRequestCallback<List<PopupCommon>>() {
            override fun onSuccess(list: List<PopupCommon>?, result: Result<List<PopupCommon>>?) {
                // If no popup qualifies for "HOME", including on a null list, nothing is passed to
                // the view.
                val popup = CommentDialogPrefs.findPopupToShow(list, "HOME")
                if (popup != null) view.setCommonDialog(popup)
            }

            // Popup failures are silent, and no dialog is shown.
            override fun onFailure(code: Int, msg: String?) {
                //不处理
            }
        })
    }
}
