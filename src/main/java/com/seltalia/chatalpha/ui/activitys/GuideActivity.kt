/*
 * Runs a three-page intro and then leaves for VipActivity or MainActivity. The pager, its
 * indicator and the start button share currentPage: swipes set it through the page listener, and
 * the button advances it one step. Login is requested when the screen starts, and the back key is
 * swallowed so the guide can only be left through the button.
 */
package com.seltalia.chatalpha.ui.activitys

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.chatalpha.ui.adapter.GuidePagerAdapter
import kotlinx.android.synthetic.main.activity_guide.*
import manager.UserManager
import app.chat.presenter.LoginPresenter
import views.GuideView

/**
 * 引导页。
 * 作用：展示引导页并在完成后跳转主页或会员页。
 * 输出结果：完成引导后根据用户 ID 是否为空跳转到对应页面。
 */
class GuideActivity : BaseActivity(), GuideView {

    /**
     * Index of the page in view; it reaches guideLayouts.size only on the click that leaves the
     * guide.
     */
    private var currentPage = 0

    private val guidePresenter by lazy { LoginPresenter() }

    private val guideLayouts = intArrayOf(
        R.layout.item_guide1,
        R.layout.item_guide2,
        R.layout.item_guide3
    )


    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initViews() {
        guidePresenter.attachView(this)
        guidePresenter.login()
        setupPager()
    }

    override fun shouldShowBackIcon(): Boolean = false

    private fun setupPager() {
        // The indicator has one dot for each layout.
        pageIndicatorView.count = guideLayouts.size
        val guideAdapter = GuidePagerAdapter(this, guideLayouts)
        vp_guide_viewpager.adapter = guideAdapter
        vp_guide_viewpager.setOnPageChangeListener(pageChangeListener)
        btn_guide_start.setOnClickListener(::onNextClicked)
    }

    override fun onDestroy() {
        super.onDestroy()
        guidePresenter.detachView()
        vp_guide_viewpager.setOnPageChangeListener(null)
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) = Unit

            override fun onPageSelected(position: Int) {
                pageIndicatorView.selection = position
                setCurrentPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        }

    private fun onNextClicked(v: View) {
        // With three layouts, a click from page 0 gives 1, the next gives 2 and relabels the
        // button, and the third gives 3, which equals the size and triggers navigation while the
        // pager keeps showing the last page.
        currentPage++
        vp_guide_viewpager.currentItem = currentPage
        if (guideLayouts.size <= 0) {
            return
        }
        if (currentPage == guideLayouts.size - 1) {
            btn_guide_start.text = "进入"
        }
        if (currentPage == guideLayouts.size) {
            // A non-empty user id sends the user to VipActivity with IS_GUIDE set; otherwise
            // MainActivity opens.
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                val bundle = Bundle().apply {
                    putBoolean("IS_GUIDE", true)
                }
                launchActivityWithBundle(VipActivity::class.java, bundle)
            } else {
                launchActivity(MainActivity::class.java)
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Returning true consumes the back key, so it neither closes the screen nor steps back
            // through the guide.
            KeyEvent.KEYCODE_BACK -> return true
            else -> {}
        }
        return super.onKeyDown(keyCode, event)
    }
}
