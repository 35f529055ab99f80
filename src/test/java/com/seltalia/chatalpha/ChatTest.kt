/*
 * Robolectric tests of the chat tab in MainActivity, run against the test server. Each test opens
 * the ChatFragment once login has set three free replies. It then drives the fragment through its
 * own views and reads its private messages list and remainingCount by reflection. In this adapter,
 * position 0 is the quick-question row, so message i sits at adapter position i + 1.
 * ShadowSystemClock and the main looper are stepped by hand where a reply must land at a given
 * moment.
 */
package com.seltalia.chatalpha

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.chatalpha.mvp.model.MsgBean
import com.seltalia.chatalpha.ui.activitys.MainActivity
import com.seltalia.chatalpha.ui.activitys.VipActivity
import com.seltalia.chatalpha.ui.adapter.MsgAdapter
import com.seltalia.chatalpha.ui.fragment.ChatFragment
import com.seltalia.chatalpha.ui.widgets.VipDialog
import kotlinx.android.synthetic.main.fragment_chat.*
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** The chat tab: questions, streamed replies, the trial's end, copy, delete, quick questions, reading aloud. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var chat: ChatFragment
    /**
     * The field is read by reflection on each access, so it returns the fragment's current list.
     */
    private val messages get() = chat.field<MutableList<MsgBean>>("messages")

    @Before
    fun openChat() {
        TestSupport.ensureServer()
        main = TestSupport.start(MainActivity::class.java)
        chat = main.supportFragmentManager.fragments.first { it is ChatFragment } as ChatFragment
        // Three is the free reply count the tests expect after login. The trial tests below use up
        // all three.
        TestSupport.waitUntil("history after login") { chat.field<Int>("remainingCount") == 3 }
    }

    private fun ask(question: String) {
        chat.et_input.setText(question)
        // The 600 ms idle places each send more than 500 ms after the previous click.
        TestSupport.idle(600)
        chat.ib_send.performClick()
    }

    private fun holderAt(position: Int): RecyclerView.ViewHolder {
        val rv = chat.rv_msg
        // A RecyclerView binds no rows until it is measured and laid out. The tall 4000 px layout
        // keeps the first rows on screen, because findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        rv.measure(0, 0)
        rv.layout(0, 0, 720, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!
    }

    @Test
    fun aQuestionGetsItsComputedReplyUntilTheFreeRepliesRunOut() {
        // An empty question is refused on the screen with the toast asking for input.
        ask("")
        assertEquals("请输入内容", TestSupport.lastToast())
        ask("怎么学好英语？")
        TestSupport.waitUntil("reply") { messages.size == 2 && messages[1].content!!.endsWith("改进。") }
        assertTrue(messages[1].isReceive && messages[1].content!!.contains("怎么学好英语"))
        // A reply saved by the server carries an id, which here starts with m.
        assertTrue(messages[1].id.startsWith("m"))
        for (q in listOf("如何做蛋糕？", "周末去哪玩？")) {
            ask(q)
            TestSupport.waitUntil("reply to $q") { messages.last().content!!.contains(q.dropLast(1)) && messages.last().content!!.endsWith("改进。") }
        }
        // The three free replies are used up, so the fourth question opens VipDialog instead of
        // getting an answer.
        ask("还有次数吗？")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is VipDialog && dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.tvDialogVipPay).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theServerRefusesAQuestionOnceTheTrialIsOver() {
        for (q in listOf("一", "二", "三")) {
            ask("问题$q")
            TestSupport.waitUntil("reply $q") { messages.last().isReceive && messages.last().id.isNotEmpty() }
        }
        // A count the screen still believes in: the server has the last word.
        chat.setField("remainingCount", 5)
        ask("第四个问题")
        TestSupport.waitUntil("refusal") { messages.last().content == "未开通VIP" }
        assertTrue(ShadowDialog.getLatestDialog() is VipDialog)
    }

    @Test
    fun aBlankQuestionsRefusalEndsTheWaitAndTheNextQuestionIsAnswered() {
        // Spaces pass the screen's empty check, so this question reaches the server, which answers
        // with an error. The test then checks that the failure does not block the next question.
        ask("   ")
        TestSupport.waitUntil("refusal") { TestSupport.lastToast() == "网络错误，请稍后重试" }
        ask("下一个问题？")
        TestSupport.waitUntil("reply") { messages.last().content!!.contains("下一个问题") && messages.last().content!!.endsWith("改进。") }
    }

    @Test
    fun aFastReplyFillsItsBubbleANewQuestionKeepsItsOwnAndLeavingIsSafe() {
        ask("快问题？")
        // The reply arrives before a frame is drawn, so it must fill the reply row already made
        // for it rather than add a new row.
        TestSupport.arriveWithinAFrame()
        assertEquals("快问题？", messages[0].content)
        assertTrue(messages[1].isReceive && messages[1].content!!.endsWith("改进。"))
        // Exactly 500 ms is enough for ClickUtils.isFastClick to count the next click as slow,
        // since 500 falls outside 0 until 500.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        chat.et_input.setText("下一个？")
        chat.ib_send.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // After only 50 ms, messages 2 and 3 are the new question and its still-empty reply row.
        assertEquals(listOf("下一个？", ""), messages.drop(2).map { it.content })
        // Leaving now: the scrolls still pending must not reach the closed screen.
        TestSupport.closeScreens()
        // The test passes if nothing queued throws against the closed screen during this idle.
        TestSupport.idle(300)
    }

    @Test
    fun aQuickQuestionWaitsWhileAReplyIsPending() {
        ask("先问这个？")
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        // The click comes 500 ms after the send, while the reply is still pending. ll_que2 sits in
        // the header row at position 0.
        holderAt(0).itemView.findViewById<LinearLayout>(R.id.ll_que2).performClick()
        assertEquals("正在处理中，请稍候...", TestSupport.lastToast())
        TestSupport.waitUntil("reply") { messages.last().content!!.endsWith("改进。") }
        // Only the first question and its reply exist, so the quick question was not added.
        assertEquals(2, messages.size)
    }

    @Test
    fun comingBackWhileAReplyIsAwaitedKeepsTheQuestionAndItsReply() {
        ask("等我一下？")
        // controllers[0] is taken to be this test's MainActivity, the first screen started in
        // openChat. After the pause and resume, exactly the one question must remain before the
        // reply.
        TestSupport.controllers[0].pause().resume()
        TestSupport.waitUntil("reply") { messages.lastOrNull()?.content?.endsWith("改进。") == true }
        assertEquals(listOf("等我一下？"), messages.dropLast(1).map { it.content })
    }

    @Test
    fun longPressCopiesAndDeletesAMessage() {
        ask("你好吗？")
        TestSupport.waitUntil("reply") { messages.size == 2 && messages[1].id.isNotEmpty() }
        TestSupport.idle(600)
        val reply = messages[1]
        // Adapter position 2 holds the reply, messages[1], behind the header row. Its long press
        // opens a popup whose first child copies and whose second child deletes.
        holderAt(2).itemView.performLongClick()
        val row = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        row.getChildAt(0).performClick()
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(reply.content, clip.getItemAt(0).text.toString())
        assertEquals("已复制", TestSupport.lastToast())

        holderAt(2).itemView.performLongClick()
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout).getChildAt(1).performClick()
        // Deleting through the popup leaves only the question in the list.
        TestSupport.waitUntil("deleted") { messages.size == 1 }
        assertEquals("你好吗？", messages[0].content)
        // Gone on the server too: a fresh load of the history has only the question.
        main.supportFragmentManager.beginTransaction().remove(chat).commitNow()
        val again = TestSupport.start(MainActivity::class.java)
        val chat2 = again.supportFragmentManager.fragments.first { it is ChatFragment } as ChatFragment
        TestSupport.waitUntil("history") { chat2.field<MutableList<MsgBean>>("messages").size == 1 }
    }

    @Test
    fun aQuickQuestionIsAnsweredFromTheList() {
        TestSupport.idle(300)
        // Position 0's ll_que2 sends its quick question. This wait is given a 5000 timeout.
        holderAt(0).itemView.findViewById<LinearLayout>(R.id.ll_que2).performClick()
        TestSupport.waitUntil("quick answer", 5000) { messages.size == 2 && messages[1].content!!.startsWith("做水煮肉片的材料") }
        assertEquals("怎么做水煮肉片？", messages[0].content)
    }

    @Test
    fun theVoiceIconReadsAReplyAloudAndASecondTapStops() {
        ask("讲个笑话")
        TestSupport.waitUntil("reply") { messages.size == 2 && messages[1].id.isNotEmpty() }
        TestSupport.idle(600)
        val adapter = chat.rv_msg.adapter as MsgAdapter
        // The adapter's TextToSpeech is read by reflection so its shadow can be driven.
        val tts = shadowOf(adapter.tts.field<TextToSpeech>("tts"))
        // The test calls the stored init listener with SUCCESS itself, so the adapter sees a ready
        // engine before the icon is tapped.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        holderAt(2).itemView.findViewById<android.view.View>(R.id.iv_voice_right).performClick()
        assertEquals(messages[1].content, tts.lastSpokenText)
        assertTrue(messages[1].isPlayingVoice)
        // A second tap on the same icon stops speech and clears the message's playing flag.
        holderAt(2).itemView.findViewById<android.view.View>(R.id.iv_voice_right).performClick()
        assertFalse(messages[1].isPlayingVoice)
        assertTrue(tts.isStopped)
    }
}
