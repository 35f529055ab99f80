/*
 * About screen: a back arrow that finishes it, the installed version name, and a link to the
 * contact screen.
 */
package com.seltalia.chatalpha.ui.activitys

import android.view.View
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_aboutus.*

class AboutusActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_aboutus

    override fun initViews() {
        tv_title.text = "关于我们"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        iv_left_icon.setOnClickListener { finish() }
        // Read from the installed package, so the shown version follows the build without being
        // set here.
        tv_version.text = "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
        tv_contact_us.setOnClickListener { openActivity(ContactusActivity::class.java) }
    }
}
