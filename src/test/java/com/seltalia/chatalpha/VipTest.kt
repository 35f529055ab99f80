/*
 * Exercises VipActivity against the stub server. Before each test the guide is started so the
 * device login stores a token; the VIP page is then opened as if from the guide, and the test
 * waits until its private productList holds three products. Tests read the screen's private fields
 * through field and drive clicks and keys directly. They check results through toasts,
 * UserManager's stored state and the test's own posts to the server, sent with the same token.
 * PayLauncher.answerPaidForTest switches the pay answer to paid and is reset in finally, so that
 * other tests get the unpaid answer.
 */
package com.seltalia.chatalpha

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.chatalpha.mvp.model.MsgBean
import com.seltalia.chatalpha.mvp.model.VipBean
import com.seltalia.chatalpha.ui.activitys.GuideActivity
import com.seltalia.chatalpha.ui.activitys.MainActivity
import com.seltalia.chatalpha.ui.activitys.VipActivity
import com.seltalia.chatalpha.ui.activitys.WebActivity
import com.seltalia.chatalpha.ui.adapter.VipAdapter
import com.seltalia.chatalpha.ui.fragment.ChatFragment
import com.seltalia.chatalpha.ui.widgets.BackPayDialog
import com.seltalia.chatalpha.ui.widgets.BarrageView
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
import payment.PayLauncher

