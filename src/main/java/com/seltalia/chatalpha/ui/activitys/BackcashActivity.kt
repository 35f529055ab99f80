/*
 * Refund screen: the presenter is attached in initViews and detached in onDestroy, so an answer
 * arriving after the screen closes is dropped by the base presenter.
 */
package com.seltalia.chatalpha.ui.activitys

import android.view.View
import app.chat.presenter.AccountPresenter
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_backcash.*

/** Sends a refund request with its reason. */
class BackcashActivity : BaseActivity() {

    // Lazy, so the presenter is made on first use in initViews.
    private val accountPresenter by lazy { AccountPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_backcash

    override fun initViews() {
        accountPresenter.attachView(this)
        tv_title.text = "申请退款"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        iv_left_icon.setOnClickListener { finish() }
        btn_backcash.setOnClickListener {
            val reason = et_reason.text.toString().trim()
            // Checked after trimming, so only a non-blank reason reaches the server.
            if (reason.isEmpty()) {
                showToast("请输入内容")
            } else {
                // A failure only toasts, leaving the screen open for another try.
                accountPresenter.refund(reason) {
                    showToast("申请已提交，我们会尽快处理")
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        accountPresenter.detachView()
    }
}
