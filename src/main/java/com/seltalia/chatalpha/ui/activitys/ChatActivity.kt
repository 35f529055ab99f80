/*
 * Shows one conversation of a given chat type: it loads stored messages through the presenter,
 * sends the user's questions and fills in replies as the presenter reports them. The messages list
 * is shared with MsgAdapter, so every change to it is followed by a matching notify call. Sending
 * appends the question and an empty received row, and later reply callbacks rewrite whatever row
 * is last.
 */
package com.seltalia.chatalpha.ui.activitys

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.ChatListBean
import com.seltalia.chatalpha.mvp.model.MsgBean
import com.seltalia.chatalpha.mvp.model.UserBean
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.chatalpha.ui.adapter.MsgAdapter
import com.seltalia.chatalpha.ui.widgets.DialogListener
import com.seltalia.chatalpha.ui.widgets.VipDialog
import keyboard.KeyboardWatcher
import keyboard.KeyboardUtils
import kotlinx.android.synthetic.main.activity_chat.*
import app.chat.presenter.ChatPresenter
import view.ChatView

/**
 * 单条会话页。
 * 作用：加载指定 chatType 的历史消息，处理回复、VIP 拦截与键盘滚动行为。
 * 输出结果：界面展示对应类型的对话记录，可发送新问题并接收回复。
 */
class ChatActivity : BaseActivity(), View.OnClickListener, ChatView {
    private val chatPresenter by lazy { ChatPresenter() }

    private var chatTitle = ""

    private var chatImage = ""

    private var chatType: String = "1"

    /**
     * Backing list handed to MsgAdapter; the adapter reads this same list, so rows are added,
     * removed or edited here and then announced with notify calls.
     */
    private val messages = mutableListOf<MsgBean>()

    /**
     * Remaining questions from the loaded chat list; a send is refused while it is zero or below,
     * and each answer lowers it by one.
     */
    private var remainingCount = 0

    /**
     * True from the moment a question is sent until a reply, answer or VIP refusal arrives, and
     * blocks a second send meanwhile.
     */
    private var replyPending = false

    private var msgAdapter: MsgAdapter? = null

    private var vipDialog: VipDialog? = null

    private var keyboardListener: KeyboardWatcher? = null

