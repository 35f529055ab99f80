/*
 * Runs the chat screen. The user's questions and the answers sit in one message list that a
 * header-enabled adapter shows. Each outgoing question is followed by an empty received bubble,
 * which a later callback overwrites in place. Typed questions go to the presenter, while header
 * taps play one of three canned question-and-answer pairs on timers, with no presenter call. The
 * isWaitingReply flag blocks a new question until a reply, a refusal or the canned timer clears
 * it, and remainingCount decides whether sending opens the VIP dialog instead.
 */
package com.seltalia.chatalpha.ui.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.chat.presenter.ChatPresenter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.ChatListBean
import com.seltalia.chatalpha.mvp.model.MsgBean
import com.seltalia.chatalpha.mvp.model.UserBean
import com.seltalia.chatalpha.ui.activitys.MainActivity
import com.seltalia.chatalpha.ui.activitys.VipActivity
import com.seltalia.chatalpha.ui.adapter.MsgAdapter
import com.seltalia.chatalpha.ui.widgets.DialogListener
import com.seltalia.chatalpha.ui.widgets.VipDialog
import com.seltalia.chatalpha.utils.DensityUtils
import config.AppConfig
import manager.UserManager
import base.BaseFragment
import utils.ClickUtils
import keyboard.KeyboardUtils
import keyboard.KeyboardWatcher
import kotlinx.android.synthetic.main.fragment_chat.*
import view.ChatView

//聊天界面
class ChatFragment : BaseFragment(), ChatView, View.OnClickListener {

    /**
     * Built in setupViews over the same messages list, so every change to messages must be
     * followed by a matching notify call on this adapter.
     */
    private var msgAdapter: MsgAdapter? = null
    /**
     * Each entry holds a question and its answer joined by a slash: split("/")[0] is the question
     * and [1] the answer, so an extra slash in the text would shift both parts.
     */
    private val defaultQrList = ArrayList<String>()

    private var vipDialog: VipDialog? = null

    private val chatPresenter by lazy { ChatPresenter() }
    private val userManager by lazy { UserManager.getInstance() }

    private var keyboardWatcher: KeyboardWatcher? = null

    /**
     * Kept so onPause can stop the endlessly repeating pulse.
     */
    private var vipAnimator: YoYo.YoYoString? = null

    private val messages = mutableListOf<MsgBean>()
    /**
     * Set from the loaded history and lowered per answer. At 0 or below, tapping send opens the
     * VIP dialog instead of sending.
     */
    private var remainingCount = 0
    /**
     * Set when a typing bubble is added and cleared by a reply, a refusal or a canned answer. Both
     * send and header taps refuse to start while it is true.
     */
    private var isWaitingReply = false
    /**
     * Only the delayed partial-reply writes are posted here. removeCallbacksAndMessages(null)
     * therefore cancels just those, while the scroll timers run on their own handlers.
     */
    private val replyHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so the same object can be removed from iv_vip in onPause.
     */
    private val startPulse = Runnable { startVipAnimation() }

