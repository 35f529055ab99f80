/*
 * Page viewer: the title and address arrive as extras, read in getBundleExtras for initViews to
 * use.
 */
package com.seltalia.chatalpha.ui.activitys

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

/** Shows web_title and loads web_url. */
class WebActivity : BaseActivity() {

    private var webTitle = ""
    private var webUrl = ""

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        // A null bundle or a missing extra both fall back to an empty string.
        webTitle = extras?.getString("web_title", "") ?: ""
        webUrl = extras?.getString("web_url", "") ?: ""
    }

    override fun initViews() {
        tv_title.text = webTitle
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        iv_left_icon.setOnClickListener { finish() }
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(webUrl)
    }
}
