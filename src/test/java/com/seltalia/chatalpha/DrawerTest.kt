/*
 * Robolectric tests of MainActivity's user drawer, run against the test server. The activity is
 * built through its own ActivityController, which is kept so a test can pause and resume it. Each
 * test starts once user info has stored three free uses and the drawer has been opened. Rows are
 * clicked and the intent each one starts is read back. Some checks go straight to the server
 * through TestSupport.post with the saved token.
 */
package com.seltalia.chatalpha

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.seltalia.chatalpha.ui.activitys.*
import com.seltalia.chatalpha.ui.widgets.CustomDialogAsApple
import kotlinx.android.synthetic.main.activity_backcash.*
import kotlinx.android.synthetic.main.activity_mobile_login.*
import kotlinx.android.synthetic.main.activity_order_record.*
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The user drawer and the screens its rows open. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun openDrawer() {
        TestSupport.ensureServer()
        // setup() takes the activity through create, start and resume so its views exist before
        // the drawer is used.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { TestSupport.controllers.add(it) }
        main = controller.get()
        // freeCount reads the saved count, so 3 means saveUser has stored the user-info answer.
        TestSupport.waitUntil("user info") { UserManager.getInstance().freeCount == 3 }
        main.openDrawer()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun opened(id: Int): Intent {
        main.findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent it returns, so each call yields the intent of
        // this click and not an earlier one.
        return shadowOf(main as Activity).nextStartedActivity
    }

    @Test
    fun eachRowOpensItsScreen() {
        // With neither a mobile number nor an openid saved, isLogin is false. The drawer therefore
        // offers sign-in and hides the logout row.
        assertEquals("点击登录账号", text(R.id.tv_my_account))
        assertEquals("用户ID:" + UserManager.getInstance().userId, text(R.id.tv_my_account_id))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.item_backcash).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.item_loginout).visibility)
        assertEquals(MobileLoginActivity::class.java.name, opened(R.id.iv_avatar).component!!.className)
        assertEquals(OrderRecordActivity::class.java.name, opened(R.id.item_order).component!!.className)
        assertEquals(BackcashActivity::class.java.name, opened(R.id.item_backcash).component!!.className)
        assertEquals(AboutusActivity::class.java.name, opened(R.id.item_aboutUs).component!!.className)
        assertEquals(VipActivity::class.java.name, opened(R.id.btn_vip).component!!.className)
        assertEquals("tel:4001234567", opened(R.id.contact).data.toString())
        val privacy = opened(R.id.item_privacyAgree)
        // WebActivity is started with the privacy row's own intent, so that intent's extras decide
        // the title and the URL loaded.
        val web = TestSupport.start(WebActivity::class.java, privacy)
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("page/privacy"))
    }

    @Test
    fun signingInWithANumberAndLoggingOutChangeTheDrawer() {
        val login = TestSupport.start(MobileLoginActivity::class.java)
        // An empty number is refused on the screen with a toast.
        login.btn_login.performClick()
        assertEquals("请输入手机号", TestSupport.lastToast())
        login.et_mobile.setText("13800001234")
        login.btn_login.performClick()
        // The login screen finishes once the number is accepted.
        TestSupport.waitUntil("signed in") { login.isFinishing }
        // Pausing and resuming main lets the drawer pick up the newly saved mobile number.
        controller.pause().resume()
        assertEquals("13800001234", text(R.id.tv_my_account))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.item_loginout).visibility)

        main.findViewById<View>(R.id.item_loginout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CustomDialogAsApple)
        // The left button confirms the logout. UserManager.logout then clears mobile, openid,
        // nickName and head, so isLogin is false again, but the token is kept.
        dialog.findViewById<View>(R.id.dialog_btn_left).performClick()
        assertEquals("点击登录账号", text(R.id.tv_my_account))
        TestSupport.idle(300)
        // Because the token survives logout, it can still fetch user info. After the 300 ms idle,
        // the server's copy should show an empty mobile, meaning the unbind request arrived.
        assertTrue(TestSupport.post("api/userinfo", "", UserManager.getInstance().token).contains("\"mobile\":\"\""))
    }

    @Test
    fun ordersShowTheUsersOwnOrders() {
        val empty = TestSupport.start(OrderRecordActivity::class.java)
        // A user with no orders sees the empty line.
        TestSupport.waitUntil("empty line") { empty.tv_empty_orders.visibility == View.VISIBLE }
        // This order is created straight on the server and never paid, so the list shows it as
        // unpaid.
        TestSupport.post("api/order", "channel=WEIXIN&pid=vip_forever", UserManager.getInstance().token)
        val orders = TestSupport.start(OrderRecordActivity::class.java)
        TestSupport.waitUntil("orders") { orders.rv_orders.adapter!!.itemCount == 1 }
        orders.rv_orders.measure(0, 0)
        // The list must be laid out before the first row's holder exists.
        orders.rv_orders.layout(0, 0, 720, 1000)
        val row = orders.rv_orders.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("永久会员（未支付）", row.findViewById<TextView>(R.id.tvOrderTitle).text.toString())
        // The amount is shown with a currency sign and one decimal place.
        assertEquals("¥198.0", row.findViewById<TextView>(R.id.tvOrderAmount).text.toString())
    }

    @Test
    fun aRefundNeedsAReasonAndReachesTheServer() {
        val refund = TestSupport.start(BackcashActivity::class.java)
        refund.btn_backcash.performClick()
        // A refund without a reason is refused on the screen with the input toast.
        assertEquals("请输入内容", TestSupport.lastToast())
        refund.et_reason.setText("不想用了")
        refund.btn_backcash.performClick()
        TestSupport.waitUntil("sent") { refund.isFinishing }
        // A second refund request is posted directly, and its answer is expected to carry a count
        // of 2.
        assertTrue(TestSupport.post("api/refund", "reason=again", UserManager.getInstance().token).contains("\"count\":2"))
    }

    @Test
    fun aboutLeadsToContactAndCancellingAnAccountCopiesTheAddress() {
        val about = TestSupport.start(AboutusActivity::class.java)
        assertEquals("版本 1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.tv_contact_us).performClick()
        val contact = TestSupport.start(ContactusActivity::class.java, shadowOf(about as Activity).nextStartedActivity)
        contact.findViewById<View>(R.id.tv_wechat).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Tapping tv_wechat copies the account name to the clipboard.
        assertEquals("AI创作助手", clipboard.primaryClip!!.getItemAt(0).text.toString())

        main.findViewById<View>(R.id.item_cancel).performClick()
        // The cancel row's dialog button copies the service address and opens a mail chooser. The
        // mail intent travels inside the chooser's EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_btn).performClick()
        assertEquals("service@contact.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        val chooser = shadowOf(main as Activity).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:service@contact.example", mail.data.toString())
    }
}
