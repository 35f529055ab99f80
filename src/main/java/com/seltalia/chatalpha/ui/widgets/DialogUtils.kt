/*
 * Builds, shows and returns a one-button message dialog in a fixed layout, so the caller holds it
 * for later dismissal.
 */
package com.seltalia.chatalpha.ui.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.seltalia.chatalpha.R

object DialogUtils {
    /** A titled message with one button, which hands the dialog and itself to the listener. */
    fun showDialog(context: Context, content: CharSequence, title: String, button: String, listener: DialogListener): Dialog {
        val dialog = Dialog(context, R.style.dialog)
        dialog.setContentView(R.layout.dialog_message)
        dialog.findViewById<TextView>(R.id.dialog_title).text = title
        dialog.findViewById<TextView>(R.id.dialog_content).text = content
        dialog.findViewById<TextView>(R.id.dialog_btn).apply {
            text = button
            // The click doesn't dismiss the dialog; the listener gets it and closes it if it
            // wants.
            setOnClickListener { listener.onClick(dialog, it) }
        }
        dialog.show()
        return dialog
    }
}
