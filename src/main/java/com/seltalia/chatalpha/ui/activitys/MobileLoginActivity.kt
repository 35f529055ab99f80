/*
 * Mobile sign-in screen: the presenter lives from initViews to onDestroy, and the screen closes
 * only after the server accepts the number and the user is stored.
 */
package com.seltalia.chatalpha.ui.activitys

import android.view.View
import app.chat.presenter.AccountPresenter
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mobile_login.*

/** Signs the user in with a mobile number. */
class MobileLoginActivity : BaseActivity() {

    private val accountPresenter by lazy { AccountPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_mobile_login

    override fun initViews() {
        accountPresenter.attachView(this)
        tv_title.text = "手机号登录"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        iv_left_icon.setOnClickListener { finish() }
        btn_login.setOnClickListener {
            val mobile = et_mobile.text.toString().trim()
            // Trimmed input is checked only for emptiness; any other format is left to the server.
            if (mobile.isEmpty()) {
                showToast("请输入手机号")
            } else {
                // A failed login toasts the server's message and keeps the screen open.
                accountPresenter.mobileLogin(mobile) {
                    showToast("登录成功")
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
