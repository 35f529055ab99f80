/*
 * Builds a popup holding a horizontal row of icon-over-text items, one per addItem call, and shows
 * it over the anchor view. Each item's click dismisses the popup before calling its listener, and
 * show picks the horizontal offset by isAi.
 */
package com.seltalia.chatalpha.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** A row of actions shown over a message; each action closes it. */
class CustomPop(private val context: Context, private val anchor: View, private val isAi: Boolean) {

    interface OnSeparateItemClickListener {
        fun onClick()
    }

    private val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setBackgroundColor(Color.parseColor("#333846"))
    }
    /**
     * The last argument makes the window focusable, so it takes key input such as back while
     * shown.
     */
    private val window = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    private var itemWidth = 0

    fun addItem(iconRes: Int, textRes: Int, listener: OnSeparateItemClickListener) {
        val item = TextView(context).apply {
            setText(textRes)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(24, 12, 24, 12)
            setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
            setOnClickListener {
                window.dismiss()
                listener.onClick()
            }
        }
        // Width 0 with weight 1 lets the items share the row's width by weight rather than each
        // sizing to its own text.
        row.addView(item, LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setItemWrapContent() {
        // Only items already in the row change; items added afterwards get the weighted params
        // again.
        for (i in 0 until row.childCount) {
            row.getChildAt(i).layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun show() {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The y offset of minus the anchor height lifts the popup from below the anchor up to its
        // top; a 300 by 120 anchor with isAi false gives offsets x 150, y -120.
        window.showAsDropDown(anchor, if (isAi) 0 else anchor.width / 2, -anchor.height)
    }
}
