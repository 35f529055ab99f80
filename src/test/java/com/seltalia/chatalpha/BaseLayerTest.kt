/*
 * Robolectric tests of behaviour shared by the app's screens, run against the test server that the
 * @Before method makes sure is running. They check that the listed screens open, that losing the
 * network shows a toast, that two back presses leave the app, and that ClickUtils catches a double
 * click. They also check that the device id kept in settings brings back the same user. The server
 * URL is swapped only inside a try block and restored in finally.
 */
package com.seltalia.chatalpha

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.KeyEvent
import org.robolectric.RuntimeEnvironment
import com.seltalia.chatalpha.ui.activitys.*
import config.UrlConfig
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.ClickUtils

/** The base classes every screen stands on, and the device login. */
@RunWith(RobolectricTestRunner::class)
class BaseLayerTest : AppTest() {

    /**
     * The Robolectric application context, used for intents, system services and string resources.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun server() = TestSupport.ensureServer()

    @Test
    fun everyScreenOpens() {
        val chat = Intent(app, ChatActivity::class.java).putExtra("CHAT_TYPE", "11").putExtra("CHAT_TITLE", "心理咨询师")
        val web = Intent(app, WebActivity::class.java).putExtra("web_title", "服务协议").putExtra("web_url", UrlConfig.userAgreementUrl())
        // Each class is read back from its intent's component so both screens start with their
        // extras. The unchecked cast only fits the start helper's Activity class parameter.
        for (intent in listOf(chat, web)) TestSupport.start(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent)
        for (cls in listOf(SplashActivity::class.java, GuideActivity::class.java, MainActivity::class.java, WriteActivity::class.java,
                WriteRecordActivity::class.java, VipActivity::class.java, ContactusActivity::class.java, MobileLoginActivity::class.java,
                OrderRecordActivity::class.java, BackcashActivity::class.java, AboutusActivity::class.java)) {
            // These screens start without extras. The class's simple name labels a failing
            // assertion.
            assertFalse(cls.simpleName, TestSupport.start(cls).isDestroyed)
        }
        // Idling gives work queued during startup a chance to run before the test ends.
        TestSupport.idle(500)
    }

    @Test
    fun losingTheNetworkShowsTheNetfailToast() {
        TestSupport.start(ContactusActivity::class.java)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the shadow reports being offline. The broadcast below prompts
        // receivers to check the network again.
        shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestSupport.idle(100)
        assertEquals(app.getString(R.string.netfail), TestSupport.lastToast())
    }

    @Test
    fun twoBackPressesOnMainLeaveTheApp() {
        val main = TestSupport.start(MainActivity::class.java)
        val other = TestSupport.start(ContactusActivity::class.java)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press only warns with a toast, so main must still be running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        TestSupport.idle(100)
        assertFalse(main.isFinishing)
        assertTrue(TestSupport.lastToast()!!.startsWith("再次点击退出"))
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        TestSupport.idle(100)
        // The second press finishes main and also the other screen opened after it.
        assertTrue(main.isFinishing && other.isFinishing)
    }

    @Test
    fun aFastSecondClickOnTheSameViewIsCaught() {
        // ClickUtils keeps its last id and time between calls. With Robolectric's clock standing
        // still, the second call sees 0 ms since the first, which lies in 0 until 500, so it
        // counts as fast. A different id is never fast.
        assertFalse(ClickUtils.isFastClick(1))
        assertTrue(ClickUtils.isFastClick(1))
        assertFalse(ClickUtils.isFastClick(2))
    }

    @Test
    fun theSameDeviceLogsInToTheSameUser() {
        TestSupport.start(GuideActivity::class.java)
        TestSupport.waitUntil("login") { UserManager.getInstance().userId.isNotEmpty() }
        val id = UserManager.getInstance().userId
        val token = UserManager.getInstance().token
        assertNotEquals("", token)
        // A new start logs in again with the device id kept in the settings.
        val prefs = com.seltalia.chatalpha.utils.PreferenceUtils.getInstance()
        // Only the user id and token are cleared. device_id stays, so getDeviceId returns the same
        // id, and the next login must give back the same user and token.
        prefs.putString("idcode", "")
        prefs.putString("token", "")
        TestSupport.start(GuideActivity::class.java)
        TestSupport.waitUntil("second login") { UserManager.getInstance().userId.isNotEmpty() }
        assertEquals(id, UserManager.getInstance().userId)
        assertEquals(token, UserManager.getInstance().token)
    }

    @Test
    fun withTheServerDownTheLoginShowsAnErrorToast() {
        val saved = UrlConfig.BASE_URL
        // BASE_URL is a shared mutable setting. Port 1 on localhost makes the login request fail,
        // and finally restores the real URL for later tests.
        UrlConfig.BASE_URL = "http://localhost:1/"
        try {
            val guide = TestSupport.start(GuideActivity::class.java)
            TestSupport.waitUntil("error toast") { TestSupport.lastToast() == "网络错误，请稍后重试" }
            // A failed login keeps the guide screen open and saves no token.
            assertFalse(guide.isFinishing)
            assertEquals("", UserManager.getInstance().token)
        } finally {
            UrlConfig.BASE_URL = saved
        }
    }
}
