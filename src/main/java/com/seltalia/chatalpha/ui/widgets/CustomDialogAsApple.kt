/*
 * Shows a message with a left and a right button in a fixed layout; the setters change the message
 * and button texts after construction.
 */
package com.seltalia.chatalpha.ui.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.seltalia.chatalpha.R

/** A message with two buttons; each hands the dialog and itself to the listener. */
class CustomDialogAsApple(context: Context, private val listener: DialogListener) : Dialog(context, R.style.dialog) {
    init {
        setContentView(R.layout.dialog_custom)
        // The buttons don't dismiss the dialog; the listener gets this dialog and the clicked
        // button and decides whether to close it.
        findViewById<TextView>(R.id.dialog_btn_left).setOnClickListener { listener.onClick(this, it) }
        findViewById<TextView>(R.id.dialog_btn_right).setOnClickListener { listener.onClick(this, it) }
    }

    fun setContent(text: String) {
        findViewById<TextView>(R.id.dialog_content).text = text
    }

    fun setLeft(text: String) {
        findViewById<TextView>(R.id.dialog_btn_left).text = text
    }

    fun setRight(text: String) {
        findViewById<TextView>(R.id.dialog_btn_right).text = text
    }
}