/** The VIP page: products, pay channels, the agreement and paying through the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class VipTest : AppTest() {

    /**
     * Assigned anew in openVip before every test.
     */
    private lateinit var vip: VipActivity

    @Before
    fun openVip() {
        TestSupport.ensureServer()
        TestSupport.start(GuideActivity::class.java)
        // Every call from the VIP page sends the stored token, so the guide's login must finish
        // before the page opens.
        TestSupport.waitUntil("login") { UserManager.getInstance().token.isNotEmpty() }
        vip = TestSupport.start(VipActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VipActivity::class.java).putExtra("IS_GUIDE", true))
        // The test reads productList by reflection. The tests below rely on the three products
        // coming in the server's order: index 0 is preselected, and index 2 is the WeChat-only
        // product.
        TestSupport.waitUntil("products") { vip.field<List<VipBean.ListBean>?>("productList")?.size == 3 }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as false.
     */
    private fun visible(id: Int) = vip.findViewById<View>(id).visibility == View.VISIBLE

    private fun pay() {
        // Idling 600 ms, more than ClickUtils' 500 ms, keeps a second pay click in the same test
        // from being dropped as a fast click on the same view id.
        TestSupport.idle(600)
        vip.findViewById<View>(R.id.tvVipPay).performClick()
    }

    @Test
    fun pickingAProductSwitchesItsChannelsAndHint() {
        val adapter = vip.findViewById<RecyclerView>(R.id.rvVip).adapter as VipAdapter
        assertEquals(3, adapter.itemCount)
        assertEquals(0, adapter.selectedPosition)
        assertTrue(visible(R.id.ll_vip_alipay) && visible(R.id.ll_vip_wx))
        assertEquals("年卡最划算，每天不到3毛钱", vip.findViewById<TextView>(R.id.tv_vip_hint).text.toString())
        // Product 2 offers WeChat only: the Alipay row hides, the hint turns INVISIBLE rather than
        // GONE, and payChannel becomes "WEIXIN_PAY".
        vip.onItemClick(2)
        assertTrue(!visible(R.id.ll_vip_alipay) && visible(R.id.ll_vip_wx))
        assertEquals(View.INVISIBLE, vip.findViewById<View>(R.id.tv_vip_hint).visibility)
        assertEquals("WEIXIN_PAY", vip.field<String>("payChannel"))
        // The agreement link opens WebActivity on the member page.
        vip.findViewById<View>(R.id.tvVipAgreement).performClick()
        val web = shadowOf(vip as Activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("web_url")!!.endsWith("page/member"))
    }

    @Test
    fun theBannerSendsBuyersAcrossOneAfterAnother() {
        val banner = vip.findViewById<BarrageView>(R.id.barrageView)
        // The banner is given a 720x80 size by hand before the looper runs, so that it has a width
        // to move its items across.
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY))
        banner.layout(0, 0, 720, 80)
        // After 3 s of looper time at least one buyer item is present. A translationX below the
        // 720 width shows the item has moved into view.
        TestSupport.idle(3000)
        assertTrue(banner.childCount >= 1)
        val first = banner.getChildAt(0)
        assertTrue(first.findViewById<TextView>(R.id.tv_content).text.endsWith("**"))
        assertTrue(first.translationX < 720f)
        // After onPause the child count is expected to stay the same or fall while the looper runs
        // for another 3 s.
        banner.onPause()
        val shown = banner.childCount
        TestSupport.idle(3000)
        assertTrue(banner.childCount <= shown)
    }

    @Test
    fun payingNeedsTheAgreementAndAnUnpaidAnswerLeavesTheUserAsBefore() {
        // With the agreement unchecked, pay stops at a toast.
        vip.findViewById<CheckBox>(R.id.cbVipAgreement).isChecked = false
        pay()
        assertEquals("请勾选同意《会员付费协议》", TestSupport.lastToast())
        vip.findViewById<CheckBox>(R.id.cbVipAgreement).isChecked = true
        // With the agreement checked, the order gets the default unpaid answer; the wait runs the
        // looper until that answer's toast shows.
        pay()
        TestSupport.waitUntil("unpaid answer") { TestSupport.lastToast() == "支付未完成" }
        TestSupport.idle(300)
        assertFalse(UserManager.getInstance().isVip)
        // The server's order list and user info, fetched as this user, confirm the order stayed
        // unpaid and the user is not a permanent VIP.
        val orders = TestSupport.post("api/orders", "", UserManager.getInstance().token)
        assertTrue(orders.contains("年卡会员（未支付）"))
        assertFalse(TestSupport.post("api/userinfo", "", UserManager.getInstance().token).contains("\"isForever\":true"))
    }

    @Test
    fun aPaidAnswerMakesTheUserVipAndLiftsTheSpentTrial() {
        val token = UserManager.getInstance().token
        // Three questions posted straight to the server spend the trial before paying.
        repeat(3) { TestSupport.post("api/chat/ask", "question=问题$it", token) }
        vip.onItemClick(2)
        // finally resets the paid answer even when the wait times out.
        PayLauncher.answerPaidForTest(true)
        try {
            pay()
            TestSupport.waitUntil("paid") { TestSupport.lastToast() == "支付成功" }
        } finally {
            PayLauncher.answerPaidForTest(false)
        }
        assertTrue(UserManager.getInstance().isVip && UserManager.getInstance().isPermanentVip)
        // Paying on a page opened from the guide goes on to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(vip as Activity).nextStartedActivity.component!!.className)
        val main = TestSupport.start(MainActivity::class.java)
        val chat = main.supportFragmentManager.fragments.first { it is ChatFragment } as ChatFragment
        // Six messages are the three posted questions and their three replies, loaded from
        // history.
        TestSupport.waitUntil("history after paying") { chat.field<MutableList<MsgBean>>("messages").size == 6 }
        main.openDrawer()
        assertEquals("有效期: 永久有效", main.findViewById<TextView>(R.id.tv_vip_text).text.toString())
        chat.et_input.setText("开通后还能问吗？")
        TestSupport.idle(600)
        chat.ib_send.performClick()
        val messages = chat.field<MutableList<MsgBean>>("messages")
        // The send counts as served once the last message holds the question's text and the
        // reply's full ending.
        TestSupport.waitUntil("reply after paying") { messages.last().content!!.contains("开通后还能问吗") && messages.last().content!!.endsWith("改进。") }
    }

    @Test
    fun leavingWithoutSigningInOffersTheFirstProductThenGoesOnFromTheGuide() {
        vip.onItemClick(2)
        // Back on a page opened from the guide shows BackPayDialog. The offer carries the first
        // product's price even though product 2 was selected.
        vip.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer is BackPayDialog && offer.isShowing)
        assertEquals("仅需 ¥98.0", offer.findViewById<TextView>(R.id.tv_dialog_backpay_price).text.toString())
        offer.findViewById<View>(R.id.tv_dialog_backpay).performClick()
        // Paying from the offer reaches the same unpaid answer and its toast.
        TestSupport.waitUntil("the offer reaches the billing stand-in") { TestSupport.lastToast() == "支付未完成" }
        vip.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog()
        // The cancel button of the latest dialog leaves for MainActivity.
        dialog.findViewById<View>(R.id.iv_dialog_backpay_cancel).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(vip as Activity).nextStartedActivity.component!!.className)
    }
}
