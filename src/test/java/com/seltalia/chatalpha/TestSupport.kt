package com.seltalia.chatalpha

import android.app.Activity
import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Socket
import java.time.Duration

/** Test helpers: the stub server on localhost:8765, and waiting while the main looper runs. */
object TestSupport {
    private var server: Process? = null

    /** Also lets animation frames run only as the test moves the clock: the app's endless pulses would never let the looper idle. */
    fun ensureServer() {
        utils.ClickUtils.setField("lastId", null)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        if (reachable()) return
        server = ProcessBuilder("java", "stubs/server/ChatStubServer.java", "8765")
            .redirectOutput(File("target/stub-server-test.log")).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { server?.destroy() })
        repeat(100) { if (reachable()) return; Thread.sleep(100) }
        fail("stub server did not start")
    }

    private fun reachable() = try { Socket("localhost", 8765).close(); true } catch (e: Exception) { false }

    /** Runs the main looper, with the clock moving, until the condition holds. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The test's own call to the stub server, as the given user. */
    fun post(path: String, form: String, token: String): String {
        val c = java.net.URL("http://localhost:8765/$path").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("token", token)
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /** Draws the screen for a while, which moves what slides by drawing, such as the drawer. */
    fun drawFrames(activity: Activity) {
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888))
        repeat(40) {
            activity.window.decorView.draw(canvas)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    val controllers = ArrayList<ActivityController<*>>()

    fun <T : Activity> start(cls: Class<T>, intent: android.content.Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()
            .also { controllers.add(it) }.get()

    /** Closes the test's screens, so that nothing of theirs runs in the next test. */
    fun closeScreens() {
        for (c in controllers.reversed()) try { c.destroy() } catch (e: Exception) { }
        controllers.clear()
    }

    /** What the list's adapter tells its view: "+start,count" inserted, "~start,count" changed, "all". */
    fun changesOf(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) = ArrayList<String>().also { seen ->
        adapter.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onChanged() { seen.add("all") }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { seen.add("+$positionStart,$itemCount") }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { seen.add("~$positionStart,$itemCount") }
        })
    }

    /** Lets a reply already sent by the server in, with the app's clock moved on by a few frames. */
    fun arriveWithinAFrame() {
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** The activity the given one started last, or null. */
    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity
}

/** A private field of the app's own class, read the way the screen keeps it. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).let { it.isAccessible = true; it.get(this) as T }

fun Any.setField(name: String, value: Any?) = javaClass.getDeclaredField(name).let { it.isAccessible = true; it.set(this, value) }

/** Each test class closes the screens it opened. */
abstract class AppTest {
    @org.junit.After
    fun closeScreens() = TestSupport.closeScreens()
}
