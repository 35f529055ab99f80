/*
 * Draws a rounded track and a fill whose width is progress times the view width. startOneAnim
 * eases progress from its current value to 0.9 over 8 seconds, setCompleteNoAnim jumps it to 1,
 * and each first cancels the running animation.
 */
package com.seltalia.chatalpha.ui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/** A bar that fills towards 90% while the text is written, and to the end when it is done. */
class LoadingProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val track = Paint().apply { color = Color.parseColor("#2A2F45") }
    private val bar = Paint().apply { color = Color.parseColor("#FF9837") }
    private var animator: ValueAnimator? = null

    var progress = 0f
        private set

    fun startOneAnim() {
        animator?.cancel()
        // Starting from the current value avoids a jump back to zero; from 1 after completion it
        // would ease down to 0.9.
        animator = ValueAnimator.ofFloat(progress, 0.9f).apply {
            duration = 8000
            interpolator = DecelerateInterpolator()
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    fun setCompleteNoAnim() {
        animator?.cancel()
        progress = 1f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A radius of half the height rounds the ends fully; at width 200 and progress 0.45 the
        // fill is 90 px wide.
        val r = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, track)
        canvas.drawRoundRect(0f, 0f, width * progress, height.toFloat(), r, r, bar)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
