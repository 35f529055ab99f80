/*
 * Shows VipBean.ListBean entries as selectable price rows, one of which is highlighted by
 * selectedPosition. The init block picks the starting highlight, and onBindViewHolder fills the
 * title, label, current price and old price, then colours the row by whether its position equals
 * selectedPosition. A tap passes the position to the OnItemClickListener and then rebinds every
 * row, so the listener is the place to change selectedPosition. The context field is taken from
 * the parent in onCreateViewHolder and used when binding colours.
 */
package com.seltalia.chatalpha.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.VipBean

class VipAdapter(private val vipList: List<VipBean.ListBean>) :
    RecyclerView.Adapter<VipAdapter.VipViewHolder>() {

    /**
     * Index of the highlighted row. It stays 0 when no item has activityType 1, and it also stays
     * 0 for an empty list, where no row matches it. The adapter never changes it after init, so
     * callers assign it.
     */
    var selectedPosition: Int = 0

    lateinit var context: Context
    /**
     * Being lateinit, this must be set through setOnItemClickListener before any row is tapped.
     * Otherwise the tap throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemClickListener: OnItemClickListener

    init {
        // Preselect the first item whose activityType is 1
        for ((i, vip: VipBean.ListBean) in vipList.withIndex()) {
            if (vip.activityType == 1) {
                selectedPosition = i
                break
            }
        }
    }

    inner class VipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.rlVipItemRoot)
        val curMoneyView: TextView = itemView.findViewById(R.id.tvVipItemCurMoney)
        val moneyView: TextView = itemView.findViewById(R.id.tvVipItemMoney)
        val titleView: TextView = itemView.findViewById(R.id.tvVipItemTitle)
        val labelView: TextView = itemView.findViewById(R.id.tvVipItemLable)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipViewHolder {
        context = parent.context
        return VipViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_rv_vip, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return vipList.size
    }

    override fun onBindViewHolder(holder: VipViewHolder, position: Int) {
        vipList[position].also {
            holder.titleView.text = it.title
            // TextUtils.isEmpty is true for both null and "". INVISIBLE rather than GONE keeps the
            // label's space in the layout.
            if (TextUtils.isEmpty(it.topTitle)) {
                holder.labelView.visibility = View.INVISIBLE
            } else {
                holder.labelView.text = it.topTitle
                holder.labelView.visibility = View.VISIBLE
            }
            // The price is shown as is after a currency sign, with no formatting. For example,
            // price 30 gives "￥30".
            holder.curMoneyView.text = "￥${it.price}"
            // The old price is shown only when it is above zero. For example, oldPrice 0 hides the
            // view, while 68 shows it struck through.
            if (it.oldPrice > 0){
                holder.moneyView.visibility = View.VISIBLE
                // Strike-through is added to the paint's other flags.
                holder.moneyView.paint.flags = holder.moneyView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.moneyView.text = "原价：${it.oldPrice}"
            }else{
                holder.moneyView.visibility = View.INVISIBLE
            }
        }

        holder.rootLayout.setOnClickListener {
            mOnItemClickListener.onItemClick(position)
            // Rebinds every row so the background and colours follow whatever selectedPosition the
            // listener set.
            notifyDataSetChanged()
        }

        // Both branches set the background and both text colours. This means a recycled holder
        // never keeps the highlight of the row it showed before.
        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_vip_adapter)
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_1D2E60))
            holder.curMoneyView.setTextColor(ContextCompat.getColor(context, R.color.color_FF7563))
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_vip_adapter_none)
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.curMoneyView.setTextColor(ContextCompat.getColor(context, R.color.color_939AA3))
        }
        // The bound position is stored as the view's tag.
        holder.itemView.tag = position
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }
}
