/*
 * Runs a timed loop on the view's own message queue that takes list items in turn, turns each into
 * a view through the ViewHolder and slides it along one of the lines, removing it at the far side.
 * start arms the loop, onPause and onResume stop and restart its scheduling, and onDestroy also
 * cancels the running slides and clears the views.
 */
package com.seltalia.chatalpha.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import kotlin.random.Random

/**
 * Sends the item views across the view from right to left, one at a time per line, at intervals
 * between the two given times; each crossing takes the animation time.
 */
class BarrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface ViewHolder {
        fun getItemView(context: Context, item: Any, position: Int): View?
    }

    private var items: List<*> = emptyList<Any>()
    private var holder: ViewHolder? = null
    private var lines = 1
    private var minInterval = 1000L
    private var maxInterval = 2000L
    private var animationTime = 5000L
    private var next = 0
    private var running = false
    private var started = false

    private val sendNext = object : Runnable {
        override fun run() {
            if (!running || items.isEmpty()) return
            val index = next % items.size
            next++
            holder?.getItemView(context, items[index]!!, index)?.let { send(it, index % lines) }
            // The bounds are ordered so swapped settings still work; nextLong excludes the upper
            // one, so 1000 and 2000 give 1000 up to 1999 ms, and equal bounds give exactly that
            // delay.
            val low = minOf(minInterval, maxInterval)
            val high = maxOf(minInterval, maxInterval)
            postDelayed(this, if (high > low) Random.nextLong(low, high) else low)
        }
    }

    fun setData(list: List<*>, viewHolder: ViewHolder) {
        items = list
        holder = viewHolder
    }

    fun setDisplayLines(count: Int) {
        lines = maxOf(1, count)
    }

    fun setMinIntervalTime(time: Long) {
        minInterval = time
    }

    fun setMaxIntervalTime(time: Long) {
        maxInterval = time
    }

    fun setAnimationTime(time: Long) {
        animationTime = time
    }

    private fun send(view: View, line: Int) {
        addView(view)
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val lineHeight = if (height > 0) height / lines else view.measuredHeight
        view.translationY = (line * lineHeight).toFloat()
        // The view starts just past the right edge and ends at minus its measured width, just past
        // the left edge, a width the unspecified measure above supplies before layout.
        view.translationX = width.toFloat()
        view.animate().translationX(-view.measuredWidth.toFloat()).setDuration(animationTime)
            .setInterpolator(LinearInterpolator())
            .withEndAction { removeView(view) }
            .start()
    }

    fun start() {
        started = true
        onResume()
    }

    fun onResume() {
        // Skipping when already running keeps a second post of sendNext from doubling the send
        // rate.
        if (!started || running) return
        running = true
        post(sendNext)
    }

    fun onPause() {
        running = false
        removeCallbacks(sendNext)
    }

    fun onDestroy() {
        onPause()
        started = false
        // A cancelled ViewPropertyAnimator skips its end action, so the views are removed here
        // instead.
        for (i in 0 until childCount) getChildAt(i).animate().cancel()
        removeAllViews()
    }
}