    private fun setupViews() {
        ib_send.setOnClickListener(this)
        iv_settings.setOnClickListener(this)
        iv_vip.setOnClickListener(this)

        (rv_msg.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (rv_msg.itemAnimator as SimpleItemAnimator).changeDuration = 0L

        rv_msg.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The code treats an adapter position as the list index plus one for the header. That is
        // why the notify calls use messages.size for the last item.
        msgAdapter = MsgAdapter(requireContext(), messages, "").apply { enableHeader() }

        msgAdapter?.setHeaderClickListener(object : MsgAdapter.HeaderClickListener {
            override fun onHeaderClick(type: Int) {
                // Passes the send button's id, so header taps are debounced under that id as well.
                if (ClickUtils.isFastClick(ib_send?.id)) {
                    return
                }
                (activity as MainActivity).hideKeyboard()
                if (isWaitingReply) {
                    showToast("正在处理中，请稍候...")
                    return
                }
                sendAutoReply(type)
            }
        })

        msgAdapter?.setDeleteClickListener(object : MsgAdapter.DeleteClickListener {
            override fun onDeleteClick(position: Int) {
                if (messages.size > 0)
                    // position comes from the adapter, so position - 1 is the list index. The row
                    // is removed only later, in onMessageDeleted.
                    chatPresenter.deleteMessage(position, messages[position - 1].id)
            }
        })

        rv_msg.adapter = msgAdapter
    }

    private fun initDefaultQuestions() {
        // Clearing first keeps exactly three entries if this runs again, which matters because the
        // canned-reply code indexes 0 to 2 directly.
        defaultQrList.clear()
        defaultQrList.add("请给我列出双色球的预测方法？/1.分析历史开奖记录: 分析历史开奖记录，找出开奖结果的模式，可以用来预测未来的开奖结果。\n" +
                "2.正码分析:通过对历史正码开奖记录的深入分析，了解每个号码的走势规律，帮助用户做出正确的预测。\n" +
                "3.抽查样本: 分析一部分样本，可以有效地预测未来号码开奖结果。\n" +
                "4.热门号码预测: 分析热门号码的走势趋势，从此抓取未来号码的变化脉搏，预测未来的开奖结果。")
        defaultQrList.add("怎么做水煮肉片？/做水煮肉片的材料有肉片、豆芽、大葱、姜、蒜、花椒、辣椒油、豆瓣酱、生抽、料酒、盐、清水等。具体步骤如下：\n" +
                "1.将肉片洗净，在碗里加入少量的生抽、料酒和盐，拌匀腌制10分钟左右。\n" +
                "2.将姜、蒜切成小块，大葱切成段，花椒稍微研磨一下备用。\n" +
                "3.将豆芽焯水至断生，捞出过冷水备用。\n" +
                "4.在热锅中倒入适量油，放入姜、蒜、花椒和豆瓣酱煸炒出香味。\n" +
                "5.倒入适量清水，加入辣椒油和生抽，放入盐调味。\n" +
                "6.将肉片逐个放入锅中煮熟后捞起，将煮熟的肉放在盘子里。\n" +
                "7.在煮肉片的汤汁里加入豆芽和大葱，煮至断生后捞出摆在肉片上面。\n" +
                "8.最后倒上刚刚煮过的沸水，让菜肴焕发出更鲜美的颜色，水煮肉片就做好了！")
        defaultQrList.add("想要升职需要怎么做？/想要升职，一般要遵循以下步骤：\n" +
                "1.认真了解公司的目标和需求：了解公司的发展方向，以及预期升职人员的素质和技能要求。\n" +
                "2.完善自己的专业技能：努力提高专业技能水平，拓宽知识面，不断提高自己的竞争力。\n" +
                "3.努力工作：认真完成工作任务，充分展示自己的工作能力。\n" +
                "4.寻求机会：主动寻求更高岗位的机会，展示自己的抱负和潜力。\n" +
                "5.建立人际关系：与上级、同事和客户保持良好的人际关系，增强自己的社交能力。\n" +
                "以上是升职的基本思路，需要根据具体情况进行适当调整。")
    }

    private fun initKeyboardWatcher() {
        keyboardWatcher = KeyboardUtils.register(activity) { visible ->
            onKeyboardVisibilityChanged(visible)
        }
    }

    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        if (visible) {
            esv?.fullScroll(View.FOCUS_DOWN)
            ll_chat_fragment_input?.setPadding(0, 0, 0, 0)
            et_input?.requestFocus()
        } else {
            // With the keyboard gone, 68 dp of bottom padding returns under the input row. The
            // scroll waits 50 ms so it runs after the layout has resized.
            ll_chat_fragment_input?.setPadding(0, 0, 0, DensityUtils.dp2px(68))
            Handler(Looper.getMainLooper()).postDelayed({ scheduleKeyboardScroll() }, 50)
        }
    }

    private fun scheduleKeyboardScroll() {
        activity?.runOnUiThread { scrollAndFocusInput() }
    }

    private fun scrollAndFocusInput() {
        esv?.fullScroll(View.FOCUS_DOWN)
        et_input?.requestFocus()
    }

    private fun showTypingIndicator() {
        isWaitingReply = true
        // The busy flag and the empty typing bubble are set at once. Every reply path overwrites
        // the last list item, expecting it to be this bubble.
        addTypingBubble()
    }

    private fun addTypingBubble() {
        // A type 1, received, empty message is the placeholder that appendReply, onAnswerReceived,
        // onVipRequired and onAutoReplyDelivered later overwrite as the last item.
        messages.add(MsgBean(1, true, ""))
        // With the header counted, the new last item sits at position messages.size. For example,
        // after the add a list of 3 gives position 3.
        msgAdapter?.notifyItemInserted(messages.size)
        scheduleScroll()
    }

