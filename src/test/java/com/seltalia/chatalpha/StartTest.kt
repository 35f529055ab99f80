/*
 * Drives the splash screen's consent dialogs and the guide under Robolectric, with the stub server
 * running. Each screen is started with TestSupport.start, and what it launched is read back with
 * TestSupport.nextStarted. Dialogs are fetched with ShadowDialog.getLatestDialog, so every step
 * relies on the dialog it wants being the newest one shown. The "agreed" preference is the state
 * the tests check: consenting writes it as true, and refusing twice leaves it false. AppTest's
 * after-hook closes the screens of each test.
 */
package com.seltalia.chatalpha

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltalia.chatalpha.ui.activitys.GuideActivity
import com.seltalia.chatalpha.ui.activitys.MainActivity
import com.seltalia.chatalpha.ui.activitys.SplashActivity
import com.seltalia.chatalpha.ui.activitys.VipActivity
import com.seltalia.chatalpha.ui.activitys.WebActivity
import com.seltalia.chatalpha.ui.widgets.PowerDialog
import com.seltalia.chatalpha.ui.widgets.SecondPowerDialog
import com.seltalia.chatalpha.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_guide.*
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** The launcher's consent dialogs, and the guide that follows them. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Runs before each test. Besides starting the server when needed, it clears ClickUtils' last
     * click id and pauses the choreographer, so animation frames advance only with the looper
     * clock.
     */
    @Before
    fun server() = TestSupport.ensureServer()

    /**
     * Collects the text of every TextView under v, depth first in child order. Views that are
     * neither a TextView nor a ViewGroup add nothing, so a dialog with no text views gives an
     * empty list.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The README's start command: prints what the first screen shows and saves it as a PNG. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstStartShowsTheConsentDialog() {
        // setup() brings the activity to resumed, so the first-start dialog is already showing
        // when the next line reads it.
        val splash = TestSupport.start(SplashActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PowerDialog && dialog.isShowing)
        val shown = texts(dialog.window!!.decorView)
        println("First screen shows:\n" + shown.joinToString("\n"))
        // contains compares whole TextView texts, so each string must be the full text of one
        // view, not a part of a longer one.
        assertTrue(shown.contains("《用户协议》") && shown.contains("同意并继续"))
        // Both windows are drawn onto one 720x1280 bitmap. The splash is measured EXACTLY to that
        // size; the dialog is measured AT_MOST the height and then centred, so a dialog 480 high
        // is shifted down by (1280 - 480) / 2 = 400.
        val w = 720
        val h = 1280
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (root in listOf(splash.window.decorView, dialog.window!!.decorView)) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, if (root === splash.window.decorView) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            // save and restore keep the dialog's translate from carrying over to the next root
            // drawn.
            canvas.save()
            if (root !== splash.window.decorView) canvas.translate(0f, (h - root.measuredHeight) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        // FileOutputStream throws if the target directory does not exist.
        FileOutputStream(File("target/first-screen.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/first-screen.png")
    }

    @Test
    fun agreementLinksOpenTheirPagesAndNextConsentsThenGuide() {
        val splash = TestSupport.start(SplashActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        // The policy link starts WebActivity with the privacy page URL. The same dialog reference
        // is then used for its next button.
        dialog.findViewById<View>(R.id.tv_dialogper_policy).performClick()
        val web = TestSupport.nextStarted(splash)
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("web_url")!!.endsWith("page/privacy"))
        dialog.findViewById<View>(R.id.btn_dialogper_next).performClick()
        // Consent is stored under "agreed" by the time the guide has been started.
        assertTrue(PreferenceUtils.getInstance().getBoolean("agreed", false))
        assertEquals(GuideActivity::class.java.name, TestSupport.nextStarted(splash).component!!.className)
        assertTrue(splash.isFinishing)
        // Later starts go straight to the main screen, with no dialog.
        val again = TestSupport.start(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, TestSupport.nextStarted(again).component!!.className)
    }

    @Test
    fun refusingTwiceLeavesAndTheSecondDialogCanStillConsent() {
        val splash = TestSupport.start(SplashActivity::class.java)
        // Back on the first dialog opens SecondPowerDialog; back on that one finishes the splash
        // without writing "agreed".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialogper_back).performClick()
        val second: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(second is SecondPowerDialog && second.isShowing)
        second.findViewById<View>(R.id.btn_dialogper_back).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(PreferenceUtils.getInstance().getBoolean("agreed", false))

        // With "agreed" still false, a fresh start shows the first dialog again, and next on the
        // second dialog consents just as the first dialog's button does.
        val splash2 = TestSupport.start(SplashActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialogper_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialogper_next).performClick()
        assertTrue(PreferenceUtils.getInstance().getBoolean("agreed", false))
        assertEquals(GuideActivity::class.java.name, TestSupport.nextStarted(splash2).component!!.className)
    }

    @Test
    fun guideWalksItsPagesAndOpensTheVipPageForALoggedInUser() {
        val guide = TestSupport.start(GuideActivity::class.java)
        // The guide performs the device login. waitUntil runs the main looper until the server's
        // answer has stored a user id.
        TestSupport.waitUntil("device login") { UserManager.getInstance().userId.isNotEmpty() }
        assertEquals(3, guide.pageIndicatorView.count)
        // true from onKeyDown, with the activity not finishing, shows that back is consumed on the
        // guide.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(guide.isFinishing)
        guide.vp_guide_viewpager.currentItem = 1
        assertEquals(1, guide.pageIndicatorView.selection)
        // After the pager moves to page 1, the first click only changes the button's label; the
        // second click starts VipActivity with IS_GUIDE set to true.
        guide.btn_guide_start.performClick()
        assertEquals("进入", guide.btn_guide_start.text.toString())
        guide.btn_guide_start.performClick()
        val next: Intent = TestSupport.nextStarted(guide)
        assertEquals(VipActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("IS_GUIDE", false))
    }
}
