/*
 * Order history screen: the adapter reads the activity's orders list, which the load callback
 * replaces wholesale before refreshing the rows and the empty-state text. The presenter is
 * attached in initViews and detached in onDestroy, so a late answer leaves the list untouched.
 */
package com.seltalia.chatalpha.ui.activitys

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.presenter.AccountPresenter
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.OrderRecordBean
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import kotlinx.android.synthetic.main.activity_order_record.*

/** The user's orders: title, time and amount. */
class OrderRecordActivity : BaseActivity() {

    private val accountPresenter by lazy { AccountPresenter() }
    // OrderAdapter's only data; change it only together with a notify call.
    private val orders = ArrayList<OrderRecordBean.RecordsBean>()

    override fun getLayoutId(): Int = R.layout.activity_order_record

    override fun initViews() {
        accountPresenter.attachView(this)
        tv_title.text = "我的订单"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        iv_left_icon.setOnClickListener { finish() }
        rv_orders.layoutManager = LinearLayoutManager(this)
        rv_orders.adapter = OrderAdapter()
        accountPresenter.loadOrders {
            orders.clear()
            // A missing records list counts as empty, which shows the empty text.
            orders.addAll(it.records ?: emptyList())
            tv_empty_orders.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
            // A full refresh, since the whole list was replaced.
            rv_orders.adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        accountPresenter.detachView()
    }

    inner class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * An anonymous holder is enough because the row's views are found by id on each bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_order_record, parent, false)) {}

        override fun getItemCount() = orders.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            holder.itemView.findViewById<TextView>(R.id.tvOrderTitle).text = order.title
            holder.itemView.findViewById<TextView>(R.id.tvOrderTime).text = order.time
            // balance is shown as stored, after a ¥ sign; no number formatting happens here.
            holder.itemView.findViewById<TextView>(R.id.tvOrderAmount).text = "¥" + order.balance
        }
    }
}
