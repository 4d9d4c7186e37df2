/*
 * Sends feedback through apiService.submitFeedback using the base presenter's request helper. On
 * success the view shows a fixed toast and then finishes; on failure it shows the returned
 * message.
 */
package com.lannebex.xsgmain.ui.feedback

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.base.http.OnRequestCallback
import com.dalvario.common.base.http.Result

class FeedbackBiz(view: FeedbackView) : XsgBasePresenter<FeedbackView>(view) {
    fun submitFeedback(mobile: String, content: String) {
        request(apiService.submitFeedback(mobile, content), object : OnRequestCallback<Any>() {
            override fun onSuccess(data: Any?, result: Result<Any>?) {
                view.showToast("提交成功")
                view.finishAct()
            }

            override fun onFailure(code: Int, msg: String?) {
                view.showToast(msg)
            }

        })
    }
}
