/*
 * Robolectric tests of the role tab and of ChatActivity opened for a single role, run against the
 * test server. Setup waits for the login token, switches to the third tab, and waits for the
 * DeputyFragment's private roles list to hold four roles. openRole triggers a role's click and
 * starts ChatActivity with the intent that click produced, so each role chat gets the extras the
 * tab passes. Unlike the chat tab, ChatActivity's list has no header row, so message i sits at
 * adapter position i.
 */
package com.seltalia.chatalpha

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import com.seltalia.chatalpha.mvp.model.MsgBean
import com.seltalia.chatalpha.mvp.model.RolesListBean
import com.seltalia.chatalpha.ui.activitys.ChatActivity
import com.seltalia.chatalpha.ui.activitys.MainActivity
import com.seltalia.chatalpha.ui.activitys.VipActivity
import com.seltalia.chatalpha.ui.fragment.DeputyFragment
import com.seltalia.chatalpha.ui.widgets.MyDrawerLayout
import kotlinx.android.synthetic.main.activity_chat.*
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The role tab and a role's own chat. */
@RunWith(RobolectricTestRunner::class)
class RoleTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var roles: DeputyFragment

    @Before
    fun openRoles() {
        TestSupport.ensureServer()
        main = TestSupport.start(MainActivity::class.java)
        TestSupport.waitUntil("login") { UserManager.getInstance().token.isNotEmpty() }
        main.findViewById<View>(R.id.tab_rl_three).performClick()
        // Idling lets the tab switch finish before the fragment is looked up.
        TestSupport.idle(200)
        roles = main.supportFragmentManager.fragments.first { it is DeputyFragment } as DeputyFragment
        TestSupport.waitUntil("roles") { roles.field<MutableList<RolesListBean.ListDTO>>("roles").size == 4 }
    }

    private fun openRole(index: Int): ChatActivity {
        // onItemClick is called directly rather than through a list row.
        roles.onItemClick(index)
        val intent = shadowOf(main as Activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        return TestSupport.start(ChatActivity::class.java, intent)
    }

    @Test
    fun aRoleChatAnswersInItsRoleAndKeepsItsOwnHistory() {
        val chat = openRole(0)
        // Role 0's name becomes the chat's title and shapes its replies, which open by naming that
        // role.
        assertEquals("心理咨询师", chat.tv_title.text.toString())
        TestSupport.waitUntil("free count") { chat.field<Int>("remainingCount") == 3 }
        chat.et_input.setText("最近压力很大")
        chat.ib_send.performClick()
        val messages = chat.field<MutableList<MsgBean>>("messages")
        TestSupport.waitUntil("reply") { messages.size == 2 && messages[1].content!!.endsWith("改进。") }
        assertTrue(messages[1].content!!.startsWith("作为心理咨询师"))

        val token = UserManager.getInstance().token
        // The history fetched with type=0 stays empty after a role chat, so role messages are not
        // stored there.
        assertTrue(TestSupport.post("api/chat/list", "type=0", token).contains("\"list\":[]"))
        val again = openRole(0)
        // Reopening role 0 loads its question and reply again.
        TestSupport.waitUntil("history") { again.field<MutableList<MsgBean>>("messages").size == 2 }
        assertEquals("最近压力很大", again.field<MutableList<MsgBean>>("messages")[0].content)
        val other = openRole(1)
        TestSupport.idle(500)
        // Another role starts with no history. The fixed idle gives any load time to finish before
        // the empty check.
        assertEquals(0, other.field<MutableList<MsgBean>>("messages").size)
    }

    @Test
    fun aReplyJustReceivedCanBeDeletedThereAndOnTheServer() {
        val chat = openRole(0)
        TestSupport.waitUntil("free count") { chat.field<Int>("remainingCount") == 3 }
        chat.et_input.setText("你好")
        chat.ib_send.performClick()
        val messages = chat.field<MutableList<MsgBean>>("messages")
        TestSupport.waitUntil("reply") { messages.size == 2 && messages[1].content!!.endsWith("改进。") }
        TestSupport.idle(600)
        chat.rv_msg.measure(0, 0)
        chat.rv_msg.layout(0, 0, 720, 4000)
        // Position 1 holds the reply because this list has no header. The popup's second child
        // deletes it.
        chat.rv_msg.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout).getChildAt(1).performClick()
        TestSupport.waitUntil("deleted") { messages.size == 1 }
        val again = openRole(0)
        // A new screen for the same role loads only the question, so the reply is gone on the
        // server too.
        TestSupport.waitUntil("history without the reply") { again.field<MutableList<MsgBean>>("messages").size == 1 }
    }

    @Test
    fun aFastReplyFillsItsPlaceholderAndRowsAreInsertedWhereTheyStand() {
        val chat = openRole(0)
        TestSupport.waitUntil("free count") { chat.field<Int>("remainingCount") == 3 }
        // changesOf records the adapter's change notifications from this point on.
        val changes = TestSupport.changesOf(chat.rv_msg.adapter!!)
        chat.et_input.setText("快一点")
        chat.ib_send.performClick()
        // The reply lands within a frame, so it must fill the reply row already inserted.
        TestSupport.arriveWithinAFrame()
        val messages = chat.field<MutableList<MsgBean>>("messages")
        assertEquals("快一点", messages[0].content)
        assertTrue(messages[1].content!!.endsWith("改进。"))
        // 500 ms lies just outside ClickUtils.isFastClick's 0 until 500 window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        chat.et_input.setText("再来")
        chat.ib_send.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(listOf("再来", ""), messages.drop(2).map { it.content })
        // Each entry pairs a position with a count. The question at 0 and the reply row at 1 are
        // inserted, and a single change at 1 follows as the fast reply fills it. The second pair
        // is then inserted at 2 and 3, so no row is moved or added twice.
        assertEquals(listOf("+0,1", "+1,1", "~1,1", "+2,1", "+3,1"), changes)
    }

    @Test
    fun theIconsOpenTheDrawerAndTheVipPageForANonVipUser() {
        // The test user is not VIP, so the VIP icon is expected to be visible.
        TestSupport.idle(400)
        val vip = roles.requireView().findViewById<View>(R.id.iv_vip)
        assertEquals(View.VISIBLE, vip.visibility)
        roles.requireView().findViewById<View>(R.id.iv_settings).performClick()
        // Frames must be drawn for the drawer's opening to finish before isDrawerOpen is checked.
        TestSupport.drawFrames(main)
        assertTrue(main.findViewById<MyDrawerLayout>(R.id.draw_layout).isDrawerOpen(GravityCompat.START))
        vip.performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(main as Activity).nextStartedActivity.component!!.className)
    }
}
