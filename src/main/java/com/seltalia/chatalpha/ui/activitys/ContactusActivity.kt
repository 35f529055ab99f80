/*
 * Shows contact details and acts on taps: the back icon closes the screen, the account text is
 * copied to the clipboard with a toast, and the phone text is passed to the dialer.
 */
package com.seltalia.chatalpha.ui.activitys

import android.content.Intent
import android.net.Uri
import android.view.View
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_contactus.*
import com.seltalia.chatalpha.utils.ClipboardUtils

/**
 * 客服入口页。
 * 作用：提供复制公众号与拨打客服电话的快捷操作。
 * 输出结果：展示客服联系方式，并执行复制或拨号的动作。
 */
class ContactusActivity : BaseActivity(), View.OnClickListener {

    override fun initViews() {
        tv_title.text = "联系我们"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        iv_left_icon.setOnClickListener(this)
        tv_wechat.setOnClickListener(this)
        tv_phone.setOnClickListener(this)
    }

    override fun shouldShowBackIcon(): Boolean = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left_icon -> finish()
            R.id.tv_wechat -> {
                showToast("公众号已复制，请打开微信搜索关注")
                ClipboardUtils.copyText(tv_wechat.text.toString())
            }
            R.id.tv_phone -> {
                // ACTION_DIAL only opens the dialer with the number filled in from the shown text;
                // the user still places the call, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + tv_phone.text)
                intent.data = data
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_contactus

}
