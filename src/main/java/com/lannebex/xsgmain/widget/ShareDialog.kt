/*
 * Sharing menu for one ShareInfo. Each of the four share rows and the cancel text first records a
 * click event through EventTracker, then performs its action and dismisses. WeChat friend and
 * moments go through ShareHelper, QQ builds a Tencent share bundle, and copy link writes
 * shareInfo.url to the clipboard. All taps pass through one NoDoubleClickGuard, and the
 * constructor casts context to Activity, so the dialog must be built with an Activity context.
 */
package com.lannebex.xsgmain.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseDialog
import com.lannebex.xsgmain.bean.ShareInfo
import com.lannebex.xsgmain.track.TrackEvents
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.util.ShareHelper
import com.dalvario.common.util.ToastHelper
import com.dalvario.lib_sensors.EventTracker
import com.tencent.connect.share.QQShare
import com.tencent.tauth.Tencent

class ShareDialog(context: Context, private val shareInfo: ShareInfo) : XsgBaseDialog<Any>(context), NoDoubleClickGuard.OnNoDoubleClickListener {

    /**
     * The cast throws ClassCastException during construction when context is not an Activity.
     */
    private val shareHelper = ShareHelper(context, context as Activity)
    /**
     * App id passed to Tencent.createInstance on every QQ share.
     */
    private var qqAppId = "YOUR_QQ_APP_ID"

    override fun getLayoutId(): Int {
        return R.layout.xsg_share_dialog
    }

    override fun initWidget() {


    }

    override fun initEvent() {
        val guard = NoDoubleClickGuard(this)
        findViewById<LinearLayout>(R.id.ll_wx_friend).setOnClickListener(guard)
        findViewById<LinearLayout>(R.id.ll_wx_circle).setOnClickListener(guard)
        findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener(guard)
        findViewById<LinearLayout>(R.id.ll_link).setOnClickListener(guard)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(guard)


    }

    /**
     * Every branch tracks the event before acting, so the click is logged even if the share call
     * that follows throws.
     */
    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {

            R.id.ll_wx_friend -> {
                EventTracker.trackClick(TrackEvents.HOLDER.shareWechatFriend)
                shareHelper.shareToSession(shareInfo.url, shareInfo.title, shareInfo.subTitle, shareInfo.icon)
                dismiss()
            }
            R.id.ll_wx_circle -> {
                EventTracker.trackClick(TrackEvents.HOLDER.shareMoments)
                shareHelper.shareToTimeline(shareInfo.url, shareInfo.title, shareInfo.subTitle, shareInfo.icon)
                dismiss()
            }
            R.id.ll_qq -> {
                EventTracker.trackClick(TrackEvents.HOLDER.shareQqFriend)

                // The dialog closes right after the share is launched; no result is awaited, since
                // shareToQQ is given a null listener.
                shareToQq()
                dismiss()
            }
            R.id.ll_link -> {
                EventTracker.trackClick(TrackEvents.HOLDER.shareCopyLink)
                copyLink(shareInfo.url)
                dismiss()

            }

            R.id.tv_cancle -> {
                EventTracker.trackClick(TrackEvents.HOLDER.shareCancel)
                dismiss()
            }


        }


    }

    /**
     * 分享到qq
     */
    fun shareToQq() {
        // A new Tencent instance is created on each call; SHARE_TO_QQ_TYPE_DEFAULT sends an
        // image-and-text share made from the title, summary, target URL and image URL below.
        val tencent = Tencent.createInstance(qqAppId, context)
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.title)
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.subTitle)
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.url)
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareInfo.icon)
        // Needs context to be an Activity, like the cast in shareHelper.
        tencent.shareToQQ(context as Activity, params, null)
    }


    /**
     * 复制链接
     */
    fun copyLink(url: String) {
        // Replaces the clipboard's primary clip with plain text labelled "url", then confirms with
        // a toast.
        val cmb = context
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.primaryClip = ClipData.newPlainText("url", url)
        ToastHelper.showToast("复制成功")
    }
}
