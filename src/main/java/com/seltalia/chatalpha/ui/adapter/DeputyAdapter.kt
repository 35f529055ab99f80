/*
 * Role list adapter over the list it is given, read on every bind, so a caller must notify after
 * changing it. Each row shows title, remark and image, and a click reports the row's position to
 * one optional listener.
 */
package com.seltalia.chatalpha.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clipboard.ImageLoader
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.RolesListBean

/** The roles one can chat with. */
class DeputyAdapter(private val roles: MutableList<RolesListBean.ListDTO>) :
    RecyclerView.Adapter<DeputyAdapter.RoleViewHolder>() {

    /**
     * Null until set; clicks before then are ignored.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(i: Int)
    }

    inner class RoleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder and reused on every bind.
         */
        val root: LinearLayout = view.findViewById(R.id.llRoleItemRoot)
        val image: ImageView = view.findViewById(R.id.ivRoleImg)
        val title: TextView = view.findViewById(R.id.tvRoleTitle)
        val text: TextView = view.findViewById(R.id.tvRoleText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RoleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rv_role, parent, false))

    override fun getItemCount() = roles.size

    override fun onBindViewHolder(holder: RoleViewHolder, position: Int) {
        val role = roles[position]
        holder.title.text = role.title
        holder.text.text = role.remark
        // The chat icon shows both while the image loads and when it fails.
        ImageLoader.loadImage(holder.itemView.context, role.image, holder.image, R.mipmap.ic_chat_left)
        // adapterPosition is read at click time, so a row moved since binding reports where it is
        // now; during changes it can be NO_POSITION, which is -1.
        holder.root.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
