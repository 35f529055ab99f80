/*
 * Start screen that routes between first-run consent and the next activity. Consent is stored
 * under the agreed preference; without it a first dialog opens, declining there opens a second
 * one, and declining that finishes this activity. Both dialogs share one click handler for the two
 * links and the agree button, after which goOn picks the guide once and the main screen on every
 * later start.
 */
package com.seltalia.chatalpha.ui.activitys

import android.os.Bundle
import android.view.View
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.chatalpha.ui.widgets.DialogListener
import com.seltalia.chatalpha.ui.widgets.PowerDialog
import com.seltalia.chatalpha.ui.widgets.SecondPowerDialog
import com.seltalia.chatalpha.utils.PreferenceUtils
import config.AppConstants

/**
 * 启动页。
 * 首次启动先征得用户对协议与隐私政策的同意，之后首次进入引导页，以后直接进入主页。
 */
class SplashActivity : BaseActivity() {

    /**
     * Kept in fields so agreeing from either dialog can dismiss whichever is open.
     */
    private var powerDialog: PowerDialog? = null
    private var secondPowerDialog: SecondPowerDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initViews() {
        if (PreferenceUtils.getInstance().getBoolean("agreed", false)) {
            goOn()
        } else {
            powerDialog = PowerDialog(this, object : DialogListener {
                override fun onClick(v: View) {
                    if (v.id == R.id.btn_dialogper_back) {
                        powerDialog?.dismiss()
                        // Declining here moves to the second dialog rather than finishing.
                        showSecondDialog()
                    } else {
                        onAgreementClick(v)
                    }
                }
            })
            powerDialog!!.show()
        }
    }

    private fun showSecondDialog() {
        secondPowerDialog = SecondPowerDialog(this, object : DialogListener {
            override fun onClick(v: View) {
                if (v.id == R.id.btn_dialogper_back) {
                    secondPowerDialog?.dismiss()
                    finish()
                } else {
                    onAgreementClick(v)
                }
            }
        })
        secondPowerDialog!!.show()
    }

    private fun onAgreementClick(v: View) {
        when (v.id) {
            R.id.tv_dialogper_agreement -> openWeb(R.string.register_name, AppConstants.getUserAgreementUrl())
            R.id.tv_dialogper_policy -> openWeb(R.string.privacy_name, AppConstants.getPrivacyUrl())
            R.id.btn_dialogper_next -> {
                // Stored before navigating, so the next start skips both dialogs.
                PreferenceUtils.getInstance().putBoolean("agreed", true)
                powerDialog?.dismiss()
                secondPowerDialog?.dismiss()
                goOn()
            }
        }
    }

    private fun openWeb(title: Int, url: String) {
        // WebActivity reads these two keys back in getBundleExtras.
        openActivity(WebActivity::class.java, Bundle().apply {
            putString("web_title", getString(title))
            putString("web_url", url)
        })
    }

    private fun goOn() {
        if (!PreferenceUtils.getInstance().getBoolean("guide_shown", false)) {
            // Marked before launching, so the guide shows on one start only, even if it is left
            // early.
            PreferenceUtils.getInstance().putBoolean("guide_shown", true)
            launchActivity(GuideActivity::class.java)
        } else {
            launchActivity(MainActivity::class.java)
        }
    }
}
