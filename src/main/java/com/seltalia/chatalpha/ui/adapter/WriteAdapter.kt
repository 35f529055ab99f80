/*
 * Shows CdocListBean.ListDTO items as rows with a title, a remark line and an image, and reports
 * taps by adapter position to a WriteItemClickListener. The context field is captured from the
 * parent in onCreateViewHolder and then handed to ImageLoader while binding. Every bind rewrites
 * all three views, so a recycled row always shows the current item.
 */
package com.seltalia.chatalpha.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.CdocListBean
import clipboard.ImageLoader

class WriteAdapter(private val writeList: List<CdocListBean.ListDTO>) :
    RecyclerView.Adapter<WriteAdapter.WriteViewHolder>() {

    lateinit var context: Context
    /**
     * Being lateinit, this must be set through setOnItemClickListener before the first tap, or the
     * click throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemClickListener: WriteItemClickListener

    inner class WriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.rlWriteItemRoot)
        val imageView: ImageView = itemView.findViewById(R.id.ivWriteImg)
        val titleView: TextView = itemView.findViewById(R.id.tvWriteTitle)
        val textView: TextView = itemView.findViewById(R.id.tvWriteText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WriteViewHolder {
        context = parent.context
        return WriteViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_rv_write, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return writeList.size
    }

    override fun onBindViewHolder(holder: WriteViewHolder, position: Int) {
        writeList[position].also {
            holder.titleView.text = it.title
            holder.textView.text = it.remark
            // The item's image value, the target ImageView and the R.mipmap.bg_load resource are
            // passed to ImageLoader, which does the loading.
            ImageLoader.loadImage(context, it.image, holder.imageView,R.mipmap.bg_load)
        }
        // The position is the one captured at bind time. The listener uses it to look up the
        // tapped entry in its own copy of writeList.
        holder.rootLayout.setOnClickListener {
            mOnItemClickListener.onItemClick(position)
        }
        holder.itemView.tag = position
    }

    interface WriteItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: WriteItemClickListener) {
        this.mOnItemClickListener = listener
    }
}
