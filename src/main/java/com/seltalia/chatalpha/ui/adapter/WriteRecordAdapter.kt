/*
 * Lists WriteListBean.ListDTO records, each showing type, createTime and res, or a single
 * placeholder row when the list is empty. getItemCount and getItemViewType both test
 * recordList.isEmpty(), so the two view types never mix: there is either one TYPE_EMPTY row or
 * recordList.size TYPE_ITEM rows. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder branches on the holder's class. Only record rows report taps to the
 * OnRecordClickListener.
 */
package com.seltalia.chatalpha.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.WriteListBean

class WriteRecordAdapter(private val recordList: List<WriteListBean.ListDTO>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is assigned only when a record holder is created. The empty branch uses parent.context
     * directly and never reads this field.
     */
    lateinit var context: Context
    /**
     * This must be set before a record row is tapped. The placeholder row has no click handler, so
     * an empty list never needs it.
     */
    lateinit var mOnItemClickListener: OnRecordClickListener

    inner class RecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.rlDeputyItemRoot)
        val titleView: TextView = itemView.findViewById(R.id.tvDeputyTitle)
        val textView: TextView = itemView.findViewById(R.id.tvDeputyText)
        val timeView: TextView = itemView.findViewById(R.id.tvDeputyTime)
    }

    /**
     * Used only for the single placeholder row shown when recordList is empty.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyView: TextView = itemView.findViewById(R.id.tv_empty)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The placeholder layout is inflated only for TYPE_EMPTY. Every other type value falls
        // through to the record layout.
        return if (viewType == TYPE_EMPTY) {
            val emptyView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty_cash, parent, false)
            EmptyViewHolder(emptyView)
        } else {
            context = parent.context
            RecordViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_rv_write_record, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        // A single placeholder row is shown when there are no records
        return if (recordList.isEmpty()) {
            // For example, an empty list gives 1 row at position 0, while three records give 3
            // rows.
            1
        } else {
            recordList.size
        }
    }

    /**
     * The position is ignored because every row in a given state has the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (recordList.isEmpty()) {
            TYPE_EMPTY
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            // The placeholder shows fixed text, set again on each bind.
            holder.emptyView.text = "您还没有创作记录哦"
        } else {
            // This cast holds because onCreateViewHolder creates only these two holder classes. It
            // also makes position a valid index, since records are bound only when recordList is
            // non-empty.
            holder as RecordViewHolder
            recordList[position].also {
                holder.titleView.text = it.type
                holder.timeView.text = it.createTime
                holder.textView.text = it.res
            }
            holder.rootLayout.setOnClickListener {
                mOnItemClickListener.onItemClick(position)
            }
            holder.itemView.tag = position
        }
    }

    interface OnRecordClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnRecordClickListener) {
        this.mOnItemClickListener = listener
    }

    /**
     * The adapter only compares these two values with each other, so any two distinct ints work.
     */
    companion object {
        private const val TYPE_EMPTY = 0
        private const val TYPE_ITEM = 1
    }
}