    private fun startVipAnimation() {
        // The pulse repeats forever until the handle stored here is stopped in onPause.
        vipAnimator = YoYo.with(Techniques.Pulse)
            .duration(900)
            .repeat(Animation.INFINITE)
            .playOn(iv_vip)
    }

    private fun scheduleScroll() {
        // The 200 ms delay lets the list lay out the new or changed row before the view scrolls to
        // the bottom.
        Handler(Looper.getMainLooper()).postDelayed({ scrollOnUiThread() }, 200)
    }

    private fun scrollOnUiThread() {
        activity?.runOnUiThread { scrollAndFocus() }
    }

    private fun scrollAndFocus() {
        esv?.fullScroll(View.FOCUS_DOWN)
        et_input?.requestFocus()
    }

    private fun sendAutoReply(type: Int) {
        // Preset to the first question, so a type other than 1, 2 or 3 still shows it, but
        // onAutoReplyDelivered then leaves the bubble empty.
        val s = defaultQrList[0].split("/")[0]
        var bean = MsgBean(1, false, s)
        when (type) {
            1 -> bean = MsgBean(1, false, defaultQrList[0].split("/")[0])
            2 -> bean = MsgBean(1, false, defaultQrList[1].split("/")[0])
            3 -> bean = MsgBean(1, false, defaultQrList[2].split("/")[0])
        }
        messages.add(bean)
        msgAdapter?.notifyItemInserted(messages.size)
        et_input.setText("")
        showTypingIndicator()
        // The bubble is already in place when the canned answer replaces it 2000 ms later.
        Handler(Looper.getMainLooper()).postDelayed({ onAutoReplyDelivered(type) }, 2000)
    }

    /**
     * Runs 2000 ms after the header tap and rewrites whatever item is last, which is the typing
     * bubble unless something was appended in between.
     */
    private fun onAutoReplyDelivered(type: Int) {
        isWaitingReply = false
        if (messages.size > 0) {
            val last = messages[messages.size - 1]
            last.type = 1
            last.isReceive = true
            when (type) {
                1 -> last.content = defaultQrList[0].split("/")[1]
                2 -> last.content = defaultQrList[1].split("/")[1]
                3 -> last.content = defaultQrList[2].split("/")[1]
                else -> {}
            }
            msgAdapter?.notifyItemChanged(messages.size)
        }
        scheduleScroll()
    }

    private fun showVipDialog() {
        vipDialog = VipDialog(context, object : DialogListener {
            override fun onClick(v: View) {
                // Any button dismisses the dialog; only the pay button also opens VipActivity.
                if (vipDialog != null && vipDialog!!.isShowing) {
                    vipDialog!!.dismiss()
                }
                if (v.id == R.id.tvDialogVipPay) {
                    openActivity(VipActivity::class.java)
                }
            }
        })
        // A new dialog is built on each call, and the field is repointed to it.
        vipDialog!!.show()
    }

    /**
     * Fills the typing bubble with partial text. It is called only from the 500 ms timer in
     * onReplyReceived.
     */
    private fun appendReply(data: String) {
        if (messages.size > 0) {
            val last = messages[messages.size - 1]
            last.type = 1
            last.isReceive = true
            last.content = data
            msgAdapter?.notifyItemChanged(messages.size)
        }
        scheduleScroll()
    }

    override fun onReplyReceived(data: String) {
        isWaitingReply = false
        // Clearing the busy flag happens right away. Writing the text into the bubble waits 500
        // ms, unless the whole answer or a refusal comes first.
        replyHandler.postDelayed({ appendReply(data) }, 500)
    }

    override fun onVipRequired() {
        isWaitingReply = false
        // Drops any pending partial write so it cannot replace the refusal text afterwards.
        replyHandler.removeCallbacksAndMessages(null)
        if (messages.size > 0) {
            val last = messages[messages.size - 1]
            last.type = 1
            last.isReceive = true
            last.content = "未开通VIP"
            msgAdapter?.notifyItemChanged(messages.size)
        }
        scheduleScroll()
        showVipDialog()
    }

    override fun onAnswerReceived(data: String, id: String) {
        // The guard stops at -1. For example, 1 becomes 0 and 0 becomes -1, after which -1 stays
        // put; both 0 and -1 block the next send.
        if (remainingCount >= 0) remainingCount--
        isWaitingReply = false
        // Cancelling the pending partial write stops a late appendReply from overwriting the full
        // answer.
        replyHandler.removeCallbacksAndMessages(null)
        // Replace the typing indicator bubble with the actual answer.
        if (messages.size > 0) {
            val last = messages[messages.size - 1]
            // Gives the bubble the answer's id, which a later delete of this row passes to the
            // presenter.
            last.id = id
            last.type = 1
            last.isReceive = true
            last.content = data
            msgAdapter?.notifyItemChanged(messages.size)
        }
        scheduleScroll()
    }

