/*
 * Shows a progress screen while a presenter converts a text, then hands the converted text back to
 * the caller as the activity result. initData fills font, docId and text, and startLoading
 * attaches this view to the presenter, starts the progress animation and asks for the conversion.
 * The presenter answers through onConvertSuccess or onConvertFail, and both set result code 1002
 * with "result_text" and then close.
 */
package com.seltalia.chatalpha.ui.activitys

import android.content.Intent
import android.os.Bundle
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.library.base.BaseAppCompatActivity
import kotlinx.android.synthetic.main.activity_loading.*
import app.chat.presenter.TextPresenter
import view.ConvertView

class LoadingActivity : BaseActivity(), ConvertView {
    /**
     * If neither saved state nor extras exist, these defaults (0, 0, "") go to convertText
     * unchanged.
     */
    var font: Int = 0
    var docId: Long = 0
    var text: String = ""

    /**
     * Lazy, so if startLoading never ran, onDestroy creates the presenter only to detach it.
     */
    private val loadingPresenter by lazy {
        TextPresenter()
    }

    override fun useImmersiveStatusBar(): Boolean {
        return true
    }

    override fun shouldShowBackIcon(): Boolean {
        return false
    }

    override fun shouldApplyStatusBar(): Boolean {
        return true
    }

    override fun finish() {
        super.finish()
        // The scale_out exit applies to every finish path, including both conversion callbacks.
        overridePendingTransition(0, R.anim.scale_out)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_loading
    }

    override fun getOverridePendingTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.SCALE
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Restored state first, else the launch extras that WriteActivity sends.
        (savedInstanceState ?: intent.extras)?.let {
            font = it.getInt("font", 0)
            docId = it.getLong("docid", 0L)
            text = it.getString("text", "")
        }
    }


    override fun startLoading() {
        loadingPresenter.attachView(this)
        mProgressBar?.startOneAnim()
        loadingPresenter.convertText(text, docId, font)
    }

    override fun onConvertSuccess(text: String) {
        // Once finishing, a later callback sets no result and does not call finish again.
        if (!isFinishing) {
            mProgressBar?.setCompleteNoAnim()
            val data = Intent()
            data.putExtra("result_text", text)
            setResult(1002, data)
            finish()
        }

    }

    override fun onConvertFail() {
        if (!isFinishing) {
            mProgressBar?.setCompleteNoAnim()
            val data = Intent()
            // Failure uses the same code 1002, so callers can tell it apart only by the empty
            // text.
            data.putExtra("result_text", "")
            setResult(1002, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingPresenter.detachView()
    }

}
