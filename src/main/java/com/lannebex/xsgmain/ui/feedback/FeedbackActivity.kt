/*
 * Feedback screen that collects a message and an 11-character phone number, keeps the submit
 * button in step with both fields through two text watchers, and sends the trimmed values through
 * FeedbackBiz. Clicks pass through NoDoubleClickGuard into onNoDoubleClick, which either submits
 * or clears the phone field. The presenter calls showToast on both success and failure, and that
 * call closes the loading dialog opened on submit. finishAct closes the screen after a successful
 * send. Showing and hiding the soft keyboard slides the ll view up by 200 pixels and back.
 */
package com.lannebex.xsgmain.ui.feedback

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.track.TrackEvents
import com.lannebex.xsgmain.widget.KeyboardVisibilityHelper
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.widget.LoadingDialog
import com.dalvario.lib_sensors.EventTracker
import kotlinx.android.synthetic.main.xsg_feedback_layout.*

class FeedbackActivity : XsgBaseActivity<FeedbackBiz>(), FeedbackView, NoDoubleClickGuard.OnNoDoubleClickListener {
    // Holds the dialog opened by the latest submit; it is null until the first submit, and each
    // submit replaces it with a new one.
    var loadingDialog: LoadingDialog? = null

    override fun isEventBusEnabled(): Boolean =
        false

    override fun initStatusBar() {
        setStatusBarColor()
    }

    override fun getLayoutId(): Int {
        return R.layout.xsg_feedback_layout
    }

    // The presenter gets this activity as its FeedbackView, which is how its results reach
    // showToast and finishAct.
    override fun createBiz(): FeedbackBiz {
        return FeedbackBiz(this)
    }

    override fun initWidget() {
        feedbackTooolbar.setTitleText("我要反馈")
    }

    // Submit starts disabled and is enabled only by the two watchers below: content must be
    // non-blank and the trimmed phone must be exactly 11 characters.
    override fun initEvent() {
        val listener = NoDoubleClickGuard(this)

        tvSave.setOnClickListener(listener)
        ivDelete.setOnClickListener(listener)

        tvSave.isEnabled = false
        edContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the untrimmed length, so spaces count here even though the
                // enable check trims them; typing three letters shows 3/200.
                tvCount!!.text = "${s?.length ?: 0}/200"
                // Content and phone are trimmed, as they are sent, before the checks.
                tvSave.isEnabled = (s?.toString()?.trim()?.length ?: 0) > 0 && edPhone?.text?.toString()?.trim()?.length == 11
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        edPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button follows the raw length, so a phone field holding only spaces
                // still shows it.
                if ((s?.length ?: 0) > 0) {
                    ivDelete.visibility = View.VISIBLE
                } else {
                    ivDelete.visibility = View.GONE
                }
                val contentLength = edContent.text?.toString()?.trim()?.length ?: 0
                // Trimmed as in the content watcher, so both watchers apply the same rule.
                if (contentLength > 0 && s != null && s.toString().trim().length == 11) {
                    tvSave.isEnabled = true
                } else {
                    tvSave.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        KeyboardVisibilityHelper.attach(this, object : KeyboardVisibilityHelper.KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                // With a single target value the animator starts from the view's current
                // translationY, so a new animation begins wherever the last one left the view.
                val toolbarAnimator = ObjectAnimator.ofFloat(ll, "translationY", -200f)
                val animatorSet = AnimatorSet()
                animatorSet.duration = 200
                animatorSet.playTogether(toolbarAnimator)
                animatorSet.start()
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                val toolbarAnimator = ObjectAnimator.ofFloat(ll, "translationY", 0f)
                val animatorSet = AnimatorSet()
                animatorSet.duration = 200
                animatorSet.playTogether(toolbarAnimator)
                animatorSet.start()
            }
        })
    }

    override fun onNoDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvSave -> {
                // Both values are trimmed before sending, as the enable checks trim them.
                val mobile = edPhone.text.toString().trim()
                val content = edContent.text.toString().trim()
                // A new dialog is created on every submit and is dismissed in showToast once the
                // request reports back.
                loadingDialog = LoadingDialog(context)
                loadingDialog?.showLoading(false)
                biz.submitFeedback(mobile, content)
                EventTracker.trackClick(TrackEvents.HOLDER.feedbackConfirm)
            }
            R.id.ivDelete -> {
                // Clearing the text fires the phone watcher, which sees length 0, hides this
                // button and disables submit.
                edPhone.setText("")
            }
        }
    }

    override fun finishAct() {
        finish()
    }

    override fun showToast(msg: String?) {
        super.showToast(msg)
        // Only a dialog that is still showing is dismissed; a toast before any submit finds a null
        // dialog and skips this.
        if (loadingDialog != null && loadingDialog!!.isLoadingShowing()) {
            loadingDialog?.dismissLoading()
        }
    }
}