    /**
     * One handler for the delayed reply writes, so onAnswerReceived and onVipRequired can cancel
     * them all with removeCallbacksAndMessages(null); scrollToLatest posts through its own
     * handlers, which this does not cancel.
     */
    private val replyHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.activity_chat

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        bundle?.let {
            // chatType starts as "1", but any extras bundle replaces it, with an empty string when
            // CHAT_TYPE is absent.
            chatType = it.getString("CHAT_TYPE", "")
            chatTitle = it.getString("CHAT_TITLE", "")
            chatImage = it.getString("CHAT_IMAGE", "")
        }
    }

    override fun initViews() {
        chatPresenter.attachView(this)
        tv_title.text = chatTitle
        tv_title.setTextColor(Color.WHITE)
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back_white)
        bindClickListeners()
        registerKeyboardListener()

        (rv_msg.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (rv_msg.itemAnimator as SimpleItemAnimator).changeDuration = 0
        rv_msg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        msgAdapter = MsgAdapter(this, messages, chatImage)
        msgAdapter?.setDeleteClickListener(object : MsgAdapter.DeleteClickListener {
            override fun onDeleteClick(position: Int) {
                // Only asks the presenter; the row leaves the list later, in onMessageDeleted.
                chatPresenter.deleteMessage(position, messages[position].id, chatType)
            }
        })
        rv_msg.adapter = msgAdapter
        chatPresenter.loadChatList(chatType)
    }

    private fun bindClickListeners() {
        ib_send.setOnClickListener(this)
        iv_left_icon.setOnClickListener(this)
    }

    private fun registerKeyboardListener() {
        keyboardListener = KeyboardUtils.register(this) { isVisible ->
            if (isVisible) {
                esv?.fullScroll(View.FOCUS_DOWN)
                et_input?.requestFocus()
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    runOnUiThread {
                        esv?.fullScroll(View.FOCUS_DOWN)
                        et_input?.requestFocus()
                    }
                }, 50)
            }
        }
    }

    override fun onMessageDeleted(index: Int) {
        if (messages.isEmpty())
            return
        messages.removeAt(index)
        msgAdapter?.notifyItemRemoved(index)
        // Rebinds the rows after the removed one so their positions shift down; for example,
        // deleting index 1 of 5 leaves 4 and rebinds positions 1 to 3.
        msgAdapter?.notifyItemRangeChanged(index, messages.size - index)
    }

    override fun onChatListLoaded(data: ChatListBean) {
        remainingCount = data.count
        // Rows are appended without clearing earlier ones; an item whose type is "que" becomes a
        // sent row, any other type a received row.
        data.list.forEach {
            messages.add(MsgBean(1, it.type != "que", it.str, it.id))
        }
        msgAdapter?.notifyDataSetChanged()
        scrollToLatest()
    }

    override fun onUserLoaded(data: UserBean) = Unit

    override fun onNoData() = Unit

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left_icon -> finish()
            R.id.ib_send -> {
                val content = et_input.text.toString()
                when {
                    TextUtils.isEmpty(content) -> {
                        showToast("请输入内容")
                    }

                    remainingCount <= 0 -> {
                        showVipDialog()
                    }

                    replyPending -> {
                        showToast("正在处理中，请稍候...")
                    }

                    else -> {
                        val trim = content.trim()
                        // The same time-based id goes to the local row and to the presenter, tying
                        // the question to this row.
                        val id = System.currentTimeMillis().toString()
                        messages.add(MsgBean(1, false, trim, id))
                        msgAdapter?.notifyItemInserted(messages.size - 1)
                        et_input.setText("")
                        // Sets replyPending and appends an empty received placeholder at once. The
                        // reply callbacks overwrite the last message.
                        addPendingReply()
                        chatPresenter.submitQuestion(trim, id, chatType)
                    }
                }
            }
        }
    }

    override fun shouldShowBackIcon(): Boolean {
        return false
    }

    override fun useImmersiveStatusBar(): Boolean {
        return true
    }

    private fun addPendingReply() {
        replyPending = true
        messages.add(MsgBean(1, true, ""))
        msgAdapter?.notifyItemInserted(messages.size - 1)
        scrollToLatest()
    }

    private fun scrollToLatest() {
        // The 200 ms delay lets rows just inserted or changed be laid out before scrolling to the
        // bottom.
        Handler(Looper.getMainLooper()).postDelayed({
            runOnUiThread {
                esv.fullScroll(View.FOCUS_DOWN)
                et_input?.requestFocus()
            }
        }, 200)
    }

    private fun showVipDialog() {
        // A new dialog is built on each call and stored in vipDialog, which the click handler
        // reads to dismiss it; the pay button also opens VipActivity.
        vipDialog = VipDialog(context, object : DialogListener {
            override fun onClick(view: View) {
                if (!isFinishing) {
                    if (vipDialog != null && vipDialog!!.isShowing) {
                        vipDialog!!.dismiss()
                    }
                }
                if (view.id == R.id.tvDialogVipPay) openActivity(
                    VipActivity::class.java
                )
            }
        })
        vipDialog!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardListener?.unregister()
        chatPresenter.detachView()
        msgAdapter?.releaseTts()
    }

    override fun onReplyReceived(data: String) {
        // The flag clears at once, but the content is written 500 ms later, unless the whole answer
        // or a refusal comes first. The chunk replaces the last message's content; it is not
        // appended.
        replyPending = false
        replyHandler.postDelayed({
            // Writes to whichever row is last when the delay ends, which is the placeholder from
            // addPendingReply if nothing was added since.
            messages[messages.size - 1].apply {
                type = 1
                isReceive = true
                content = data
            }
            msgAdapter?.notifyItemChanged(messages.size - 1)
            scrollToLatest()
        }, 500)

    }

    override fun onVipRequired() {
        replyPending = false
        // Drops queued chunk writes so a late chunk cannot replace the refusal text.
        replyHandler.removeCallbacksAndMessages(null)
        messages[messages.size - 1].apply {
            type = 1
            isReceive = true
            content = "未开通VIP"
        }
        msgAdapter?.notifyItemChanged(messages.size - 1)
        scrollToLatest()
        showVipDialog()
    }

    override fun onAnswerReceived(data: String, id: String) {
        // With a count of 1 an answer leaves 0, so the next send opens the VIP dialog instead.
        if (remainingCount >= 0) {
            remainingCount -= 1
        }
        replyPending = false
        // Cancels any chunk write still waiting out its 500 ms, so the full answer is not
        // overwritten afterwards.
        replyHandler.removeCallbacksAndMessages(null)
        messages[messages.size - 1].apply {
            this.id = id
            type = 1
            isReceive = true
            content = data
        }
        msgAdapter?.notifyItemChanged(messages.size - 1)
        scrollToLatest()

    }
}
