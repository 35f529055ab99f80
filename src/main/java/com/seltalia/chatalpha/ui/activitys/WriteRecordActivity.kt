/*
 * Shows the user's past generations as a paged list of 10 rows per request, with pull-to-refresh
 * and load-more. onRefresh resets to page 1 and empties the list, and onLoadMore advances the
 * page. Both call WriteRecordPresenter, whose onWriteListLoaded or onDataError callback appends
 * rows or rolls the page back. writeListData is the same list the adapter displays, so every
 * change is followed by a notify call. Tapping a row reopens WriteActivity in record mode.
 */
package com.seltalia.chatalpha.ui.activitys

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.WriteListBean
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.chatalpha.ui.adapter.WriteRecordAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_write_record.*
import app.chat.presenter.WriteRecordPresenter
import view.WriteRecordView

class WriteRecordActivity : BaseActivity(),WriteRecordView,View.OnClickListener, OnRefreshListener,
    OnLoadMoreListener, WriteRecordAdapter.OnRecordClickListener {

    private val writeRecordPresenter by lazy {
        WriteRecordPresenter()
    }

    /**
     * Assigned in initRecyclerView; onWriteListLoaded checks isInitialized before touching it.
     */
    private lateinit var writeRecordAdapter :WriteRecordAdapter

    /**
     * One-based page index. It is advanced before the request is sent, so callbacks see the page
     * that was asked for.
     */
    private var page = 1

    /**
     * This instance is handed to the adapter, so it must be mutated in place and never reassigned.
     */
    private val writeListData = ArrayList<WriteListBean.ListDTO>()

    override fun getLayoutId(): Int {
        return R.layout.activity_write_record
    }

    override fun toggleOverridePendingTransition(): Boolean {
        return false
    }

    override fun isApplyKitKatTranslucency(): Boolean {
        return true
    }

    override fun initData() {
        writeRecordPresenter.attachView(this)
        bindView()
        initRecyclerView()
        initRefreshLayout()
        // Runs after the adapter is set up, since onRefresh calls notifyDataSetChanged on it.
        srl_write_list.autoRefresh()
    }

    private fun bindView() {
        tv_title.text = "创作记录"
        header_line.visibility = View.GONE
        tv_title.setTextColor(Color.WHITE)
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_left_arrow)
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rv_write_list.layoutManager = linearLayoutManager

        writeRecordAdapter = WriteRecordAdapter(writeListData)
        rv_write_list.adapter = writeRecordAdapter
        writeRecordAdapter.setOnItemClickListener(this)
    }

    private fun initRefreshLayout() {
        srl_write_list.setOnRefreshListener(this)
        srl_write_list.setOnLoadMoreListener(this)
        iv_left_icon.setOnClickListener(this)
    }


    override fun onWriteListLoaded(data: WriteListBean) {
        if (this::writeRecordAdapter.isInitialized) {
            // Rows are appended in both branches. A page-1 load starts from the list that onRefresh
            // cleared.
            writeListData.addAll(data.list)
            if(page == 1){
                srl_write_list.finishRefresh(true)
                writeRecordAdapter.notifyDataSetChanged()
            }else{
                // A page shorter than 10 rows ends paging. For example, 4 rows on page 3 disables
                // further load-more. Page 1 never sets this state.
                if(data.list.size <10) {
                    srl_write_list.finishLoadMoreWithNoMoreData()//没有数据了
                } else {
                    srl_write_list.finishLoadMore()
                }
                // The start index is computed after the append. For example, 20 rows plus 10 new
                // gives size 30, so insertion starts at 20 with a count of 10.
                writeRecordAdapter.notifyItemRangeInserted(writeListData.size - data.list.size, data.list.size)
            }
        }
    }

    override fun onDataError() {
        // Both are finished as failed because either a refresh or a load-more may have caused the
        // error.
        srl_write_list.finishRefresh(false)
        srl_write_list.finishLoadMore(false)
        // Undoes the increment from onLoadMore so the next attempt refetches the same page. The page never
        // drops below 1.
        if (page != 1) page-- else page = 1
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Old rows are cleared and shown as gone before the request. resetNoMoreData re-enables
        // load-more after an earlier short page.
        writeListData.clear()
        writeRecordAdapter.notifyDataSetChanged()
        srl_write_list.resetNoMoreData()
        writeRecordPresenter.loadWriteList(page, 10)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //加载更多
        page++
        writeRecordPresenter.loadWriteList(page, 10)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_left_icon ->{
                finish()
            }
        }
    }

    override fun onItemClick(position: Int) {
        // The keys below are read by WriteActivity.getBundleExtras. isRecord switches it into
        // read-only display of the stored question and result.
        if(writeListData.size > 0) {
            // position indexes writeListData, the same list the adapter renders.
            val listDTO = writeListData[position]
            val bundle = Bundle()
            bundle.putBoolean("isRecord",true)
            bundle.putString("title",listDTO.type)
            bundle.putString("mayInner",listDTO.que)
            bundle.putString("result_text",listDTO.res)
            openActivity(WriteActivity::class.java, bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        writeRecordPresenter.detachView()
    }
}
