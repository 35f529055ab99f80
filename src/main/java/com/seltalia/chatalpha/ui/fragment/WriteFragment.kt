/*
 * Shows a three-column grid of writing templates and opens the writing screen for the tapped one;
 * a separate button opens the record screen. initData attaches the fragment to WritePresenter,
 * creates the adapter over the docs list, wires the listeners and calls autoRefresh. The resulting
 * onRefresh loads docs when a token exists and logs in when it does not. onDocsLoaded refills docs
 * in place, but only while page 1 is current and the activity is still alive.
 */
package com.seltalia.chatalpha.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseFragment
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.CdocListBean
import com.seltalia.chatalpha.ui.activitys.WriteActivity
import com.seltalia.chatalpha.ui.activitys.WriteRecordActivity
import com.seltalia.chatalpha.ui.adapter.WriteAdapter
import config.AppConfig
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_two.*
import manager.UserManager
import app.chat.presenter.WritePresenter
import utils.ClickUtils
import view.WriteView

/**
 * 写作
 */
class WriteFragment : BaseFragment(), WriteView, View.OnClickListener, WriteAdapter.WriteItemClickListener,
        OnRefreshListener {
    private val writePresenter by lazy { WritePresenter() }
    private val userManager by lazy { UserManager.getInstance() }
    /**
     * Shared with the adapter by reference, so its contents are swapped with clear and addAll
     * instead of reassigning the list.
     */
    private var docs = mutableListOf<CdocListBean.ListDTO>()
    /**
     * Declared lateinit because it is built in initRecyclerView; onDocsLoaded checks isInitialized
     * before notifying it.
     */
    private lateinit var writeAdapter: WriteAdapter


    private fun initListeners() {
        srlWritePage.setOnRefreshListener(this)
        fl_fragment_write_record.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        // Places three items in each row.
        val layoutManager = GridLayoutManager(context, 3)
        rvWrite.layoutManager = layoutManager
        writeAdapter = WriteAdapter(docs)
        rvWrite.adapter = writeAdapter
        writeAdapter.setOnItemClickListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (!TextUtils.isEmpty(userManager.getToken())) {
            writePresenter.loadDocs()
        } else {
            writePresenter.login()
        }
    }

    override fun initData() {
        writePresenter.attachView(this)
        initRecyclerView()
        initListeners()
        srlWritePage.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_two
    }

    override fun onDestroy() {
        super.onDestroy()
        writePresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun disableLoadMore() {
        srlWritePage.finishRefresh(false)
    }

    override fun onFirstShow() {

    }

    override fun onItemClick(position: Int) {
        // Taps are ignored while docs is empty.
        if (docs.size > 0) {
            val doc = docs[position]
            val bundle = Bundle()
            // Each field the writing screen uses is passed as an extra under the keys below; for
            // example, docid goes in as a Long.
            bundle.putInt("font1", doc.font1)
            bundle.putInt("font2", doc.font2)
            bundle.putInt("font3", doc.font3)
            bundle.putString("top", doc.top)
            bundle.putString("title", doc.title)
            bundle.putString("mayInner", doc.mayInner)
            bundle.putLong("docid", doc.docid)
            openActivityWithExtras(WriteActivity::class.java, bundle)
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
    }

    override fun onDocsLoaded(data: CdocListBean) {
        // The indicator is finished first, so it also stops when the page is no longer page 1 and
        // the data is discarded.
        srlWritePage?.finishRefresh(true)
        if (AppConfig.currentPage != 1) {
            return
        }
        // 页面已不可用时不再更新
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        // The list is refilled even if the adapter does not exist yet, so an adapter created later
        // over docs starts with these items.
        docs.clear()
        docs.addAll(data.list)
        if (this::writeAdapter.isInitialized) {
            writeAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View?) {
        // Fast repeated clicks on the same view are dropped.
        if (ClickUtils.isFastClick(view?.id)) {
            return
        }
        when (view?.id) {
            R.id.fl_fragment_write_record -> {
                // Opens the record screen with no extras.
                openActivity(WriteRecordActivity::class.java)
            }
        }
    }


}
