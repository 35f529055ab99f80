/*
 * Shows a pull-to-refresh list of roles and opens a chat screen for the role that is tapped.
 * initData attaches the fragment to its RolesPresenter, builds the adapter over the shared roles
 * list, wires the listeners and starts a refresh. A refresh loads roles when a token exists and
 * logs in otherwise. Loaded roles replace the list contents in place, so the adapter keeps reading
 * the same list object. While the page is resumed as page 2 for a non-VIP user, a pulse animation
 * on the VIP icon starts after a short delay and is stopped on pause.
 */
package com.seltalia.chatalpha.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.RolesListBean
import com.seltalia.chatalpha.ui.activitys.ChatActivity
import com.seltalia.chatalpha.ui.activitys.MainActivity
import com.seltalia.chatalpha.ui.activitys.VipActivity
import com.seltalia.chatalpha.ui.adapter.DeputyAdapter
import config.AppConfig
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_three.*
import manager.UserManager
import app.chat.presenter.RolesPresenter
import utils.ClickUtils
import view.DeputyView

/**
 * 角色列表
 */
class DeputyFragment : BaseFragment(), DeputyView, View.OnClickListener,
        DeputyAdapter.OnItemClickListener, OnRefreshListener {
    private val deputyPresenter by lazy { RolesPresenter() }
    private val userManager by lazy { UserManager.getInstance() }
    private var deputyAdapter: DeputyAdapter? = null
    /**
     * This list is owned by the fragment and handed to the adapter by reference. It is refilled
     * with clear and addAll and never reassigned, so the adapter always sees the current contents.
     */
    private var roles = mutableListOf<RolesListBean.ListDTO>()
    private var pulseAnimation: YoYo.YoYoString? = null
    /**
     * A single instance is kept so that onFragmentPause removes the same pending callback that
     * onFragmentResume posted.
     */
    private val startPulse = Runnable { startVipAnimation() }


    private fun initListeners() {
        srlDeputyPage.setOnRefreshListener(this)
        iv_settings.setOnClickListener(this)
        iv_vip.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        rvDeputy.layoutManager = LinearLayoutManager(context)
        deputyAdapter = DeputyAdapter(roles).also {
            rvDeputy.adapter = it
            it.setOnItemClickListener(this)
        }
    }

    /**
     * With a non-empty token the roles are fetched; without one the presenter logs in instead.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (!TextUtils.isEmpty(userManager.getToken())) {
            deputyPresenter.loadRoles()
        } else {
            deputyPresenter.login()
        }
    }

    override fun onRolesLoaded(data: RolesListBean) {
        // The refresh indicator is finished before the checks below, so it also stops when the
        // result is thrown away.
        srlDeputyPage?.finishRefresh(true)
        // 只在当前页面为2时才执行
        if (AppConfig.currentPage != 2) {
            return
        }
        // 页面已不可用时不再更新
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        // The adapter is null until initRecyclerView runs; in that case the data is dropped and
        // the list keeps its old contents.
        deputyAdapter?.let {
            roles.clear()
            roles.addAll(data.list)
            it.notifyDataSetChanged()
        }

    }


    /**
     * 初始化数据
     */
    override fun initData() {
        deputyPresenter.attachView(this)
        initRecyclerView()
        initListeners()
        // Triggers onRefresh, so the first load happens without the user pulling.
        srlDeputyPage.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_three
    }

    override fun onDestroy() {
        super.onDestroy()
        deputyPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun disableLoadMore() {
        // Ends the refresh as unsuccessful.
        srlDeputyPage.finishRefresh(false)
    }

    override fun onFirstShow() {

    }

    override fun onClick(view: View?) {
        // Repeated taps on the same view that ClickUtils reports as too fast are ignored.
        if (ClickUtils.isFastClick(view?.id)) {
            return
        }
        when (view?.id) {
            R.id.iv_vip ->{
                openActivity(VipActivity::class.java)
            }
            R.id.iv_settings ->{
                (requireActivity() as MainActivity).openDrawer()
            }

        }
    }

    override fun onItemClick(position: Int) {
        // position is a position in roles, the list the adapter was built on.
        val role = roles[position]
        val bundle = Bundle()
        bundle.putString("CHAT_TITLE", role.title)
        bundle.putString("CHAT_IMAGE", role.image)
        bundle.putString("CHAT_TYPE", "" + role.type)
        openActivityWithExtras(ChatActivity::class.java, bundle)
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // The icon is only updated while page 2 is current and a token exists; without a token it
        // keeps whatever visibility it already had.
        if (AppConfig.currentPage == 2) {
            if(!TextUtils.isEmpty(userManager.getToken())){
                if (userManager.isVip()) {
                    iv_vip.visibility = View.GONE
                } else {
                    iv_vip.visibility = View.VISIBLE
                    // 延迟启动动画
                    iv_vip?.postDelayed(startPulse, 200)
                }
            }

        }
    }

    private fun startVipAnimation() {
        // The icon pulses in 900 ms cycles with no repeat limit; the handle is kept so that
        // onFragmentPause can stop it.
        pulseAnimation = YoYo.with(Techniques.Pulse)
            .duration(900)
            .repeat(YoYo.INFINITE)
            .playOn(iv_vip)
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        // 停止动画
        iv_vip?.removeCallbacks(startPulse)
        // Both steps are needed: removeCallbacks handles a pause within the 200 ms delay, and stop
        // handles an animation that is already running.
        pulseAnimation?.stop()
    }
}
