/*
 * Adapts a list of chat messages to a RecyclerView, showing each one as a left or right bubble
 * and, when enabled, a leading header row with three tappable suggested questions. Every row
 * lookup shifts the list index by one when the header is on, so adapter positions and list indexes
 * must be converted consistently. Received messages can be read aloud through one shared Gossip
 * instance. The isPlayingVoice flag on each MsgBean records which row is speaking, and rebinding
 * turns that flag into the voice icon. Long-pressing a bubble opens a popup that copies the text
 * or hands the position to the delete listener.
 */
package com.seltalia.chatalpha.ui.adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.eventbus.SelectTextEvent
import com.seltalia.chatalpha.mvp.model.MsgBean
import com.seltalia.chatalpha.ui.widgets.CustomPop
import com.seltalia.chatalpha.ui.widgets.Gossip

import config.AppConfig
import clipboard.ImageLoader
import bus.EventBusHelper
import manager.UserManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import popup.TextPopup

/**
 * messages may be null: the item count then falls back to 0, or 1 with the header. Binding a text
 * row indexes it with !!. An empty chatImage makes received rows use the bundled left avatar.
 */
class MsgAdapter(private val mContext: Context, private val messages: List<MsgBean>?, private val chatImage: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, adapter position 0 is the header and message i sits at adapter position i + 1.
     */
    var hasHeader = false
        private set
    private var headerClickListener: HeaderClickListener? = null
    /**
     * One engine serves every row, which is why startTalk and stopVoice reset the playing flags of
     * all other messages.
     */
    var tts: Gossip = Gossip(mContext)
        private set
    private var deleteClickListener: DeleteClickListener? = null

    /**
     * Receives the adapter position captured at bind time, which includes the header offset when
     * the header is shown.
     */
    interface DeleteClickListener {
        fun onDeleteClick(position: Int)
    }


    init {
        tts.setPitch(1F)
    }


    interface HeaderClickListener {
        fun onHeaderClick(position: Int)
    }


    /**
     * Assumes the view's parent is a FrameLayout; the cast throws for any other parent layout.
     */
    private fun setViewGravity(view: View, gravity: Int) {
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = gravity
    }

    /**
     * The dismiss event goes out first so any holder with an open copy popup closes it. The copied
     * text is also used as the clip label.
     */
    private fun copyToClipboard(popup: TextPopup?, text: String?) {
        //dismiss all pops
        EventBusHelper.getInstance().post(SelectTextEvent("dismissAllPop"))
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(text, text)
        clipboard.setPrimaryClip(clip)
        popup?.dismiss()
        showToast("已复制")
    }

    private fun showToast(text: String) {
        Toast.makeText(mContext.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * type 1 is passed to CustomPop as the isAi flag. The delete item reports the position
     * captured when the row was bound, not a freshly looked-up one.
     */
    private fun showMessagePopup(view: View, bean: MsgBean, position: Int) {
        val isAi = bean.type == 1
        val popup = CustomPop(mContext, view, isAi)
        popup.addItem(R.mipmap.ic_msg_copy, R.string.copy, object : CustomPop.OnSeparateItemClickListener {
            override fun onClick() {
                copyToClipboard(null, bean.content)
            }
        })
        popup.addItem(R.mipmap.ic_msg_delete, R.string.delete, object : CustomPop.OnSeparateItemClickListener {
            override fun onClick() {
                deleteClickListener?.onDeleteClick(position)
            }
        })
        popup.setItemWrapContent()
        popup.show()
    }

    /**
     * With the header on, 5 messages give 6 items and a null list gives 1, the header alone.
     * Without it, a null list gives 0.
     */
    override fun getItemCount(): Int {
        return if (hasHeader) messages?.size?.plus(1) ?: 1 else messages?.size ?: 0
    }


    /**
     * 10 is reserved for the header row. Any other value is the message's own type, so a message
     * whose type is 10 would also get the header layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasHeader && position == 0) {
            10
        } else {
            messages!![if (hasHeader) position - 1 else position].type
        }
    }

    /**
     * position is an adapter position. With the header on, adapter position 3 maps to list index
     * 2. Rows other than this index that still show as playing are cleared and refreshed at their
     * adapter positions (index + 1 with the header). A null text does nothing at all.
     */
    private fun startTalk(text: String?, position: Int) {

        // list index of the message, shifted when a header row is shown
        var myPosition = position
        if (hasHeader) {
            myPosition = position - 1
        }
        if (text != null) {
            for ((index, message) in messages!!.withIndex()) {
                if (message.isPlayingVoice && myPosition != index) {
                    message.isPlayingVoice = false
                    if (hasHeader) {
                        notifyItemChanged(index + 1)
                    } else {
                        notifyItemChanged(index)
                    }
                }
            }


            // Only the second callback acts: it clears this message's flag if it is still set and
            // refreshes the row using the original adapter position. The first and third callbacks
            // are empty.
            tts.talk(text, {
            },
                {
                    if (messages!![myPosition].isPlayingVoice) {
                        messages[myPosition].isPlayingVoice = false
                        notifyItemChanged(position)
                    }
                }, {

                })

        }

    }

    @SuppressLint("WrongConstant")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MsgTextHolder) {
            // Converts the adapter position back to a list index, matching getItemViewType.
            val bean = if (hasHeader) {
                messages!![position - 1]
            } else {
                messages!![position]
            }
            // Exactly one avatar is visible: left for received messages, right for the user's own.
            holder.leftHead.visibility = if (bean.isReceive) View.VISIBLE else View.GONE
            holder.rightHead.visibility = if (bean.isReceive) View.GONE else View.VISIBLE

            if (bean.isReceive) {
                if (TextUtils.isEmpty(chatImage)) {
                    ImageLoader.load(mContext, R.mipmap.ic_chat_left, holder.leftHead)
                } else {
                    ImageLoader.load(mContext, chatImage, holder.leftHead)
                }
                holder.contentView.setBackgroundResource(R.drawable.shape_chat_res)
                holder.contentView.setTextColor(Color.WHITE)
                holder.rightVoice.visibility = View.VISIBLE
                setViewGravity(holder.contentLayout, Gravity.START)
                // Because the icon is chosen from the flag on every bind, a notifyItemChanged
                // after the flag changes is enough to restore the correct icon.
                if (!bean.isPlayingVoice) {
                    ImageLoader.loadMipmap(mContext, R.mipmap.ic_voice, holder.rightVoice)
                } else {
                    ImageLoader.loadDrawable(mContext, R.drawable.play_voice, holder.rightVoice)
                }

                // Starts speech when the message is idle and marks it playing afterwards.
                // startTalk skips this row's own index, so setting the flag after the call does
                // not change the result. When the message is already playing, stopVoice clears
                // every flag and halts the engine.
                holder.rightVoice.setOnClickListener {
                    if (!bean.isPlayingVoice) {
                        ImageLoader.loadDrawable(mContext, R.drawable.play_voice, holder.rightVoice)
                        startTalk(bean.content, position)
                        bean.isPlayingVoice = true
                    } else {
                        ImageLoader.loadMipmap(mContext, R.mipmap.ic_voice, holder.rightVoice)
                        stopVoice()
                    }
                }

            } else {
                // An empty head value from UserManager falls back to the bundled avatar.
                if (TextUtils.isEmpty(UserManager.getInstance().head)) {
                    ImageLoader.load(mContext, R.mipmap.ic_my_avat, holder.rightHead)
                } else {
                    ImageLoader.load(mContext, UserManager.getInstance().head, holder.rightHead)
                }
                holder.contentView.setBackgroundResource(R.drawable.shape_chat_que)
                holder.contentView.setTextColor(Color.BLACK)
                holder.rightVoice.visibility = View.INVISIBLE
                setViewGravity(holder.contentLayout, Gravity.END)
            }
            // An empty content means the reply is still pending. The loading animation replaces
            // the text and hides the voice button, overriding the visibility set above.
            if (TextUtils.isEmpty(bean.content)) {
                holder.rightVoice.visibility = View.INVISIBLE
                holder.loadingView.visibility = View.VISIBLE
                holder.contentView.visibility = View.GONE
                ImageLoader.loadDrawable(mContext, R.drawable.msg_loading, holder.loadingView)

            } else {
                holder.loadingView.visibility = View.GONE
                holder.contentView.visibility = View.VISIBLE
                holder.contentView.text = bean.content
            }



            // Returning true consumes the long press, so no click fires after the popup opens.
            holder.container.setOnLongClickListener {
                // 显示弹窗
                showMessagePopup(it, bean, position)

                true
            }
        } else if (holder is MsgHeaderHolder) {


            // The header reports question numbers 1 to 3, not adapter positions.
            holder.let { mHolder ->
                ImageLoader.load(mContext, R.mipmap.ic_chat_left, mHolder.leftHead)

                mHolder.contentText.text = "您可以尝试问我："
                mHolder.question1Layout.setOnClickListener {
                    headerClickListener?.onHeaderClick(1)
                }
                mHolder.question2Layout.setOnClickListener {
                    headerClickListener?.onHeaderClick(2)
                }
                mHolder.question3Layout.setOnClickListener {
                    headerClickListener?.onHeaderClick(3)
                }
                // AppConfig.shakeHeader is a global one-shot flag: the shake plays three times on
                // the first bind after it is set, then it is cleared so rebinds and scrolling do
                // not repeat it.
                if (AppConfig.shakeHeader) {
                    YoYo.with(Techniques.Shake).duration(1800).repeat(3).playOn(holder.header1)
                    YoYo.with(Techniques.Shake).duration(1800).repeat(3).playOn(holder.header2)
                    YoYo.with(Techniques.Shake).duration(1800).repeat(3).playOn(holder.header3)

                    AppConfig.shakeHeader = false
                }


            }
        }
    }

    /**
     * View type 1 and every other non-header type inflate the same layout. Which side a bubble
     * appears on is decided later in onBindViewHolder from isReceive.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            10 -> MsgHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_header, parent, false))
            1 -> {
                val receiveView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_text, parent, false)
                MsgTextHolder(receiveView)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_text, parent, false)
                MsgTextHolder(view)
            }
        }
    }

    /**
     * Recycled text holders are unregistered from the event bus so they stop reacting to popup
     * events.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is MsgTextHolder) {
            EventBusHelper.getInstance().unregister(holder)
        }
    }

    /**
     * Beyond the view references, the holder keeps popup, copyText and bean. These are read by the
     * copy popup and by the event handler below.
     */
    inner class MsgTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: RelativeLayout = itemView.findViewById(R.id.rl_container)
        val leftHead: ImageView = itemView.findViewById(R.id.iv_head_left)
        val rightHead: ImageView = itemView.findViewById(R.id.iv_head_right)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val loadingView: ImageView = itemView.findViewById(R.id.iv_loading)
        val rightVoice: ImageView = itemView.findViewById(R.id.iv_voice_right)
        private var popup: TextPopup? = null
        private var copyText: String? = null
        val contentLayout: LinearLayout = itemView.findViewById(R.id.ll_content)

        private var bean: MsgBean? = null


        /**
         * Each runnable is created once per holder, so removeCallbacks can find and cancel the
         * exact instance that was posted.
         */
        private val showPopupRunnable = Runnable { showCopyPopup(container, bean) }
        private val dismissPopupRunnable = Runnable { popup!!.dismiss() }


        // 显示弹窗
        private fun showCopyPopup(view: View, bean: MsgBean?) {
            val isAi = bean!!.type == 1
            val popup = CustomPop(mContext, view, isAi)
            popup.addItem(R.mipmap.ic_msg_copy, R.string.copy, object : CustomPop.OnSeparateItemClickListener {
                override fun onClick() {
                    // 点击复制按钮后的处理逻辑
                    copyToClipboard(this@MsgTextHolder.popup, copyText)
                }
            })

            popup.show()
        }

        /**
         * Cancelling before re-posting means repeated events restart the delay instead of queuing
         * several dismissals.
         */
        private fun postDismissDelayed(delay: Long) {
            contentView.removeCallbacks(dismissPopupRunnable)
            contentView.postDelayed(dismissPopupRunnable, delay)
        }


        /**
         * Runs on the main thread and does nothing when this holder has no popup or the event type
         * is empty. "dismissAllPop" closes the popup at once, and "dismissAllPopDelayed" closes it
         * after 130 ms.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun handleSelector(event: SelectTextEvent) {
            if (popup == null) {
                return
            }
            val type = event.type
            if (TextUtils.isEmpty(type)) {
                return
            }
            if (type == "dismissAllPop") {
                popup!!.dismiss()
            } else if (type == "dismissAllPopDelayed") {
                postDismissDelayed(130)
            }
        }

    }


    inner class MsgHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header1: ImageView = itemView.findViewById(R.id.iv_msg_header1)
        val header2: ImageView = itemView.findViewById(R.id.iv_msg_header2)
        val header3: ImageView = itemView.findViewById(R.id.iv_msg_header3)
        val leftHead: ImageView = itemView.findViewById(R.id.iv_head_left)
        val contentText: TextView = itemView.findViewById(R.id.tv_content)
        val question1Layout: LinearLayout = itemView.findViewById(R.id.ll_que1)
        val question2Layout: LinearLayout = itemView.findViewById(R.id.ll_que2)
        val question3Layout: LinearLayout = itemView.findViewById(R.id.ll_que3)
    }


    /**
     * No change notification is sent, so call this before the adapter is attached or follow it
     * with notifyDataSetChanged.
     */
    fun enableHeader() {
        hasHeader = true
    }

    fun setHeaderClickListener(onHeaderClickListener: HeaderClickListener) {
        this.headerClickListener = onHeaderClickListener
    }

    /**
     * Shuts down the shared engine. Nothing here recreates it, so playback after this call is not
     * supported by this adapter.
     */
    fun releaseTts() {
        tts.shutdown()
    }

    /**
     * Clears every playing flag and refreshes those rows at their adapter positions first, then
     * stops the engine only if it reports that it is playing.
     */
    fun stopVoice() {
        for ((index, message) in messages!!.withIndex()) {
            if (message.isPlayingVoice) {
                message.isPlayingVoice = false
                if (hasHeader) {
                    notifyItemChanged(index + 1)
                } else {
                    notifyItemChanged(index)
                }
            }
        }
        if (tts.isPlaying) {
            tts.stop()
        }
    }


    /**
     * Must be set before a delete is chosen in a popup; until then, delete taps are silently
     * ignored.
     */
    fun setDeleteClickListener(onDeleteClickListener: DeleteClickListener) {
        this.deleteClickListener = onDeleteClickListener
    }
}