    override fun onNoData() {}

    @SuppressLint("NotifyDataSetChanged")
    override fun onChatListLoaded(data: ChatListBean) {
        messages.clear()
        // The remaining question count arrives together with the history, so sending stays blocked
        // at 0 until this first loads.
        remainingCount = data.count
        for (dto in data.list) {
            // Entries typed "que" become sent questions; any other type is shown as a received
            // answer.
            messages.add(MsgBean(1, !dto.type.equals("que"), dto.str, dto.id))
        }
        // A full refresh, because the whole list was replaced.
        msgAdapter?.notifyDataSetChanged()
        scheduleScroll()
    }

    override fun onUserLoaded(data: UserBean) {
        // The chat history is loaded only after user info arrives, starting from page "0", and not
        // while a reply is still awaited in the bubble.
        if (!isWaitingReply) chatPresenter.loadChatList("0")
    }

    override fun initData() {
        // Attaching comes first so presenter callbacks from the later steps reach this view.
        chatPresenter.attachView(this)
        initKeyboardWatcher()
        initDefaultQuestions()
        setupViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.iv_vip -> {
                (activity as MainActivity).hideKeyboard()
                openActivity(VipActivity::class.java)
            }

            R.id.iv_settings -> {
                (activity as MainActivity).hideKeyboard()
                (requireActivity() as MainActivity).openDrawer()
            }

            R.id.ib_send -> {
                val text = et_input.text.toString()
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入内容")
                } else {
                    (activity as MainActivity).hideKeyboard()
                    val question = text.trim()
                    // The count is checked before the busy flag, so with no questions left the
                    // dialog opens even while a reply is pending.
                    if (remainingCount <= 0) {
                        showVipDialog()
                        return
                    }
                    if (!isWaitingReply) {
                        // The current millisecond time serves as the question's local id and is
                        // sent to the presenter with it.
                        val id = "" + System.currentTimeMillis()
                        messages.add(MsgBean(1, false, question, id))
                        msgAdapter?.notifyItemInserted(messages.size)
                        et_input.setText("")
                        showTypingIndicator()
                        chatPresenter.submitQuestion(question, id)
                    } else {
                        showToast("正在处理中，请稍候...")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both the keyboard listener and the presenter view are released only here, not in
        // onDestroyView.
        keyboardWatcher?.unregister()
        chatPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing are routed through onPause and onResume. This stops the pulse and
        // voice playback, and reloads user info when the fragment is shown again.
        if (hidden) {
            onPause()
        } else {
            onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending start as well as stopping the animator covers a pause that falls
        // within the 200 ms before the pulse begins.
        iv_vip?.removeCallbacks(startPulse)
        vipAnimator?.stop()
        msgAdapter?.stopVoice()
    }

    override fun onResume() {
        super.onResume()
        // A resume that falls inside the fast-click window of the previous one is ignored, so its
        // reload is skipped too.
        if (ClickUtils.isFastClick(esv?.id)) return
        // Only mode 0 loads the user or logs in. In any other mode, resume does nothing further.
        if (AppConfig.mode == 0) {
            if (!TextUtils.isEmpty(userManager.token)) {
                chatPresenter.loadUserInfo()
                if (userManager.isVip) {
                    iv_vip.visibility = View.GONE
                } else {
                    iv_vip.visibility = View.VISIBLE
                    // Non-VIP users see the icon, and it starts pulsing 200 ms after resume.
                    iv_vip?.postDelayed(startPulse, 200)
                }
            } else {
                // With no token, logging in replaces the user load.
                chatPresenter.login()
            }
        }
    }

    override fun onMessageDeleted(pos: Int) {
        if (messages.size > 0) {
            // pos is an adapter position, so the list index is pos - 1. Example: 5 messages and
            // pos 2 leave 4, and the range update then covers 4 - 2 + 1 = 3 rows from position 2,
            // which are the rows that moved up.
            messages.removeAt(pos - 1)
            msgAdapter?.notifyItemRemoved(pos)
            msgAdapter?.notifyItemRangeChanged(pos, messages.size - pos + 1)
        }
    }
}
