/*
 * Creates a KeyboardWatcher for the activity, or returns null when there is none.
 */
package keyboard

import android.app.Activity

object KeyboardUtils {
    fun register(activity: Activity?, listener: (Boolean) -> Unit): KeyboardWatcher? =
        activity?.let { KeyboardWatcher(it, listener) }
}
