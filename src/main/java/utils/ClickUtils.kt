package utils

import android.os.SystemClock

object ClickUtils {
    private const val MIN_INTERVAL = 500L
    private var lastId: Int? = null
    private var lastTime = 0L

    /** True for a second click on the same view id within MIN_INTERVAL ms. */
    @JvmStatic
    fun isFastClick(id: Int?): Boolean {
        val now = SystemClock.uptimeMillis()
        val fast = id == lastId && now - lastTime in 0 until MIN_INTERVAL
        lastId = id
        lastTime = now
        return fast
    }
}
