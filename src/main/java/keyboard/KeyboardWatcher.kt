/*
 * Listens to each global layout of the window's decor view and compares the visible frame with the
 * view's height to decide whether the keyboard is open, calling the listener only when that
 * changes, until unregister removes it.
 */
package keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Tells the listener when the soft keyboard opens or closes over the activity's window. */
class KeyboardWatcher(activity: Activity, private val listener: (Boolean) -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private val root: View = activity.window.decorView
    private var visible = false

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val height = root.height
        // Open means more than a quarter of the height is hidden: at height 2000 and frame bottom
        // 1200, 800 exceeds 500.
        val nowVisible = height > 0 && height - frame.bottom > height / 4
        if (nowVisible != visible) {
            visible = nowVisible
            listener(nowVisible)
        }
    }

    fun unregister() {
        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
